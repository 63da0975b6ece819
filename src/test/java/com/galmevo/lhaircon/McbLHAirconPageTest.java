/*
 * Covers a floor heating unit that sits under a gateway. The device list holds gateway 201 and
 * unit 1211, whose gateway field points at it. start loads the gateway, common air conditioner and
 * LH modules through AcPages and checks that 1211 comes up as a McbLHAirconSlave. Tests act
 * through the control page, the setting page, the timer interface and setTemp, then read the
 * simulator's info for 1211.
 */
package com.galmevo.lhaircon;

import android.app.Application;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgDeviceSettingFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.commonaircon.AcPages;
import com.galmevo.commonaircon.CommAirconModule;
import com.galmevo.lhaircon.dev.McbLHAirconSlave;
import com.galmevo.lhaircon.ui.McbLHAirconTabFragment;
import com.galmevo.lhaircon.ui.McbLHSmartTempFragment;
import com.galmevo.mcbgw.McbGwModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.PrintStream;

import host.clib.ClibStandIn;
import host.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The LH floor heating under a gateway reaches the device list through McbLHAirconModule;
 * its page turns it on, and its settings open the smart temperature page that saves the plan.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class McbLHAirconPageTest {
    /**
     * The gateway entry has an empty info object. The unit starts off at 22 with a room
     * temperature of 18. Its smart temperature is off with range 20..22, which the save test
     * expects to keep while turning the plan on. The 22 is also the temperature an on timer is
     * expected to carry.
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":201,\"name\":\"Hall gateway\",\"subtype\":30,\"exttype\":1,\"online\":true,\"added\":true,\"info\":{}},"
            + "{\"sn\":1211,\"name\":\"Study floor heating\",\"subtype\":30,\"exttype\":238,\"gateway\":201,\"online\":true,"
            + "\"info\":{\"mStat\":{\"mOnoff\":false,\"mSettingTemp\":22,\"mRoomTemp\":18},"
            + "\"mSmartTemp\":{\"mSupport\":true,\"mDataValid\":true,\"mEnable\":false,\"mMode\":4,\"mMin\":20,\"mMax\":22,"
            + "\"mBeginHour\":18,\"mEndHour\":7,\"mWeek\":127},"
            + "\"mTimerInfo\":{\"mMaxCount\":8,\"mValid\":true,\"mTimers\":[]}}}]}";

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    /**
     * The type is checked before the cast, so a wrong module fails the assertion instead of
     * throwing.
     */
    McbLHAirconSlave start() {
        AcPages.start(mPhone, DEVICES, McbGwModule.class.getName(), CommAirconModule.class.getName(),
                McbLHAirconModule.class.getName());
        assertTrue(UiShareData.sApiFactory.getDev(1211L) instanceof McbLHAirconSlave);
        return (McbLHAirconSlave) UiShareData.sApiFactory.getDev(1211L);
    }

    JSONObject info() {
        return ClibStandIn.get().deviceBySn(1211L).info;
    }

    @Test
    public void powerKeyTurnsTheHeatingOn() throws Exception {
        McbLHAirconSlave slave = start();
        slave.gotoControlPage(RuntimeEnvironment.getApplication(), true);
        mPhone.settle(1500);
        assertTrue(AcPages.page(mPhone) instanceof McbLHAirconTabFragment);
        mPhone.printScreen();
        // Grid cell 2 is expected to switch mOnoff from false to true.
        AcPages.tapCtrl(mPhone, 2);
        mPhone.settle(3000);
        assertTrue(info().getJSONObject("mStat").getBooleanValue("mOnoff"));
        mPhone.printScreen();
    }

    @Test
    public void smartTemperatureIsSavedFromTheSettings() throws Exception {
        McbLHAirconSlave slave = start();
        // Uses the same handle keys as the Kxm settings test to open the shared setting page for
        // the slave.
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", slave.getHandle());
        bundle.putBoolean("bf.k.st", true);
        SimpleActivity.startFragment(RuntimeEnvironment.getApplication(), CmpgDeviceSettingFragment.class, bundle);
        mPhone.settle(1000);
        mPhone.printScreen();
        mPhone.command("tap \"Smart temperature\"");
        mPhone.settle(1000);
        assertTrue(AcPages.page(mPhone) instanceof McbLHSmartTempFragment);
        mPhone.printScreen();
        // Saving without changing anything on the page should enable the plan and keep the
        // starting range 20..22.
        mPhone.command("tap #btn_smart_temp_save");
        mPhone.settle(1000);
        JSONObject sct = info().getJSONObject("mSmartTemp");
        assertTrue(sct.toString(), sct.getBooleanValue("mEnable"));
        assertEquals(20, sct.getIntValue("mMin"));
        assertEquals(22, sct.getIntValue("mMax"));
    }

    @Test
    public void onTimerCarriesTheSetTemperature() throws Exception {
        McbLHAirconSlave slave = start();
        com.galmevo.timer.TimerInterface timers = slave.getTimerInterface();
        // kind 1 is "turn on" (type 5): the timer starts with the heating's set temperature
        com.galmevo.timer.data.ClibTimer timer = timers.generateTimer(timers.convertTimerType(1));
        // timerSet must return 0. The stored timer is expected as type 5, mode 1 and temperature
        // 22, the unit's starting set temperature. The app's own timer list must then hold exactly
        // one timer.
        assertEquals(0, timers.timerSet(timer));
        mPhone.settle(500);
        JSONObject t = info().getJSONObject("mTimerInfo").getJSONArray("mTimers").getJSONObject(0);
        assertEquals(5, t.getIntValue("mType"));
        assertEquals(1, t.getIntValue("mMode"));
        assertEquals(22, t.getIntValue("mTemp"));
        assertEquals(1, ((McbLHAirconSlave) UiShareData.sApiFactory.getDev(1211L)).getTimerInterface().getTimers().size());
    }

    @Test
    public void temperatureOutsideFiveToThirtyFiveIsRefused() throws Exception {
        McbLHAirconSlave slave = start();
        // 40 must be refused with a non-zero code. 25 must return 0 and then appear in
        // mSettingTemp.
        assertNotEquals(0, slave.setTemp((byte) 40));
        assertEquals(0, slave.setTemp((byte) 25));
        mPhone.settle(500);
        assertEquals(25, info().getJSONObject("mStat").getIntValue("mSettingTemp"));
    }
}
