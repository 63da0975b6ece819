package com.galmevo.wuneng;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyImpl;
import com.galmevo.wuneng.dev.WunengF1PdxDev;
import com.galmevo.wuneng.ui.WunengTabFragment;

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
 * A simulated Wuneng plug and power box reach the device list through WunengModule
 * (R.array.module_names); the plug's tab page switches it off and its energy tab starts a new
 * period; the power box trips over a lower load threshold.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class WunengPageTest {
    /**
     * Only the plug carries this block. mEnergy is in thousandths of the kWh shown, so the current
     * period's 3200 reads as "This period: 3.20 kWh".
     */
    static final String ELEC = "\"mElectricInfo\":{\"mSupport\":true,\"mTotal\":{\"mBegin\":1793491200,\"mEnergy\":42500},"
            + "\"mCurrent\":{\"mBegin\":1796688000,\"mEnergy\":3200}}";
    /**
     * The fields named Mil hold thousandths of the shown value: the plug's 60000 reads "Power 60.0
     * W", and the box's mCurrentMilCurrent 10000 gives getCurrent() 10.0. The box has no
     * mElectricInfo.
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":1881,\"name\":\"Desk plug\",\"subtype\":210,\"exttype\":1,\"online\":true,\"added\":true,"
            + "\"info\":{\"mOnoff\":true,\"loadMilPower\":60000,\"mCurrentMilPower\":60000," + ELEC + "}},"
            + "{\"sn\":1884,\"name\":\"Garage box\",\"subtype\":210,\"exttype\":241,\"online\":true,\"added\":true,"
            + "\"info\":{\"mOnoff\":true,\"loadMilPower\":2200000,\"mCurrentMilPower\":2200000,"
            + "\"mCurrentMilVoltage\":220000,\"mCurrentMilCurrent\":10000}}]}";

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    BaseFragment page() {
        Activity top = mPhone.topActivity();
        // Fails with a message, not a NullPointerException, when no activity is up; a top activity
        // that is not a SimpleActivity fails the cast below.
        assertNotNull("no activity on screen", top);
        return ((SimpleActivity) top).getFragment();
    }

    JSONObject sim(long sn) {
        return ClibStandIn.get().deviceBySn(sn).info;
    }

    void start() {
        ClibStandIn.load(DEVICES);
        LnkgShareData.sLnkgApiFactory.setCmntyInterface(new LnkgCmntyImpl(1, 1));
        mPhone.launch();
        // Gives the launched app simulated time to reach the device list before the first tap.
        mPhone.settle(4000);
    }

    @Test
    public void plugSwitchesOffAndStartsAnEnergyPeriod() throws Exception {
        start();
        mPhone.command("tap \"Desk plug\"");
        mPhone.settle(1000);
        assertTrue("tab page: " + page(), page() instanceof WunengTabFragment);
        assertTrue(mPhone.screenLines().toString().contains("Power 60.0 W"));
        mPhone.command("tap \"Turn off\"");
        mPhone.settle(1000);
        // Turning the plug off also drops its reported power to 0, and the button label flips to
        // "Turn on".
        assertFalse(sim(1881).getBooleanValue("mOnoff"));
        assertEquals(0, sim(1881).getIntValue("mCurrentMilPower"));
        assertTrue(mPhone.screenLines().toString().contains("Turn on"));

        mPhone.command("tap Energy");
        mPhone.settle(1000);
        assertTrue(mPhone.screenLines().toString().contains("This period: 3.20 kWh"));
        // Clearing asks for confirmation. After OK, the current period's 3200 moves into mLast,
        // mCurrent restarts at 0, and the page shows "Last period: 3.20 kWh".
        mPhone.command("tap \"Clear period\"");
        mPhone.settle(500);
        mPhone.command("tap OK");
        mPhone.settle(1000);
        mPhone.printScreen();
        JSONObject elec = sim(1881).getJSONObject("mElectricInfo");
        assertEquals(3200, elec.getJSONObject("mLast").getIntValue("mEnergy"));
        assertEquals(0, elec.getJSONObject("mCurrent").getIntValue("mEnergy"));
        assertTrue(mPhone.screenLines().toString().contains("Last period: 3.20 kWh"));

        // the appliance type from the settings tab
        mPhone.command("tap Settings");
        mPhone.settle(1000);
        mPhone.command("tap \"Appliance type\"");
        mPhone.settle(1000);
        mPhone.printScreen();
        mPhone.command("tap Lighting");
        mPhone.settle(500);
        assertEquals(1, sim(1881).getIntValue("mEquipType"));
    }

    @Test
    public void powerBoxTripsOverTheLoadThreshold() throws Exception {
        start();
        WunengF1PdxDev box = (WunengF1PdxDev) UiShareData.sApiFactory.getDev(1884L);
        // 10000 thousandths from mCurrentMilCurrent give 10.0, within a tolerance of 0.01.
        assertEquals(10.0f, box.getCurrent(), 0.01f);
        // out of range: refused, nothing changes
        assertTrue(box.ctrlLoadThreshold(true, 20000) != 0);
        assertTrue(sim(1884).getBooleanValue("mOnoff"));
        assertEquals(0, box.ctrlLoadThreshold(true, 2000));
        mPhone.settle(500);
        assertFalse(sim(1884).getBooleanValue("mOnoff"));
        assertFalse(((WunengF1PdxDev) UiShareData.sApiFactory.getDev(1884L)).isPowerOn());
    }
}
