/*
 * Sets up the shared state directly, without an app launch, with a gateway and a 3-in-1 sensor,
 * and registers the history, gateway and sensor modules. It checks that the factory holds a
 * McbMul6Sensor3Slave for the sensor's sn. Two alarms are sent before any page exists, then
 * gotoControlPage must land on MulSensor3TabFragment with both alarm texts on screen. The whole
 * sequence is one test method, so its order is the boot order.
 */
package com.galmevo.multisensor3;

import android.app.Application;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.history.HistoryRecordAgent;
import com.galmevo.history.HistoryRecordModule;
import com.galmevo.mcbgw.McbGwModule;
import com.galmevo.multisensor3.dev.McbMulSensor3Slave;
import com.galmevo.multisensor3.ui.MulSensor3TabFragment;
import com.galmevo.wukit.KitDataManager;
import com.galmevo.wukit.ModuleManager;
import com.galmevo.wukit.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.PrintStream;

import host.clib.ClibStandIn;
import host.clib.SensorStandIn;
import host.start.Phone;

import static org.junit.Assert.assertTrue;

/**
 * A simulated 3-in-1 sensor under a gateway becomes a McbMulSensor3Slave through
 * MulSensor3Module; its page opens from the device list and its alarms read with
 * MulSensor3HisRecdParser's texts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class MulSensor3PageTest {
    /**
     * Serial number of the second DEVICES entry, the device that is looked up and alarmed below.
     */
    static final long SENSOR = 100000003108L;
    /**
     * Both devices start with empty info; the sensor names the first entry's sn as its gateway.
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":100000000201,\"name\":\"Gateway\",\"subtype\":30,\"exttype\":1,\"online\":true,\"added\":true,\"info\":{}},"
            + "{\"sn\":100000003108,\"name\":\"Garage 3-in-1 detector\",\"subtype\":30,\"exttype\":106,\"gateway\":100000000201,"
            + "\"online\":true,\"info\":{}}]}";

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    @Test
    public void alarmsShowInItsHistory() throws Exception {
        ClibStandIn.load(DEVICES);
        // A new KitDataManager replaces the static one before initShareData, so no earlier test's
        // data manager is reused.
        ShareData.sDataManager = new KitDataManager();
        ShareData.initShareData(RuntimeEnvironment.getApplication());
        UiShareData.initUiShareData(RuntimeEnvironment.getApplication());
        // The history agent's releaseAll runs before the modules are registered, ahead of this
        // test's alarms.
        HistoryRecordAgent.getInstance().releaseAll();
        // Unlike the Wukong test, HistoryRecordModule is registered here, listed before the
        // gateway and sensor modules.
        ModuleManager.getInstance().initModules(new String[]{HistoryRecordModule.class.getName(),
                McbGwModule.class.getName(), MulSensor3Module.class.getName()});
        ShareData.startSdk(RuntimeEnvironment.getApplication());
        // Start-up settles for 4000 before the sensor is looked up by sn.
        mPhone.settle(4000);
        BaseDev dev = UiShareData.sApiFactory.getDev(SENSOR);
        assertTrue("3-in-1 sensor: " + dev, dev instanceof McbMulSensor3Slave);

        // Both alarm reports go out before any page exists; their texts are only read after the
        // page opens.
        SensorStandIn.sensor3Alarm(SENSOR, 2);
        SensorStandIn.sensor3Alarm(SENSOR, 3);
        mPhone.settle(500);
        // gotoControlPage must return true.
        assertTrue(dev.gotoControlPage(RuntimeEnvironment.getApplication(), true));
        mPhone.settle(2000);
        // The top activity must be a SimpleActivity hosting MulSensor3TabFragment.
        assertTrue(((SimpleActivity) mPhone.topActivity()).getFragment() instanceof MulSensor3TabFragment);
        // The joined screen lines are matched as one string and also serve as the failure message.
        String screen = mPhone.screenLines().toString();
        assertTrue(screen, screen.contains("Smoke alarm"));
        assertTrue(screen, screen.contains("Carbon monoxide alarm"));
    }
}
