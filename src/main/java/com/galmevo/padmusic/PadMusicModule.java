/*
 * Module entry that registers the music pad with the app. init collects JNI copy descriptions for
 * the three SDK data classes, which getJniClass exposes. run registers the device type with sub
 * type 0x59 and ext type 1 with the data manager.
 */
package com.galmevo.padmusic;

import com.galmevo.padmusic.data.ClibPadGroupItem;
import com.galmevo.padmusic.data.ClibPadMusicInfo;
import com.galmevo.padmusic.data.ClibPadMusicItem;
import com.galmevo.padmusic.dev.PadMusicDevType;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * 音乐平板模块：登记音乐平板（WiFi 设备）的设备类型和 SDK 数据类
 */
public class PadMusicModule implements ModuleInterface {
    private static final String NAME = "module_pad_music";
    /** 音乐平板的主类型、扩展类型（本模块自己的编号） */
    public static final int SUB_TYPE = 0x59;
    public static final int EXT_TYPE = 1;

    /**
     * Appended to on each init call, so a second call would list each class twice.
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public int init() {
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibPadMusicInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibPadMusicItem.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibPadGroupItem.class));
        return 0;
    }

    @Override
    public void procCompatible(String preVersionName) {
    }

    @Override
    public void run() {
        // One ext-type row per sub type: {{1}} pairs ext type 1 with sub type 0x59.
        ShareData.sDataManager.addSupportDev(new PadMusicDevType(new int[] {SUB_TYPE},
                new int[][] {{EXT_TYPE}}));
    }

    @Override
    public void release() {
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }
}
