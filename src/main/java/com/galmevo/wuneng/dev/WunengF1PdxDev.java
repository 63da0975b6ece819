/*
 * Wraps one F1 Pdx device on top of WunengDev, reading live values and threshold settings from the
 * WunengF1PdxInfo snapshot passed to the constructor. Each getter falls back to 0 or false when
 * that snapshot is null. Control calls pass the device handle to native functions and map the
 * native result through KitRs.clibRsMap. The class also supplies its own settings page
 * implementation, a trimmed electric info object, scene JSON and a launcher shortcut.
 */
package com.galmevo.wuneng.dev;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.helper.LauncherHelper;
import com.galmevo.decouple.wnf1.WnF1PdxDev;
import com.galmevo.electric.data.ElectricInfo;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.protocol.lnkg.SceneDevJson;
import com.galmevo.wuneng.R;
import com.galmevo.wuneng.data.WunengF1PdxInfo;
import com.galmevo.wuneng.impl.WunengF1PdxDev60SettingImpl;

public class WunengF1PdxDev extends WunengDev implements WnF1PdxDev {

    /**
     * Same object given to super, kept with its concrete type so the F1 Pdx specific fields and
     * threshold getters can be read without casting.
     */
    private WunengF1PdxInfo mInfo;

    public WunengF1PdxDev(WunengF1PdxInfo info) {
        super(info);
        mInfo = info;
    }

    @Override
    public int getNameRid() {
        return R.string.wung_dev_name_f1_pdx;
    }

    @Override
    public int getIconRid() {
        return R.drawable.wung_dev_icon_f1_pdx;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.wung_colorful_dev_icon_f3;
    }

    @Override
    public int getVoltage() {
        return mInfo != null ? mInfo.mCurrentMilVoltage : 0;
    }

    @Override
    public int ctrlPower(boolean on) {
        return super.ctrlPower(on);
    }

    @Override
    public int getPower() {
        return mInfo != null ? mInfo.mCurrentMilPower : 0;
    }

    @Override
    public float getCurrent() {
        // Stored as an integer scaled by 1000 and converted here, so 2500 gives 2.5f; a null info
        // gives 0.
        return mInfo != null ? (float)mInfo.mCurrentMilCurrent / 1000.f : 0;
    }

    private DefaultDevSettingImpl mDevSettingImpl;

    /**
     * Created once and reused, but the handle is set again on every call so the cached instance
     * always targets this device's current handle.
     */
    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        if (mDevSettingImpl == null) {
            mDevSettingImpl = new WunengF1PdxDev60SettingImpl();
        }
        mDevSettingImpl.setHandle(getHandle());
        return mDevSettingImpl;
    }

    /**
     * Changes the object returned by the parent on every call: clears mLast and marks peak/valley
     * as unsupported; a null from the parent is passed through unchanged.
     */
    @Override
    public ElectricInfo getElectricInterface() {
        ElectricInfo electricInterface = super.getElectricInterface();
        if (electricInterface != null) {
            electricInterface.mLast = null;
            electricInterface.setNotSupportPeakValley(true);
        }
        return electricInterface;
    }

    @Nullable
    @Override
    public int[] getSupportAlarmType() {
        return new int[] {11, 18, 22, 65, 66, 67};
    }

    public boolean isLoadThresholdEnable() {
        return mInfo != null && mInfo.isLoadThresholdEnable();
    }

    public int getLoadThreshold() {
        return mInfo != null ? mInfo.getLoadThreshold() : 0;
    }

    public boolean isCurrentThresholdEnable() {
        return mInfo != null && mInfo.isCurrentThresholdEnable();
    }

    public int getCurrentThreshold() {
        return mInfo != null ? mInfo.getCurrentThreshold() : 0;
    }

    /**
     * The enable flag and value go to the native call together; the return value is the mapped
     * native result code.
     */
    public int ctrlLoadThreshold(boolean enable, int value) {
        return KitRs.clibRsMap(jniCtrlLoadThreshold(getHandle(), enable, value));
    }

    public int ctrlCurrentThreshold(boolean enable, int value) {
        return KitRs.clibRsMap(jniCtrlCurrentThreshold(getHandle(), enable, value));
    }

    /**
     * Builds a single "onoff" config whose value is 1 when the device is powered on and 0
     * otherwise, under a fixed device name and this device's serial number.
     */
    @Override
    public SceneDevJson getSceneData() {
        SceneDevJson sceneData = new SceneDevJson();
        sceneData.setDeviceName("power box");
        sceneData.setSn(getSn());
        sceneData.setConfigs(SceneDevJson.buildConfig("onoff", mapOnoffToJson(isPowerOn())));
        return sceneData;
    }

    /**
     * Uses the F1 Pdx launcher drawable and binds the shortcut to this device's serial number; the
     * toast reports the result of helper.create().
     */
    @Override
    public void createLauncher(@NonNull String name) {
        LauncherHelper helper = new LauncherHelper(name, R.drawable.wung_ic_launcher_drawable_f1_pdx,
                new LauncherHelper.Builder()
                        .setDeviceSn(getSn()));
        LauncherHelper.showCreateToast(helper.create());
    }

    private int mapOnoffToJson(boolean isOn) {
        return isOn ? 1 : 0;
    }

    @Override
    public String branchId() {
        return "branch.WnF1PdxDev";
    }
}
