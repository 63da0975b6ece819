package com.galmevo.timer;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.heatvalve.dev.McbHeatValveSlave;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyImpl;
import com.galmevo.timer.ui.CommTimerListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.PrintStream;

import host.clib.ClibStandIn;
import host.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The timer list of a device (a heat valve, a TimerDev) adds a timer through the device's
 * timer kinds, shows it as a TimerListData row, turns it off with its box, and stops at the
 * device's maximum.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class CommTimerListTest {
    /**
     * mMaxCount 1 and an empty mTimers list: one add succeeds and a further one is refused.
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":201,\"name\":\"Hall gateway\",\"subtype\":30,\"exttype\":1,\"online\":true,\"added\":true,\"info\":{}},"
            + "{\"sn\":1731,\"name\":\"Heat valve\",\"subtype\":30,\"exttype\":82,\"gateway\":201,\"online\":true,"
            + "\"info\":{\"mStat\":{\"mTemp\":{\"mManualTemp\":0,\"mHeatTemp\":210,\"mEconomyTemp\":170}},"
            + "\"mTimerInfo\":{\"mMaxCount\":1,\"mTimers\":[]}}}]}";

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    /**
     * Returns the fragment of the top activity and fails the test if no activity is on screen.
     */
    BaseFragment page() {
        Activity top = mPhone.topActivity();
        assertNotNull("no activity on screen", top);
        return ((SimpleActivity) top).getFragment();
    }

    JSONArray simTimers() {
        return ClibStandIn.get().deviceBySn(1731).info.getJSONObject("mTimerInfo").getJSONArray("mTimers");
    }

    @Test
    public void timerAddedShownAndTurnedOff() throws Exception {
        ClibStandIn.load(DEVICES);
        // Done before launch so it is already in place when the app starts.
        LnkgShareData.sLnkgApiFactory.setCmntyInterface(new LnkgCmntyImpl(1, 1));
        mPhone.launch();
        mPhone.settle(4000);
        McbHeatValveSlave valve = (McbHeatValveSlave) UiShareData.sApiFactory.getDev(1731L);
        // Opened from the current page by the valve's handle; the list is then taken from the top
        // activity.
        CommTimerListFragment.showThisPage(page(), valve.getHandle());
        mPhone.settle(1000);
        CommTimerListFragment list = (CommTimerListFragment) page();

        list.showAddTimerDialog();
        mPhone.settle(500);
        mPhone.printScreen();
        // the kind wheel starts at the first kind, "Open valve"
        mPhone.command("tap OK");
        mPhone.settle(500);
        // the time, then the weekdays are chosen
        mPhone.printScreen();
        // The wheels are set by typing: hour 07 and minute 05, stored as 7 and 5.
        mPhone.command("type #bsvw_wheel_1 07");
        mPhone.command("type #bsvw_wheel_2 05");
        mPhone.command("tap OK");
        mPhone.settle(500);
        mPhone.printScreen();
        // Only Monday is chosen, and it is stored as mWeek 2.
        mPhone.command("tap Mon");
        mPhone.command("tap OK");
        mPhone.settle(1000);
        assertEquals(1, simTimers().size());
        assertEquals(7, simTimers().getJSONObject(0).getIntValue("mHour"));
        assertEquals(5, simTimers().getJSONObject(0).getIntValue("mMin"));
        assertEquals(2, simTimers().getJSONObject(0).getIntValue("mWeek"));
        // read back from the device as stored
        assertEquals(7, ((McbHeatValveSlave) UiShareData.sApiFactory.getDev(1731L)).getTimerInterface().getTimers().get(0).mHour);
        // The kind accepted at the wheel's starting position is stored as mType 1.
        assertEquals(1, simTimers().getJSONObject(0).getIntValue("mType"));
        assertTrue(simTimers().getJSONObject(0).getBooleanValue("mEnable"));
        mPhone.printScreen();
        assertTrue(mPhone.screenLines().toString().contains("Open valve"));

        mPhone.command("tap #timer_item_enable");
        mPhone.settle(1000);
        assertFalse(simTimers().getJSONObject(0).getBooleanValue("mEnable"));

        // the device holds one timer: a second one is refused
        valve = (McbHeatValveSlave) UiShareData.sApiFactory.getDev(1731L);
        TimerInterface timers = valve.getTimerInterface();
        assertTrue(timers.timerSet(timers.generateTimer(timers.convertTimerType(1))) != 0);
        assertEquals(1, simTimers().size());
    }
}
