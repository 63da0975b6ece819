package com.galmevo.mcbwatervalve;

import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.PrintStream;

import host.clib.ClibStandIn;
import host.start.Phone;

import static org.junit.Assert.assertTrue;

/**
 * A valve without history, opened from the device list, shows its first record in
 * its History tab as soon as it is switched (the record's 1294 queries its type).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class McbWaterValveHistoryTest {
    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    boolean shows(String text) {
        return mPhone.screenLines().toString().contains(text);
    }

    void tap(String target) throws Exception {
        mPhone.command("tap " + target);
        mPhone.settle(500);
    }

    @Test
    public void firstRecordShowsAtOnce() throws Exception {
        // Strips the fixture's only history entry; this text must match DEVICES character for
        // character, or replace changes nothing and the "Nothing here yet" check fails.
        ClibStandIn.load(McbWaterValvePageTest.DEVICES.replace(
                ",\"history\":[{\"ago\":3600,\"type\":1,\"value\":0,\"exType\":1,\"exValue\":2}]", ""));
        LnkgShareData.sLnkgApiFactory.setCmntyInterface(new LnkgCmntyImpl(1, 1));
        mPhone.launch();
        mPhone.settle(4000);
        tap("\"Garden valve\"");
        tap("History");
        assertTrue(mPhone.screenLines().toString(), shows("Nothing here yet"));
        tap("Control");
        tap("#imgv_water_valve_power");
        tap("History");
        assertTrue(mPhone.screenLines().toString(), shows("Valve opened by app"));
    }
}
