/*
 * Boots the shared state with a gateway and a six-in-one (sn 1950) from JSON, registers the
 * gateway and six-in-one modules, and returns the McbMul6Slave the factory holds for that sn.
 * openTab goes through gotoControlPage, while openSettings starts the settings fragment directly.
 * Each returns the top SimpleActivity's fragment after checking its class. Tests then act through
 * screen commands or slave calls and check ClibStandIn's JSON for the device. Where they check the
 * slave's view, they fetch it again from the factory.
 */
package com.galmevo.multisensor6;

import android.app.Activity;
import android.app.Application;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mcbgw.McbGwModule;
import com.galmevo.multisensor6.data.McbMul6Stat;
import com.galmevo.multisensor6.dev.McbMul6IrrtSlave;
import com.galmevo.multisensor6.dev.McbMul6Slave;
import com.galmevo.multisensor6.ui.McbMul6DevSettingFragment;
import com.galmevo.multisensor6.ui.McbMul6DevShortFragment;
import com.galmevo.multisensor6.ui.McbMul6TabFragment;
import com.galmevo.wukit.KitDataManager;
import com.galmevo.wukit.ModuleManager;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A simulated six-in-one sensor under a simulated gateway reaches the device list through
 * McbMul6Module; its tab page shows the readings, its settings page (the tab's third page)
 * switches the shock alarm, and the IR part's edit menu unbinds it from the gateway. Only one test
 * opens the tab page (SimpleActivity opens it single-top, and its activity list outlives a test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class Mul6PageTest {
    /**
     * The tests move from these starting values: mShockAlarmOnOff false (turned on by the settings
     * tap), mBodyReportFreq 30 (set to 300) and mIrStat.mOnoff true (turned off by the short
     * card's Right key).
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":201,\"name\":\"Hall gateway\",\"subtype\":30,\"exttype\":1,\"online\":true,\"added\":true,\"info\":{}},"
            + "{\"sn\":1950,\"name\":\"Hall six-in-one\",\"subtype\":30,\"exttype\":90,\"gateway\":201,\"online\":true,"
            + "\"info\":{\"mDevStat\":{\"mBattery\":90,\"mTemp\":245,\"mHumi\":550,\"mSupportFlagV2\":7967,"
            + "\"mPm25Value\":20,\"mNoiseValue\":40,\"mBodyReportFreq\":30,\"mShockAlarmOnOff\":false},"
            + "\"mIrStat\":{\"mIrValid\":true,\"mOnoff\":true,\"mTemp\":26}}}]}";

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    /**
     * Same boot order as the other page tests: load devices, a fresh data manager, shared and UI
     * shared data, modules by class name, SDK start, then a 4000 settle before the lookup.
     */
    McbMul6Slave start() {
        ClibStandIn.load(DEVICES);
        ShareData.sDataManager = new KitDataManager();
        ShareData.initShareData(RuntimeEnvironment.getApplication());
        UiShareData.initUiShareData(RuntimeEnvironment.getApplication());
        ModuleManager.getInstance().initModules(new String[]{McbGwModule.class.getName(),
                McbMul6Module.class.getName()});
        ShareData.startSdk(RuntimeEnvironment.getApplication());
        mPhone.settle(4000);
        BaseDev dev = UiShareData.sApiFactory.getDev(1950L);
        assertTrue("mul6 in the device list: " + dev, dev instanceof McbMul6Slave);
        return (McbMul6Slave) dev;
    }

    BaseFragment openTab(McbMul6Slave slave) {
        // The boolean result of gotoControlPage is not checked here; the class of the top fragment
        // is.
        slave.gotoControlPage(RuntimeEnvironment.getApplication(), true);
        mPhone.settle(1000);
        Activity top = mPhone.topActivity();
        assertNotNull(top);
        BaseFragment page = ((SimpleActivity) top).getFragment();
        // The page's string form is the failure message, so a wrong page or a null is named in the
        // report.
        assertTrue(String.valueOf(page), page instanceof McbMul6TabFragment);
        return page;
    }

    BaseFragment openSettings(McbMul6Slave slave) {
        // Starts the settings fragment directly by class with the slave's handle, so the settings
        // tests never open the tab page.
        SimpleActivity.startFragment(RuntimeEnvironment.getApplication(), McbMul6DevSettingFragment.class,
                slave.getHandle());
        mPhone.settle(1000);
        BaseFragment page = ((SimpleActivity) mPhone.topActivity()).getFragment();
        assertTrue(String.valueOf(page), page instanceof McbMul6DevSettingFragment);
        return page;
    }

    /**
     * Substring match across all screen lines: true on the first hit, false when none matches or
     * the screen has no lines.
     */
    boolean shows(String text) {
        for (String line : mPhone.screenLines()) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void tabPageShowsTheReadings() throws Exception {
        openTab(start());
        mPhone.printScreen();
        assertTrue(mPhone.screenLines().toString(), shows("Temperature"));
        assertTrue(shows("25°C"));
        assertTrue(shows("PM2.5"));
        assertTrue(shows("Air conditioner"));

        // the IR part's row opens the generic AC short card (CmacOnOffDevShortFragment),
        // whose right key turns the unit off
        mPhone.command("tap \"Air conditioner\"");
        mPhone.settle(1000);
        mPhone.printScreen();
        // Tapping the IR part's row must put McbMul6DevShortFragment on top.
        assertTrue(((SimpleActivity) mPhone.topActivity()).getFragment() instanceof McbMul6DevShortFragment);
        mPhone.command("tap Right");
        mPhone.settle(300);
        mPhone.printScreen();
        // The tips text must read "Off", and the device's mIrStat.mOnoff goes from true to false.
        assertTrue(mPhone.screenLines().toString(), shows("Off  #txt_msg_tips"));
        assertFalse(ClibStandIn.get().deviceBySn(1950).info.getJSONObject("mIrStat").getBooleanValue("mOnoff"));
    }

    @Test
    public void settingsTabSwitchesTheShockAlarm() throws Exception {
        McbMul6Slave slave = start();
        // Starts disabled, matching mShockAlarmOnOff false.
        assertFalse(slave.isShockEnable());
        openSettings(slave);
        mPhone.printScreen();
        mPhone.command("tap Shock alarm");
        mPhone.settle(1000);
        assertTrue(ClibStandIn.get().deviceBySn(1950).info.getJSONObject("mDevStat")
                .getBooleanValue("mShockAlarmOnOff"));
        // A freshly fetched slave is checked, not the one returned by start().
        assertTrue(((McbMul6Slave) UiShareData.sApiFactory.getDev(1950L)).isShockEnable());
    }

    @Test
    public void emptyNoiseThresholdSendsNothing() throws Exception {
        openSettings(start());
        mPhone.command("tap \"Noise alarm level\"");
        mPhone.settle(1000);
        mPhone.command("tap Noise");
        mPhone.settle(500);
        // A valid 70 is stored first, so there is a value for the empty entry to leave alone.
        mPhone.command("type #bsvw_edit_dialog_input 70");
        mPhone.command("tap OK");
        mPhone.settle(1000);
        // the user clears the field and confirms
        mPhone.command("tap Noise");
        mPhone.settle(500);
        // Typing with no text after the id leaves the field empty.
        mPhone.command("type #bsvw_edit_dialog_input");
        mPhone.command("tap OK");
        mPhone.settle(1000);
        mPhone.printScreen();
        // An empty entry must not end in the "Operation failed" toast.
        assertNotEquals("Operation failed", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The device keeps the 70 from the first entry, and the slave reports 70 for the noise
        // flag, so the empty confirm changed nothing.
        assertEquals(70, ClibStandIn.get().deviceBySn(1950).info.getJSONObject("mDevStat")
                .getIntValue("mNoiseThreshold"));
        assertEquals(70, ((McbMul6Slave) UiShareData.sApiFactory.getDev(1950L))
                .getAlarmThreshold(McbMul6Stat.SUPPORT_FLAG_NOISE));
    }

    @Test
    public void bodyFrequencyTakesTwoBytesAndRejectsZero() throws Exception {
        McbMul6Slave slave = start();
        // Zero is refused with RS_INVALID_PARAM.
        assertEquals(KitRs.RS_INVALID_PARAM, slave.ctrlBodySensorFreq(0));
        // 300 exceeds 255, the largest value one unsigned byte holds, so it only comes back intact
        // if more than one byte carries it; the freshly fetched slave must read exactly 300.
        assertEquals(KitRs.RS_OK, slave.ctrlBodySensorFreq(300));
        mPhone.settle(500);
        assertEquals(300, ((McbMul6Slave) UiShareData.sApiFactory.getDev(1950L)).getBodySensorFreq());
    }

    @Test
    public void irPartEditMenuUnbindsTheSensor() throws Exception {
        McbMul6Slave slave = start();
        BaseFragment page = openSettings(slave);
        // The IR part is built from the six-in-one's slave and must not be null.
        McbMul6IrrtSlave ir = slave.buildIrrtSlave();
        assertNotNull(ir);
        // doSwipeAction is called with the settings page and 17 and must return 0; the Unbind
        // tapped next is on what it brings up.
        assertEquals(0, ir.doSwipeAction(page, 17));
        mPhone.settle(500);
        mPhone.command("tap Unbind");
        mPhone.settle(500);
        mPhone.printScreen();
        // The confirmation shows the serial 1950 zero-padded to twelve digits.
        assertTrue(mPhone.screenLines().toString(), shows("000000001950"));
        // The second Unbind tap confirms; afterwards the device's info has "unbound" true and a
        // fresh slave reports isUnBound.
        mPhone.command("tap Unbind");
        mPhone.settle(1000);
        assertTrue(ClibStandIn.get().deviceBySn(1950).info.getBooleanValue("unbound"));
        assertTrue(((McbMul6Slave) UiShareData.sApiFactory.getDev(1950L)).isUnBound());
    }

}
