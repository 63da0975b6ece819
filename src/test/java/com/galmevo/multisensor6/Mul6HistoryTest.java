/*
 * Launches the whole app and has SensorStandIn or ShadowHistoryRecordModule produce records for
 * the six-in-one with sn 100000001950. It opens that device's row by name, then the History tab,
 * and counts or filters the record titles on screen. Both tests repeat the same clock setting and
 * launch, since nothing is shared between them.
 */
package com.galmevo.multisensor6;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.PrintStream;

import host.clib.SensorStandIn;
import host.start.Phone;

/**
 * From the app's start, the six-in-one's history tab (McbMul6HisRecdFragment, a
 * CommFilterableHisRecdFragment) shows the vibrations it reported, fetched through the time-curve
 * V2 natives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class Mul6HistoryTest {
    private final Phone mPhone = new Phone(new PrintStream(System.out, true));

    @Test
    public void historyTabShowsTheVibrations() throws Exception {
        // the phone's clock shows today, as at the start
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        mPhone.launch();
        // 7000 is waited after launch before any record is produced.
        mPhone.settle(7000);
        SensorStandIn.shock(100000001950L);
        // Two identical vibration reports; the count below must be exactly 2, so they may neither
        // merge into one nor show twice each.
        SensorStandIn.shock(100000001950L);
        mPhone.settle(500);
        mPhone.command("tap \"Hall six-in-one\"");
        mPhone.settle(1000);
        mPhone.command("tap History");
        mPhone.settle(2000);
        // Counts only lines whose text is followed by the history title's view id, so "Vibration
        // detected" elsewhere on screen does not count.
        int n = 0;
        for (String line : mPhone.screenLines()) {
            n += line.contains("Vibration detected  #txt_history_record_title") ? 1 : 0;
        }
        // The joined screen is the failure message.
        assertEquals(mPhone.screenLines().toString(), 2, n);
    }

    /** The Filter offers the six-in-one's record types by their texts. */
    @Test
    public void filterPicksOneType() throws Exception {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        mPhone.launch();
        mPhone.settle(7000);
        SensorStandIn.shock(100000001950L);
        // A second record is written straight through ShadowHistoryRecordModule, using the handle
        // that ClibStandIn holds for the same sn.
        host.clib.ShadowHistoryRecordModule.record(
                host.clib.ClibStandIn.get().deviceBySn(100000001950L).handle, 3, 1, 0, 0);
        mPhone.settle(500);
        mPhone.command("tap \"Hall six-in-one\"");
        mPhone.settle(1000);
        mPhone.command("tap History");
        mPhone.settle(2000);
        mPhone.command("tap #rl_history_record_filter");
        mPhone.settle(500);
        mPhone.command("tap \"Low battery\"");
        mPhone.settle(2000);
        String screen = mPhone.screenLines().toString();
        // With "Low battery" picked in the filter, the vibration title must be gone and a Low
        // battery title must be present.
        assertEquals(screen, false, screen.contains("Vibration detected  #txt_history_record_title"));
        assertEquals(screen, true, screen.contains("Low battery  #txt_history_record_title"));
    }
}
