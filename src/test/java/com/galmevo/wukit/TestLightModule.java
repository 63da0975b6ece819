/*
 * A module used only by the tests. init records the call and builds the copy info for LightInfo,
 * which getJniClass then returns. run records the call and adds LightType to DataManager, so
 * devices of subtype 201 with exttype 7 are supported only after run. The static sCalls list is
 * shared with the tests, which clear it and read back the order of the calls.
 */
package com.galmevo.wukit;

import android.support.annotation.NonNull;

import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.WifiDevInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A module of the test: registers WiFi lights (subtype 201, exttype 7) and records its calls.
 */
public class TestLightModule implements ModuleInterface {
    /**
     * Package-private and static, so the tests can clear it. The module only ever appends to it.
     */
    static final List<String> sCalls = new ArrayList<>();
    /**
     * Filled by init and returned as is by getJniClass.
     */
    private final ArrayList<ClassCopyInfo> mCopyInfos = new ArrayList<>();

    public static class LightInfo extends WifiDevInfo {
        public int mBrightness;

        public static String[] memberSequence() {
            // Lists the inherited mDigest and mCommonInfo first, then this class's mBrightness.
            return new String[]{"mDigest", "mCommonInfo", "mBrightness"};
        }

        @Override
        public DevInterface createDevInterface() {
            return null;
        }

        @NonNull
        @Override
        public DevAppliType getDevAppliType() {
            return DevAppliType.LIGHTING;
        }

        @Override
        public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
            // The appliance data holds only the online flag.
            data.setData(isOnline());
        }
    }

    public static class LightType extends DevType {
        public LightType() {
            // One subtype, 201, whose row in the nested array allows only exttype 7.
            super(new int[]{201}, new int[][]{{7}});
        }

        @Override
        public DevInfoInterface createDevInfo() {
            return new LightInfo();
        }
    }

    @Override
    public String moduleName() {
        return "module_test_light";
    }

    @Override
    public int init() {
        sCalls.add("init");
        // The copy info is built in init, before run registers the type.
        mCopyInfos.add(JniUtil.getCopyInfo(LightInfo.class));
        return 0;
    }

    @Override
    public void procCompatible(String preVersionName) {
        // Records the previous version name with a "compat " prefix.
        sCalls.add("compat " + preVersionName);
    }

    @Override
    public void run() {
        sCalls.add("run");
        // Support for the light starts here, so isSupportType is false for it until run has been
        // called.
        ShareData.sDataManager.addSupportDev(new LightType());
    }

    @Override
    public void release() {
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mCopyInfos;
    }
}
