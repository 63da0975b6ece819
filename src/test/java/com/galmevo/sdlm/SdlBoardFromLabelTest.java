package com.galmevo.sdlm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.sdlm.helper.ZHLightHelper;
import com.galmevo.sdlm.ui.SdlLightCtrlFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import host.clib.ClibStandIn;
import host.start.Phone;

/**
 * From the main page's "Lights" label, the light board's menu opens the gateway's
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

    /**
     * A second gateway's light shares light 1's cell; that gateway is dropped and picked again on
     * the gateway page: the conflict dialog asks, and Replace gives the cell to its light.
     */
    @Test
    public void gatewayPickedAgainAsksAboutTakenCell() throws Exception {
        File layout = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gwcd_relation_config_0.conf");
        FileWriter w = new FileWriter(layout);
        w.write("{\"zh_light_community\":1,\"zh_light_row\":1,\"zh_light_col\":1,"
                + "\"zh_light_selected_gateway\":[100000001400,100000001410],\"zh_light_p_0\":100000001401}");
        w.close();
        // the devices of an earlier test go away first (their handles are reused)
        ClibStandIn.load("{\"devices\":[]}");
        mPhone.settle(500);
        ClibStandIn.load("{\"devices\":[{\"sn\":100000001400,\"name\":\"Light board gateway\",\"subtype\":30,"
                + "\"exttype\":240,\"info\":{\"mSdl\":{\"mLed\":0}}},{\"sn\":100000001401,\"name\":\"Board light 1\","
                + "\"subtype\":30,\"exttype\":80,\"gateway\":100000001400,\"info\":{\"mLight\":{\"mPower\":false}}},"
                + "{\"sn\":100000001410,\"name\":\"Hall gateway\",\"subtype\":30,\"exttype\":1,\"info\":{}},"
                + "{\"sn\":100000001411,\"name\":\"Hall light\",\"subtype\":30,\"exttype\":80,\"gateway\":100000001410,"
                + "\"info\":{\"mLight\":{\"mPower\":false}}}]}");
        mPhone.launch();
        mPhone.settle(7000);
        for (String command : new String[]{"view " + layout, "tap Lights", "tap \"Group control\"",
                "tap #iv_custom_menu", "tap @sdlm_light_board_relation", "tap \"Hall light\"", "tap OK",
                // saved as checked: unchecked (its light leaves the cell to light 1), checked again
                "tap Gateway", "tap \"Hall gateway\"", "tap \"Hall gateway\""}) {
            mPhone.command(command);
            mPhone.settle(1000);
        }
        mPhone.printScreen();
        assertTrue("conflict dialog", mPhone.screenLines().toString().contains("Conflict"));
        mPhone.command("tap Replace");
        mPhone.settle(500);
        assertEquals(ZHLightHelper.STATE_NORMAL, ZHLightHelper.getInstance().takeDevState(100000001411L));
    }

    private static Bitmap drawn(View v) {
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bmp));
        return bmp;
    }

    private static boolean lightOn() {
        return ClibStandIn.get().deviceBySn(100000001401L).info.getJSONObject("mLight").getBooleanValue("mPower");
    }

    /**
     * On a one-cell board (a layout opened with the app), the right column's All
     * off shows red and turns the lit cell's light off; Auto off looks different once on, and then
     * a lit cell goes off by itself after the auto-off time.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rightColumnAllOffAndAutoOff() throws Exception {
        File layout = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gwcd_relation_config_0.conf");
        FileWriter w = new FileWriter(layout);
        w.write("{\"zh_light_community\":1,\"zh_light_row\":1,\"zh_light_col\":1,\"zh_light_off_enable\":0,"
                + "\"zh_light_off_sec\":2,\"zh_light_selected_gateway\":[100000001400],\"zh_light_p_0\":100000001401}");
        w.close();
        mPhone.launch();
        mPhone.settle(7000);
        for (String command : new String[]{"view " + layout, "tap Lights", "tap \"Group control\""}) {
            mPhone.command(command);
            mPhone.settle(1000);
        }
        // the column: PC, random (both hidden), three colours, delay, Auto off, All off
        ViewGroup column = mPhone.topActivity().findViewById(R.id.lil_light_right);
        View autoOff = column.getChildAt(6);
        View allOff = column.getChildAt(7);
        // the board finds its cells where it draws them
        drawn(mPhone.topActivity().findViewById(R.id.lbv_ctrl_view));
        // the code's red stays on the All off square (the left edge of its word's ground)
        assertEquals(Color.RED, drawn(allOff).getPixel(allOff.getWidth() / 4 + 2, allOff.getHeight() / 2));
        mPhone.command("tap #lbv_ctrl_view");
        mPhone.settle(300);
        assertTrue(lightOn());
        mPhone.command("tap @sdlm_light_board_off");
        mPhone.settle(300);
        assertFalse(lightOn());

        Bitmap off = drawn(autoOff);
        mPhone.command("tap @sdlm_light_board_auto_off");
        mPhone.settle(300);
        assertTrue(autoOff.isSelected());
        assertFalse(off.sameAs(drawn(autoOff)));
        mPhone.command("tap #lbv_ctrl_view");
        mPhone.settle(300);
        assertTrue(lightOn());
        mPhone.settle(2000);
        assertFalse(lightOn());
    }
}
