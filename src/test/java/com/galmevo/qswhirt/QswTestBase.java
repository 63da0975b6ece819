package com.galmevo.qswhirt;

import android.app.Activity;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.commonaircon.CommAirconModule;
import com.galmevo.wukit.KitDataManager;
import com.galmevo.wukit.ModuleManager;
import com.galmevo.wukit.ShareData;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.io.PrintStream;

import host.clib.ClibStandIn;
import host.clib.QswStandIn;
import host.start.Phone;

import static org.junit.Assert.assertTrue;

/**
 * Shared start of the IR hub tests: a simulated hub with a TV and a set-top box remote, an IR lamp
 * and a Jp lamp reach the device list through WifiIrtModule.
 */
public abstract class QswTestBase {
    /**
     * These serials match the sn values in DEVICES, and start asserts that the device for the
     * requested serial exists.
     */
    static final long HUB = 100000001001L;
    static final long LAMP = 100000001002L;
    static final long JP_LAMP = 100000001003L;
    /**
     * All three devices have subtype 85 and differ by exttype: 3, 4 and 5. The hub's irSignal is
     * the signal a learn picks up, and its mChannelInfo starts with a delay of 30 and no channels.
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":100000001001,\"name\":\"Living room IR hub\",\"subtype\":85,\"exttype\":3,\"online\":true,"
            + "\"info\":{\"irSignal\":\"38k:9000,4500\",\"mValid\":true,\"mIrts\":["
            + "{\"mValid\":true,\"mDevId\":1,\"mCategoryId\":2,\"mDevIrtId\":2101,\"mName\":\"Sony TV\",\"mBrand\":\"Sony\","
            + "\"mExtKeys\":[{\"mValid\":true,\"mKeyId\":1,\"mName\":\"Netflix\",\"mHasLearnt\":false}]},"
            + "{\"mValid\":true,\"mDevId\":2,\"mCategoryId\":3,\"mDevIrtId\":3101,\"mName\":\"Set-top box\",\"mBrand\":\"Huawei\","
            + "\"mExtKeys\":[{\"mValid\":true,\"mKeyId\":1,\"mName\":\"Replay\",\"mHasLearnt\":false}]}],"
            + "\"mChannelInfo\":{\"mSupportChannel\":true,\"mDelay\":30,\"mChannels\":[]}}},"
            + "{\"sn\":100000001002,\"name\":\"Bedroom IR lamp\",\"subtype\":85,\"exttype\":4,\"online\":true,"
            + "\"info\":{\"mValid\":true,\"mIrts\":[],\"mIrtLight\":{\"mPower\":false,\"mModeId\":1}}},"
            + "{\"sn\":100000001003,\"name\":\"Study Jp lamp\",\"subtype\":85,\"exttype\":5,\"online\":true,"
            + "\"info\":{\"mValid\":true,\"mIrts\":[],\"mIrtLight\":{\"mOnOff\":false,\"mLight\":100}}}]}";
    /**
     * Brands are listed per category id, and code sets per brand. Category 2, the TV's, has LG
     * with 2001 and Sony with 2101 and 2102. Category 3 lists Huawei with no code sets.
     */
    static final String LIBRARY = "{\"brands\":{\"2\":[\"LG\",\"Sony\"],\"3\":[\"Huawei\"]},"
            + "\"codes\":{\"2\":{\"LG\":[2001],\"Sony\":[2101,2102]}}}";

    /**
     * The PrintStream flushes on every println, so screen dumps appear in order with the test's
     * other output.
     */
    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    BaseDev start(long sn) {
        // The reset comes first so nothing from an earlier test in the same JVM survives into the
        // freshly loaded lists.
        QswStandIn.reset();
        QswStandIn.loadLibrary(LIBRARY);
        ClibStandIn.load(DEVICES);
        // A new data manager is set before initShareData so the app's shared data is built from
        // scratch.
        ShareData.sDataManager = new KitDataManager();
        ShareData.initShareData(RuntimeEnvironment.getApplication());
        UiShareData.initUiShareData(RuntimeEnvironment.getApplication());
        // WifiIrtModule is the module through which the hub and lamps arrive as their device
        // types.
        ModuleManager.getInstance().initModules(new String[]{CommAirconModule.class.getName(),
                WifiIrtModule.class.getName()});
        // what BaseApplication does: the activity list that closes the pages of a finished flow
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(
                com.galmevo.base.app.ActivityManager.getInstance());
        // The SDK starts only after the modules exist, and the four simulated seconds let the
        // device list arrive before getDev is called.
        ShareData.startSdk(RuntimeEnvironment.getApplication());
        mPhone.settle(4000);
        // state the app keeps in statics between tests in one JVM: the last click time (on the
        // clock that starts again in each test) and the remote shown last
        try {
            java.lang.reflect.Field f = com.galmevo.wukit.tools.bs_logic.BsLogicUtils.IntervalTime.class
                    .getDeclaredField("sLastClick");
            f.setAccessible(true);
            // The field is static, so null is the target object; zero stands for no click yet on
            // the restarted clock.
            f.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Every test starts on remote 1, the TV; QswChannelTest overrides this with 2 before it
        // opens the page.
        com.galmevo.qswhirt.ui.helper.QswIrtStoreHelper.getInstance().saveLastDevId(HUB, (byte) 1);
        BaseDev dev = UiShareData.sApiFactory.getDev(sn);
        // A null here means the device for this serial never reached the factory.
        assertTrue("device in the list: " + dev, dev != null);
        return dev;
    }

    @After
    public void tearDown() {
        QswStandIn.reset();
    }

    BaseFragment page() {
        Activity top = mPhone.topActivity();
        // Pages are fragments hosted in a SimpleActivity. Any other top activity gives null, which
        // fails the tests' instanceof checks.
        return top instanceof SimpleActivity ? ((SimpleActivity) top).getFragment() : null;
    }

    boolean shows(String text) {
        // contains matches any part of a line, so a short text also matches inside a longer one.
        for (String line : mPhone.screenLines()) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    com.alibaba.fastjson.JSONObject info(long sn) {
        // Tests read and change this object directly; QswExtKeyTest removes irSignal from it so a
        // learn finds no signal.
        return ClibStandIn.get().deviceBySn(sn).info;
    }
}
