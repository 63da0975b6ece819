package com.galmevo.sos;

import android.app.Activity;
import android.app.Application;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mcbgw.McbGwModule;
import com.galmevo.sos.dev.SosSlave;
import com.galmevo.sos.ui.SosTabFragment;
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
import host.clib.SensorStandIn;
import host.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A simulated SOS button under a simulated gateway reaches the device list through
 * SosModule; a press shows on its page and the alarm is stopped from it; push mode and period are
 * kept by the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class SosPageTest {
    /**
     * The button starts with no alarm and an alarm interval of 10, so the period set later to 30
     * is a visible change.
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":201,\"name\":\"Hall gateway\",\"subtype\":30,\"exttype\":1,\"online\":true,\"added\":true,\"info\":{}},"
            + "{\"sn\":601,\"name\":\"Bedside SOS\",\"subtype\":30,\"exttype\":38,\"gateway\":201,\"online\":true,"
            + "\"info\":{\"mState\":{\"mIsAlarm\":false,\"mBattery\":70},\"mAlarmTime\":{\"mTimeInterval\":10}}}]}";

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    /**
     * Shared set-up, in a fixed order: data managers first, then the modules, then startSdk. It
     * fails the test at once if serial 601 is not an SosSlave.
     */
    SosSlave start() {
        ClibStandIn.load(DEVICES);
        ShareData.sDataManager = new KitDataManager();
        ShareData.initShareData(RuntimeEnvironment.getApplication());
        UiShareData.initUiShareData(RuntimeEnvironment.getApplication());
        ModuleManager.getInstance().initModules(new String[]{McbGwModule.class.getName(),
                SosModule.class.getName()});
        ShareData.startSdk(RuntimeEnvironment.getApplication());
        mPhone.settle(4000);
        BaseDev dev = UiShareData.sApiFactory.getDev(601L);
        assertTrue("SOS button in the device list: " + dev, dev instanceof SosSlave);
        return (SosSlave) dev;
    }

    /**
     * A substring match over every on-screen line, so a label such as Normal also matches a longer
     * line that contains it.
     */
    boolean shows(String text) {
        for (String line : mPhone.screenLines()) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the device from the factory afresh instead of keeping the reference returned by start,
     * so each assertion sees the state held at that moment.
     */
    SosSlave now() {
        return (SosSlave) UiShareData.sApiFactory.getDev(601L);
    }

    @Test
    public void pressShowsAndIsStoppedFromThePage() throws Exception {
        SosSlave slave = start();
        assertTrue(slave.gotoControlPage(RuntimeEnvironment.getApplication(), true));
        mPhone.settle(1000);
        Activity top = mPhone.topActivity();
        assertNotNull(top);
        assertTrue(((SimpleActivity) top).getFragment() instanceof SosTabFragment);
        // Before any press, the page shows the normal state.
        assertTrue(mPhone.screenLines().toString(), shows("Normal"));

        // The press comes from the simulated device, not from the app.
        SensorStandIn.sosPress(601);
        mPhone.settle(1000);
        mPhone.printScreen();
        assertTrue(mPhone.screenLines().toString(), shows("Calling for help"));

        // Tapped by its visible label; afterwards the alarm state must be false and the page back
        // to Normal.
        mPhone.command("tap Stop alarm");
        mPhone.settle(1000);
        assertFalse(now().getAlarmState());
        assertTrue(mPhone.screenLines().toString(), shows("Normal"));
    }

    @Test
    public void pushModeAndPeriodAreKeptAndRefusedOffline() throws Exception {
        SosSlave slave = start();
        // Both setters must return RS_OK straight away; the stored values are checked only after a
        // settle.
        assertEquals(KitRs.RS_OK, slave.setAlarmMode((byte) 1));
        assertEquals(KitRs.RS_OK, slave.setAlarmPeroid((byte) 30));
        mPhone.settle(500);
        assertEquals(1, now().getAlarmMode());
        assertEquals(30, now().getAlarmPeroid());

        ClibStandIn.get().deviceBySn(601).online = false;
        // Any code other than RS_OK counts as a refusal.
        assertTrue(now().setAlarmStop() != KitRs.RS_OK);
    }

    @Test
    public void alarmPauseIsKeptByTheDevice() throws Exception {
        SosSlave slave = start();
        // A pause of 300 turns the pause state on and records a start time stamp above zero;
        // setting 0 ends the pause.
        assertEquals(KitRs.RS_OK, slave.setPauseTime(300));
        mPhone.settle(500);
        assertTrue(now().getAlarmPauseState());
        assertTrue(now().getAlarmStartTimeStamp() > 0);
        assertEquals(KitRs.RS_OK, slave.setPauseTime(0));
        mPhone.settle(500);
        assertFalse(now().getAlarmPauseState());
    }
}
