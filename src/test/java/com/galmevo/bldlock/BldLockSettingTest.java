/*
 * Builds a device table of one gateway and one BLD lock that names it, starts the SDK with the
 * history, gateway and lock modules, and checks the lock's pages. Each test calls start() first.
 * It loads the JSON table, builds fresh ShareData and UiShareData, registers the modules and
 * starts the SDK, then settles 4 s. The first test feeds an opening and an alarm through
 * LockStandIn and reads them back as history text. The second opens the settings page by handle
 * and follows its info row to the device info page.
 */
package com.galmevo.bldlock;

import android.app.Application;
import android.os.Bundle;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgDevInfoFragment;
import com.galmevo.base.cmpg.CmpgDeviceSettingFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.bldlock.dev.McbBldLockSlave;
import com.galmevo.bldlock.ui.BldLockTabFragment;
import com.galmevo.history.HistoryRecordAgent;
import com.galmevo.history.HistoryRecordModule;
import com.galmevo.mcbgw.McbGwModule;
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
import host.clib.LockStandIn;
import host.start.Phone;

import static org.junit.Assert.assertTrue;

/**
 * A simulated BLD lock under a gateway becomes a McbBldLockSlave through BldLockModule; its
 * settings page lists the device info and upgrade rows, and the info row opens the device info
 * page of this lock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class BldLockSettingTest {
    static final long LOCK = 100000001523L;
    /**
     * Two entries. The lock's gateway field holds the first entry's sn, and only the gateway is
     * marked added.
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":100000001522,\"name\":\"Door gateway\",\"subtype\":30,\"exttype\":1,\"online\":true,\"added\":true,\"info\":{}},"
            + "{\"sn\":100000001523,\"name\":\"Study BLD lock\",\"subtype\":30,\"exttype\":101,\"gateway\":100000001522,\"online\":true,\"info\":{}}]}";

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    boolean shows(String text) {
        for (String line : mPhone.screenLines()) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs in this order: load the table, create a new KitDataManager, init the share data, set
     * the manager, register the modules, and only then call startSdk.
     */
    void start() {
        ClibStandIn.load(DEVICES);
        ShareData.sDataManager = new KitDataManager();
        ShareData.initShareData(RuntimeEnvironment.getApplication());
        UiShareData.initUiShareData(RuntimeEnvironment.getApplication());
        // as the app's Application sets it
        UiShareData.sCmpgManager = new com.galmevo.belede.BeledeCmpgManager();
        // Called on the shared HistoryRecordAgent instance before HistoryRecordModule is
        // registered again for this test.
        HistoryRecordAgent.getInstance().releaseAll();
        ModuleManager.getInstance().initModules(new String[]{HistoryRecordModule.class.getName(),
                McbGwModule.class.getName(), BldLockModule.class.getName()});
        ShareData.startSdk(RuntimeEnvironment.getApplication());
        mPhone.settle(4000);
    }

    /** the lock's page (history and settings) opens from the device list; its reports are its history */
    @Test
    public void openingsAndAlarmsAreItsHistory() throws Exception {
        start();
        BaseDev dev = UiShareData.sApiFactory.getDev(LOCK);
        assertTrue(dev.gotoControlPage(RuntimeEnvironment.getApplication(), true));
        mPhone.settle(1000);
        assertTrue(((SimpleActivity) mPhone.topActivity()).getFragment() instanceof BldLockTabFragment);
        // The expected texts below pair the report 0x0B02 with "Fingerprint 2" and alarm 1 with
        // "Lock pried".
        LockStandIn.lockOpened(LOCK, (short) 0x0B02);
        LockStandIn.lockAlarm(LOCK, 1);
        mPhone.settle(1000);
        mPhone.printScreen();
        // The assertion message is the whole screen and is shown only on failure; printScreen
        // above writes the screen to standard output either way.
        assertTrue(mPhone.screenLines().toString(), shows("Opened by Fingerprint 2"));
        assertTrue(mPhone.screenLines().toString(), shows("Alarm: Lock pried"));
    }

    @Test
    public void settingsOpenDeviceInfo() throws Exception {
        start();
        BaseDev dev = UiShareData.sApiFactory.getDev(LOCK);
        assertTrue("BLD lock: " + dev, dev instanceof McbBldLockSlave);

        Bundle bundle = new Bundle();
        // The bundle carries the lock's handle and a true flag, under the same keys AcCtrlPageTest
        // uses to open CmpgDeviceSettingFragment.
        bundle.putInt("bf.k.handle", dev.getHandle());
        bundle.putBoolean("bf.k.st", true);
        SimpleActivity.startFragment(RuntimeEnvironment.getApplication(), CmpgDeviceSettingFragment.class, bundle);
        mPhone.settle(1000);
        mPhone.printScreen();
        assertTrue(shows("Device info"));
        // Picks the row by view id rather than by its text.
        mPhone.command("tap #txt_recv_item_title");
        mPhone.settle(1000);
        mPhone.printScreen();
        assertTrue(((SimpleActivity) mPhone.topActivity()).getFragment() instanceof CmpgDevInfoFragment);
        // The info page must show the lock's sn in decimal.
        assertTrue(mPhone.screenLines().toString(), shows(String.valueOf(LOCK)));
        assertTrue(shows("Bluetooth lock"));
    }
}
