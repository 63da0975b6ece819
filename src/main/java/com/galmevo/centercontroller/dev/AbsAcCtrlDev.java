/*
 * Base for a central air conditioner controller device. Subclasses supply the controller stat and
 * build one indoor unit device per stat entry. From these, this class derives the unit list, the
 * all-on or all-off state, the home-screen text and the page navigation. Every control call goes
 * through a native method keyed by the device handle, and its result is mapped through
 * KitRs.clibRsMap. Unit devices are rebuilt from the current stat on each getSubCtrlDevs call and
 * are not kept here.
 */
package com.galmevo.centercontroller.dev;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.centercontroller.R;
import com.galmevo.centercontroller.data.ClibAcCtrlStat;
import com.galmevo.centercontroller.data.ClibAcSubCtrlStat;
import com.galmevo.centercontroller.impl.AcCtrlDev60SettingImpl;
import com.galmevo.centercontroller.ui.AcCtrlDevShortFragment;
import com.galmevo.centercontroller.ui.AcCtrlSubDevListFragment;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.KitRs;

import java.util.ArrayList;
import java.util.List;

/**
 * 中央空调控制器：品牌、节能策略、全开全关，下挂若干室内机（{@link AbsSubCtrlDev}）
 */
public abstract class AbsAcCtrlDev extends WifiDev {
    /** 室内机控制项：开关 */
    public static final byte SUB_CTRL_POWER = 1;
    /** 室内机控制项：模式 */
    public static final byte SUB_CTRL_MODE = 2;
    /** 室内机控制项：温度（控制器单位） */
    public static final byte SUB_CTRL_TEMP = 3;
    /** 室内机控制项：风速 */
    public static final byte SUB_CTRL_WIND = 4;

    /** JNI：控制一台室内机 */
    public static native int jniCtrlSubDev(int handle, byte subId, byte type, byte value);

    /** JNI：全部室内机开或关 */
    public static native int jniCtrlAllOnOff(int handle, boolean on);

    /** JNI：全部开着的室内机按节能策略运行 */
    public static native int jniCtrlAllPolicy(int handle, byte policy);

    /** JNI：设置节能策略的模式和温度（控制器单位） */
    public static native int jniCtrlPolicyParam(int handle, byte mode, byte temp);

    /** JNI：设置品牌和型号 */
    public static native int jniCtrlBrand(int handle, byte brand, byte model);

    /**
     * Created on first use and then reused; getDevSettingInterface sets its handle again on every
     * call.
     */
    private DefaultDevSettingImpl mDevSetting;

    public AbsAcCtrlDev(DevInfoInterface info) {
        super(info);
    }

    /** 控制器状态，没有时为 null */
    @Nullable
    public abstract ClibAcCtrlStat getAcCtrlStat();

    /** 由室内机状态生成室内机设备 */
    protected abstract AbsSubCtrlDev createSubCtrlDev(@NonNull ClibAcSubCtrlStat stat);

    /** 全部室内机 */
    @NonNull
    public List<AbsSubCtrlDev> getSubCtrlDevs() {
        List<AbsSubCtrlDev> list = new ArrayList<>();
        ClibAcCtrlStat stat = getAcCtrlStat();
        if (stat != null && stat.mSubDevs != null) {
            // Null entries in the stat array are skipped, so the list can be shorter than the
            // array. A missing stat or array gives an empty list.
            for (ClibAcSubCtrlStat s : stat.mSubDevs) {
                if (s != null) {
                    list.add(createSubCtrlDev(s));
                }
            }
        }
        return list;
    }

    /** 指定编号的室内机，没有时为 null */
    @Nullable
    public BaseDev getSubCtrlDevById(byte id) {
        // Builds the whole unit list just to search it; the first unit whose id matches is
        // returned.
        for (AbsSubCtrlDev dev : getSubCtrlDevs()) {
            if (dev.getSubId() == id) {
                return dev;
            }
        }
        return null;
    }

