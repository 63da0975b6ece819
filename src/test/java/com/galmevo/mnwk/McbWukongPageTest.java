/*
 * Boots the app's shared state around a Wukong described in JSON, drives its pages, and checks the
 * results in the device's JSON info rather than in the UI. start() loads the device list into
 * ClibStandIn, initialises ShareData and UiShareData, registers the gateway and Wukong modules,
 * starts the SDK, and returns the slave found by WK. Every test except historyText calls it first.
 * panel() and item() find control-grid entries on the open tab page, and info() reads back what
 * the commands wrote. Tests that open the tab page unregister its control panel with forget()
 * before they continue.
 */
package com.galmevo.mnwk;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.mcbgw.McbGwModule;
import com.galmevo.mnwk.dev.McbWukongSlave;
import com.galmevo.mnwk.ui.McbWukongTabFragment;
import com.galmevo.mnwk.ui.ui60.McbWukongCtrl60Fragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.commonaircon.ui.holder60.Tmc60CtrlData;
import com.galmevo.view.recyview.BaseHolderData;
import android.support.v4.app.Fragment;
import com.galmevo.wukit.KitDataManager;
import com.galmevo.wukit.ModuleManager;
import com.galmevo.wukit.ShareData;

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
 * A simulated gateway Wukong (type from McbWukongModule) opens its tab page; the control panel, the quick panel and the
 * settings drive the stand-in through McbWukongSlave.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class McbWukongPageTest {
    /**
     * Serial number of the second DEVICES entry; start() looks the slave up by it and info() reads
     * that entry's state back.
     */
    static final long WK = 100000001410L;
    /**
     * Two devices: the gateway, and the Wukong whose "gateway" field names the gateway's sn. The
     * assertions step from these starting values: mOnoff false, mWind 0 (one wind tap gives 1),
     * mTemp 26 (set to 22) and mIrRetryCount 0 (the settings test sets 3).
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":100000001409,\"name\":\"Living gateway\",\"subtype\":30,\"exttype\":1,\"online\":true,\"added\":true,\"info\":{}},"
            + "{\"sn\":100000001410,\"name\":\"Living Wukong\",\"subtype\":30,\"exttype\":160,\"gateway\":100000001409,\"online\":true,"
            + "\"info\":{\"mMcbWkWorkStat\":{\"mOnoff\":false,\"mMode\":1,\"mTemp\":26,\"mWind\":0,\"mWindDirect\":0},"
            + "\"mMcbWkNormalStat\":{\"mRoomTemp\":28,\"mRoomHum\":55,\"mBattery\":80,\"mIrId\":1203,\"mIrInvalid\":false},"
            + "\"mMcbWkAdjust\":{\"mAddr\":1,\"mLedMode\":1,\"mNewFunctionVer\":true,\"mIrRetryCount\":0},"
            + "\"mIsSupportShortcutPower\":true,\"mShortcutPower\":{\"mSupport\":true}}}]}";

    /**
     * Phone is given an auto-flushing PrintStream on System.out.
     */
    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    McbWukongSlave start() {
        return start(DEVICES);
    }

    McbWukongSlave start(String devices) {
        ClibStandIn.load(devices);
        // A fresh KitDataManager replaces whatever an earlier test left in the static
        // ShareData.sDataManager before initShareData runs.
        ShareData.sDataManager = new KitDataManager();
        ShareData.initShareData(RuntimeEnvironment.getApplication());
        UiShareData.initUiShareData(RuntimeEnvironment.getApplication());
        // Modules are registered by class name; this list holds just the gateway and Wukong
        // modules.
        ModuleManager.getInstance().initModules(new String[]{McbGwModule.class.getName(),
                com.galmevo.mnwk.McbWukongModule.class.getName()});
        ShareData.startSdk(RuntimeEnvironment.getApplication());
        // Start-up settles for 4000 before the device is looked up by sn.
        mPhone.settle(4000);
        BaseDev dev = UiShareData.sApiFactory.getDev(WK);
        // The looked-up value goes into the failure message, so a null or a different device class
        // is named in the report.
        assertTrue("wukong in the device list: " + dev, dev instanceof McbWukongSlave);
        return (McbWukongSlave) dev;
    }

    McbWukongCtrl60Fragment panel() {
        BaseFragment tab = ((SimpleActivity) mPhone.topActivity()).getFragment();
        // Searches the child fragments of the top SimpleActivity's fragment and returns the first
        // McbWukongCtrl60Fragment; an AssertionError is thrown if there is none.
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof McbWukongCtrl60Fragment) {
                return (McbWukongCtrl60Fragment) f;
            }
        }
        throw new AssertionError("no control panel in " + tab);
    }

    static BaseHolderData item(McbWukongCtrl60Fragment panel, int id) {
        for (BaseHolderData d : panel.getListAdapter().getDatas()) {
            // Only Tmc60CtrlData entries are matched, and Integer.equals needs mOriData to be an
            // Integer of the same value, so an id held in another boxed type would not match.
            if (d instanceof Tmc60CtrlData && Integer.valueOf(id).equals(d.mOriData)) {
                return d;
            }
        }
        throw new AssertionError("no control item " + id);
    }

    static JSONObject info(String key) {
        // Reads the state ClibStandIn keeps for sn WK, that is, what the commands actually
        // changed, as opposed to the slave's own view.
        return ClibStandIn.get().deviceBySn(WK).info.getJSONObject(key);
    }

    /** The device page opens on the control panel; power and temperature reach the device. */
    @Test
    public void controlPanelSwitchesTheAirConditioner() throws Exception {
        McbWukongSlave wk = start();
        McbWukongTabFragment.showThisPage(RuntimeEnvironment.getApplication(), wk.getHandle());
        mPhone.settle(1500);
        mPhone.printScreen();
        // The device starts off, matching mOnoff false in DEVICES.
        assertFalse(wk.getPower());
        // the power item of the control grid (item 2), tapped through the page
        McbWukongCtrl60Fragment panel = panel();
        BaseHolderData power = item(panel, 2);
        // The click goes through the fragment's own handler with a null first argument, so only
        // the item data picks the action.
        panel.onItemClick(null, power);
        mPhone.settle(1500);
        assertTrue(info("mMcbWkWorkStat").getBooleanValue("mOnoff"));
        // the wind item steps the wind speed
        panel.onItemClick(null, item(panel, 6));
        mPhone.settle(1500);
        assertEquals(1, info("mMcbWkWorkStat").getIntValue("mWind"));
        // setTemp returns 0 for an accepted value, and the device's mTemp moves from 26 to 22.
        assertEquals(0, wk.setTemp((byte) 22));
        mPhone.settle(300);
        assertEquals(22, info("mMcbWkWorkStat").getIntValue("mTemp"));
        // out of range temperatures are not taken
        wk.setTemp((byte) 40);
        mPhone.settle(300);
        assertEquals(22, info("mMcbWkWorkStat").getIntValue("mTemp"));
        // The slave is fetched again from the factory instead of reusing wk, so the power check
        // reads the device object the factory holds now.
        McbWukongSlave now = (McbWukongSlave) UiShareData.sApiFactory.getDev(WK);
        assertTrue(now.getPower());
        mPhone.printScreen();
        // The panel is unregistered before "back" closes the page.
        forget(panel);
        mPhone.command("back");
        mPhone.settle(3000);
    }

    /** The quick panel (a device row's long press) switches the air conditioner on */
    @Test
    public void quickPanelPower() throws Exception {
        McbWukongSlave wk = start();
        McbWukongTabFragment.showThisPage(RuntimeEnvironment.getApplication(), wk.getHandle());
        mPhone.settle(1500);
        // The panel is unregistered at once, because this test goes on through the quick panel
        // instead.
        forget(panel());
        // showControlPage is given the tab fragment and true, and must report true; the panel it
        // brings up is then tapped by its "Power" text.
        assertTrue(wk.showControlPage(((SimpleActivity) mPhone.topActivity()).getFragment(), true));
        mPhone.settle(1000);
        mPhone.printScreen();
        mPhone.command("tap Power");
        mPhone.settle(1000);
        assertTrue(info("mMcbWkWorkStat").getBooleanValue("mOnoff"));
    }

    /** The settings page sets the IR resend count */
    @Test
    public void settingsIrResendCount() throws Exception {
        McbWukongSlave wk = start();
        // Opens the shared CmpgDeviceSettingFragment directly with the Wukong's handle, without
        // going through the tab page.
        com.galmevo.base.cmpg.CmpgDeviceSettingFragment.showThisPage(RuntimeEnvironment.getApplication(), wk.getHandle());
        mPhone.settle(1000);
        mPhone.command("tap \"IR resend count\"");
        mPhone.settle(500);
        mPhone.printScreen();
        mPhone.command("type None 3");
        mPhone.command("tap OK");
        mPhone.settle(500);
        // mIrRetryCount goes from 0 in DEVICES to the 3 typed into the dialog.
        assertEquals(3, info("mMcbWkAdjust").getIntValue("mIrRetryCount"));
    }

    /** A finished direction adjustment brings the device page back with its confirmation */
    @Test
    public void directionAdjustmentConfirmsOnTheDevicePage() throws Exception {
        McbWukongSlave wk = start();
        McbWukongTabFragment.showThisPage(RuntimeEnvironment.getApplication(), wk.getHandle());
        mPhone.settle(1500);
        forget(panel());
        // Each command waits 1000 before the next, so the page that a tap opens is on screen when
        // the following command looks for its text.
        for (String command : new String[] {"tap Settings", "tap \"Direction adjustment\"", "tap Start"}) {
            mPhone.command(command);
            mPhone.settle(1000);
        }
        mPhone.printScreen();
        // The confirmation is matched anywhere in the joined screen lines.
        assertTrue(mPhone.screenLines().toString().contains("The Wukong now faces the air conditioner"));
    }

    /** A history item's text (curve byte 0: trigger type and power) */
    @Test
    public void historyText() {
        com.galmevo.history.data.ClibMcbHisRecdItem item = new com.galmevo.history.data.ClibMcbHisRecdItem();
        // Four zero bytes: byte 0 carries the trigger type and power, and the all-zero item must
        // read as "Off".
        item.mCurve = new byte[]{0, 0, 0, 0};
        // The parser runs without start(), so this check needs no SDK or device.
        String off = new com.galmevo.mnwk.impl.McbWkHisRecdParser().parseHisItemDesc(item);
        System.out.println(off);
        assertTrue(off, off.contains("Off"));
    }

    /** the SDK event dispatcher outlives the test: the panel stops listening before the next test */
    static void forget(McbWukongCtrl60Fragment panel) {
        ShareData.sKitEventDispatcher.unRegisterEvent(panel);
    }
}
