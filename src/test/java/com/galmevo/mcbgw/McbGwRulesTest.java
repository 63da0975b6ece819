/*
 * Checks gateway behaviour without UI, calling the device objects directly over the same devices
 * as McbGwPageTest. setUp rebuilds the device list and starts the SDK. idle advances Robolectric's
 * main looper so queued SDK updates run before a device is read again through gw or getDev. Each
 * test sends a command, checks its return code, idles, and then checks the re-read state.
 */
package com.galmevo.mcbgw;

import android.app.Application;
import android.os.Looper;

import com.galmevo.base.api.UiShareData;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.data.ClibUnionCtrlRule;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.wukit.ModuleManager;
import com.galmevo.wukit.KitDataManager;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import host.clib.ClibStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules the gateway pages rest on: binding, union rules, slave firmware upgrade and
 * slave shutdown, over a gateway the stand-in SDK reports through McbGwModule.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class McbGwRulesTest {

    @Before
    public void setUp() {
        // Uses the same device JSON as the page test, so gateway 201 has slaves 301 and 302 and a
        // limit of two union rules.
        ClibStandIn.load(McbGwPageTest.DEVICES);
        // a fresh device list: the data manager keeps info objects by handle across tests
        ShareData.sDataManager = new KitDataManager();
        ShareData.initShareData(RuntimeEnvironment.getApplication());
        UiShareData.initUiShareData(RuntimeEnvironment.getApplication());
        ModuleManager.getInstance().initModules(new String[]{McbGwModule.class.getName(),
                McbGwTestSlaves.class.getName()});
        ShareData.startSdk(RuntimeEnvironment.getApplication());
        idle(4000);
    }

    /**
     * Runs the main-looper tasks that fall due within the given simulated time; nothing queued by
     * the SDK runs without this.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Fetches the gateway again on each call so every assert sees the list's current object.
     */
    private static McbGwDev gw() {
        return (McbGwDev) UiShareData.sApiFactory.getDev(201L);
    }

    @Test
    public void bindNeedsSlavesAndAnOnlineGateway() {
        // joinSlave with no serial numbers returns RS_INVALID_PARAM.
        assertEquals(KitRs.RS_INVALID_PARAM, McbGwDev.joinSlave(gw().getHandle(), new long[0]));
        MacbeeSlave unbound = (MacbeeSlave) UiShareData.sApiFactory.getDev(302L);
        assertTrue(unbound.isUnBound());
        // The unbound slave is routed to branch.MacbeeUnbindSlave, apart from bound slaves.
        assertEquals("unbound slaves go to their own branch", "branch.MacbeeUnbindSlave", unbound.branchId());

        ClibStandIn.get().deviceBySn(201).online = false;
        assertFalse(unbound.bound2Master(gw().getHandle()));
        ClibStandIn.get().deviceBySn(201).online = true;
        assertTrue(unbound.bound2Master(gw().getHandle()));
        // After idle, slave 302 is re-read: bound, online, and with gateway 201 as its master.
        idle(500);
        MacbeeSlave now = (MacbeeSlave) UiShareData.sApiFactory.getDev(302L);
        assertFalse(now.isUnBound());
        assertTrue(now.isOnline());
        assertEquals(gw().getHandle(), now.getMaster().getHandle());
    }

    @Test
    public void unionRulesAreAddedUpToTheLimitRenamedAndDeleted() {
        ClibUnionCtrlRule rule = new ClibUnionCtrlRule();
        // An empty name is refused with a non-zero result.
        rule.mName = "";
        assertNotEquals("a rule needs a name", 0, gw().ctrlModifyUnionRule(rule));
        // Two named rules fill the limit of two; each returns 0 as soon as it is sent.
        for (String name : new String[]{"Stairs", "Hall"}) {
            rule = new ClibUnionCtrlRule();
            rule.mName = name;
            assertEquals(0, gw().ctrlModifyUnionRule(rule));
        }
        idle(500);
        assertEquals(2, gw().getMcbGwInfo().mUnionCtrl.mRules.length);
        rule = new ClibUnionCtrlRule();
        rule.mName = "Third";
        // A third rule is refused because two rules already exist.
        assertNotEquals("mMaxRuleCount is 2", 0, gw().ctrlModifyUnionRule(rule));

        // Rules are numbered from 1 in the order they were added, so rule 1 is Stairs.
        ClibUnionCtrlRule stairs = gw().getMcbGwInfo().mUnionCtrl.getRule((byte) 1);
        assertEquals("Stairs", stairs.mName);
        // Renaming edits the fetched rule and sends it back through ctrlModifyUnionRule.
        stairs.mName = "Upstairs";
        assertEquals(0, gw().ctrlModifyUnionRule(stairs));
        // Deleting unknown rule 9 fails, while deleting rule 2 (Hall) succeeds.
        assertNotEquals("unknown rule", 0, gw().ctrlDeleteRule((byte) 9));
        assertEquals(0, gw().ctrlDeleteRule((byte) 2));
        idle(500);
        assertEquals(1, gw().getMcbGwInfo().mUnionCtrl.mRules.length);
        assertEquals("Upstairs", gw().getMcbGwInfo().mUnionCtrl.getRule((byte) 1).mName);
        // After the delete, rule 1 keeps its new name and rule 2 is gone.
        assertNull(gw().getMcbGwInfo().mUnionCtrl.getRule((byte) 2));
    }

    @Test
    public void slaveFirmwareUpgradesByTypeOneAtATime() {
        int h = gw().getHandle();
        MacbeeSlave slave = (MacbeeSlave) UiShareData.sApiFactory.getDev(301L);
        // Slave 301 can upgrade because the gateway offers firmware for type 7, the upgrade type
        // that 301 reports.
        assertTrue(slave.canMcbSlaveUpgrade());
        // No firmware is offered for type 3, so the check is false and the upgrade call fails.
        assertFalse(ShareData.sUpgradeManager.canMcbSlaveUpgrade(h, 3));
        assertNotEquals("no new firmware for type 3", 0, ShareData.sUpgradeManager.upgradeMcbSlave(h, 3, 0));

        assertEquals(0, ShareData.sUpgradeManager.upgradeMcbSlave(h, 7, slave.getExtType()));
        idle(500);
        // Half a second after the call, the gateway reports an upgrade in progress, both overall
        // and for type 7.
        assertTrue(ShareData.sUpgradeManager.isUpgradingMcbSlave(h));
        assertTrue(ShareData.sUpgradeManager.isUpgradingMcbSlave(h, 7));
        idle(11000);
        assertFalse(ShareData.sUpgradeManager.isUpgradingMcbSlave(h));
        MacbeeSlave after = (MacbeeSlave) UiShareData.sApiFactory.getDev(301L);
        assertEquals("2.0", after.getCommMcbInfo().getSoftwareVersion());
        assertFalse(after.canMcbSlaveUpgrade());
    }

    @Test
    public void slaveShutdownTakesItOffline() {
        MacbeeSlave slave = (MacbeeSlave) UiShareData.sApiFactory.getDev(301L);
        // Action 9 is refused; ACTION_SIMPLE_SHUTDOWN for 301 is accepted, and after idle the
        // device reads offline.
        assertNotEquals("unknown action", 0, slave.ctrlSimpleSlave((byte) 9, new long[]{301L}));
        assertEquals(0, slave.ctrlSimpleSlave(ClibMcbCommInfo.ACTION_SIMPLE_SHUTDOWN, new long[]{301L}));
        idle(500);
        assertFalse(UiShareData.sApiFactory.getDev(301L).isOnline());
    }
}
