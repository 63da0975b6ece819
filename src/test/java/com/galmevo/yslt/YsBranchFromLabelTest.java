package com.galmevo.yslt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.comm.light.ui.ui60.LightTab60Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.PrintStream;

import host.clib.ClibStandIn;
import host.start.Phone;

/**
 * From the main page's "Lights" label, the branch of Wi-Fi YS lights opens the group
 * page (YsBranchDev -> YsLightMultCtrlHelper); power, then brightness a moment later, change both
 * lights and stay on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class YsBranchFromLabelTest {
    private static final long[] LIGHTS = {100000000101L, 100000000102L};
    private final Phone mPhone = new Phone(new PrintStream(System.out, true));

    private static JSONObject light(long sn) {
        return ClibStandIn.get().deviceBySn(sn).info.getJSONObject("mLight");
    }

    @Test
    public void branchPageSwitchesAndDimsBothLights() throws Exception {
        ClibStandIn.get().deviceBySn(LIGHTS[1]).online = true; // the data file has it offline
        mPhone.launch();
        mPhone.settle(7000);
        mPhone.command("tap Lights");
        // the label page reads its devices on a thread, in real time
        for (int i = 0; i < 100 && !mPhone.screenLines().toString().contains("Wi-Fi light"); i++) {
            mPhone.command("wait 100");
            mPhone.printScreen();
        }
        mPhone.command("tap \"Wi-Fi light\"");
        mPhone.settle(1000);
        assertTrue(((SimpleActivity) mPhone.topActivity()).getFragment() instanceof LightTab60Fragment);
        mPhone.command("tap @cmlt_colorful_ctrl_power");
        mPhone.settle(1000);
        mPhone.printScreen(); // lays the page out, as the start driver's print does
        mPhone.command("tap #cpv_progress"); // the bar's middle: 51 %
        mPhone.settle(2500);
        for (long sn : LIGHTS) {
            assertTrue(sn + " on " + light(sn), light(sn).getBooleanValue("mPower"));
            assertEquals(sn + " dimmed", 51, light(sn).getJSONObject("mLightWc").getIntValue("mColdLight"));
        }
        mPhone.command("back");
        mPhone.settle(500);
        mPhone.command("back");
        mPhone.settle(500);
        mPhone.command("long \"Bedroom light\"");
        mPhone.settle(500);
        // its quick panel: on, at the brightness set
        assertTrue(mPhone.screenLines().toString(), mPhone.screenLines().toString().contains("51%"));
    }
}
