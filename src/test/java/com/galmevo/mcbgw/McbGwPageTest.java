package com.galmevo.mcbgw;

import android.app.Activity;
import android.app.Application;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.mcbgw.ui.McbGwTabFragment;
import com.galmevo.wukit.ModuleManager;
import com.galmevo.wukit.KitDataManager;
import com.galmevo.wukit.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.PrintStream;
import java.util.List;

import host.clib.ClibStandIn;
import host.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A simulated gateway with its slaves reaches the device list through McbGwModule (one of
 * R.array.module_names, initialised here the way ModuleManager does at the start), its page opens
 * from the device, and an unbound slave is bound from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class McbGwPageTest {
    /**
     * Gateway 201 allows two union rules and offers firmware 2.0 for slave upgrade type 7. Its
     * slaves have subtype 30 and exttype 80, which are McbGwTestSlaves' 0x1e and 0x50. Slave 301
     * is bound and slave 302 is unbound.
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":201,\"name\":\"Hall gateway\",\"subtype\":30,\"exttype\":1,\"online\":true,\"added\":true,"
            + "\"info\":{\"mUnionCtrl\":{\"mMaxRuleCount\":2,\"mRules\":[]},"
            + "\"mGwInfo\":{\"mUpgrade\":{\"mUpgradeType\":0,\"mSlaveUpgrades\":[{\"mUpgradeType\":7,\"mNewVersion\":\"2.0\"}]}}}},"
            + "{\"sn\":301,\"name\":\"Smoke one\",\"subtype\":30,\"exttype\":80,\"gateway\":201,\"online\":true,"
            + "\"info\":{\"upgradeType\":7}},"
            + "{\"sn\":302,\"name\":\"Smoke two\",\"subtype\":30,\"exttype\":80,\"gateway\":201,\"online\":true,"
            + "\"info\":{\"unbound\":true,\"upgradeType\":7}}]}";

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    BaseFragment page() {
        Activity top = mPhone.topActivity();
        assertNotNull("no activity on screen", top);
        return ((SimpleActivity) top).getFragment();
    }

    /**
     * Shared start-up, also copied by McbGwUnionTest. McbGwTestSlaves is registered so the exttype
     * 80 slaves become MacbeeSlave objects in the device list.
     */
    McbGwDev start() {
        ClibStandIn.load(DEVICES);
        // a fresh device list: the data manager keeps info objects by handle across tests
        ShareData.sDataManager = new KitDataManager();
        ShareData.initShareData(RuntimeEnvironment.getApplication());
        UiShareData.initUiShareData(RuntimeEnvironment.getApplication());
        ModuleManager.getInstance().initModules(new String[]{McbGwModule.class.getName(),
                McbGwTestSlaves.class.getName()});
        ShareData.startSdk(RuntimeEnvironment.getApplication());
        mPhone.settle(4000);
        // The assert message prints what getDev returned when the gateway did not come through as
        // McbGwDev.
        BaseDev dev = UiShareData.sApiFactory.getDev(201L);
        assertTrue("gateway from the module's device types: " + dev, dev instanceof McbGwDev);
        return (McbGwDev) dev;
    }

    boolean shows(String text) {
        for (String line : mPhone.screenLines()) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void gatewayWithSlavesOpensItsPageAndBindsASlave() throws Exception {
        McbGwDev gw = start();
        List<MacbeeSlave> slaves = gw.getAllMacbeeSlaves();
        // getAllMacbeeSlaves keeps the order of DEVICES, with 301 first and 302 second, which the
        // bound checks rely on.
        assertEquals(2, slaves.size());
        assertFalse(slaves.get(0).isUnBound());
        assertTrue(slaves.get(1).isUnBound());
        assertTrue("slaves are in the device list", UiShareData.sApiFactory.getDev(301L) instanceof MacbeeSlave);

        assertTrue(gw.gotoControlPage(RuntimeEnvironment.getApplication(), true));
        mPhone.settle(1000);
        assertTrue(page() instanceof McbGwTabFragment);
        mPhone.printScreen();
        // The unbound slave has to show on the gateway page before its row can be tapped.
        assertTrue(mPhone.screenLines().toString(), shows("Smoke two"));

        // one unbound slave: its row offers "Bind" in a dialog
        mPhone.command("tap Smoke two");
        mPhone.settle(500);
        // The dialog shows the serial number padded to twelve digits, so 302 reads 000000000302.
        assertTrue(mPhone.screenLines().toString(), shows("000000000302"));
        mPhone.command("tap Bind");
        mPhone.settle(3000);
        assertFalse(ClibStandIn.get().deviceBySn(302).info.getBooleanValue("unbound"));
        // The gateway is fetched again so its slave list reflects the bind.
        McbGwDev now = (McbGwDev) UiShareData.sApiFactory.getDev(201L);
        for (MacbeeSlave slave : now.getAllMacbeeSlaves()) {
            assertFalse(slave.getNickName() + " bound", slave.isUnBound());
        }
        mPhone.printScreen();
        // Once bound, Smoke two no longer shows on the gateway page.
        assertFalse(shows("Smoke two"));
    }
}
