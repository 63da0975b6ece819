/*
 * Holds one key-learning job as a handle, action, key id and name. buildInstance checks the job
 * against the live device, and the learn pages pass the object to each other through a Bundle as a
 * Serializable. needLearnIr decides which page comes next. commit sends the job to the native
 * layer, and stop cancels an IR capture.
 */
package com.galmevo.wukong.event;

import android.support.annotation.Nullable;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukong.data.ClibWukongIrKey;
import com.galmevo.wukong.dev.WukongDev;

import java.io.Serializable;

/**
 * 悟空学习一个按键的过程：哪台设备、做什么（起名/学习红外/快照）、哪个键、用什么名字；
 * 在学习页之间传递，并向 SDK 下发
 */
public class WukongKeyLearnHelper implements Serializable {
    /** 学习的种类，序号即下发给 SDK 的值 */
    public enum Action {
        /** 新键：起名后学习红外；已有键：改名 */
        LEARN_IR_OR_NAME,
        /** 快照：起名，记下当前空调状态 */
        SNAPSHOT,
        /** 重新学习已有键的红外 */
        LEARN_IR
    }

    /** 学习事件：设备就绪, 成功, 失败 */
    public static final int EVENT_LEARN_READY = 1739;
    /**
     * These event ids are registered by the IR learning page, which switches on them.
     */
    public static final int EVENT_LEARN_OK = 1903;
    public static final int EVENT_LEARN_FAIL = 1904;

    /**
     * Only the key name can change after the helper is built; the page sets it once the user types
     * it in.
     */
    private final int mHandle;
    private final Action mAction;
    private final byte mKeyId;
    private String mKeyName;

    private WukongKeyLearnHelper(int handle, Action action, byte keyId, String keyName) {
        mHandle = handle;
        mAction = action;
        mKeyId = keyId;
        mKeyName = keyName;
    }

    /**
     * @return 设备不是悟空、没有种类，或要改/学的键不存在时为 null
     */
    public static @Nullable WukongKeyLearnHelper buildInstance(int handle, @Nullable Action action, byte keyId) {
        // The device is looked up by handle when the helper is built, so a handle with no matching
        // Wukong device gives null.
        BaseDev dev = UiShareData.sApiFactory.getDev(handle);
        if (!(dev instanceof WukongDev) || action == null) {
            return null;
        }
        String name = "";
        // A non-zero id means an existing key, so the key must exist and its current name fills
        // the name field in advance. A zero id means a new key, and re-learning IR for a key that
        // does not exist is rejected.
        if (keyId != 0) {
            ClibWukongIrKey key = ((WukongDev) dev).getIrKeyById(keyId);
            if (key == null) {
                return null;
            }
            name = key.getName() == null ? "" : key.getName();
        } else if (action == Action.LEARN_IR) {
            return null;
        }
        return new WukongKeyLearnHelper(handle, action, keyId, name);
    }

    public int getHandle() {
        return mHandle;
    }

    public Action getAction() {
        return mAction;
    }

    public byte getKeyId() {
        return mKeyId;
    }

    public String getKeyName() {
        return mKeyName;
    }

    public void setKeyName(String name) {
        mKeyName = name == null ? "" : name;
    }

    /** 起名后是否还要学习红外（新键或重新学习） */
    public boolean needLearnIr() {
        // A new key (id 0) under LEARN_IR_OR_NAME gets a name first and then its IR code. An
        // existing key under the same action is only renamed, so this returns false for it.
        return mAction == Action.LEARN_IR || (mAction == Action.LEARN_IR_OR_NAME && mKeyId == 0);
    }

    /** 下发：起名、快照、或开始学习红外 */
    public int commit() {
        // The enum ordinal is sent as the action byte, so reordering the Action constants changes
        // what the device receives.
        return KitRs.clibRsMap(WukongDev.jniWukongLearnKey(mHandle, (byte) mAction.ordinal(), mKeyId, mKeyName));
    }

    /** 停止学习 */
    public int stop() {
        return KitRs.clibRsMap(WukongDev.jniWukongStopLearn(mHandle));
    }
}
