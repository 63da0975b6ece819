/*
 * Launches the app against a simulated gateway with two control boxes, one off and one on, and
 * checks that they are grouped into one McbWunnegBranchSlave of size two that reports itself on.
 * The group's control page is opened from the current page, its "Turn off" button is tapped, and
 * both boxes are then read from the simulator to confirm each was switched off.
 */
package com.galmevo.mcbwuneng;

import android.app.Activity;

import com.galmevo.base.api.BranchDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyImpl;
import com.galmevo.mcbwuneng.dev.McbWunengSlave;
import com.galmevo.mcbwuneng.dev.McbWunnegBranchSlave;
import com.galmevo.mcbwuneng.ui.McbWnNewControlFragment;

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
 * Two simulated control boxes under a gateway form a McbWunnegBranchSlave group through
 * McbWunengModule (R.array.module_names); the group page shows "on" while any box is on and
 * switches every box.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class McbWunengGroupTest {
    /**
     * Box A starts off and Box B on, with different exttypes (124 and 86), so the group's
     * isPowerOn being true comes from Box B alone.
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":201,\"name\":\"Hall gateway\",\"subtype\":30,\"exttype\":1,\"online\":true,\"added\":true,\"info\":{}},"
            + "{\"sn\":1741,\"name\":\"Box A\",\"subtype\":30,\"exttype\":124,\"gateway\":201,\"online\":true,"
            + "\"info\":{\"mStatValid\":true,\"mOnoff\":false}},"
            + "{\"sn\":1742,\"name\":\"Box B\",\"subtype\":30,\"exttype\":86,\"gateway\":201,\"online\":true,"
            + "\"info\":{\"mStatValid\":true,\"mOnoff\":true}}]}";

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    /**
     * Asserts an activity is on screen before casting, so a missing page fails with a message
     * rather than a null pointer; the cast assumes a SimpleActivity.
     */
    BaseFragment page() {
        Activity top = mPhone.topActivity();
        assertNotNull("no activity on screen", top);
        return ((SimpleActivity) top).getFragment();
    }

    @Test
    public void groupPageSwitchesEveryBox() throws Exception {
        ClibStandIn.load(DEVICES);
        LnkgShareData.sLnkgApiFactory.setCmntyInterface(new LnkgCmntyImpl(1, 1));
        mPhone.launch();
        mPhone.settle(4000);
        assertTrue(UiShareData.sApiFactory.getDev(1741L) instanceof McbWunengSlave);
        BranchDev branch = UiShareData.sApiFactory.getBranchDevs(McbWunnegBranchSlave.sBranchId);
        assertTrue(branch instanceof McbWunnegBranchSlave);
        assertEquals(2, branch.getDevSize());
        assertTrue(((McbWunnegBranchSlave) branch).isPowerOn());

        // Uses the current fragment as the context for opening the group page, with false as its
        // second argument.
        assertTrue(branch.gotoControlPage(page(), false));
        mPhone.settle(1000);
        mPhone.printScreen();
        assertTrue(page() instanceof McbWnNewControlFragment);
        mPhone.command("tap \"Turn off\"");
        mPhone.settle(1000);
        // Read from the simulator's records, so this proves the one tap reached both boxes,
        // including Box A, which was already off.
        assertFalse(ClibStandIn.get().deviceBySn(1741).info.getBooleanValue("mOnoff"));
        assertFalse(ClibStandIn.get().deviceBySn(1742).info.getBooleanValue("mOnoff"));
        mPhone.printScreen();
        // After both boxes are off the page's button text changes from "Turn off" to "Turn on".
        assertTrue(mPhone.screenLines().toString().contains("Turn on"));
    }
}
