/*
 * Drives the bath heater pages against a device list loaded into ClibStandIn, then reads the
 * heater's mStat back from that list to see what each tap sent. start loads DEVICES, installs a
 * new linkage community, launches the app and returns the heater as a BathHeaterSlave. page gives
 * the fragment of the top SimpleActivity, and simStat gives the heater's status as it currently
 * stands in ClibStandIn. One test goes through the control page, the other through the quick panel
 * opened by a long press.
 */
package com.galmevo.mcbbathheater;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyImpl;
import com.galmevo.mcbbathheater.dev.BathHeaterSlave;
import com.galmevo.mcbbathheater.ui.BthhControlFragment;
import com.galmevo.mcbbathheater.ui.BthhDevShortFragment;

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
 * A simulated bath heater under a gateway reaches the device list through
 * BathHeaterModule (R.array.module_names); its control page switches the light and sets the
 * temperature, its quick panel steps the heat level.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class BathHeaterPageTest {
    /**
     * The heater (sn 1711) names the gateway (sn 201) as its gateway, and it starts with the
     * light, the wind and both heaters off and a set temperature of 30.
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":201,\"name\":\"Hall gateway\",\"subtype\":30,\"exttype\":1,\"online\":true,\"added\":true,\"info\":{}},"
            + "{\"sn\":1711,\"name\":\"Bath heater\",\"subtype\":30,\"exttype\":83,\"gateway\":201,\"online\":true,"
            + "\"info\":{\"mStat\":{\"mMode\":1,\"mLight\":false,\"mWind\":false,\"mHeat1\":false,\"mHeat2\":false,"
            + "\"mSmartWait\":true,\"mTemp\":30,\"mSupportRoomTemp\":true,\"mRoomTemp\":22}}}]}";

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    BaseFragment page() {
        Activity top = mPhone.topActivity();
        assertNotNull("no activity on screen", top);
        return ((SimpleActivity) top).getFragment();
    }

    BathHeaterSlave start() {
        ClibStandIn.load(DEVICES);
        // This is set before launch, so the app starts with this community object in place.
        LnkgShareData.sLnkgApiFactory.setCmntyInterface(new LnkgCmntyImpl(1, 1));
        mPhone.launch();
        mPhone.settle(4000);
        BaseDev dev = UiShareData.sApiFactory.getDev(1711L);
        // A wrong type here means the device at sn 1711 was not given the bath heater type, so
        // every later step would be meaningless.
        assertTrue("bath heater from the module's device type: " + dev, dev instanceof BathHeaterSlave);
        return (BathHeaterSlave) dev;
    }

    /**
     * The status is read from ClibStandIn on every call, so it shows what the page sent and not
     * the app's cached copy.
     */
    JSONObject simStat() {
        return ClibStandIn.get().deviceBySn(1711).info.getJSONObject("mStat");
    }

    @Test
    public void controlPageSwitchesLightAndSetsTemp() throws Exception {
        BathHeaterSlave slave = start();
        // Before any navigation, page() is the launched app's top fragment, and here it only
        // supplies a Context.
        slave.gotoControlPage(page().getContext(), true);
        mPhone.settle(1000);
        mPhone.printScreen();
        assertTrue("control page: " + page(), page() instanceof BthhControlFragment);

        mPhone.command("tap Light");
        mPhone.settle(1000);
        assertTrue(simStat().getBooleanValue("mLight"));

        mPhone.command("tap +");
        mPhone.settle(1000);
        // The 30 from DEVICES plus one press of + gives 31.
        assertEquals(31, simStat().getIntValue("mTemp"));
        mPhone.printScreen();
    }

    @Test
    public void quickPanelStepsHeatAndKeepsWind() throws Exception {
        start();
        mPhone.command("long \"Bath heater\"");
        mPhone.settle(1000);
        assertTrue("quick panel: " + page(), page() instanceof BthhDevShortFragment);
        // off -> low heat: heater 1 on, the wind follows
        mPhone.command("tap #bthh_dev_short_1");
        mPhone.settle(1000);
        assertTrue(simStat().getBooleanValue("mHeat1"));
        assertTrue(simStat().getBooleanValue("mWind"));
        // the wind cannot be turned off while heating
        BathHeaterSlave now = (BathHeaterSlave) UiShareData.sApiFactory.getDev(1711L);
        // A nonzero return counts as a refusal, and the next line confirms that mWind is still
        // true in the stored status.
        assertTrue(now.ctrlSampleSlave(BathHeaterSlave.FUNC_WIND, 0) != 0);
        assertTrue(simStat().getBooleanValue("mWind"));
        mPhone.printScreen();
    }
}
