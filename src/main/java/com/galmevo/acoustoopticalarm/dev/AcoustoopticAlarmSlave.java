/*
 * The UI device object for one alarm, built around an AcoustoopticAlarmInfo. Status is read
 * through getStat(). Light changes edit that status and send it whole through ctrlLight(), and
 * alarm settings go through ctrlAlarm(); both return the native code after KitRs.clibRsMap. The
 * full control page and the short control card each get an AcoustoopticLightCtrlHelper for this
 * handle. Settings use a lazily created AcoustoopticDev60SettingImpl.
 */
package com.galmevo.acoustoopticalarm.dev;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.acoustoopticalarm.R;
import com.galmevo.acoustoopticalarm.data.AcoustoopticAlarmInfo;
import com.galmevo.acoustoopticalarm.data.ClibAcoustoopticStat;
import com.galmevo.acoustoopticalarm.impl.AcoustoopticDev60SettingImpl;
import com.galmevo.acoustoopticalarm.impl.AcoustoopticLightCtrlHelper;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.comm.light.ui.shortctrl.LightShortFragment;
import com.galmevo.comm.light.ui.ui60.LightTab60Fragment;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;

/**
 * 声光报警器（网关从设备）：一盏彩灯（开关、颜色、亮度、情景）和报警声（开关、音量、时长）
 */
public class AcoustoopticAlarmSlave extends MacbeeSlave {
    protected AcoustoopticAlarmInfo mInfo;
    private DefaultDevSettingImpl mDevSetting;

    public AcoustoopticAlarmSlave(AcoustoopticAlarmInfo info) {
        super(info);
        mInfo = info;
    }

    /** handle 对应的声光报警器，不是时为 null */
    @Nullable
    public static AcoustoopticAlarmSlave getSlaveByHandle(int handle) {
        BaseDev dev = UiShareData.sApiFactory.getDev(handle);
        // Returns null if the handle is missing or belongs to another device type; the factory
        // builds a new object from a fresh info clone on each call.
        return dev instanceof AcoustoopticAlarmSlave ? (AcoustoopticAlarmSlave) dev : null;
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
        // Unbound alarms go into the unbound-slave branch, not the alarm branch.
        if (isUnBound()) {
            return "branch.MacbeeUnbindSlave";
        }
        return "branch.AcoustoopticAlarmSlave";
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.ACOUSTOOPTIC_ALARM;
    }

    @Override
    public boolean checkDataValid() {
        // Data counts as valid only once the status exists, so showControlPage defers to the
        // parent until then.
        return super.checkDataValid() && getStat() != null;
    }

    /** 状态，没有数据时为 null；灯光控制在这份状态上修改后整体下发 */
    @Nullable
    public ClibAcoustoopticStat getStat() {
        return mInfo != null ? mInfo.mStat : null;
    }

    /** 下发灯光状态（开关、颜色、亮度、情景） */
    public int ctrlLight(@NonNull ClibAcoustoopticStat stat) {
        // Sends on/off, colour, brightness and mode together. Callers must edit the current
        // status, not a new object, or the untouched fields would go out as zero/false.
        return KitRs.clibRsMap(jniAtalCtrlLight(getHandle(), stat.mOnoff, stat.mRgb, stat.mLight, stat.mModeId));
    }

    /** 下发报警设置 */
    public int ctrlAlarm(boolean enable, byte volume, int duration) {
        return KitRs.clibRsMap(jniAtalCtrlAlarm(getHandle(), enable, volume, duration));
    }

    @Override
    public int getIconRid() {
        return R.drawable.atal_dev_icon;
    }

    @Override
    public int getNameRid() {
        return R.string.atal_dev_name;
    }

    @Override
    public int getDevAttr() {
        return 0;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int param) {
        return -2;
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        // Created once and reused; the handle is set again on each call.
        if (mDevSetting == null) {
            mDevSetting = new AcoustoopticDev60SettingImpl();
        }
        mDevSetting.setHandle(getHandle());
        return mDevSetting;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean exec) {
        if (exec) {
            // Returns exec unchanged: true after opening the light tab page, false without doing
            // anything.
            LightTab60Fragment.showThisPage(context, getHandle(), new AcoustoopticLightCtrlHelper(getHandle()));
        }
        return exec;
    }

    @Override
    public boolean showControlPage(BaseFragment fr, boolean exec) {
        // Without valid data the parent decides; with it the short light card is offered (true)
        // and opened only when exec is true.
        if (checkDataValid()) {
            if (exec) {
                Bundle args = new Bundle();
                args.putInt(BaseFragment.KEY_HANDLE, getHandle());
                args.putSerializable("key.light.ctrl.helper", new AcoustoopticLightCtrlHelper(getHandle()));
                CmpgDevShortFragment.showThisPage(fr, args, LightShortFragment.class);
            }
            return true;
        }
        return super.showControlPage(fr, exec);
    }

    /**
     * Raw native calls; ctrlLight and ctrlAlarm map their codes before returning.
     */
    public static native int jniAtalCtrlLight(int handle, boolean onoff, int rgb, byte light, byte modeId);

    public static native int jniAtalCtrlAlarm(int handle, boolean enable, byte volume, int duration);
}
