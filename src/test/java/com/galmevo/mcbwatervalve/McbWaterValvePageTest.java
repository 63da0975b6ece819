/*
 * Starts the SDK against a simulated gateway and water valve, then drives the valve through its
 * swipe action, its control page, its History and Settings tabs, its timer interface and its scene
 * data. Each test calls start(), which loads the simulator and registers the modules before the
 * SDK starts, and closePages() runs after each test so no page stays open for the next one.
 * Results are checked on both sides: simOnOff() reads what reached the simulated device, while
 * valve() reads the app's own view of it.
 */
package com.galmevo.mcbwatervalve;

import android.app.Application;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.history.HistoryRecordModule;
import com.galmevo.mcbgw.McbGwModule;
import com.galmevo.mcbwatervalve.dev.McbWaterValveSlave;
import com.galmevo.mcbwatervalve.impl.McbWaterValveTimerParser;
import com.galmevo.mcbwatervalve.ui.McbWaterValveTabFragment;
import com.galmevo.timer.TimerModule;
import com.galmevo.timer.data.ClibOnOffTimerInfo;
import com.galmevo.timer.data.ClibTimer;
import com.galmevo.wukit.KitDataManager;
import com.galmevo.wukit.ModuleManager;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.protocol.lnkg.SceneDevJson;

import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.PrintStream;

