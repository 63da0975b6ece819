/*
 * Plugs the Wi-Fi IR module into the app's module system. init first runs the native module setup,
 * then records copy info for eight data classes, which getJniClass later returns. run registers a
 * branch device under the key branch.qswirt and three supported device types with the shared data
 * manager. procCompatible and release do nothing.
 */
package com.galmevo.qswhirt;

import com.galmevo.base.api.UiShareData;
import com.galmevo.qswhirt.data.ClibQswIrt;
import com.galmevo.qswhirt.data.ClibQswIrtExtKey;
import com.galmevo.qswhirt.data.ClibQswIrtJpLight;
import com.galmevo.qswhirt.data.ClibQswIrtLight;
import com.galmevo.qswhirt.data.QswControlAcParam;
import com.galmevo.qswhirt.data.QswIrtInfo;
import com.galmevo.qswhirt.data.QswIrtLightInfo;
import com.galmevo.qswhirt.data.QswIrtLightJpInfo;
import com.galmevo.qswhirt.dev.QswIrtBranchDev;
import com.galmevo.qswhirt.dev.QswIrtDevType;
import com.galmevo.qswhirt.dev.QswIrtLightDevType;
import com.galmevo.qswhirt.dev.QswIrtLightJpDevType;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

public class WifiIrtModule implements ModuleInterface {

    private static final String NAME = "module_wifi_irt";
    /**
     * Filled only by init, which appends without clearing, so each further init call adds the
     * eight entries again; getJniClass returns this same list.
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public int init() {
        // Its result is ignored; init returns 0 whatever it reports.
        jniInitModule();
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibQswIrt.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibQswIrtExtKey.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(QswControlAcParam.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(QswIrtInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(QswIrtLightInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibQswIrtLight.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(QswIrtLightJpInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibQswIrtJpLight.class));
        return 0;
    }

    @Override
    public void procCompatible(String oldVersion) {

    }

    @Override
    public void run() {
        UiShareData.sApiFactory.addBranchType("branch.qswirt", new QswIrtBranchDev());
        ShareData.sDataManager.addSupportDev(new QswIrtDevType());
        ShareData.sDataManager.addSupportDev(new QswIrtLightDevType());
        ShareData.sDataManager.addSupportDev(new QswIrtLightJpDevType());
    }

    @Override
    public void release() {

    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }

    /**
     * Implemented in native code; each init calls it before the copy infos are gathered.
     */
    private native static int jniInitModule();
}
