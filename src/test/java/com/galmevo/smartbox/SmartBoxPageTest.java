/*
 * Tests a simulated three-line smart box that sits under a gateway. start() loads the two devices,
 * sets a community interface on the linkage factory, launches the app, and checks that serial 1701
 * comes back from the API factory as a SmartBoxSlave. From there, Phone commands drive the quick
 * panel and the line manage page, while one test calls ctrlSmartBox directly. Results are read
 * from the simulated mSmartBox info and from the device object.
 */
package com.galmevo.smartbox;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyImpl;
import com.galmevo.smartbox.dev.SmartBoxSlave;
import com.galmevo.smartbox.ui.SmartBoxDevShortFragment;
import com.galmevo.smartbox.ui.SmartBoxLineManageFragment;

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
 * A simulated 3-line smart box under a gateway reaches the device list through
 * SmartBoxModule (R.array.module_names); its quick panel switches one line and all lines, and
 * its setting page renames a line.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SmartBoxPageTest {
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":201,\"name\":\"Hall gateway\",\"subtype\":30,\"exttype\":1,\"online\":true,\"added\":true,\"info\":{}},"
            + "{\"sn\":1701,\"name\":\"Hall box\",\"subtype\":30,\"exttype\":81,\"gateway\":201,\"online\":true,"
            + "\"info\":{\"mSmartBox\":{\"mLineNum\":3,\"mLineStat\":1,\"mLineNames\":[\"Lamp\",\"\",\"\"]}}}]}";

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    BaseFragment page() {
        Activity top = mPhone.topActivity();
        assertNotNull("no activity on screen", top);
        return ((SimpleActivity) top).getFragment();
    }

    SmartBoxSlave start() {
        ClibStandIn.load(DEVICES);
        // The community interface is set before launch, so it is already in place when the app
        // starts.
        LnkgShareData.sLnkgApiFactory.setCmntyInterface(new LnkgCmntyImpl(1, 1));
        mPhone.launch();
        mPhone.settle(4000);
        BaseDev dev = UiShareData.sApiFactory.getDev(1701L);
        assertTrue("smart box from the module's device type: " + dev, dev instanceof SmartBoxSlave);
        return (SmartBoxSlave) dev;
    }

    JSONObject simBox() {
        return ClibStandIn.get().deviceBySn(1701).info.getJSONObject("mSmartBox");
    }

    @Test
    public void quickPanelSwitchesLines() throws Exception {
        SmartBoxSlave box = start();
        assertEquals(3, box.getLineNum());
        assertTrue(box.isLineOpen((byte) 0));

        // A long press on the device's name opens its quick panel, and the next assert checks that
        // the panel is the page on screen.
        mPhone.command("long \"Hall box\"");
        mPhone.settle(1000);
        mPhone.printScreen();
        assertTrue("quick panel: " + page(), page() instanceof SmartBoxDevShortFragment);

        mPhone.command("tap #sbox_dev_short_2");
        mPhone.settle(1000);
        // Tapping sbox_dev_short_2 adds bit value 2 to the starting 1, so mLineStat reads 1 + 2 =
        // 3. The non-empty history shows that a command actually reached the simulated box.
        assertEquals(3, simBox().getIntValue("mLineStat"));
        assertFalse(ClibStandIn.get().deviceBySn(1701).history.isEmpty());

        mPhone.command("tap #sbox_dev_short_close_all");
        mPhone.settle(1000);
        assertEquals(0, simBox().getIntValue("mLineStat"));
        assertFalse(((SmartBoxSlave) UiShareData.sApiFactory.getDev(1701L)).isLineOpen((byte) 0));
        mPhone.printScreen();
    }

    @Test
    public void lineRenamedFromTheManagePage() throws Exception {
        SmartBoxSlave box = start();
        SmartBoxLineManageFragment.showThisPage(page(), box.getHandle(), SmartBoxLineManageFragment.MODE_RENAME);
        mPhone.settle(1000);
        mPhone.printScreen();
        assertTrue(page() instanceof SmartBoxLineManageFragment);
        mPhone.command("tap \"Line 2\"");
        mPhone.settle(500);
        mPhone.printScreen();
        mPhone.command("type \"Line 2\" Fan");
        mPhone.command("tap OK");
        mPhone.settle(1000);
        assertEquals("Fan", simBox().getJSONArray("mLineNames").getString(1));
        mPhone.printScreen();
    }

    @Test
    public void lineOutOfRangeIsRefused() throws Exception {
        SmartBoxSlave box = start();
        // Line index 3 is past the last of the three lines (0 to 2), so the call must return false
        // and mLineStat must stay at its starting 1.
        assertFalse(box.ctrlSmartBox((byte) 3, true));
        assertEquals(1, simBox().getIntValue("mLineStat"));
    }
}
