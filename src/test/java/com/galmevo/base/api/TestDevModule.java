/*
 * Registers a light device type with the framework and supplies its device, settings and popup
 * classes. init collects LightInfo's JNI copy info for getJniClass, and run adds LightType to the
 * data manager and LightBranch under BRANCH_ID to the UI factory. LightType builds a LightInfo for
 * each matching device, and each LightInfo builds a LightDev. LightDev hands out LightSettingImpl
 * for its settings page and LightShortFragment for its quick popup. A power change goes from the
 * popup through LightDev.ctrlDevAttr into ClibStandIn, which writes mPower into the info that
 * isPowerOn and getDevAttr read.
 */
package com.galmevo.base.api;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galmevo.base.R;
import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.shortcut.DevShortcutSwitchFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.ClibWifiDevInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.WifiDevInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;
import java.util.List;

import host.clib.ClibStandIn;
import host.clib.SimDevice;

/**
 * A device module of the tests (the program's modules don't build yet): WiFi lights of a type of
 * their own (subtype 250, exttype 9, so other tests in the same run keep theirs), whose info the
 * stand-in SDK fills. Its device is a WifiDev with a power attribute, a settings page with the
 * remote reboot row, and a switch quick-control popup.
 */
public class TestDevModule implements ModuleInterface {
    /**
     * LightDev.branchId and the branch registered in run share this one string, so the lights are
     * grouped under LightBranch; changing one without the other separates them.
     */
    public static final String BRANCH_ID = "branch.test.light";
    /**
     * Each init call appends another entry, and getJniClass hands out this same list.
     */
    private final ArrayList<ClassCopyInfo> mCopyInfos = new ArrayList<>();

    public static class LightInfo extends WifiDevInfo {
        public boolean mPower;

        /**
         * Field names in copy order, with the subclass's mPower after the inherited mDigest and
         * mCommonInfo. "mPower" is also the key ctrlDevAttr writes and the settings test's device
         * JSON sets, so renaming the field means renaming it there too.
         */
        public static String[] memberSequence() {
            return new String[]{"mDigest", "mCommonInfo", "mPower"};
        }

        @Override
        public DevInterface createDevInterface() {
            return new LightDev(this);
        }

        @NonNull
        @Override
        public DevAppliType getDevAppliType() {
            return DevAppliType.LIGHTING;
        }

