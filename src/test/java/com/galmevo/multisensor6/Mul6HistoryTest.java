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
 * C-20: from the app's start, the six-in-one's history tab (McbMul6HisRecdFragment, a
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
        mPhone.settle(7000);
        SensorStandIn.shock(100000001950L);
        SensorStandIn.shock(100000001950L);
        mPhone.settle(500);
        mPhone.command("tap \"Hall six-in-one\"");
        mPhone.settle(1000);
        mPhone.command("tap History");
        mPhone.settle(2000);
        int n = 0;
        for (String line : mPhone.screenLines()) {
            n += line.contains("Vibration detected") ? 1 : 0;
        }
        assertEquals(mPhone.screenLines().toString(), 2, n);
    }
}
