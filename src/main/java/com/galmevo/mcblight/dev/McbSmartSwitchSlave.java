/*
 * Adapts a light-slave device to behave as a switch: it supplies switch icons and name, maps power
 * state to on/off text, and answers speech, scene, launcher and settings requests. Speech power
 * commands go through a McbLightCtrlHelper to a LightPowerInterface, optionally arming a power
 * delay on the shared base light first. Scene data and launcher shortcuts both use the gateway
 * master's serial number, and the settings page is served by one McbSmartSwitch60SettingImpl kept
 * per instance.
 */
package com.galmevo.mcblight.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.galmevo.base.api.Master;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.helper.LauncherHelper;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.comm.light.impl.LightPowerInterface;
import com.galmevo.comm.light.ui.shortctrl.SwitchShortFragment;
import com.galmevo.comm.light.ui.ui60.SmartSwitch60Fragment;
import com.galmevo.mcblight.R;
import com.galmevo.mcblight.data.ClibMcbLight;
import com.galmevo.mcblight.impl.McbSmartSwitch60SettingImpl;
import com.galmevo.mcblight.impl.helper.McbLightCtrlHelper;
import com.galmevo.wukit.protocol.lnkg.SceneDevJson;
import com.galmevo.wukit.protocol.speech.controller.SpeechData;
import com.galmevo.wukit.protocol.speech.impl.ActionType;
import com.galmevo.wukit.protocol.speech.impl.ExecutorType;

/**
 * Gateway子设备（射频）智能开关。
 */
public class McbSmartSwitchSlave extends McbLightSlave {

    /**
     * Created lazily by getDevSettingInterface and reused on later calls.
     */
    private DefaultDevSettingImpl mDevSetting;

    public McbSmartSwitchSlave(ClibMcbLight base) {
        super(base);
    }

    @Override
    public boolean gotoControlPage(Context context, boolean isFromGroupPage) {
        // Only group-page entries open SmartSwitch60Fragment here; for any other entry nothing is
        // shown and false is returned, so the caller learns the page was not opened.
        boolean result = isFromGroupPage;
        if (result) {
            SmartSwitch60Fragment.showThisPage(context, getHandle(), new McbLightCtrlHelper(getHandle()));
        }
        return result;
    }

    @Override
    public int getIconRid() {
        return R.drawable.mlgt_ic_switch;
    }

    @Override
    public int getNameRid() { return R.string.mlgt_switch_name; }

    @Override
    public int getIconRidInGwPage() {
        return R.drawable.mlgt_ic_switch_group;
    }

    @Override
    public int getRmtListIc(int rmtType) {
        return R.drawable.mlgt_ic_rmt_sw;
    }

    @Override
    @StringRes
    public int parsePowerState() {
        // Returns a string resource id, not text: the on string when getPower() is true, the off
        // string otherwise.
        return getPower() ? R.string.cmlt_sw_power_on : R.string.cmlt_sw_power_off;
    }

    @Override
    public void speechControl(@NonNull SpeechData data) {
        McbLightCtrlHelper helper = new McbLightCtrlHelper(this);
        // Only the power action is handled; other actions in the same speech data are ignored, and
        // nothing is recorded when the helper has no LightPowerInterface.
        if (data.hasAction(ActionType.ACTION_POWER)) {
            LightPowerInterface powerIf = helper.getLightImpl(LightPowerInterface.class);
            if (powerIf != null) {
                // 有趋势动作且支持延时时开启延时开关
                if (data.hasTrendPower() && mBaseLight.mIsSupportPowerDelay) {
                    // Written to the shared base light before setPower is called; 12 matches the
                    // mid entry of McbLightDelayPowerHelper's value table {0, 8, 12, 20}.
                    mBaseLight.mPowerDelay = 12;
                }
                // A trend request powers on even when the explicit power flag is false; the
                // returned code is stored as this device's result for the power action.
                int ret = powerIf.setPower(data.getPower() || data.getTrendPower());
                data.addResult(this, ActionType.ACTION_POWER, ret);
            }
        }
    }

    @Override
    public @NonNull ExecutorType getSpeechExecutorType() {
        return ExecutorType.EXE_MCB_LIGHT;
    }

    @Override
    public SceneDevJson getSceneData() {
        Master master = getMaster();
        // Without a master there is no gateway serial to pair with this device, so no scene entry
        // is produced.
        if (master == null) {
            return null;
        }

        SceneDevJson json = new SceneDevJson();
        json.setDeviceName("rflamp");
        json.setSn(master.getSn(), getSn());

        // The scene config carries a single "onoff" key holding the current power state.
        json.setConfigs(SceneDevJson.buildConfig("onoff",
            mapPowerToJson(getPower())));
        return json;
    }

    @Override
    public void createLauncher(@NonNull String name) {
        Master master = UiShareData.sApiFactory.tryGetMaster(this);
        // Falls back to 0 as the master serial when no master is found, so the shortcut is still
        // created.
        long masterSn = master != null ? master.getSn() : 0;
        LauncherHelper.showCreateToast(new LauncherHelper(name,
            R.drawable.mlgt_ic_launcher_drawable_switch,
            new LauncherHelper.Builder()
                .setDeviceSn(getSn())
                .setMasterDeviceSn(masterSn)).create());
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        if (mDevSetting == null) {
            mDevSetting = new McbSmartSwitch60SettingImpl();
        }
        // The handle is reassigned on every call, so the cached setting object is always bound to
        // this device's current handle.
        mDevSetting.setHandle(getHandle());
        return mDevSetting;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.mlgt_colorful_sw_ic;
    }

    @Override
    protected Class<? extends CmpgDevShortFragment> getShortFragmentClass() {
        return SwitchShortFragment.class;
    }
}
