/*
 * Loads a gateway and one heat valve into the simulated device layer, launches the app and
 * exercises the valve's control page and its temperature command. Tests begin through start(),
 * optionally with DEVICES edited to change the starting manual temperature, and read the result
 * back from the simulator with simTemp(). Temperatures are in tenths of a degree, as the slider
 * test's 300 shown as 30.0 bears out. The checks on mHeatTemp confirm that changing the manual
 * value leaves the other temperatures of the set as they were.
 */
package com.galmevo.heatvalve;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.heatvalve.dev.McbHeatValveSlave;
import com.galmevo.heatvalve.ui.ui60.McbHeatValueCtrl60Fragment;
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
 * A simulated heat valve under a gateway reaches the device list through HeatValveModule
 * (R.array.module_names); its control page opens the valve (the whole temperature set is sent).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class HeatValvePageTest {
    /**
     * mManualTemp 0 is the closed starting state the tests edit; mHeatTemp 210 and mEconomyTemp
     * 170 are the values that must survive each command.
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":201,\"name\":\"Hall gateway\",\"subtype\":30,\"exttype\":1,\"online\":true,\"added\":true,\"info\":{}},"
            + "{\"sn\":1731,\"name\":\"Heat valve\",\"subtype\":30,\"exttype\":82,\"gateway\":201,\"online\":true,"
            + "\"info\":{\"mStat\":{\"mTemp\":{\"mManualTemp\":0,\"mHeatTemp\":210,\"mEconomyTemp\":170},"
            + "\"mRoomTemp\":19,\"mBattery\":85},\"mTimerInfo\":{\"mMaxCount\":2,\"mTimers\":[]},"
            + "\"mShortcutPower\":{\"mSupport\":true}}}]}";

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    BaseFragment page() {
        Activity top = mPhone.topActivity();
        assertNotNull("no activity on screen", top);
        return ((SimpleActivity) top).getFragment();
    }

    McbHeatValveSlave start() {
        return start(DEVICES);
    }

    /**
     * Device data and the community are set before launch, and the 4000 ms settle lets the device
     * list fill before getDev(1731L) runs.
     */
    McbHeatValveSlave start(String devices) {
        ClibStandIn.load(devices);
        LnkgShareData.sLnkgApiFactory.setCmntyInterface(new LnkgCmntyImpl(1, 1));
        mPhone.launch();
        mPhone.settle(4000);
        BaseDev dev = UiShareData.sApiFactory.getDev(1731L);
        // The failure message includes the device, so a wrong or null type shows up in the report.
        assertTrue("heat valve from the module's device type: " + dev, dev instanceof McbHeatValveSlave);
        return (McbHeatValveSlave) dev;
    }

    JSONObject simTemp() {
        return ClibStandIn.get().deviceBySn(1731).info.getJSONObject("mStat").getJSONObject("mTemp");
    }

    @Test
    public void controlPageOpensTheValve() throws Exception {
        start();
        mPhone.command("tap \"Heat valve\"");
        mPhone.settle(1000);
        mPhone.printScreen();
        assertTrue("control page: " + page(), page() instanceof McbHeatValueCtrl60Fragment);
        McbHeatValueCtrl60Fragment ctrl = (McbHeatValueCtrl60Fragment) page();
        // the power item (command 2), as the list's click hands it over
        com.galmevo.commonaircon.ui.holder60.Tmc60CtrlData power = null;
        // Scans the adapter's items for a Tmc60CtrlData whose original data is 2; there is no
        // break, so if several match, the last one is used.
        for (Object o : ctrl.getListAdapter().getDatas()) {
            if (o instanceof com.galmevo.commonaircon.ui.holder60.Tmc60CtrlData
                    && Integer.valueOf(2).equals(((com.galmevo.view.recyview.BaseHolderData) o).mOriData)) {
                power = (com.galmevo.commonaircon.ui.holder60.Tmc60CtrlData) o;
            }
        }
        assertNotNull(power);
        // Calls the page's click handler with the item, as the list would, passing a null view.
        ctrl.onItemClick(null, power);
        mPhone.settle(1000);
        // From 0, the power item sets 45 (4.5 degrees) while mHeatTemp stays at 210.
        assertEquals(45, simTemp().getIntValue("mManualTemp"));
        assertEquals(210, simTemp().getIntValue("mHeatTemp"));
        // The app's own device object also reports 45, so its state matches the simulator's.
        assertTrue(((McbHeatValveSlave) UiShareData.sApiFactory.getDev(1731L)).getManualTemp() == 45);
        mPhone.printScreen();
    }

    /** The power item closes a valve that is open */
    @Test
    public void powerItemClosesAnOpenValve() throws Exception {
        // String.replace edits every match, and DEVICES holds one mManualTemp, so only the manual
        // value starts at 225 (22.5 degrees) here.
        start(DEVICES.replace("\"mManualTemp\":0", "\"mManualTemp\":225"));
        mPhone.command("tap \"Heat valve\"");
        mPhone.settle(1000);
        // the power item follows the shortcut item
        mPhone.command("tap #view_click_bg:1");
        mPhone.settle(1500);
        mPhone.printScreen();
        // The open valve goes back to 0, the closed value, with mHeatTemp unchanged.
        assertEquals(0, simTemp().getIntValue("mManualTemp"));
        assertEquals(210, simTemp().getIntValue("mHeatTemp"));
    }

    /** The slider's temperature is the one sent to the valve */
    @Test
    public void sliderSetsTheManualTemperature() throws Exception {
        // the valve is open at 4.5 degrees
        start(DEVICES.replace("\"mManualTemp\":0", "\"mManualTemp\":45"));
        mPhone.command("tap \"Heat valve\"");
        mPhone.settle(1000);
        // A plain tap on the slider; the value it lands on is 300, which the page shows as 30.0.
        mPhone.command("tap #cpv_progress");
        mPhone.settle(1500);
        mPhone.printScreen();
        assertEquals(300, simTemp().getIntValue("mManualTemp"));
        assertTrue(mPhone.screenLines().toString().contains("30.0"));
    }

    @Test
    public void outOfRangeTemperatureIsRefused() throws Exception {
        McbHeatValveSlave valve = start();
        com.galmevo.heatvalve.data.ClibHeatValveTemp t = new com.galmevo.heatvalve.data.ClibHeatValveTemp();
        // 900 (90.0 degrees) must make ctrlTemp return nonzero and leave the simulator's manual
        // value at 0.
        t.setManualTemp((short) 900);
        t.setHeatTemp((short) 210);
        t.setEconomyTemp((short) 170);
        assertTrue(valve.ctrlTemp(t) != 0);
        assertEquals(0, simTemp().getIntValue("mManualTemp"));
    }
}
