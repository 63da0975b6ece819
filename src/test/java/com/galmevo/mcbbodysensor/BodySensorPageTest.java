/*
 * Checks the body sensor's device type and page: arming from the page, the interval wheel after a
 * refused command, and the rounding of a sent interval. start brings the SDK up by hand with the
 * gateway and body sensor modules, asserts that both devices got their types, and returns the
 * sensor. Each test then acts through the page or the slave and reads mSensor or mAlarmTime from
 * ClibStandIn's record to see what was sent.
 */
package com.galmevo.mcbbodysensor;

import android.app.Activity;
import android.app.Application;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mcbbodysensor.dev.BodySensorSlave;
import com.galmevo.mcbbodysensor.ui.InductionTabFragment;
import com.galmevo.mcbgw.McbGwModule;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.wukit.KitDataManager;
import com.galmevo.wukit.ModuleManager;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.PrintStream;

import host.clib.ClibStandIn;
import host.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A simulated body sensor under a simulated gateway reaches the device list through
 * BodySensorModule, its page opens from the device, and it is armed from the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class BodySensorPageTest {
    /**
     * The sensor starts disarmed, detected 3 times, with an alarm interval of 10; the tests
     * compare against these values.
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":201,\"name\":\"Hall gateway\",\"subtype\":30,\"exttype\":1,\"online\":true,\"added\":true,\"info\":{}},"
            + "{\"sn\":401,\"name\":\"Porch sensor\",\"subtype\":30,\"exttype\":34,\"gateway\":201,\"online\":true,"
            + "\"info\":{\"mSensor\":{\"mGuardEnable\":false,\"mBattary\":80,\"mDetectedCount\":3},"
            + "\"mAlarmTime\":{\"mTimeInterval\":10}}}]}";

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    BodySensorSlave start() {
        ClibStandIn.load(DEVICES);
        ShareData.sDataManager = new KitDataManager();
        ShareData.initShareData(RuntimeEnvironment.getApplication());
        UiShareData.initUiShareData(RuntimeEnvironment.getApplication());
        ModuleManager.getInstance().initModules(new String[]{McbGwModule.class.getName(),
                BodySensorModule.class.getName()});
        ShareData.startSdk(RuntimeEnvironment.getApplication());
        mPhone.settle(4000);
        // The gateway at sn 201 is checked first, because the sensor is listed under it.
        assertTrue(UiShareData.sApiFactory.getDev(201L) instanceof McbGwDev);
        BaseDev dev = UiShareData.sApiFactory.getDev(401L);
        assertTrue("body sensor in the device list: " + dev, dev instanceof BodySensorSlave);
        return (BodySensorSlave) dev;
    }

    boolean shows(String text) {
        for (String line : mPhone.screenLines()) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bodySensorPageArmsTheSensor() throws Exception {
        BodySensorSlave slave = start();
        // Both values come straight from DEVICES, which shows that the slave reads the loaded
        // status.
        assertFalse(slave.getGuardState());
        assertEquals(3, slave.getDetectedCount());

        slave.gotoControlPage(RuntimeEnvironment.getApplication(), true);
        mPhone.settle(1000);
        Activity top = mPhone.topActivity();
        assertNotNull(top);
        BaseFragment page = ((SimpleActivity) top).getFragment();
        assertTrue(page instanceof InductionTabFragment);
        mPhone.printScreen();
        // The failure message is the whole screen, so a wrong page text is visible in the report.
        assertTrue(mPhone.screenLines().toString(), shows("Detected 3 times"));

        mPhone.command("tap #btn_bdsr_guard");
        mPhone.settle(1000);
        // The stored record changed, so the arm command reached the device.
        assertTrue(ClibStandIn.get().deviceBySn(401).info.getJSONObject("mSensor").getBooleanValue("mGuardEnable"));
        // The device is fetched again by sn, so the check covers the app's device state as well as
        // the command that was sent.
        BodySensorSlave now = (BodySensorSlave) UiShareData.sApiFactory.getDev(401L);
        assertTrue(now.getGuardState());
        mPhone.printScreen();
    }

    /** An interval the sensor did not take is not the one the wheel offers next time */
    @Test
    public void refusedIntervalIsNotKeptOnThePage() throws Exception {
        BodySensorSlave slave = start();
        slave.gotoControlPage(RuntimeEnvironment.getApplication(), true);
        mPhone.settle(1000);
        mPhone.command("tap Settings");
        mPhone.settle(1000);
        // the sensor stops answering, so the interval command is refused
        ClibStandIn.get().deviceBySn(401).online = false;
        mPhone.command("tap \"Alarm interval\"");
        mPhone.settle(1000);
        // The wheel is moved from 10s to 02min before confirming.
        mPhone.command("type 10s 02min");
        mPhone.command("tap OK");
        mPhone.settle(1000);
        // The record still holds 10, so the refused change never reached the device.
        assertEquals(10, ClibStandIn.get().deviceBySn(401).info.getJSONObject("mAlarmTime").getIntValue("mTimeInterval"));
        mPhone.command("tap \"Alarm interval\"");
        mPhone.settle(1000);
        // The wheel opens again on 10s rather than the 02min that was picked and refused.
        assertTrue(mPhone.screenLines().toString(), shows("[wheel: 10s of"));
    }

    @Test
    public void intervalIsSentInStepsOfFive() throws Exception {
        BodySensorSlave slave = start();
        // 32 is accepted with RS_OK, but the stored interval reads back as 30, a multiple of five.
        assertEquals(KitRs.RS_OK, slave.setIntervalTime(32));
        mPhone.settle(500);
        assertEquals(30, ((BodySensorSlave) UiShareData.sApiFactory.getDev(401L)).getAlarmIntervalTime());
    }
}
