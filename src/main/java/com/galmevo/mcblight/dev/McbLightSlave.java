/*
 * Represents one radio light paired under a gateway: its state is read from the ClibMcbLight
 * snapshot and its BaseLight, and control goes through a McbLightCtrlHelper that sends commands to
 * the gateway by this light's handle. getLightImpl is the hub: the concrete BaseLight class
 * decides which color controls exist. Power, speech, attribute control and the power of the quick
 * panel all come from the power control it builds. The same element tests choose which control
 * page opens and whether the quick panel opens at all. Remote-pairing queries scan the light's
 * remote list for matching remote and key ids.
 */
package com.galmevo.mcblight.dev;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.galmevo.base.api.LauncherInterface;
import com.galmevo.base.api.Master;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.LauncherHelper;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.comm.light.ui.shortctrl.LightShortFragment;
import com.galmevo.comm.light.ui.ui60.LightSingleC60Fragment;
import com.galmevo.comm.light.ui.ui60.LightTab60Fragment;
import com.galmevo.wukit.protocol.lnkg.SceneDev;
import com.galmevo.wukit.protocol.lnkg.SceneDevJson;
import com.galmevo.wukit.protocol.speech.controller.SpeechData;
import com.galmevo.wukit.protocol.speech.controller.WuSpeechController;
import com.galmevo.wukit.protocol.speech.impl.ActionType;
import com.galmevo.wukit.protocol.speech.impl.ExecutorType;
import com.galmevo.comm.light.CommLightModule;
import com.galmevo.comm.light.ctrl.LightCLightCmdCtrlImpl;
import com.galmevo.comm.light.ctrl.LightPowerCmdCtrlImpl;
import com.galmevo.comm.light.ctrl.LightRgbLightCmdCtrlImpl;
import com.galmevo.comm.light.ctrl.LightWcLightCmdCtrlImpl;
import com.galmevo.comm.light.data.BaseLight;
import com.galmevo.comm.light.data.LightCOnlyInfo;
import com.galmevo.comm.light.data.LightRgbCInfo;
import com.galmevo.comm.light.data.LightRgbInfo;
import com.galmevo.comm.light.data.LightRgbWcInfo;
import com.galmevo.comm.light.data.LightWcOnlyInfo;
import com.galmevo.comm.light.data.element.LightC;
import com.galmevo.comm.light.data.element.LightRgb;
import com.galmevo.comm.light.data.element.LightWc;
import com.galmevo.comm.light.impl.LightImplInterface;
import com.galmevo.comm.light.impl.LightPowerInterface;
import com.galmevo.comm.light.impl.LightCInterface;
import com.galmevo.comm.light.impl.LightRgbInterface;
import com.galmevo.comm.light.impl.LightWcInterface;
import com.galmevo.comm.light.impl.LightSendCmdInterface;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcblight.R;
import com.galmevo.mcblight.data.ClibMcbLight;
import com.galmevo.mcblight.data.ClibMcbLightRemote;
import com.galmevo.mcblight.impl.helper.McbLightCtrlHelper;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;

/**
 * 网关子设备（射频）灯：状态来自 {@link ClibMcbLight}，控制经网关下发
 */
