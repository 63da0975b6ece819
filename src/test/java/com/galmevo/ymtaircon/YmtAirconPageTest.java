package com.galmevo.ymtaircon;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.galmevo.base.api.UiShareData;
import com.galmevo.belede.BeledeApplication;
import com.galmevo.commonaircon.AcPages;
import com.galmevo.commonaircon.CommAirconModule;
import com.galmevo.ymtaircon.dev.YmtAirconDev;
import com.galmevo.ymtaircon.ui.YmtAirconTabFragment;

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
 * The Ymt fresh-air unit's page opens from the device, shows its PM2.5 and turns it off;
 * the PM2.5 setpoint goes out in steps of 5.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class YmtAirconPageTest {
    /**
     * One online unit that is switched on, with a PM2.5 setpoint of 50. Both the control panel and
     * the list row are expected to show that 50.
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":1202,\"name\":\"Fresh air unit\",\"subtype\":202,\"exttype\":3,\"online\":true,\"added\":true,"
            + "\"info\":{\"mYmtStat\":{\"mOnoff\":true,\"mWorkMode\":5,\"mSetTemp\":24,\"mRoomTemp\":23,\"mFanSpeed\":1,"
            + "\"mRoomPm25\":35,\"mSettingPm25\":50,\"mVocValue\":12}}}]}";

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    JSONObject stat() {
        return ClibStandIn.get().deviceBySn(1202L).info.getJSONObject("mYmtStat");
    }

    YmtAirconDev start() {
        // Both module class names are passed so that serial 1202 resolves to a YmtAirconDev; the
        // next line checks this before the cast.
        AcPages.start(mPhone, DEVICES, CommAirconModule.class.getName(), YmtAirconModule.class.getName());
        assertTrue(UiShareData.sApiFactory.getDev(1202L) instanceof YmtAirconDev);
        return (YmtAirconDev) UiShareData.sApiFactory.getDev(1202L);
    }

    @Test
    public void freshAirPageShowsPm25AndTurnsOff() throws Exception {
        YmtAirconDev dev = start();
        assertTrue(dev.isXfDev());
        dev.gotoControlPage(RuntimeEnvironment.getApplication(), true);
        mPhone.settle(1000);
        assertTrue(AcPages.page(mPhone) instanceof YmtAirconTabFragment);
        mPhone.printScreen();
        // the panel shows the PM2.5 setpoint
        assertTrue(AcPages.shows(mPhone, "50  #ast_status_txt"));
        AcPages.tapCtrl(mPhone, 2);
        mPhone.settle(3000);
        mPhone.printScreen();
        assertFalse(stat().getBooleanValue("mOnoff"));
    }

    @Test
    public void pm25SetpointGoesInStepsOfFive() throws Exception {
        YmtAirconDev dev = start();
        assertEquals(0, dev.ctrlKxmAircon(YmtAirconDev.CTRL_PM25, (byte) 12));
        mPhone.settle(500);
        assertEquals(60, stat().getIntValue("mSettingPm25"));
        assertEquals(60, ((YmtAirconDev) UiShareData.sApiFactory.getDev(1202L)).getAirconStat().getSettingPm25());
    }

    /** the device list's row says what the unit's page says: fresh-air mode and its PM2.5 setting */
    @Test
    @Config(application = BeledeApplication.class)
    public void freshAirRowShowsModeAndPm25() throws Exception {
        // Under BeledeApplication the launch takes DEVICES directly, and the row text is read from
        // cmpg_txt_dev_desc.
        mPhone.launch(DEVICES);
        mPhone.printScreen();
        assertTrue(AcPages.shows(mPhone, "Fresh air 50µg/m³  #cmpg_txt_dev_desc"));
    }
}
