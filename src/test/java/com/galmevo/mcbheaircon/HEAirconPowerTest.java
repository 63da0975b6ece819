package com.galmevo.mcbheaircon;

import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.PrintStream;

import host.clib.ClibStandIn;
import host.start.Phone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * From the app's start and the device list, the HE air conditioner's power key turns
 * it on: the page shows it at once (one command sent), and it stays on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class HEAirconPowerTest {
    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    @Test
    public void powerKeyFromTheDeviceListStaysOn() throws Exception {
        ClibStandIn.load(HEAirconPageTest.DEVICES);
        LnkgShareData.sLnkgApiFactory.setCmntyInterface(new LnkgCmntyImpl(1, 1));
        mPhone.launch();
        mPhone.settle(4000);
        mPhone.command("tap \"Kitchen AC\"");
        mPhone.settle(1000);
        // the second control item: the power key
        mPhone.command("tap #iv_ic:1");
        // the page shows the new state at once, before the device's update
        mPhone.settle(200);
        mPhone.printScreen();
        assertFalse(mPhone.screenLines().toString().contains("Off  #ast_status_txt"));
        mPhone.settle(3000);
        mPhone.printScreen();
        assertTrue(ClibStandIn.get().deviceBySn(1212L).info.getBooleanValue("mOnoff"));
        assertFalse(mPhone.screenLines().toString().contains("Off  #ast_status_txt"));
    }
}
