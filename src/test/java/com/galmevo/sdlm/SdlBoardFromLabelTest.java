package com.galmevo.sdlm;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.sdlm.ui.SdlLightCtrlFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.PrintStream;

import host.clib.ClibStandIn;
import host.start.Phone;

/**
 * Issue 28.1: from the main page's "Lights" label, the light board's menu opens the gateway's
 * 3D cube page (its LED takes a colour) and the scene page (a tapped scene plays).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SdlBoardFromLabelTest {
    private final Phone mPhone = new Phone(new PrintStream(System.out, true));

    private static JSONObject sdl() {
        return ClibStandIn.get().deviceBySn(100000001400L).info.getJSONObject("mSdl");
    }

    @Test
    public void lightBoardMenuSetsTheLedAndPlaysAScene() throws Exception {
        mPhone.launch();
        mPhone.settle(7000);
        mPhone.command("tap Lights");
        mPhone.settle(1000);
        mPhone.command("tap \"Group control\"");
        mPhone.settle(1000);
        mPhone.command("tap #iv_custom_menu");
        mPhone.settle(300);
        mPhone.command("tap @sdlm_light_board_cube");
        mPhone.settle(1000);
        assertTrue(((SimpleActivity) mPhone.topActivity()).getFragment() instanceof SdlLightCtrlFragment);
        // the page opens lit: the first tap turns the LED off, the second on in the panel's colour
        mPhone.command("tap @bsvw_ic_light_power");
        mPhone.settle(500);
        mPhone.command("tap @bsvw_ic_light_power");
        mPhone.settle(500);
        assertNotEquals(0, sdl().getIntValue("mLed"));

        mPhone.command("back");
        mPhone.settle(500);
        mPhone.command("tap #iv_custom_menu");
        mPhone.settle(300);
        mPhone.command("tap @sdlm_light_board_scene");
        mPhone.settle(1000);
        mPhone.command("tap #iv_img");
        mPhone.settle(500);
        mPhone.printScreen();
        assertTrue(sdl().getBooleanValue("mScenePlaying"));
    }
}
