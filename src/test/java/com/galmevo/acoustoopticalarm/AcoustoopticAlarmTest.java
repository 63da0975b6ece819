package com.galmevo.acoustoopticalarm;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.galmevo.acoustoopticalarm.dev.AcoustoopticAlarmSlave;
import com.galmevo.acoustoopticalarm.impl.AcoustoopticLightCtrlHelper;
import com.galmevo.acoustoopticalarm.ui.AcoustoopticAlarmSettingFragment;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgDeviceSettingFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.comm.light.impl.LightRgbInterface;
import com.galmevo.comm.light.ui.shortctrl.LightShortFragment;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyImpl;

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
 * A simulated acousto-optic alarm under a gateway reaches the device list through
 * AcoustoopticAlarmModule (R.array.module_names); the light quick panel switches its light
 * through AcoustoopticLightCtrlHelper, the colour goes through its RGB impl, and the alarm
 * settings page steps the volume.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AcoustoopticAlarmTest {
    /**
     * The alarm, sn 1751, is under gateway sn 201. It starts switched off, with light 80, mRgb
     * 16711680 and volume 2, and the tests check for changes from these values.
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":201,\"name\":\"Hall gateway\",\"subtype\":30,\"exttype\":1,\"online\":true,\"added\":true,\"info\":{}},"
            + "{\"sn\":1751,\"name\":\"Gate alarm\",\"subtype\":30,\"exttype\":87,\"gateway\":201,\"online\":true,"
            + "\"info\":{\"mStat\":{\"mOnoff\":false,\"mRgb\":16711680,\"mLight\":80,\"mAlarmEnable\":true,"
            + "\"mAlarmVolume\":2,\"mAlarmDuration\":60}}}]}";

    /**
     * Printing to stdout with autoflush makes printScreen output appear in the test log as soon as
     * it is written.
     */
    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    BaseFragment page() {
        Activity top = mPhone.topActivity();
        assertNotNull("no activity on screen", top);
        // This expects the top activity to be a SimpleActivity hosting one fragment; any other
        // activity fails the cast.
        return ((SimpleActivity) top).getFragment();
    }

    AcoustoopticAlarmSlave start() {
        ClibStandIn.load(DEVICES);
        LnkgShareData.sLnkgApiFactory.setCmntyInterface(new LnkgCmntyImpl(1, 1));
        mPhone.launch();
        mPhone.settle(4000);
        // Looked up by serial number as a long, not by handle.
        BaseDev dev = UiShareData.sApiFactory.getDev(1751L);
        assertTrue("alarm from the module's device type: " + dev, dev instanceof AcoustoopticAlarmSlave);
        return (AcoustoopticAlarmSlave) dev;
    }

    JSONObject simStat() {
        return ClibStandIn.get().deviceBySn(1751).info.getJSONObject("mStat");
    }

    @Test
    public void quickPanelSwitchesTheLightAndColourIsSent() throws Exception {
        AcoustoopticAlarmSlave alarm = start();
        // A long press on the device name opens its quick control panel.
        mPhone.command("long \"Gate alarm\"");
        mPhone.settle(1000);
        mPhone.printScreen();
        assertTrue("quick panel: " + page(), page() instanceof LightShortFragment);
        mPhone.command("tap #shadow_bottom_center");
        mPhone.settle(1000);
        // mOnoff starts false, so true here shows the tap reached the device.
        assertTrue(simStat().getBooleanValue("mOnoff"));

        // The helper is built from the alarm's handle, separate from the quick panel page.
        LightRgbInterface rgb = new AcoustoopticLightCtrlHelper(alarm.getHandle()).createData()
                .getLightImpl(LightRgbInterface.class);
        // 0 is the success result. The new colour and brightness replace the starting 16711680 and
        // 80.
        assertEquals(0, rgb.setRgbAndLight(0x00FF00, (byte) 40));
        mPhone.settle(500);
        assertEquals(0x00FF00, simStat().getIntValue("mRgb"));
        assertEquals(40, simStat().getIntValue("mLight"));
        // Setting colour and brightness leaves the light switched on.
        assertTrue(simStat().getBooleanValue("mOnoff"));
    }

    @Test
    public void alarmSettingStepsTheVolume() throws Exception {
        AcoustoopticAlarmSlave alarm = start();
        // Opens the settings page directly from the current page's context instead of navigating
        // there through the UI.
        CmpgDeviceSettingFragment.showThisPage(page().getContext(), alarm.getHandle());
        mPhone.settle(1000);
        mPhone.command("tap \"Alarm settings\"");
        mPhone.settle(1000);
        mPhone.printScreen();
        assertTrue(page() instanceof AcoustoopticAlarmSettingFragment);
        mPhone.command("tap Volume");
        mPhone.settle(1000);
        // A single tap on Volume steps the volume from 2 to 3.
        assertEquals(3, simStat().getIntValue("mAlarmVolume"));
        mPhone.printScreen();
    }
}