        @Override
        public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
            // The appliance data carries only the online flag, not the power state.
            data.setData(isOnline());
        }
    }

    public static class LightType extends DevType {
        public LightType() {
            // Matches subtype 250 with exttype 9, the values the settings test's devices declare,
            // so those devices become LightInfo.
            super(new int[]{250}, new int[][]{{9}});
        }

        @Override
        public DevInfoInterface createDevInfo() {
            return new LightInfo();
        }
    }

    /** the light: power is its list attribute (1 on, 2 off) */
    public static class LightDev extends WifiDev {
        /** pages opened by gotoControlPage */
        public static final List<Integer> sOpened = new ArrayList<>();
        /**
         * Kept as the concrete LightInfo so the accessors read mPower and mCommonInfo without
         * casts.
         */
        private final LightInfo mInfo;

        public LightDev(LightInfo info) {
            super(info);
            mInfo = info;
        }

        @Override
        protected ClibWifiDevInfo getCommWifiInfo() {
            return mInfo.mCommonInfo;
        }

        @Override
        public int getIconRid() {
            return R.drawable.bsvw_comm_dev_unknown;
        }

        @Override
        public String branchId() {
            return BRANCH_ID;
        }

        public boolean isPowerOn() {
            return mInfo.mPower;
        }

        @Override
        public int getDevAttr() {
            // Maps the flag to the codes ctrlDevAttr accepts: on gives 1, off gives 2.
            return mInfo.mPower ? 1 : 2;
        }

        @Override
        public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int param) {
            // what the module's native would do: the SDK checks and changes the device, then
            // reports it
            SimDevice d = ClibStandIn.get().device(getHandle());
            if (d == null) {
                return -2;
            }
            if (!d.online) {
                return -4;
            }
            if (attr != 1 && attr != 2) {
                return -22;
            }
            ClibStandIn.get().setInfo(getHandle(), "mPower", attr == 1);
            return 0;
        }

        @Override
        public boolean gotoControlPage(Context context, boolean exec) {
            if (exec) {
                // The handle is recorded only when exec is true, so a probe with exec false
                // reports the page as available without adding to sOpened.
                sOpened.add(getHandle());
            }
            return true;
        }

        @Override
        public boolean showControlPage(BaseFragment fragment, boolean exec) {
            // With exec true and valid data, opens the switch popup for this handle. Otherwise the
            // base class decides, and that includes every probe with exec false.
            if (exec && checkDataValid()) {
                CmpgDevShortFragment.showThisPage(fragment, getHandle(), LightShortFragment.class);
                return true;
            }
            return super.showControlPage(fragment, exec);
        }

        @Override
        public DefaultDevSettingImpl getDevSettingInterface() {
            // A new settings object on each call, bound to this device's handle so provideItemData
            // can look the device up again.
            LightSettingImpl impl = new LightSettingImpl();
            impl.setHandle(getHandle());
            return impl;
        }
    }

    /** settings: the common device info rows plus remote reboot, as the WiFi modules build them */
    public static class LightSettingImpl extends Default60DevSettingImpl {
        @Override
        public List<BaseHolderData> provideItemData(Void data) {
            List<BaseHolderData> items = new ArrayList<>();
            // The device is looked up by handle when the rows are built; an unknown handle yields
            // an empty list, so the page shows no rows.
            BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
            if (dev == null) {
                return items;
            }
            loadCommDevInfoItems(items, dev);
            // The reboot row is appended to the last group, after the common info rows.
            loadToLastGroup(items, buildWiFiRemoteReboot());
            return items;
        }
    }

    /** the quick-control popup of the light */
    public static class LightShortFragment extends DevShortcutSwitchFragment {
        @Override
        protected int ctrlPower(boolean powerIsOn) {
            // On maps to attribute 1 and off to 2, and the result code of ctrlDevAttr is passed
            // back as the control result.
            return mBaseDev.ctrlDevAttr(this, powerIsOn ? 1 : 2, 0);
        }

        @Override
        protected boolean isPowerOn() {
            // Assumes mBaseDev is a LightDev, as it is when the popup is opened from
            // LightDev.showControlPage; any other device type would throw ClassCastException here.
            return ((LightDev) mBaseDev).isPowerOn();
        }

        @Override
        protected int[] getStateDrawableRids(boolean powerIsOn) {
            // One icon serves both states.
            return new int[]{R.drawable.bsvw_comm_dev_unknown};
        }

        @Override
        protected String[] getStateDescTexts(boolean powerIsOn) {
            return new String[]{powerIsOn ? "On" : "Off"};
        }

        @Override
        protected void showControlResult(boolean ctrlIsOpen) {
            showShortMsgTips(ctrlIsOpen ? "Turned on" : "Turned off");
        }
    }

    @Override
    public String moduleName() {
        return "module_test_base_api";
    }

    @Override
    public int init() {
        // The only entry added to the list getJniClass returns.
        mCopyInfos.add(JniUtil.getCopyInfo(LightInfo.class));
        return 0;
    }

    @Override
    public void procCompatible(String preVersionName) {
    }

    @Override
    public void run() {
        // The device type and its branch are registered together, with the branch keyed by
        // BRANCH_ID.
        ShareData.sDataManager.addSupportDev(new LightType());
        UiShareData.sApiFactory.addBranchType(BRANCH_ID, new LightBranch());
    }

    @Override
    public void release() {
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mCopyInfos;
    }

    /** the group of the lights */
    public static class LightBranch extends BranchDev<LightDev> {
        /**
         * Uses the same icon as the lights themselves.
         */
        @Override
        public int getIconRid() {
            return R.drawable.bsvw_comm_dev_unknown;
        }
    }
}
