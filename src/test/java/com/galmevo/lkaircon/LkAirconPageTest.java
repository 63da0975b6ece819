/*
 * Tests the Lk air conditioner's tab page, whose temperatures are decimals. open starts the app
 * with the common and Lk modules, opens the control page for serial 1203 and checks that it is an
 * LkAirconTabFragment. Each test begins from that page. Set temperatures are read back as floats
 * with a 0.01 tolerance.
 */
package com.galmevo.lkaircon;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.galmevo.base.api.UiShareData;
import com.galmevo.commonaircon.AcPages;
import com.galmevo.commonaircon.CommAirconModule;
import com.galmevo.commonaircon.ui.CmacCurve24Fragment;
import com.galmevo.lkaircon.dev.LkAirconDev;
import com.galmevo.lkaircon.ui.LkAirconTabFragment;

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
 * The Lk air conditioner's page opens from the device, its grid switches the
 * power and the child lock, and its menu item opens the 24-hour temperature page (CmacCurve24Fragment).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class LkAirconPageTest {
    /**
     * The unit starts on, with child lock off and a set temperature of 26.0. m24HourRecord begins
     * at hour 8 with 24 readings whose highest is 29, the two values the 24-hour page test looks
     * for on screen. LkAirconShortTest reuses this string.
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":1203,\"name\":\"Bedroom AC\",\"subtype\":203,\"exttype\":1,\"online\":true,\"added\":true,"
            + "\"info\":{\"mStat\":{\"mOnoff\":true,\"mChildLock\":false,\"mRunMode\":1,\"mWorkMode\":0,"
            + "\"mWindSpeed\":0,\"mSetTemp\":26.0,\"mHouseTemp\":27.5},"
            + "\"mCmacInfo\":{\"mSupportChildLock\":true,\"mChildLockMode\":0,"
            + "\"mSmartTemp\":{\"mSupport\":true,\"mDataValid\":true,\"mMin\":24,\"mMax\":26,\"mBeginHour\":9,\"mEndHour\":18}},"
            + "\"m24HourRecord\":{\"mBeginHour\":8,\"mTemps\":[21,22,23,24,25,26,27,28,29,28,27,26,25,24,23,22,22,21,21,21,20,20,21,21]}}}]}";

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    JSONObject stat() {
        return ClibStandIn.get().deviceBySn(1203L).info.getJSONObject("mStat");
    }

    LkAirconDev open() {
        AcPages.start(mPhone, DEVICES, CommAirconModule.class.getName(), LkAirconModule.class.getName());
        LkAirconDev dev = (LkAirconDev) UiShareData.sApiFactory.getDev(1203L);
        dev.gotoControlPage(RuntimeEnvironment.getApplication(), true);
        mPhone.settle(1000);
        assertTrue(AcPages.page(mPhone) instanceof LkAirconTabFragment);
        mPhone.printScreen();
        return dev;
    }

    @Test
    public void gridSwitchesPowerAndChildLock() throws Exception {
        open();
        // Cell 9 is expected to turn the child lock on. Cell 2 is then expected to turn the
        // running unit off.
        AcPages.tapCtrl(mPhone, 9);
        mPhone.settle(3000);
        assertTrue(stat().getBooleanValue("mChildLock"));
        AcPages.tapCtrl(mPhone, 2);
        mPhone.settle(3000);
        assertFalse(stat().getBooleanValue("mOnoff"));
        mPhone.printScreen();
    }

    @Test
    public void menuOpensThe24HourTemperatures() throws Exception {
        LkAirconDev dev = open();
        // the control tab's pop menu item "24-hour temperature" makes this call
        CmacCurve24Fragment.showThisPage(AcPages.page(mPhone), dev.getHandle());
        mPhone.settle(1000);
        assertTrue(AcPages.page(mPhone) instanceof CmacCurve24Fragment);
        mPhone.printScreen();
        assertTrue(AcPages.shows(mPhone, "08:00"));
        assertTrue(AcPages.shows(mPhone, "29"));
    }

    /** The slider's temperature reaches the device and stays shown */
    @Test
    public void sliderSetsTheTemperature() throws Exception {
        open();
        // A tap on the slider is expected to send 19.5, which must then stay on screen.
        mPhone.command("tap #cpv_progress");
        mPhone.settle(2000);
        mPhone.printScreen();
        assertEquals(19.5f, stat().getFloatValue("mSetTemp"), 0.01f);
        assertTrue(AcPages.shows(mPhone, "19.5"));
    }

    @Test
    public void setTemperatureIsSentInTenths() throws Exception {
        LkAirconDev dev = open();
        // The kind 5 value is in tenths: 245 becomes 24.5. 20, that is 2.0 degrees, is expected to
        // be refused with a non-zero result.
        assertEquals(0, dev.ctrlLkAircon((byte) 5, 245));
        mPhone.settle(500);
        assertEquals(24.5f, stat().getFloatValue("mSetTemp"), 0.01f);
        assertFalse(dev.ctrlLkAircon((byte) 5, 20) == 0);
    }
}
