/*
 * Device module that lets the tests build two kinds of WiFi sensor with history. init records JNI
 * copy info for both info classes, and run registers their device types and a shared branch. A
 * reported device of subtype 113 exttype 2 flows through SensorType and SensorInfo to SensorDev,
 * which uses the history module's time-based UI and a CommMcbHisRecdParser cached per handle in
 * HistoryRecordAgent. Subtype 114 flows through CurveSensorType and CurveSensorInfo to
 * CurveSensorDev, which keeps a TmGMcbHisRecdUIV2Impl in the same agent and builds a new
 * CurveParser on each call.
 */
package com.galmevo.history;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galmevo.base.R;
import com.galmevo.base.api.BranchDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.api.IHisRecdUI;
import com.galmevo.history.api.impl.CommMcbHisRecdParser;
import com.galmevo.history.api.impl.CommTmGHisRecdParser;
import com.galmevo.history.api.impl.TmGMcbHisRecdUIV2Impl;
import com.galmevo.history.data.ClibTmGHisRecdItem;
import com.galmevo.history.ui.CommFilterableHisRecdFragment;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.HisRecdDataType;
import com.galmevo.history.ui.CommHistoryRecordFragment;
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

/**
 * A device module of the tests (the sensor modules don't build yet): WiFi sensors, subtype 113
 * exttype 2 (and curve sensors, subtype 114), that keep a history (vibration and low-battery records) through the history module.
 */
public class TestHisDevModule implements ModuleInterface {
    /**
     * Both device classes report this branch id, and run registers SensorBranch under it.
     */
    public static final String BRANCH_ID = "branch.test.sensor";
    /**
     * Filled once in init and handed out by getJniClass.
     */
    private final ArrayList<ClassCopyInfo> mCopyInfos = new ArrayList<>();

    public static class SensorInfo extends WifiDevInfo {
        public static String[] memberSequence() {
            return new String[]{"mDigest", "mCommonInfo"};
        }

        @Override
        public DevInterface createDevInterface() {
            return new SensorDev(this);
        }

        @NonNull
        @Override
        public DevAppliType getDevAppliType() {
            // Both sensor kinds report the LIGHTING appliance type, with the online flag as the
            // type's data.
            return DevAppliType.LIGHTING;
        }

