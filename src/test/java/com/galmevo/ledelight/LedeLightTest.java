/*
 * Runs the LEDE light through the full launched app on a simulated phone. start loads the light,
 * installs a community object on the shared factory, launches, and checks that serial 1761 came up
 * as a LedeLightDev. Tests drive screens with text commands (tap, long, type, back), naming views
 * by visible text or by #- and @-prefixed names. They check the simulator's mLedeLight, mTimerInfo
 * and mRouter records afterwards. The brightness test builds on state made earlier in the same
 * test: it switches the light on from the quick panel before using the tab page.
 */
package com.galmevo.ledelight;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgDeviceSettingFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.ledelight.dev.LedeLightDev;
import com.galmevo.ledelight.ui.LedeLightDevShortFragment;
import com.galmevo.ledelight.ui.LedeLightResetWiFiFragment;
import com.galmevo.ledelight.ui.ui60.LedeLightTab60Fragment;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyImpl;
import com.galmevo.view.progress.ColorfulProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.PrintStream;

import host.clib.ClibStandIn;
import host.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A simulated LEDE Wi-Fi light reaches the device list through LedeLightModule
 * (R.array.module_names); its quick panel switches it, its tab page opens, and its settings turn
 * on the power-on recovery and reset its Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class LedeLightTest {
    /**
     * The light starts off with colour and white brightness both at 60. Its power-on state is
     * valid with type 1, and the settings test expects one tap to leave it enabled at type 3. The
     * empty timer list lets the timer test read index 0.
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":1761,\"name\":\"Dining light\",\"subtype\":88,\"exttype\":1,\"online\":true,\"added\":true,"
            + "\"info\":{\"mLedeLight\":{\"mStat\":{\"mOnoff\":false,\"mColor\":16753920,\"mColorL\":60,"
            + "\"mCold\":50,\"mColdL\":60},\"mOnStat\":{\"mValid\":true,\"mType\":1},\"mSupportWc\":true,"
            + "\"mSupportDelayOnOff\":true},\"mTimerInfo\":{\"mMaxCount\":4,\"mValid\":true,\"mTimers\":[]}}}]}";

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    /**
     * Asserts that an activity is on screen before the cast, so an empty screen fails with a
     * message rather than a NullPointerException.
     */
    BaseFragment page() {
        Activity top = mPhone.topActivity();
        assertNotNull("no activity on screen", top);
        return ((SimpleActivity) top).getFragment();
    }

    LedeLightDev start() {
        ClibStandIn.load(DEVICES);
        LnkgShareData.sLnkgApiFactory.setCmntyInterface(new LnkgCmntyImpl(1, 1));
        mPhone.launch();
        mPhone.settle(4000);
        BaseDev dev = UiShareData.sApiFactory.getDev(1761L);
        // Any other object, including null, fails here with the factory's result in the message.
        assertTrue("LEDE light from the module's device type: " + dev, dev instanceof LedeLightDev);
        return (LedeLightDev) dev;
    }

    JSONObject simLight() {
        return ClibStandIn.get().deviceBySn(1761).info.getJSONObject("mLedeLight");
    }

    @Test
    public void quickPanelSwitchesAndTabPageOpens() throws Exception {
        start();
        // A long press on the list row opens the quick panel, where #shadow_bottom_center is
        // expected to switch the light on. back returns to the list, and a plain tap then opens
        // the tab page.
        mPhone.command("long \"Dining light\"");
        mPhone.settle(1000);
        mPhone.printScreen();
        assertTrue("quick panel: " + page(), page() instanceof LedeLightDevShortFragment);
        mPhone.command("tap #shadow_bottom_center");
        mPhone.settle(1000);
        assertTrue(simLight().getJSONObject("mStat").getBooleanValue("mOnoff"));
        mPhone.command("back");
        mPhone.settle(500);

        mPhone.command("tap \"Dining light\"");
        mPhone.settle(1000);
        mPhone.printScreen();
        assertTrue("tab page: " + page(), page() instanceof LedeLightTab60Fragment);
    }

    /** The Timer tab lists the light's timers; "+" adds one at the chosen time */
    @Test
    public void timerTabAddsATimer() throws Exception {
        start();
        mPhone.command("tap \"Dining light\"");
        mPhone.settle(1000);
        mPhone.command("tap Timer");
        mPhone.settle(500);
        mPhone.command("tap @bsvw_comm_add");
        mPhone.settle(500);
        mPhone.command("tap OK");
        mPhone.settle(500);
        // The two wheels are set to 22 and 30 before OK. Tapping only Sun on the weekday step is
        // expected to give mWeek 1, and the list row then shows 22:30.
        mPhone.command("type #bsvw_wheel_1 22");
        mPhone.command("type #bsvw_wheel_2 30");
        mPhone.command("tap OK");
        mPhone.settle(500);
        mPhone.command("tap Sun");
        mPhone.command("tap OK");
        mPhone.settle(1000);
        mPhone.printScreen();
        JSONObject timer = ClibStandIn.get().deviceBySn(1761).info.getJSONObject("mTimerInfo")
                .getJSONArray("mTimers").getJSONObject(0);
        assertEquals(22, timer.getIntValue("mHour"));
        assertEquals(1, timer.getIntValue("mWeek"));
        assertTrue(mPhone.screenLines().toString().contains("22:30"));
    }

    /** a white brightness set on the tab page is what the quick panel's slider and text show */
    @Test
    public void quickPanelShowsTheWhiteBrightness() throws Exception {
        start();
        mPhone.command("long \"Dining light\"");
        mPhone.settle(1000);
        // The light is switched on from the quick panel first. The tab page's white control then
        // opens the white panel whose slider is typed into.
        mPhone.command("tap #shadow_bottom_center");
        mPhone.settle(1000);
        mPhone.command("back");
        mPhone.settle(500);
        mPhone.command("tap \"Dining light\"");
        mPhone.settle(1000);
        mPhone.command("tap @cmlt_colorful_ctrl_wc_on");
        mPhone.settle(500);
        // the white panel's slider is laid out as the screen is drawn
        mPhone.printScreen();
        // Typing 30 into the slider should reach mColdL as 30, down from 60. When the quick panel
        // is opened again it must show 30% beside its description text and hold 30 on its own
        // slider.
        mPhone.command("type #cpv_progress 30");
        mPhone.settle(1000);
        assertEquals(30, simLight().getJSONObject("mStat").getIntValue("mColdL"));
        mPhone.command("back");
        mPhone.settle(500);
        mPhone.command("long \"Dining light\"");
        mPhone.settle(1000);
        mPhone.printScreen();
        assertTrue(mPhone.screenLines().toString().contains("30%  #txt_dev_desc"));
        ColorfulProgressView slider = mPhone.topActivity().findViewById(R.id.cpv_short_progress);
        assertEquals(30, slider.getProgress());
    }

    @Test
    public void settingsRecoverPowerAndResetWifi() throws Exception {
        LedeLightDev light = start();
        // Opens the device setting page from the current fragment's context, using the light's
        // handle.
        CmpgDeviceSettingFragment.showThisPage(page().getContext(), light.getHandle());
        mPhone.settle(1000);
        mPhone.printScreen();
        // One tap on the row is expected to set mEnable and change mType from 1 to 3.
        mPhone.command("tap \"Power-on state\"");
        mPhone.settle(1000);
        assertTrue(simLight().getJSONObject("mOnStat").getBooleanValue("mEnable"));
        assertEquals(3, simLight().getJSONObject("mOnStat").getIntValue("mType"));

        mPhone.command("tap \"Reset Wi-Fi\"");
        mPhone.settle(1000);
        assertTrue(page() instanceof LedeLightResetWiFiFragment);
        // The SSID and password typed on the reset page are expected verbatim in the simulator's
        // mRouter after OK.
        mPhone.command("type #edt_wlgt_ssid HomeNet");
        mPhone.command("type #edt_wlgt_pwd secret88");
        mPhone.command("tap OK");
        mPhone.settle(1000);
        JSONObject router = ClibStandIn.get().deviceBySn(1761).info.getJSONObject("mRouter");
        assertEquals("HomeNet", router.getString("mSsid"));
        assertEquals("secret88", router.getString("mPwd"));
    }
}
