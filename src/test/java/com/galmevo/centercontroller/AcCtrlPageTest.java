/*
 * Loads one central AC controller with two indoor units through AcPages.start. The tests then
 * check what the app's commands leave in that device's JSON state. sub() reads the state back from
 * the loaded device table, so each check sees what reached the device rather than the app's own
 * objects. One test taps an indoor unit's control. One turns all units off and picks a brand from
 * the settings. One sends a brand with model code 0 directly.
 */
package com.galmevo.centercontroller;

import android.app.Application;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgDeviceSettingFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.centercontroller.dev.AbsSubCtrlDev;
import com.galmevo.centercontroller.dev.WifiAcCtrlDev;
import com.galmevo.centercontroller.ui.AcCtrlSelectTypeFragment;
import com.galmevo.centercontroller.ui.SubCtrlTabFragment;
import com.galmevo.commonaircon.AcPages;
import com.galmevo.commonaircon.CommAirconModule;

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
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * A simulated central air-conditioner controller with two indoor units; an indoor
 * unit's page turns it on, the controller turns all units off, and its settings set the brand.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class AcCtrlPageTest {
    /**
     * Unit 1 starts on and unit 2 off, with brand code 2 and mode code 0, so each test can see its
     * change.
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":1221,\"name\":\"Office AC controller\",\"subtype\":204,\"exttype\":1,\"online\":true,\"added\":true,"
            + "\"info\":{\"mStat\":{\"mBrandCode\":2,\"mModeCode\":0,\"mPolicyMode\":1,\"mPolicyTemp\":26,\"mSubDevs\":["
            + "{\"mId\":1,\"mOnoff\":true,\"mMode\":1,\"mTemp\":24,\"mWind\":0,\"mRoomTemp\":27},"
            + "{\"mId\":2,\"mOnoff\":false,\"mMode\":4,\"mTemp\":22,\"mWind\":1,\"mRoomTemp\":20}]}}}]}";

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    WifiAcCtrlDev start() {
        AcPages.start(mPhone, DEVICES, CommAirconModule.class.getName(), AcCtrlModule.class.getName());
        BaseDev dev = UiShareData.sApiFactory.getDev(1221L);
        assertTrue("controller in the device list: " + dev, dev instanceof WifiAcCtrlDev);
        return (WifiAcCtrlDev) dev;
    }

    /**
     * idx is the 0-based array position: sub(1) is the unit with mId 2, and sub(0) is the one with
     * mId 1.
     */
    JSONObject sub(int idx) {
        return ClibStandIn.get().deviceBySn(1221L).info.getJSONObject("mStat").getJSONArray("mSubDevs").getJSONObject(idx);
    }

    @Test
    public void indoorUnitPageTurnsTheUnitOn() throws Exception {
        WifiAcCtrlDev ctrl = start();
        assertEquals(2, ctrl.getSubCtrlDevs().size());
        // Unit 2 is the one that starts off, so turning it on is a visible change.
        AbsSubCtrlDev unit = (AbsSubCtrlDev) ctrl.getSubCtrlDevById((byte) 2);
        unit.gotoControlPage(RuntimeEnvironment.getApplication(), true);
        mPhone.settle(1500);
        assertTrue(AcPages.page(mPhone) instanceof SubCtrlTabFragment);
        mPhone.printScreen();
        AcPages.tapCtrl(mPhone, 2);
        // Waits longer here than elsewhere before reading the device state.
        mPhone.settle(3000);
        assertTrue(sub(1).getBooleanValue("mOnoff"));
        mPhone.printScreen();
    }

    @Test
    public void allOffAndBrandFromTheSettings() throws Exception {
        WifiAcCtrlDev ctrl = start();
        // 0 is the success return here; daikinWithoutModelIsRefused expects non-zero for a refused
        // command.
        assertEquals(0, ctrl.ctrlAllDevOnOff(false));
        mPhone.settle(500);
        assertFalse(sub(0).getBooleanValue("mOnoff"));
        // Looks the controller up again from the factory rather than reusing ctrl.
        assertTrue(((WifiAcCtrlDev) UiShareData.sApiFactory.getDev(1221L)).isAllSubCtrlDevOpen(false));

        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", ctrl.getHandle());
        bundle.putBoolean("bf.k.st", true);
        SimpleActivity.startFragment(RuntimeEnvironment.getApplication(), CmpgDeviceSettingFragment.class, bundle);
        mPhone.settle(1000);
        mPhone.printScreen();
        mPhone.command("tap Brand");
        mPhone.settle(1000);
        assertTrue(AcPages.page(mPhone) instanceof AcCtrlSelectTypeFragment);
        mPhone.printScreen();
        // Choosing this entry must change brand code 2 to 1 and mode code 0 to 2.
        mPhone.command("tap \"Daikin (new)\"");
        mPhone.settle(1000);
        JSONObject stat = ClibStandIn.get().deviceBySn(1221L).info.getJSONObject("mStat");
        assertEquals(1, stat.getIntValue("mBrandCode"));
        assertEquals(2, stat.getIntValue("mModeCode"));
    }

    @Test
    public void daikinWithoutModelIsRefused() throws Exception {
        WifiAcCtrlDev ctrl = start();
        // Brand code 1, the one the settings test reaches, combined with mode code 0 must return
        // non-zero.
        assertNotEquals(0, ctrl.ctrlBrand((byte) 1, (byte) 0));
    }
}