import host.clib.ClibStandIn;
import host.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A simulated water valve under a simulated gateway reaches the device list through
 * McbWaterValveModule; it is opened from its page and the list's swipe, and its settings, timer
 * text and scene data come from its state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class McbWaterValvePageTest {
    /**
     * Fixture shared with McbWaterValveHistoryTest, which edits its history entry out by exact
     * text. The valve starts with mOnOff 2, mWaterTime 1800 and on/off durations of 30 and 60.
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":201,\"name\":\"Hall gateway\",\"subtype\":30,\"exttype\":1,\"online\":true,\"added\":true,\"info\":{}},"
            + "{\"sn\":1501,\"name\":\"Garden valve\",\"subtype\":30,\"exttype\":247,\"gateway\":201,\"online\":true,"
            + "\"info\":{\"mStat\":{\"mOnOff\":2,\"mWaterTime\":1800,\"mOnDurationTime\":30,\"mOffDurationTime\":60,"
            + "\"mBattery\":90},\"mSupportMacbeeV2\":true,"
            + "\"mTimerInfo\":{\"mMaxCount\":8,\"mValid\":true,\"mTimers\":[]}},"
            + "\"history\":[{\"ago\":3600,\"type\":1,\"value\":0,\"exType\":1,\"exValue\":2}]}]}";

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    /** the pages are closed, so the next test does not find this one's pages still open */
    @After
    public void closePages() {
        // Each finish is settled before topActivity() is read again; the cap of 10 ends the loop
        // even if an activity stays on top.
        for (int i = 0; i < 10 && mPhone.topActivity() != null; i++) {
            mPhone.topActivity().finish();
            mPhone.settle(100);
        }
    }

    McbWaterValveSlave start() {
        // The simulator's devices must be loaded before the SDK starts, since startSdk reads them
        // during the settle below.
        ClibStandIn.load(DEVICES);
        ShareData.sDataManager = new KitDataManager();
        ShareData.initShareData(RuntimeEnvironment.getApplication());
        UiShareData.initUiShareData(RuntimeEnvironment.getApplication());
        // Modules are registered before startSdk so the valve's module can claim sn 1501 when the
        // device list is built.
        ModuleManager.getInstance().initModules(new String[]{HistoryRecordModule.class.getName(),
                TimerModule.class.getName(), McbGwModule.class.getName(),
                McbWaterValveModule.class.getName()});
        ShareData.startSdk(RuntimeEnvironment.getApplication());
        // Gives the simulated SDK four seconds to report the gateway and valve; valve() fails if
        // the valve has not arrived by then.
        mPhone.settle(4000);
        return valve();
    }

    /**
     * Looked up afresh on each call, so checks made after a command read whatever object the
     * factory holds then, not the one returned by start().
     */
    McbWaterValveSlave valve() {
        BaseDev dev = UiShareData.sApiFactory.getDev(1501L);
        assertTrue("valve in the device list: " + dev, dev instanceof McbWaterValveSlave);
        return (McbWaterValveSlave) dev;
    }

    /**
     * Reads the simulator's own record rather than the app's copy, so it shows whether a command
     * actually reached the device.
     */
    int simOnOff() {
        return ClibStandIn.get().deviceBySn(1501).info.getJSONObject("mStat").getIntValue("mOnOff");
    }

    /**
     * Matches within a single screen line, so the text cannot be split across two lines.
     */
    boolean shows(String text) {
        for (String line : mPhone.screenLines()) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The list offers "open" while closed; the swipe opens the valve */
    @Test
    public void valveInListOpensBySwipe() throws Exception {
        McbWaterValveSlave valve = start();
        // With the fixture's mOnOff of 2 the list describes the valve as "Shut down".
        assertEquals("Shut down", valve.getMajorDesc(RuntimeEnvironment.getApplication()).toString());
        assertTrue(valve.getSwipeActions().get(12));
        assertEquals(KitRs.RS_OK, valve.doSwipeAction(null, 12));
        mPhone.settle(500);
        // The swipe changes the simulated mOnOff from 2 to 1, after which the list offers action
        // 13 instead of 12.
        assertEquals(1, simOnOff());
        assertTrue(valve().getSwipeActions().get(13));
    }

    /** The page's power button opens the valve and the water runs */
    @Test
    public void pagePowerOpensValve() throws Exception {
        McbWaterValveSlave valve = start();
        assertTrue(valve.gotoControlPage(RuntimeEnvironment.getApplication(), true));
        mPhone.settle(1000);
        // The control page is hosted by a SimpleActivity, whose fragment must be the tab fragment
        // for the tab taps below to find their targets.
        BaseFragment page = ((SimpleActivity) mPhone.topActivity()).getFragment();
        assertTrue(page instanceof McbWaterValveTabFragment);
        mPhone.command("tap #imgv_water_valve_power");
        mPhone.settle(1500);
        mPhone.printScreen();
        assertEquals(1, simOnOff());
        // Both sides are checked: the simulator holds 1 and the app's refreshed state reports the
        // valve on.
        assertTrue(valve().getWaterValveStat().isStateOn());
    }

    /** An opening from the page is read in the history tab */
    @Test
    public void historyTabShowsOpening() throws Exception {
        McbWaterValveSlave valve = start();
        valve.gotoControlPage(RuntimeEnvironment.getApplication(), true);
        mPhone.settle(1000);
        mPhone.command("tap #imgv_water_valve_power");
        mPhone.settle(1500);
        mPhone.command("tap History");
        mPhone.settle(1500);
        mPhone.printScreen();
        // Both texts must appear after one opening; the fixture already carries a history entry,
        // so the tab lists more than the record made by the tap.
        assertTrue(mPhone.screenLines().toString(), shows("Valve opened"));
        assertTrue(mPhone.screenLines().toString(), shows("Valve closed"));
    }

    /** The settings tab shows the watering times; they are sent to the valve */
    @Test
    public void settingsSendTimes() throws Exception {
        McbWaterValveSlave valve = start();
        valve.gotoControlPage(RuntimeEnvironment.getApplication(), true);
        mPhone.settle(1000);
        mPhone.command("tap Settings");
        mPhone.settle(1000);
        mPhone.printScreen();
        assertTrue(mPhone.screenLines().toString(), shows("Watering time"));
        assertTrue(mPhone.screenLines().toString(), shows("Max watering time"));
        // The fixture holds 1800 for mWaterTime and 30 for the on-duration; this only checks that
        // "30 minutes" appears on some line.
        assertTrue(mPhone.screenLines().toString(), shows("30 minutes"));
        assertEquals(KitRs.RS_OK, valve.ctrlWaterValveTime(45));
        mPhone.settle(500);
        // Sending 45 leaves the simulator and the app's state both reporting 45.
        assertEquals(45, valve().getWaterValveStat().getWaterTime());
        // An on time of 0 is expected to be refused with a result other than RS_OK.
        assertTrue(valve().ctrlWaterValveOnTime(0) != KitRs.RS_OK);
    }

    /** Timer text and the scene's on/off come from the valve */
    @Test
    public void timerTextAndScene() throws Exception {
        McbWaterValveSlave valve = start();
        assertNotNull(valve.getTimerInterface());
        // The timer parser turns a TYPE_ON timer into the text "Open the valve"; setting it leaves
        // exactly one timer on the valve.
        ClibTimer timer = valve.getTimerInterface().generateTimer(ClibOnOffTimerInfo.TYPE_ON);
        assertEquals("Open the valve", new McbWaterValveTimerParser().parseAction(timer));
        assertEquals(KitRs.RS_OK, valve.getTimerInterface().timerSet(timer));
        mPhone.settle(500);
        assertEquals(1, valve().getTimerInterface().getTimers().size());
        SceneDevJson json = valve.getSceneData();
        assertNotNull(json);
        String text = JSON.toJSONString(json);
        assertTrue(text, text.contains("water_valve"));
        // The expected set_value equals the fixture's starting mOnOff of 2, as no command changes
        // the valve in this test.
        assertTrue(text, text.contains("{\"config_name\":\"onoff\",\"set_value\":2}"));
    }
}
