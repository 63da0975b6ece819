/*
 * Launches the whole app and raises sensor alarms through SensorStandIn, some before the device
 * page opens and one after. It then checks the history titles on screen, first unfiltered and then
 * under the Smoke filter. Screen lines carry the view id after the text, so each match is limited
 * to history record titles.
 */
package com.galmevo.multisensor3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.PrintStream;

import host.clib.SensorStandIn;
import host.start.Phone;

/**
 * From the app's start, the 3-in-1 sensor's history page shows a report made while
 * it is open (its type's first record), and its Smoke filter shows the smoke alarm and fault only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MulSensor3HistoryTest {
    private static final long SENSOR = 100000003108L;
    private final Phone mPhone = new Phone(new PrintStream(System.out, true));

    @Test
    public void liveRecordAndSmokeFilter() throws Exception {
        // Sets the Robolectric clock to the real current time, so records made now fall on the
        // phone's today.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        mPhone.launch();
        mPhone.settle(7000);
        SensorStandIn.sensor3Alarm(SENSOR, 2);
        SensorStandIn.sensor3Alarm(SENSOR, 3);
        mPhone.settle(500);
        mPhone.command("tap \"Garage 3-in-1 detector\"");
        mPhone.settle(2000);
        // This report is sent after the page is open; the unfiltered title check that follows
        // depends on it.
        SensorStandIn.sensor3Alarm(SENSOR, 5);
        mPhone.settle(1000);
        String screen = mPhone.screenLines().toString();
        assertTrue(screen, screen.contains("Smoke sensor fault  #txt_history_record_title"));
        mPhone.command("tap #rl_history_record_filter");
        // Tapped straight after opening the filter, with no settle in between.
        mPhone.command("tap Smoke");
        mPhone.settle(1000);
        screen = mPhone.screenLines().toString();
        assertTrue(screen, screen.contains("Smoke alarm  #txt_history_record_title"));
        assertTrue(screen, screen.contains("Smoke sensor fault  #txt_history_record_title"));
        assertFalse(screen, screen.contains("Carbon monoxide alarm  #txt_history_record_title"));
    }
}