        @Override
        public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
            data.setData(isOnline());
        }
    }

    public static class SensorType extends DevType {
        public SensorType() {
            // Matches subtype 113 with exttype 2, the values of the test devices' JSON.
            super(new int[]{113}, new int[][]{{2}});
        }

        @Override
        public DevInfoInterface createDevInfo() {
            return new SensorInfo();
        }
    }

    /** the sensor: its history comes from the history module by time */
    public static class SensorDev extends WifiDev implements HistoryRecordDev<ClibMcbHisRecdItem> {
        /**
         * Kept so getCommWifiInfo can return the info's mCommonInfo.
         */
        private final SensorInfo mInfo;

        public SensorDev(SensorInfo info) {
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

        @Override
        public int getDevAttr() {
            return 0;
        }

        @Override
        public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int param) {
            // Every attribute control returns -22 without acting; the sensors expose no controls.
            return -22;
        }

        @Override
        public boolean gotoControlPage(Context context, boolean exec) {
            // The control page is the history page; exec is ignored.
            return gotoHisRecdPage(context, null);
        }

        @Override
        public boolean isSupportHisRecd() {
            return true;
        }

        @Override
        public boolean gotoHisRecdPage(Context context, ClibMcbHisRecdItem item) {
            // The item is ignored; the page is always opened for this device's handle.
            CommHistoryRecordFragment.showThisPage(context, getHandle());
            return true;
        }

        @Override
        public Class<ClibMcbHisRecdItem> getHisItemClass() {
            return ClibMcbHisRecdItem.class;
        }

        @Override
        public IHisRecdParser<ClibMcbHisRecdItem> getHisRecdItemParser() {
            // The parser is cached per handle in the agent: the first call creates and saves a
            // CommMcbHisRecdParser, and later calls return that same instance.
            IHisRecdParser<ClibMcbHisRecdItem> parser = HistoryRecordAgent.getInstance().getHisRecdParser(getHandle());
            if (parser == null) {
                parser = new CommMcbHisRecdParser();
                HistoryRecordAgent.getInstance().saveHisRecdParser(getHandle(), parser);
            }
            return parser;
        }

        @Override
        public IHisRecdUI<ClibMcbHisRecdItem> getHisRecdUiInterface() {
            // Delegates to the module's factory (time-based, detect type); for the same mode the
            // factory hands back the impl the agent already holds.
            return HistoryRecordModule.createNormalHisRecdUIImpl(getHandle(), false, false, HisRecdDataType.MCB_DETECT);
        }
    }

    public static class CurveSensorInfo extends SensorInfo {
        public static String[] memberSequence() {
            return new String[]{"mDigest", "mCommonInfo"};
        }

        @Override
        public DevInterface createDevInterface() {
            return new CurveSensorDev(this);
        }
    }

    public static class CurveSensorType extends DevType {
        public CurveSensorType() {
            super(new int[]{114}, new int[][]{{2}});
        }

        @Override
        public DevInfoInterface createDevInfo() {
            return new CurveSensorInfo();
        }
    }

    /** records by type (vibration 1, battery 3), filterable: the curve (TmG V2) history */
    public static class CurveSensorDev extends WifiDev implements TmGHistoryRecordDev {
        /**
         * Typed as SensorInfo because CurveSensorInfo extends it and passes itself in.
         */
        private final SensorInfo mInfo;

        public CurveSensorDev(SensorInfo info) {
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

        @Override
        public int getDevAttr() {
            return 0;
        }

        @Override
        public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int param) {
            return -22;
        }

        @Override
        public boolean gotoControlPage(Context context, boolean exec) {
            return gotoHisRecdPage(context, null);
        }

        @Override
        public boolean isSupportHisRecd() {
            return true;
        }

        @Override
        public boolean gotoHisRecdPage(Context context, ClibTmGHisRecdItem item) {
            CommFilterableHisRecdFragment.showThisPage(context, getHandle());
            return true;
        }

        @Override
        public int getResetNum() {
            return 0;
        }

        @Override
        public byte[] getFilterItemTypes() {
            // Filter choices are 0, 1 and 3. In CurveParser 0 is "All" and matches every record,
            // so the filter list has one more entry than the supported record types.
            return new byte[]{0, 1, 3};
        }

        @Override
        public byte[] getSupportItemTypes() {
            return new byte[]{1, 3};
        }

        @Override
        public byte[] getHisRecdItemTypes() {
            // The history page asks for the same record types the device supports, 1 and 3.
            return getSupportItemTypes();
        }

        @Override
        public IHisRecdParser getHisRecdItemParser() {
            // Unlike SensorDev, the parser is not cached: each call builds a new CurveParser for
            // the handle.
            return new CurveParser(getHandle());
        }

        @Override
        public IHisRecdUI getHisRecdUiInterface() {
            // The agent's UI is reused only when it is a TmGMcbHisRecdUIV2Impl. If it is missing
            // or of another kind, it is replaced and saved, so later casts to IHisRecdTmGCurveUI
            // hold.
            IHisRecdUI ui = HistoryRecordAgent.getInstance().getHisRecdUI(getHandle());
            if (!(ui instanceof TmGMcbHisRecdUIV2Impl)) {
                ui = new TmGMcbHisRecdUIV2Impl(getHandle());
                HistoryRecordAgent.getInstance().saveHisRecdUI(getHandle(), ui);
            }
            return ui;
        }
    }

    public static class CurveParser extends CommTmGHisRecdParser {
        public CurveParser(int handle) {
            super(handle);
        }

        @Override
        public String getItemDesc(int type) {
            // Any type other than 0 or 1 reads "Battery".
            return type == 0 ? "All" : type == 1 ? "Vibration" : "Battery";
        }

        @Override
        public boolean isFilterType(int type, ClibTmGHisRecdItem item) {
            // Type 0 keeps every record; any other type keeps only records of that type.
            return type == 0 || item.mType == type;
        }
    }

    @Override
    public String moduleName() {
        return "module_test_history";
    }

    @Override
    public int init() {
        // CurveSensorInfo gets its own entry besides its parent SensorInfo.
        mCopyInfos.add(JniUtil.getCopyInfo(SensorInfo.class));
        mCopyInfos.add(JniUtil.getCopyInfo(CurveSensorInfo.class));
        return 0;
    }

    @Override
    public void procCompatible(String preVersionName) {
    }

    @Override
    public void run() {
        // Both device types and the branch are registered only when the module runs, not in init.
        ShareData.sDataManager.addSupportDev(new SensorType());
        ShareData.sDataManager.addSupportDev(new CurveSensorType());
        UiShareData.sApiFactory.addBranchType(BRANCH_ID, new SensorBranch());
    }

    @Override
    public void release() {
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mCopyInfos;
    }

    public static class SensorBranch extends BranchDev<WifiDev> {
        @Override
        public int getIconRid() {
            return R.drawable.bsvw_comm_dev_unknown;
        }
    }
}
