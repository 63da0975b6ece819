/*
 * Loads a device list in which a door magnet sits under the new gateway, then saves a custom rule
 * whose action names that magnet under the old gateway. The test drives the app through the new
 * gateway's page to bind the magnet. A cancelled bind leaves the rule's master at the old gateway.
 * After a confirmed bind, the test polls until the rule's first sn entry names the new gateway,
 * with the magnet among its slaves and its unbound flag cleared.
 */
package com.galmevo.lnkg.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.parse.LnkgCustomRule;
import com.galmevo.lnkg.parse.LnkgMcbSn;
import com.galmevo.lnkg.parse.LnkgRuleExecDev;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.PrintStream;

import host.clib.ClibStandIn;
import host.clib.ShadowLnkgInfo;
import host.start.Phone;

/**
 * A door magnet that a rule knows under its old gateway is bound to a new gateway from the
 * new gateway's page; the rule is rewritten to the new gateway (SlaveTrsHelper, joined at the bind
 * and at the device updates that follow).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SlaveTransferTest {
    private static final long OLD_GW = 100000000601L;
    private static final long NEW_GW = 100000000602L;
    private static final long MAGNET = 100000000612L;
    /**
     * The magnet's gateway field is NEW_GW while the rule is built on OLD_GW, and its info carries
     * the unbound flag that the test later expects to be false.
     */
    private static final String DEVICES = "{\"devices\":["
            + "{\"sn\":" + OLD_GW + ",\"name\":\"Old gateway\",\"subtype\":30,\"exttype\":1,\"online\":true,\"added\":true,\"info\":{}},"
            + "{\"sn\":" + NEW_GW + ",\"name\":\"New gateway\",\"subtype\":30,\"exttype\":1,\"online\":true,\"added\":true,\"info\":{}},"
            + "{\"sn\":" + MAGNET + ",\"name\":\"Moved magnet\",\"subtype\":30,\"exttype\":36,\"gateway\":" + NEW_GW
            + ",\"online\":true,\"info\":{\"unbound\":true,\"mDoorMagnet\":{\"mStatValid\":true,\"mBattery\":90}}}]}";

    private final Phone mPhone = new Phone(new PrintStream(System.out, true));
    private LnkgCmntyInterface mCmnty;

    @Before
    public void setUp() {
        // The device list is loaded before launch, so the app starts on these three devices.
        ClibStandIn.load(DEVICES);
        // without the data file's saved rules
        for (ShadowLnkgInfo.Cmnty c : ShadowLnkgInfo.store().cmntys.values()) {
            c.rules.clear();
        }
        mPhone.launch();
        mPhone.settle(7000);
        mCmnty = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        LnkgCustomRule rule = LnkgCustomRule.buildDefaultRule(false);
        rule.setModuleName("Guard");
        LnkgRuleExecDev exec = new LnkgRuleExecDev();
        exec.setDevId("magnetometer");
        // OLD_GW is the master and MAGNET its slave, matching the getMasterSn and getSlaves checks
        // made through ruleSn.
        exec.addSn(OLD_GW, MAGNET);
        rule.addThenAction(exec);
        assertEquals(0, mCmnty.addLnkgRule(rule.toJson()));
        mPhone.settle(600);
    }

    /**
     * Reads the stored rule afresh on each call, so polling sees updates; it relies on setUp
     * having cleared the saved rules, leaving this rule first.
     */
    private LnkgMcbSn ruleSn() {
        LnkgCustomRule rule = (LnkgCustomRule) mCmnty.getLnkgRules().get(0);
        return (LnkgMcbSn) rule.getExecDevs().get(0).getSn().get(0);
    }

    @Test
    public void boundSlaveMovesTheRuleToItsNewGateway() throws Exception {
        mPhone.command("tap \"New gateway\"");
        mPhone.settle(1000);
        // a cancelled bind changes nothing
        mPhone.command("tap \"Moved magnet\"");
        mPhone.settle(500);
        mPhone.command("back");
        mPhone.settle(2000);
        // Backing out of the magnet's page without binding must leave the rule on OLD_GW.
        assertEquals(OLD_GW, ruleSn().getMasterSn());

        mPhone.command("tap \"Moved magnet\"");
        mPhone.settle(500);
        assertTrue(mPhone.screenLines().toString(), mPhone.command("tap Bind"));
        // Polls at most 20 times, each a 500 ms settle plus a 100 ms sleep (about 12 s), and stops
        // early once the master is NEW_GW; the asserts below fail if it never changes.
        for (int i = 0; i < 20 && ruleSn().getMasterSn() != NEW_GW; i++) {
            mPhone.settle(500);
            Thread.sleep(100);
        }
        LnkgMcbSn sn = ruleSn();
        assertEquals(NEW_GW, sn.getMasterSn());
        assertTrue(sn.getSlaves().contains(MAGNET));
        assertFalse(ClibStandIn.get().deviceBySn(MAGNET).info.getBooleanValue("unbound"));
    }
}
