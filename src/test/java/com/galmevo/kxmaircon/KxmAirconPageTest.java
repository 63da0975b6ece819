/*
 * Drives the Kxm air conditioner through a simulated phone. Each test loads the JSON device list
 * into ClibStandIn and starts the app with the common and Kxm air conditioner modules. It then
 * acts through the page or the device object and reads the simulator's record for serial 1201 to
 * see what arrived. Assertions come after settle calls, so the page's command and the unit's
 * report have both had time to pass before the JSON is read.
 */
package com.galmevo.kxmaircon;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.galmevo.base.api.UiShareData;
import com.galmevo.belede.BeledeApplication;
import com.galmevo.commonaircon.AcPages;
import com.galmevo.commonaircon.CommAirconModule;
import com.galmevo.kxmaircon.dev.KxmAirconDev;
import com.galmevo.kxmaircon.ui.KxmAirconTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.PrintStream;

import host.clib.ClibStandIn;
import host.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The Kxm air conditioner's page opens from the device and its
 * grid turns it on and changes its mode; the unit takes what the page sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class KxmAirconPageTest {
    /**
     * One unit, serial 1201, starts off in mode 1, set to 26 with a room temperature of 28. Its
     * timer list is empty, so the timer test can read its new timer at index 0. The energy test
     * rewrites the opening of mStat with a string replace, so that substring must stay exactly as
     * written here or the replace silently does nothing.
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":1201,\"name\":\"Living room AC\",\"subtype\":201,\"exttype\":1,\"online\":true,\"added\":true,"
            + "\"info\":{\"mStat\":{\"mOnoff\":false,\"mWorkMode\":1,\"mSetTemp\":26,\"mRoomTemp\":28,\"mFanSpeed\":4},"
            + "\"mCmacInfo\":{\"mSupportChildLock\":true,\"mChildLockMode\":0,"
            + "\"mSmartTemp\":{\"mSupport\":true,\"mDataValid\":true,\"mMin\":24,\"mMax\":26,\"mBeginHour\":9,\"mEndHour\":18}},"
            + "\"mTimerInfo\":{\"mMaxCount\":8,\"mValid\":true,\"mTimers\":[]}}}]}";

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    /**
     * The record is looked up on each call, so every assertion reads it as it stands after the
     * last step.
     */
    JSONObject stat() {
        return ClibStandIn.get().deviceBySn(1201L).info.getJSONObject("mStat");
    }

    @Test
    public void gridTurnsTheUnitOnAndChangesMode() throws Exception {
        AcPages.start(mPhone, DEVICES, CommAirconModule.class.getName(), KxmAirconModule.class.getName());
        KxmAirconDev dev = (KxmAirconDev) UiShareData.sApiFactory.getDev(1201L);
        dev.gotoControlPage(RuntimeEnvironment.getApplication(), true);
        mPhone.settle(1000);
        assertTrue(AcPages.page(mPhone) instanceof KxmAirconTabFragment);
        mPhone.printScreen();

        // Grid cell 2 is expected to switch the unit from off to on. The 26 checked afterwards is
        // the set temperature the device list began with.
        AcPages.tapCtrl(mPhone, 2);
        mPhone.settle(3000);
        assertTrue(stat().getBooleanValue("mOnoff"));
        mPhone.printScreen();
        assertTrue(AcPages.shows(mPhone, "26"));

        AcPages.tapCtrl(mPhone, 5);
        mPhone.settle(3000);
        // Cell 5 should move mWorkMode from 1 to 2 in the simulator. The next line checks the same
        // change in the app's own device object, fetched again from the factory, so the unit's
        // report must also have come back into the app.
        assertEquals(2, stat().getIntValue("mWorkMode"));
        assertEquals(2, ((KxmAirconDev) UiShareData.sApiFactory.getDev(1201L)).getAirconStat().getWorkMode());
    }

    @Test
    public void temperatureOutOfRangeIsRefused() throws Exception {
        AcPages.start(mPhone, DEVICES, CommAirconModule.class.getName(), KxmAirconModule.class.getName());
        KxmAirconDev dev = (KxmAirconDev) UiShareData.sApiFactory.getDev(1201L);
        // Command kind 3 carries a set temperature. The test expects 40 to be refused with a
        // non-zero result and 20 to be accepted with 0. Only the accepted value reaches mSetTemp.
        assertFalse(dev.ctrlKxmAircon((byte) 3, (byte) 40) == 0);
        assertEquals(0, dev.ctrlKxmAircon((byte) 3, (byte) 20));
        mPhone.settle(500);
        assertEquals(20, stat().getIntValue("mSetTemp"));
    }

    @Test
    public void timerTabAddsAnOnTimer() throws Exception {
        AcPages.start(mPhone, DEVICES, CommAirconModule.class.getName(), KxmAirconModule.class.getName());
        UiShareData.sApiFactory.getDev(1201L).gotoControlPage(RuntimeEnvironment.getApplication(), true);
        mPhone.settle(1000);
        // The steps are: the Timer tab, the add button, then three OK taps through the dialogs.
        // The new timer is expected at index 0 as type 1 and enabled, with its list row showing an
        // action.
        mPhone.command("tap Timer");
        mPhone.settle(500);
        mPhone.command("tap @bsvw_comm_add");
        mPhone.settle(500);
        mPhone.command("tap OK");
        mPhone.settle(500);
        // the time and the weekdays (as they start: now, once)
        mPhone.command("tap OK");
        mPhone.settle(500);
        mPhone.command("tap OK");
        mPhone.settle(1000);
        mPhone.printScreen();
        JSONObject timer = ClibStandIn.get().deviceBySn(1201L).info.getJSONObject("mTimerInfo")
                .getJSONArray("mTimers").getJSONObject(0);
        assertEquals(1, timer.getIntValue("mType"));
        assertTrue(timer.getBooleanValue("mEnable"));
        assertTrue(AcPages.shows(mPhone, "#timer_item_action"));
    }

    /** energy saving on in Hot air: the page's 16 stays after the unit reports back, and the list shows it */
    @Test
    @Config(application = BeledeApplication.class)
    public void energySavingSetsItsTemperature() throws Exception {
        // This test starts from the full launch instead, with the unit already on in mode 2 at 24,
        // and opens it by tapping its name in the device list. The method-level Config swaps only
        // the application class. The energy-saving key is expected to set 16, which shows both in
        // the page's status text and, after going back, in the list's line.
        mPhone.launch(DEVICES.replace("\"mOnoff\":false,\"mWorkMode\":1,\"mSetTemp\":26", "\"mOnoff\":true,\"mWorkMode\":2,\"mSetTemp\":24"));
        mPhone.command("tap \"Living room AC\"");
        mPhone.settle(1000);
        mPhone.command("tap @kmac_colorful_short_energy");
        mPhone.settle(3000);
        mPhone.printScreen();
        assertEquals(16, stat().getIntValue("mSetTemp"));
        assertTrue(AcPages.shows(mPhone, "16  #ast_status_txt"));
        mPhone.command("back");
        mPhone.settle(500);
        assertTrue(AcPages.shows(mPhone, "Hot air 16℃"));
    }
}
