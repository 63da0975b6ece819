package com.galmevo.mcbdoormagnet;

import android.app.Activity;
import android.app.Application;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mcbdoormagnet.data.ClibAutoGuard;
import com.galmevo.mcbdoormagnet.dev.DoorMagnetSlave;
import com.galmevo.mcbdoormagnet.ui.DoorMagnetTabFragment;
import com.galmevo.mcbgw.McbGwModule;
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
import host.clib.SensorStandIn;
import host.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A simulated door magnet under a simulated gateway reaches the device list through
 * DoorMagnetModule, its page opens from the device and shows the door opening, it is armed from
 * the page, and auto guard is kept by the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class DoorMagnetPageTest {
    /**
     * Gateway 201 and magnet 501 both have subtype 30. The magnet names 201 as its gateway, starts
     * with valid status and battery 90, and carries both auto-guard entries.
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":201,\"name\":\"Hall gateway\",\"subtype\":30,\"exttype\":1,\"online\":true,\"added\":true,\"info\":{}},"
            + "{\"sn\":501,\"name\":\"Front door\",\"subtype\":30,\"exttype\":36,\"gateway\":201,\"online\":true,"
            + "\"info\":{\"mDoorMagnet\":{\"mStatValid\":true,\"mBattery\":90},"
            + "\"mAutoGuardOn\":{\"mType\":1,\"mHour\":22},\"mAutoGuardOff\":{\"mType\":0,\"mHour\":7}}}]}";

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    DoorMagnetSlave start() {
        ClibStandIn.load(DEVICES);
        // sDataManager is a static field, so without a new manager a later test would keep the
        // earlier test's device data.
        ShareData.sDataManager = new KitDataManager();
        ShareData.initShareData(RuntimeEnvironment.getApplication());
        UiShareData.initUiShareData(RuntimeEnvironment.getApplication());
        // Both modules are started: McbGwModule for gateway 201 and DoorMagnetModule for the
        // magnet under it.
        ModuleManager.getInstance().initModules(new String[]{McbGwModule.class.getName(),
                DoorMagnetModule.class.getName()});
        ShareData.startSdk(RuntimeEnvironment.getApplication());
        // Four seconds of simulated time let the SDK's start-up work report the devices before
        // getDev is called; the assert message prints whatever was found instead.
        mPhone.settle(4000);
        BaseDev dev = UiShareData.sApiFactory.getDev(501L);
        assertTrue("door magnet in the device list: " + dev, dev instanceof DoorMagnetSlave);
        return (DoorMagnetSlave) dev;
    }

    /**
     * True when any rendered screen line contains the text. This is a substring check, so a short
     * text can match inside a longer line.
     */
    boolean shows(String text) {
        for (String line : mPhone.screenLines()) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks the magnet up again on each call instead of reusing start's object, so asserts see the
     * device the list holds after an update.
     */
    DoorMagnetSlave now() {
        return (DoorMagnetSlave) UiShareData.sApiFactory.getDev(501L);
    }

    @Test
    public void doorMagnetPageShowsTheDoorAndArms() throws Exception {
        DoorMagnetSlave slave = start();
        // With the door not yet reported open, the control page must hold a DoorMagnetTabFragment
        // and show Door closed.
        slave.gotoControlPage(RuntimeEnvironment.getApplication(), true);
        mPhone.settle(1000);
        Activity top = mPhone.topActivity();
        assertNotNull(top);
        assertTrue(((SimpleActivity) top).getFragment() instanceof DoorMagnetTabFragment);
        assertTrue(mPhone.screenLines().toString(), shows("Door closed"));

        // SensorStandIn reports door 501 as open; after settle the page must show Door open
        // without any tap.
        SensorStandIn.doorOpen(501, true);
        mPhone.settle(1000);
        mPhone.printScreen();
        assertTrue(mPhone.screenLines().toString(), shows("Door open"));

        // The guard tap must leave the device armed; the state is read through now, not from the
        // slave that start returned.
        mPhone.command("tap #btn_drmg_guard");
        mPhone.settle(1000);
        assertTrue(now().isGuardState());
    }

    @Test
    public void autoGuardIsKeptAndRefusedWhenOffline() throws Exception {
        DoorMagnetSlave slave = start();
        // Enables a clone of the auto-guard-on entry and sends it with ctrlAutoGuard. After
        // settle, the re-read device must show on enabled and off still disabled.
        ClibAutoGuard on = slave.getAutoGuardOn().clone();
        on.setEnable(true);
        assertEquals(KitRs.RS_OK, slave.ctrlAutoGuard(on));
        mPhone.settle(500);
        assertTrue(now().getAutoGuardOn().isEnable());
        assertFalse(now().getAutoGuardOff().isEnable());

        ClibStandIn.get().deviceBySn(501).online = false;
        assertTrue(slave.ctrlAutoGuard(on) != KitRs.RS_OK);
    }
}
