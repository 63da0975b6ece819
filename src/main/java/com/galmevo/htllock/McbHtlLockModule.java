/*
 * Plugs lock support into the app framework. init sets up the native side and registers an event
 * mapper for native codes 1200-1299 and 2000-2099 with the event pump. It also hooks
 * HtlLockEventHook into the named processor when one exists, and records the data classes whose
 * memory is copied between Java and JNI, which getJniClass hands out. procCompatible moves stored
 * admin settings across after an upgrade from "0.0". run makes the lock branch types known to the
 * UI and the device type known to the data manager.
 */
package com.galmevo.htllock;

import com.galmevo.base.api.UiShareData;
import com.galmevo.htllock.data.ClibAddUserParam;
import com.galmevo.htllock.data.ClibBindParam;
import com.galmevo.htllock.data.ClibHtlLockSetPin;
import com.galmevo.htllock.data.ClibHtlLockStat;
import com.galmevo.htllock.data.ClibNoticeParam;
import com.galmevo.htllock.data.ClibNoticeStat;
import com.galmevo.htllock.data.ClibSetNameParam;
import com.galmevo.htllock.data.ClibSetPicParam;
import com.galmevo.htllock.data.ClibUserManage;
import com.galmevo.htllock.data.HtlLockInfo;
import com.galmevo.htllock.dev.HtlLockBranchSlave;
import com.galmevo.htllock.dev.HtlLockDevType;
import com.galmevo.htllock.dev.L12LockBranchSlave;
import com.galmevo.htllock.helper.HtlLockConfigHelper;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.event.BaseClibEventProc;
import com.galmevo.wukit.storage.helper.CompatConfigHelper;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Map;

public class McbHtlLockModule implements ModuleInterface {

    private static native int jniInitModule();

    private static final String NAME = "module_htl_lock";

    /**
     * Filled by init and handed out as this same list, not a copy, by getJniClass. It stays empty
     * until init runs.
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<ClassCopyInfo>();

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public int init() {
        // The native init's return value is not checked, and init returns 0 in every case.
        jniInitModule();
        HtlLockEventMapper eventMapper = new HtlLockEventMapper(1200, 1299);
        eventMapper.addEventRange(2000, 2099);
        ShareData.sClibEventPump.addEventMapper(eventMapper);
        BaseClibEventProc proc = ShareData.sClibEventDispatcher
                .findProc("wukit_ue_proc_thread");
        // If no processor with that name is registered, the hook is skipped without any sign and
        // init still returns 0.
        if (proc != null) {
            proc.addEventHook(new HtlLockEventHook());
        }

        // Java层与JNI内存拷贝映射
        mClassCopyInfos.add(JniUtil.getCopyInfo(HtlLockInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibHtlLockStat.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibHtlLockSetPin.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibUserManage.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibNoticeStat.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibNoticeParam.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibBindParam.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibSetNameParam.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibSetPicParam.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibAddUserParam.class));
        return 0;
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }

    @Override
    public void procCompatible(String preVersionName) {
        // 旧版本的管理员配置需要迁移
        if ("0.0".equals(preVersionName)) {
            HtlLockConfigHelper configHelper = HtlLockConfigHelper.getInstance();
            Map<Long, String> adminPwd =  CompatConfigHelper.getHelper().getHutlonAdminPwd();
            // Each map is copied entry by entry under the same Long key, and an empty map is
            // skipped.
            if (!SysUtils.Arrays.isEmpty(adminPwd)) {
                for (Map.Entry<Long, String> each : adminPwd.entrySet()) {
                    configHelper.saveAdminPwd(each.getKey(), each.getValue());
                }
            }
            Map<Long, Long> adminTime = CompatConfigHelper.getHelper().getHutlonAdminTime();
            if (!SysUtils.Arrays.isEmpty(adminTime)) {
                for (Map.Entry<Long, Long> each : adminTime.entrySet()) {
                    configHelper.saveAdminTime(each.getKey(), each.getValue());
                }
            }
        }
    }

    @Override
    public void run() {
        // 向UI扩展分支类型
        UiShareData.sApiFactory.addBranchType("branch.HtlLockSlave", new HtlLockBranchSlave());
        UiShareData.sApiFactory.addBranchType("branch.L12LockSlave", new L12LockBranchSlave());
        // 向内核注册支持产品类别
        HtlLockDevType deviceTpye = new HtlLockDevType(
                new int[]{30, 152, 158},
                new int[][]{
                        {49},
                        {1},
                        {17}
                }
        );
        ShareData.sDataManager.addSupportDev(deviceTpye);
    }

    @Override
    public void release() {

    }

}