public class McbLightSlave extends MacbeeSlave implements LightImplInterface, LightPowerInterface,
        WuSpeechController, SceneDev, LauncherInterface {
    /** jniMacbeeSlaveCommCtrl 的控制类型：关灯记忆 */
    private static final byte TYPE_CTRL_JIYI = 3;

    /**
     * Kept next to the object handed to super so the light-specific flags and the remote list can
     * be read; the getters below still check it for null.
     */
    protected ClibMcbLight mMcbLight;
    /**
     * Its concrete class (RGB, RGB plus warm/cold, and so on) decides which color elements this
     * light has; getPower and the control implementations read it directly.
     */
    protected BaseLight mBaseLight;

    /**
     * base must not be null, because getBaseLight is called on it at once.
     */
    public McbLightSlave(ClibMcbLight base) {
        super(base);
        mMcbLight = base;
        mBaseLight = base.getBaseLight();
    }

    public ClibMcbLight getMcbLight() {
        return mMcbLight;
    }

    @Override
    public ClibMcbCommInfo getCommMcbInfo() {
        return mMcbLight != null ? mMcbLight.mCommonInfo : null;
    }

    @Override
    public ClibDevDigest getDigest() {
        return mMcbLight != null ? mMcbLight.mDigest : null;
    }

    @Override
    public String branchId() {
        // Unbound lights report the generic unbound-slave branch instead of the light branch.
        if (isUnBound()) {
            return "branch.MacbeeUnbindSlave";
        }
        return "branch.McbLightSlave";
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.MCB_LIGHT;
    }

    /** 设置页: 延时开关, 分段调光, 断电记忆 (McbLigth60SettingImpl); 智能开关另有自己的设置 */
    private com.galmevo.base.api.impl.DefaultDevSettingImpl mDevSetting;

    @Override
    public com.galmevo.base.api.impl.DefaultDevSettingImpl getDevSettingInterface() {
        // Created once and reused, but the handle is set again on every call so the settings
        // always target this light's current handle.
        if (mDevSetting == null) {
            mDevSetting = new com.galmevo.mcblight.impl.McbLigth60SettingImpl();
        }
        mDevSetting.setHandle(getHandle());
        return mDevSetting;
    }

    @Override
    public int getIconRid() {
        return R.drawable.mlgt_ic_light;
    }

    @Override
    public int getNameRid() {
        return R.string.mlgt_light_name;
    }

    /** 遥控器列表中此灯的图标 */
    public int getRmtListIc(int rmtType) {
        return R.drawable.mlgt_ic_rmt_light;
    }

    @StringRes
    public int parsePowerState() {
        // Returns a string resource id, not text: on maps to cmlt_light_power_on, off to
        // cmlt_light_power_off.
        return getPower() ? R.string.cmlt_light_power_on : R.string.cmlt_light_power_off;
    }

    /** 情景 JSON 中的开关值：1 开，2 关 */
    protected static int mapPowerToJson(boolean power) {
        return power ? 1 : 2;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean exec) {
        // Returns exec, so with false nothing opens and false is reported.
        if (exec) {
            if (getC() != null) { // 单色温灯: 亮度页, 有彩光时带附加页
                LightTab60Fragment.showThisPage(context, getHandle(), LightSingleC60Fragment.class,
                        getRgb() != null, new McbLightCtrlHelper(this));
            } else {
                LightTab60Fragment.showThisPage(context, getHandle(), new McbLightCtrlHelper(this));
            }
        }
        return exec;
    }

    @Override
    public boolean showControlPage(BaseFragment fr, boolean exec) {
        // LightShortFragment needs a brightness control besides power (its initDatas) and closes
        // at once without one: such a light has no quick panel, the list opens its control page
        if (exec && (getShortFragmentClass() != LightShortFragment.class
                || getLightImpl(LightRgbInterface.class, null) != null
                || getLightImpl(LightWcInterface.class, null) != null
                || getLightImpl(LightCInterface.class, null) != null)) {
            // The quick panel gets the handle and a control helper for this light under fixed
            // argument keys.
            Bundle args = new Bundle();
            args.putInt("bf.k.handle", getHandle());
            args.putSerializable("key.light.ctrl.helper", new McbLightCtrlHelper(this));
            CmpgDevShortFragment.showThisPage(fr, args, getShortFragmentClass());
            return true;
        }
        // Lights that only have power control fall back to the base class behaviour.
        return super.showControlPage(fr, exec);
    }

    /** 快捷控制面板，开关类子类替换 */
    protected Class<? extends CmpgDevShortFragment> getShortFragmentClass() {
        return LightShortFragment.class;
    }

    @Override
    public void speechControl(@NonNull SpeechData data) {
        // Only the power action is handled; other actions in the speech data add no result for
        // this device.
        if (data.hasAction(ActionType.ACTION_POWER)) {
            LightPowerInterface power = new McbLightCtrlHelper(this).getLightImpl(LightPowerInterface.class);
            if (power != null) {
                // The light turns on if either the explicit power or the trend power is true, e.g.
                // explicit false with trend true gives on; the send result is recorded for this
                // device.
                data.addResult(this, ActionType.ACTION_POWER,
                        power.setPower(data.getPower() || data.getTrendPower()));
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
        // Without a master the scene entry cannot carry the gateway's serial, so no scene data is
        // produced.
        if (master == null) {
            return null;
        }
        SceneDevJson json = new SceneDevJson();
        json.setDeviceName("rflamp");
        json.setSn(master.getSn(), getSn());
        // Only the on/off state is saved in the scene, under the config name onoff.
        json.setConfigs(SceneDevJson.buildConfig("onoff", mapPowerToJson(getPower())));
        return json;
    }

    @Override
    public boolean isSupportScene() {
        return true;
    }

    @Override
    public void createLauncher(@NonNull String name) {
        Master master = UiShareData.sApiFactory.tryGetMaster(this);
        // A missing master gives master serial 0, and the shortcut is still created.
        long masterSn = master != null ? master.getSn() : 0;
        LauncherHelper.showCreateToast(new LauncherHelper(name, R.drawable.mlgt_ic_light,
                new LauncherHelper.Builder()
                        .setDeviceSn(getSn())
                        .setMasterDeviceSn(masterSn)).create());
    }

    @Override
    public boolean getPower() {
        return mBaseLight.getPower();
    }

    @Override
    public int setPower(boolean on) {
        // The helper routes back into getLightImpl with itself as sender, so the power control
        // sends through jniMcbLightCtrl with this light's handle.
        LightPowerInterface power = new McbLightCtrlHelper(this).getLightImpl(LightPowerInterface.class);
        return power != null ? power.setPower(on) : -1;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getLightImpl(@NonNull Class<T> clazz, LightSendCmdInterface sendCmd) {
        // isAssignableFrom matches when the requested type is the named class or one of its
        // supertypes, so asking for LightPowerInterface (or Object) returns the power control; it
        // is tested first, so every light type has power control.
        if (clazz.isAssignableFrom(LightPowerInterface.class)) {
            return (T) new LightPowerCmdCtrlImpl(sendCmd, mBaseLight);
        }
        // 灯的种类 (ClibMcbLight*Info) 决定有哪些颜色元素
        LightRgb rgb = getRgb();
        // Only RGB-plus-warm/cold and warm/cold-only lights carry a warm/cold element; other types
        // give null.
        LightWc wc = mBaseLight instanceof LightRgbWcInfo ? ((LightRgbWcInfo) mBaseLight).mLightWc
                : mBaseLight instanceof LightWcOnlyInfo ? ((LightWcOnlyInfo) mBaseLight).mLightWc : null;
        LightC c = getC();
        // The order settles requests that several controls could satisfy: RGB comes before
        // warm/cold, which comes before single color temperature. A control is built only when the
        // light has that element; otherwise null is returned.
        if (rgb != null && clazz.isAssignableFrom(LightRgbLightCmdCtrlImpl.class)) {
            return (T) new LightRgbLightCmdCtrlImpl(sendCmd, mBaseLight, rgb);
        } else if (wc != null && clazz.isAssignableFrom(LightWcLightCmdCtrlImpl.class)) {
            return (T) new LightWcLightCmdCtrlImpl(sendCmd, mBaseLight, wc);
        } else if (c != null && clazz.isAssignableFrom(LightCLightCmdCtrlImpl.class)) {
            return (T) new LightCLightCmdCtrlImpl(sendCmd, mBaseLight, c);
        }
        return null;
    }

    /**
     * RGB exists for the RGB, RGB-plus-warm/cold and RGB-plus-temperature types; null for the
     * rest, which getLightImpl and gotoControlPage use to tell color lights apart.
     */
    private LightRgb getRgb() {
        return mBaseLight instanceof LightRgbInfo ? ((LightRgbInfo) mBaseLight).mLightRgb
                : mBaseLight instanceof LightRgbWcInfo ? ((LightRgbWcInfo) mBaseLight).mLightRgb
                : mBaseLight instanceof LightRgbCInfo ? ((LightRgbCInfo) mBaseLight).mLightRgb : null;
    }

    /**
     * A single color temperature element exists only for the RGB-plus-temperature and
     * temperature-only types.
     */
    private LightC getC() {
        return mBaseLight instanceof LightRgbCInfo ? ((LightRgbCInfo) mBaseLight).mLightC
                : mBaseLight instanceof LightCOnlyInfo ? ((LightCOnlyInfo) mBaseLight).mLightC : null;
    }

    @Override
    public int getDevAttr() {
        // 1 为开、2 为关，与 ctrlDevAttr 接受的值一致
        return getPower() ? 1 : 2;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int param) {
        // Any attribute other than 1 or 2 is rejected with -2 and nothing is sent; fragment and
        // param are not used.
        switch (attr) {
            case 1:
                return setPower(true);
            case 2:
                return setPower(false);
            default:
                return -2;
        }
    }

    /** 是否支持延时关灯 */
    public boolean isSupportDelay() {
        // Read from BaseLight, unlike the fenduan and jiyi flags below, which come from
        // ClibMcbLight.
        return mBaseLight.mIsSupportPowerDelay;
    }

    /** 是否支持分段调光与关灯记忆 */
    public boolean isSupportFdJy() {
        return mMcbLight != null && mMcbLight.mIsSupportFdJy;
    }

    public boolean isOpenFenduan() {
        return mMcbLight != null && mMcbLight.mFenduanOpen;
    }

    public boolean isOpenJiyi() {
        return mMcbLight != null && mMcbLight.mJiyiOpen;
    }

    /** 打开/关闭分段调光 */
    public int setFenduan(boolean open) {
        // The support flag is passed to the native call together with the requested state; the
        // native result is converted by KitRs.clibRsMap.
        return KitRs.clibRsMap(CommLightModule.jniMcbSetFenduan(getHandle(), isSupportFdJy(), open));
    }

    /** 打开/关闭关灯记忆 */
    public int setOffJiyi(boolean open) {
        // Uses the generic slave control call with two zero bytes and control type 3; the last
        // byte is 1 to open and 0 to close.
        return KitRs.clibRsMap(jniMacbeeSlaveCommCtrl(getHandle(),
                (byte) 0, (byte) 0, TYPE_CTRL_JIYI, (byte) (open ? 1 : 0)));
    }

    /** 此灯是否已与遥控器 rmtId 的任一按键配对 */
    public boolean containRemote(int rmtId) {
        // True when at least one key of that remote controls this light.
        return getRemoteKeys(rmtId).length > 0;
    }

    /** 遥控器 rmtId 控制此灯的按键 */
    @NonNull
    public byte[] getRemoteKeys(int rmtId) {
        // Without remote data an empty array is returned, never null, as @NonNull promises.
        if (mMcbLight == null || mMcbLight.mRemotes == null) {
            return new byte[0];
        }
        // keys is sized for the case where every entry matches, then trimmed to the n matches;
        // e.g. entries (5,1), (7,2), (5,3) with rmtId 5 give [1, 3]. Null entries are skipped and
        // duplicate entries give duplicate keys.
        int n = 0;
        byte[] keys = new byte[mMcbLight.mRemotes.length];
        for (ClibMcbLightRemote remote : mMcbLight.mRemotes) {
            if (remote != null && remote.mRmtId == rmtId) {
                keys[n++] = remote.mKeyId;
            }
        }
        return java.util.Arrays.copyOf(keys, n);
    }

    /** 此灯是否已与遥控器 rmtId 的按键 keyId 配对 */
    public boolean containRemote(int rmtId, byte keyId) {
        if (mMcbLight == null || mMcbLight.mRemotes == null) {
            return false;
        }
        // Both ids must match on the same entry; the loop stops at the first such entry, and
        // missing data gives false.
        for (ClibMcbLightRemote remote : mMcbLight.mRemotes) {
            if (remote != null && remote.mRmtId == rmtId && remote.mKeyId == keyId) {
                return true;
            }
        }
        return false;
    }
}
