package com.galmevo.mcblight;

import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.comm.light.ui.ui60.LightTab60Fragment;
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
 * The device list's long press on an RF light (McbLightModule from R.array.module_names): a light
 * that has power control only has no quick panel (LightShortFragment needs a brightness control),
 * so its control page opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class McbLightListTest {
    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    @Test
    public void longPressOnPowerOnlyLightOpensItsPage() throws Exception {
        ClibStandIn.load(McbLightModuleTest.DEVICES);
        LnkgShareData.sLnkgApiFactory.setCmntyInterface(new LnkgCmntyImpl(1, 1));
        mPhone.launch();
        mPhone.settle(4000);
        mPhone.command("long \"Hall lamp\"");
        mPhone.settle(1000);
        mPhone.printScreen();
        assertTrue(((SimpleActivity) mPhone.topActivity()).getFragment() instanceof LightTab60Fragment);
    }
}
