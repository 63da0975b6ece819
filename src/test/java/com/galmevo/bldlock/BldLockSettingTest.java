package com.galmevo.bldlock;

import android.app.Application;
import android.os.Bundle;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgDevInfoFragment;
import com.galmevo.base.cmpg.CmpgDeviceSettingFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.bldlock.dev.McbBldLockSlave;
import com.galmevo.mcbgw.McbGwModule;
import com.galmevo.mcbgw.data.McbDefaultSlaveInfo;
import com.galmevo.wukit.KitDataManager;
import com.galmevo.wukit.ModuleManager;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.dev.DevType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.PrintStream;

import host.clib.ClibStandIn;
import host.start.Phone;

import static org.junit.Assert.assertTrue;

/**
 * H-22: nothing in the program makes a McbBldLockSlave, so the test gives a simulated gateway
 * slave one; its settings page lists the device info and upgrade rows, and the info row opens
 * the device info page of this lock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class BldLockSettingTest {
    static final long LOCK = 100000001523L;
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":100000001522,\"name\":\"Door gateway\",\"subtype\":30,\"exttype\":1,\"online\":true,\"added\":true,\"info\":{}},"
            + "{\"sn\":100000001523,\"name\":\"Study BLD lock\",\"subtype\":30,\"exttype\":82,\"gateway\":100000001522,\"online\":true,\"info\":{}}]}";

    /** the slave info of the simulated slave, made into the device the program has no maker of */
    public static class LockInfo extends McbDefaultSlaveInfo {
        @Override
        public DevInterface createDevInterface() {
            return new McbBldLockSlave(this);
        }
    }

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    boolean shows(String text) {
        for (String line : mPhone.screenLines()) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void settingsOpenDeviceInfo() throws Exception {
        ClibStandIn.load(DEVICES);
        ShareData.sDataManager = new KitDataManager();
        ShareData.initShareData(RuntimeEnvironment.getApplication());
        UiShareData.initUiShareData(RuntimeEnvironment.getApplication());
        // as the app's Application sets it
        UiShareData.sCmpgManager = new com.galmevo.belede.BeledeCmpgManager();
        ModuleManager.getInstance().initModules(new String[]{McbGwModule.class.getName()});
        ShareData.sDataManager.addSupportDev(new DevType(new int[]{30}, new int[][]{{82}}) {
            @Override
            public DevInfoInterface createDevInfo() {
                return new LockInfo();
            }
        });
        ShareData.startSdk(RuntimeEnvironment.getApplication());
        mPhone.settle(4000);
        BaseDev dev = UiShareData.sApiFactory.getDev(LOCK);
        assertTrue("BLD lock: " + dev, dev instanceof McbBldLockSlave);

        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", dev.getHandle());
        bundle.putBoolean("bf.k.st", true);
        SimpleActivity.startFragment(RuntimeEnvironment.getApplication(), CmpgDeviceSettingFragment.class, bundle);
        mPhone.settle(1000);
        mPhone.printScreen();
        assertTrue(shows("Device info"));
        mPhone.command("tap #txt_recv_item_title");
        mPhone.settle(1000);
        mPhone.printScreen();
        assertTrue(((SimpleActivity) mPhone.topActivity()).getFragment() instanceof CmpgDevInfoFragment);
        assertTrue(mPhone.screenLines().toString(), shows(String.valueOf(LOCK)));
        assertTrue(shows("Bluetooth lock"));
    }
}
