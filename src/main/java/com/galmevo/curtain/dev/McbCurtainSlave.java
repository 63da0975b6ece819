/*
 * Represents a gateway curtain panel to the app, with its state taken from the McbCurtainInfo
 * given at construction. Each wrapped control call passes this device's handle to a static native
 * method and converts the native result with KitRs.clibRsMap, so callers get kit result codes. The
 * class also supplies the curtain control page and a setting object built once. Its speech
 * controller is pointed at this device before each speech command.
 */
package com.galmevo.curtain.dev;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.curtain.R;
import com.galmevo.curtain.data.ClibCurtain;
import com.galmevo.curtain.data.McbCurtainInfo;
import com.galmevo.curtain.impl.CurtainDev60SettingImpl;
import com.galmevo.curtain.impl.CurtainSpeechController;
import com.galmevo.curtain.ui.CurtainControlFragment;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.protocol.speech.controller.SpeechData;
import com.galmevo.wukit.protocol.speech.controller.WuSpeechController;
import com.galmevo.wukit.protocol.speech.impl.ExecutorType;

/**
 * 网关窗帘面板（网关从设备）
 */
public class McbCurtainSlave extends MacbeeSlave implements CurtainDev, WuSpeechController {
    /** 遥控器按键数的上限 */
    private static final int MAX_RMT = 4;

    /**
     * Kept protected for subclasses; the getters below check it for null and return null rather
     * than throw.
     */
    protected McbCurtainInfo mInfo;
    private DefaultDevSettingImpl mDevSetting;
    /**
     * Created once per device with the curtain executor type, which getSpeechExecutorType reports.
     */
    private final CurtainSpeechController mSpeechController =
            new CurtainSpeechController(ExecutorType.EXE_CURTAIN);

    public McbCurtainSlave(McbCurtainInfo info) {
        super(info);
        mInfo = info;
    }

    @Override
    public ClibMcbCommInfo getCommMcbInfo() {
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    @Override
    public ClibDevDigest getDigest() {
        return mInfo != null ? mInfo.mDigest : null;
    }

    @Override
    public String branchId() {
        if (isUnBound()) {
            return "branch.MacbeeUnbindSlave";
        }
        return "branch.McbCurtainSlave";
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.MCB_CURTAIN;
    }

    @Override
    public boolean checkDataValid() {
        // A slave counts as valid only when the base checks pass and the curtain state has been
        // filled in.
        return super.checkDataValid() && getCurtainData() != null;
    }

    @Override
    public ClibCurtain getCurtainData() {
        return mInfo != null ? mInfo.mCurtain : null;
    }

    @Override
    public int curtainSetStatus(byte status) {
        return KitRs.clibRsMap(jniCurtainCtrl(getHandle(), status));
    }

    @Override
    public int curtainSetLocation(byte percent) {
        return KitRs.clibRsMap(jniCurtainLocation(getHandle(), percent));
    }

    @Override
    public int curtainTypeSet(byte type, byte index) {
        return KitRs.clibRsMap(jniCurtainType(getHandle(), type, index));
    }

    @Override
    public int curtainDirSet(byte dir) {
        return KitRs.clibRsMap(jniCurtainDir(getHandle(), dir));
    }

    @Override
    public int getCurtainMaxSupportRmt() {
        ClibCurtain curtain = getCurtainData();
        if (curtain == null) {
            return -1;
        }
        // A negative count means no remote support and maps to -1; otherwise the SDK count is
        // capped at four, so 6 gives 4 and 2 gives 2.
        return curtain.mMaxRmt < 0 ? -1 : Math.min(curtain.mMaxRmt, MAX_RMT);
    }

    /** 与另一个窗帘绑定（相同的绑定标识），magic 为 0 时解除绑定 */
    public int curtainBind(int magic) {
        // Passing 0 unbinds; CurtainBindDevFragment sends the same value to both curtains.
        return KitRs.clibRsMap(jniCurtainBind(getHandle(), magic));
    }

    /** 配置（bind 为 true）或删除一个遥控器按键 */
    public int curtainRmtSet(int rmtSn, byte keyId, boolean bind) {
        return KitRs.clibRsMap(jniCurtainRmt(getHandle(), rmtSn, keyId, bind));
    }

    /** 行程限位：1 以当前位置为上限位，2 以当前位置为下限位，0 清除限位 */
    public int curtainTripLimit(byte action) {
        return KitRs.clibRsMap(jniCurtainTripLimit(getHandle(), action));
    }

    @Override
    public int getIconRid() {
        return R.drawable.crtn_dev_icon;
    }

    @Override
    public int getNameRid() {
        return R.string.crtn_dev_name;
    }

    @Override
    public int getDevAttr() {
        // Reports no controllable attributes, and ctrlDevAttr below answers every request with -2.
        return 0;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int param) {
        return -2;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean exec) {
        // The page opens only when exec is true; true is returned either way.
        if (exec) {
            CurtainControlFragment.showThisPage(context, getHandle());
        }
        return true;
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        // Built only once, but the handle is set on every call so the returned object always
        // targets this device.
        if (mDevSetting == null) {
            mDevSetting = new CurtainDev60SettingImpl();
        }
        mDevSetting.setHandle(getHandle());
        return mDevSetting;
    }

    @NonNull
    @Override
    public ExecutorType getSpeechExecutorType() {
        return mSpeechController.getSpeechExecutorType();
    }

    @Override
    public void speechControl(@NonNull SpeechData data) {
        // Binding the controller to this device before each command makes it act on this curtain's
        // state.
        mSpeechController.updateController(this, this);
        mSpeechController.speechControl(data);
    }

    /**
     * Each native command takes the device handle first; for the commands wrapped above, the raw
     * return goes through KitRs.clibRsMap.
     */
    public static native int jniCurtainCtrl(int handle, byte status);

    public static native int jniCurtainLocation(int handle, byte percent);

    public static native int jniCurtainType(int handle, byte type, byte index);

    public static native int jniCurtainDir(int handle, byte dir);

    public static native int jniCurtainBind(int handle, int magic);

    public static native int jniCurtainRmt(int handle, int rmtSn, byte keyId, boolean bind);

    public static native int jniCurtainTripLimit(int handle, byte action);

    /** 电池窗帘：运行方式 0 联动 / 1 点动 */
    public static native int jniMcbCtrlMoveType(int handle, byte type);

    /** 电池窗帘：继电器速度 1 到 3 */
    public static native int jniMcbCtrlSpeed(int handle, byte speed);

    /** 电池窗帘：手推动作 2 开 / 1 关 */
    public static native int jniMcbCtrlHandPull(int handle, byte type);
}
