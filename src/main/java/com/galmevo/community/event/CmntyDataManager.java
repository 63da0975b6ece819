/*
 * Adds to KitDataManager lookups of the current community, read from the LnkgCmntyInterface held
 * in LnkgShareData.sLnkgApiFactory. It also adds a hook for community dictionary events and a
 * cross-module data source for the current home id. Both registrations work only once their
 * methods are called. getCmntyId with a handle searches the native community list on each call and
 * does not use the current community.
 */
package com.galmevo.community.event;

import android.os.Parcel;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.community.api.CmntyUiInfo;
import com.galmevo.community.api.CmntyUserImpl;
import com.galmevo.community.data.CmntyUserInfo;
import com.galmevo.community.dict.event.DictDataHook;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.transfer.SlaveTrsHelper;
import com.galmevo.wukit.KitDataManager;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.BaseClibEventProc;
import com.galmevo.wukit.event.KitUeEventProc;
import com.galmevo.wukit.protocol.channel.CustomMediator;
import com.galmevo.wukit.protocol.channel.IDataGenerator;

/**
 * 社区应用的数据管理: 设备数据之外提供当前社区 (家庭) 的句柄和ID
 */
public class CmntyDataManager extends KitDataManager {
    /** 社区字典事件的钩子名 */
    private static final String DICT_HOOK_NAME = "cmnty_dict_hook";

    /**
     * 在SDK事件处理单元上挂上社区字典事件的钩子 (社区切换 2101, 字典更新 2163/2172)
     */
    public void registerDictHook() {
        // Without the KitUeEventProc unit no hook is installed, and the method returns quietly.
        BaseClibEventProc proc = ShareData.sClibEventDispatcher.findProc(KitUeEventProc.NAME);
        if (proc == null) {
            return;
        }
        // Removing any hook with the same name first keeps repeated calls from stacking duplicate
        // hooks.
        proc.removeEventHook(DICT_HOOK_NAME);
        DictDataHook hook = new DictDataHook(DICT_HOOK_NAME);
        hook.registerCareEvent(0, 2101);
        hook.registerCareEvent(0, CmntyUserInfo.EVENT_DICT_UPDATE);
        hook.registerCareEvent(0, 2172);
        proc.addEventHook(hook);
    }

    /**
     * 给其他模块提供当前家庭: "cmty.genera.home_info" 的数据是当前社区的ID (int)
     */
    public void registerHomeInfoGenerator() {
        CustomMediator.getMediator().register("cmty.genera.home_info", new IDataGenerator() {
            @NonNull
            @Override
            public Parcel getGeneraData(@Nullable Parcel object) {
                Parcel data = Parcel.obtain();
                // The id is read when the data is requested, so it follows community switches; it
                // is 0 when none is set, and the incoming Parcel is ignored.
                data.writeInt(getCmntyId());
                return data;
            }
        });
    }

    /**
     * 设备信息更新后, 检查是否有从设备已到了新网关下, 需要改写联动规则
     */
    @Override
    public int updateDevInfo(int devHandle) {
        // The slave check runs after the base update, so it sees the refreshed device info.
        int ret = super.updateDevInfo(devHandle);
        SlaveTrsHelper.getHelper().checkLocalSlaveTrs();
        return ret;
    }

    /**
     * @return 当前社区的句柄, 没有时为0
     */
    public int getCurCmntyHandle() {
        LnkgCmntyInterface cur = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        return cur != null ? cur.getHandle() : 0;
    }

    /**
     * @return 当前社区的ID, 没有时为0
     */
    public int getCmntyId() {
        LnkgCmntyInterface cur = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        return cur != null ? cur.getId() : 0;
    }

    /**
     * @return 账号下这个句柄的社区的ID, 没有时为0
     */
    public int getCmntyId(int cmntyHandle) {
        // A throwaway CmntyUserImpl is used only for its list query; creating it does not register
        // for events.
        for (CmntyUiInfo info : new CmntyUserImpl().getCmntyList()) {
            if (info.getHandle() == cmntyHandle) {
                return info.getId();
            }
        }
        return 0;
    }
}
