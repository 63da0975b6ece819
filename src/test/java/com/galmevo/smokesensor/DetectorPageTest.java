package com.galmevo.smokesensor;

import android.app.Application;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.gassensor.GasSensorModule;
import com.galmevo.gassensor.dev.GasSensorBranchSlave;
import com.galmevo.history.HistoryRecordAgent;
import com.galmevo.history.HistoryRecordModule;
import com.galmevo.hmsensor.ui.HmSensorTabFragment;
import com.galmevo.mcbgw.McbGwModule;
import com.galmevo.smokesensor.dev.SmokeSensorSlave;
import com.galmevo.wukit.KitDataManager;
import com.galmevo.wukit.ModuleManager;
import com.galmevo.wukit.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.PrintStream;
import java.util.List;

import host.clib.ClibStandIn;
import host.clib.SensorStandIn;
import host.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Simulated smoke and gas detectors under a gateway become detector slaves through their
 * modules; the smoke detector's page opens from the device list and an alarm is its history and its
 * state; the two gas detectors form the gas detectors' group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class DetectorPageTest {
    static final long SMOKE = 100000003104L;
    /**
     * A gateway and three slaves that name it as their gateway; the two gas detectors share one
     * exttype and differ only in name and battery, and the grouping check below expects exactly
     * those two in one row.
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":100000000201,\"name\":\"Gateway\",\"subtype\":30,\"exttype\":1,\"online\":true,\"added\":true,\"info\":{}},"
            + "{\"sn\":100000003104,\"name\":\"Kitchen smoke detector\",\"subtype\":30,\"exttype\":103,\"gateway\":100000000201,"
            + "\"online\":true,\"info\":{\"mSensor\":{\"mIsAlarm\":false,\"mBattery\":80}}},"
            + "{\"sn\":100000003105,\"name\":\"Kitchen gas detector\",\"subtype\":30,\"exttype\":105,\"gateway\":100000000201,"
            + "\"online\":true,\"info\":{\"mSensor\":{\"mIsAlarm\":false,\"mBattery\":80}}},"
            + "{\"sn\":100000003106,\"name\":\"Boiler gas detector\",\"subtype\":30,\"exttype\":105,\"gateway\":100000000201,"
            + "\"online\":true,\"info\":{\"mSensor\":{\"mIsAlarm\":false,\"mBattery\":60}}}]}";

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    @Test
    public void alarmIsHistoryAndGasDetectorsGroup() throws Exception {
        ClibStandIn.load(DEVICES);
        ShareData.sDataManager = new KitDataManager();
        ShareData.initShareData(RuntimeEnvironment.getApplication());
        UiShareData.initUiShareData(RuntimeEnvironment.getApplication());
        // Releases whatever the shared history agent still holds from an earlier test in the same
        // process, before the history module is registered.
        HistoryRecordAgent.getInstance().releaseAll();
        // The history module is registered with the device modules, and all four are registered
        // before startSdk is called.
        ModuleManager.getInstance().initModules(new String[]{HistoryRecordModule.class.getName(),
                McbGwModule.class.getName(), SmokeSensorModule.class.getName(), GasSensorModule.class.getName()});
        ShareData.startSdk(RuntimeEnvironment.getApplication());
        mPhone.settle(4000);
        BaseDev dev = UiShareData.sApiFactory.getDev(SMOKE);
        assertTrue("smoke detector: " + dev, dev instanceof SmokeSensorSlave);
        // The call's own result must be true; the page is checked only after the phone settles.
        assertTrue(dev.gotoControlPage(RuntimeEnvironment.getApplication(), true));
        mPhone.settle(1000);
        assertTrue(((SimpleActivity) mPhone.topActivity()).getFragment() instanceof HmSensorTabFragment);

        SensorStandIn.detectorAlarm(SMOKE, true);
        mPhone.settle(1000);
        // The alarm must appear as on-screen text; the screen lines are passed as the message, so
        // a failure shows what was displayed.
        assertTrue(mPhone.screenLines().toString(), mPhone.screenLines().toString().contains("The detector raised an alarm"));
        // Fetched again from the factory instead of reusing dev, so the state read is the one held
        // after the alarm.
        assertTrue(((SmokeSensorSlave) UiShareData.sApiFactory.getDev(SMOKE)).getAlarmState());

        int groups = 0;
        // branchDevs over the whole device list with null builds the rows as the list would show
        // them, with grouped devices joined into one row.
        List<BaseDev> rows = UiShareData.sApiFactory.branchDevs(UiShareData.sApiFactory.getDevs(), null);
        for (BaseDev row : rows) {
            if (row instanceof GasSensorBranchSlave) {
                groups++;
                assertEquals(2, ((GasSensorBranchSlave) row).getDevSize());
            }
        }
        // Exactly one group row; two rows would mean the gas detectors were not joined.
        assertEquals(rows.toString(), 1, groups);
    }
}
