package com.galmevo.mcblight;

import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.comm.light.ui.shortctrl.SwitchShortFragment;
import com.galmevo.comm.light.ui.ui60.LightTab60Fragment;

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
        mPhone.launch(McbLightModuleTest.DEVICES);
        mPhone.command("long \"Hall lamp\"");
        mPhone.settle(1000);
        mPhone.printScreen();
        assertTrue(((SimpleActivity) mPhone.topActivity()).getFragment() instanceof LightTab60Fragment);
    }

    /** a switch's quick panel (power only) says whether it is on, also after its power button */
    @Test
    public void switchQuickPanelShowsOnAndOff() throws Exception {
        mPhone.launch("{\"devices\":[{\"sn\":201,\"name\":\"Hall gateway\",\"subtype\":30,\"exttype\":1,"
                + "\"online\":true,\"added\":true,\"info\":{}},{\"sn\":505,\"name\":\"RF wall switch\",\"subtype\":30,"
                + "\"exttype\":80,\"gateway\":201,\"online\":true,\"info\":{\"mIsSwitch\":true,\"mLight\":{\"mPower\":true}}}]}");
        mPhone.command("long \"RF wall switch\"");
        mPhone.settle(1000);
        mPhone.printScreen();
        assertTrue(((SimpleActivity) mPhone.topActivity()).getFragment() instanceof SwitchShortFragment);
        assertTrue(mPhone.screenLines().contains("   On  #txt_dev_desc"));
        mPhone.command("tap #imgv_btn_power");
        mPhone.settle(1000);
        assertFalse(ClibStandIn.get().deviceBySn(505).info.getJSONObject("mLight").getBooleanValue("mPower"));
        assertTrue(mPhone.screenLines().contains("   Off  #txt_dev_desc"));
        mPhone.command("tap #imgv_btn_power");
        mPhone.settle(1000);
        assertTrue(mPhone.screenLines().contains("   On  #txt_dev_desc"));
    }
}