    /**
     * 是否全部室内机都是给定的开关状态（没有室内机时为 false）
     */
    public boolean isAllSubCtrlDevOpen(boolean open) {
        List<AbsSubCtrlDev> devs = getSubCtrlDevs();
        // With no units this returns false for either value, so getDevAttr then reports 2.
        if (devs.isEmpty()) {
            return false;
        }
        for (AbsSubCtrlDev dev : devs) {
            if (dev.getPower() != open) {
                return false;
            }
        }
        return true;
    }

    /** 是否已设置品牌 */
    public boolean isSetBrandCode() {
        ClibAcCtrlStat stat = getAcCtrlStat();
        // A missing stat counts as brand not set.
        return stat != null && stat.mBrandCode != ClibAcCtrlStat.TYPE_BRAND_NONE;
    }

    public int ctrlAllDevOnOff(boolean on) {
        // The native result is mapped to the app's result code, and callers treat 0 as success.
        return KitRs.clibRsMap(jniCtrlAllOnOff(getHandle(), on));
    }

    public int ctrlAllDevPolicy(byte policy) {
        return KitRs.clibRsMap(jniCtrlAllPolicy(getHandle(), policy));
    }

    public int ctrlPolicyParam(byte mode, byte temp) {
        return KitRs.clibRsMap(jniCtrlPolicyParam(getHandle(), mode, temp));
    }

    public int ctrlBrand(byte brand, byte model) {
        return KitRs.clibRsMap(jniCtrlBrand(getHandle(), brand, model));
    }

    /**
     * Package-private, so only the unit devices in this package send per-unit commands, each
     * passing its own id.
     */
    int ctrlSubDev(byte subId, byte type, byte value) {
        return KitRs.clibRsMap(jniCtrlSubDev(getHandle(), subId, type, value));
    }

    @Override
    public int getIconRid() {
        return R.drawable.ctrl_dev_icon;
    }

    @Override
    public int getNameRid() {
        return R.string.ctrl_dev_name;
    }

    @Override
    public int getMajorColorRid() {
        // A non-zero status colour from getCommDevStatusRes takes priority; otherwise the main
        // colour is used.
        int res = getCommDevStatusRes(true);
        return res == 0 ? R.color.comm_main : res;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        int res = getCommDevStatusRes(false);
        if (res != 0) {
            return new SpannableStringBuilder(ThemeManager.getString(res));
        }
        // With no status text, shows the unit count label followed by the number of non-null
        // units, so three units give the label plus 3.
        return new SpannableStringBuilder(ThemeManager.getString(R.string.ctrl_sub_dev_num)
                + getSubCtrlDevs().size());
    }

    @Override
    public int getDevAttr() {
        // Returns the action to offer, matching ctrlDevAttr: 1 (turn all on) when every unit is
        // off, otherwise 2 (turn all off).
        return isAllSubCtrlDevOpen(false) ? 1 : 2;
    }

    /** 1 全开，2 全关 */
    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int param) {
        if (attr == 1 || attr == 2) {
            return ctrlAllDevOnOff(attr == 1);
        }
        // Any other attribute is rejected with -1 and nothing is sent.
        return -1;
    }

    @Override
    public boolean showControlPage(BaseFragment fragment, boolean isClickItem) {
        // A tap on the item opens the controller's shortcut page; any other call falls back to the
        // base page without the click flag.
        if (isClickItem) {
            Bundle bundle = new Bundle();
            bundle.putInt("bf.k.handle", getHandle());
            CmpgDevShortFragment.showThisPage(fragment, bundle, AcCtrlDevShortFragment.class);
            return true;
        }
        return super.showControlPage(fragment, false);
    }

    /** 控制页：室内机列表 */
    @Override
    public boolean gotoControlPage(Context context, boolean exec) {
        // Always reports that a control page exists, but opens the unit list only when exec is
        // set.
        if (exec) {
            AcCtrlSubDevListFragment.showThisPage(context, getHandle());
        }
        return true;
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        if (mDevSetting == null) {
            mDevSetting = new AcCtrlDev60SettingImpl();
        }
        mDevSetting.setHandle(getHandle());
        return mDevSetting;
    }
}
