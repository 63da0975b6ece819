/*
 * Launches the app with a gateway and a door magnet loaded into ClibStandIn, then checks the push
 * type and registration id chosen at start. It then feeds two push commands to Phone: one for an
 * sn not in the device list and one for the door magnet. page() reads the top SimpleActivity's
 * fragment and fails when no activity is on screen.
 */
package com.galmevo.push;

import android.app.Activity;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyImpl;
import com.galmevo.mcbdoormagnet.ui.DoorMagnetTabFragment;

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
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The app start registers JPush (this phone is no vendor's); an opened notification for a
 * door magnet opens the page its push message names, one for an unknown device opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PushNotifyTest {
    /**
     * The door magnet, sn 212, sits under gateway 201; these are the two numbers the second push
     * command carries.
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":201,\"name\":\"Hall gateway\",\"subtype\":30,\"exttype\":1,\"online\":true,\"added\":true,\"info\":{}},"
            + "{\"sn\":212,\"name\":\"Front door\",\"subtype\":30,\"exttype\":36,\"gateway\":201,\"online\":true,"
            + "\"info\":{}}]}";

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    BaseFragment page() {
        Activity top = mPhone.topActivity();
        assertNotNull("no activity on screen", top);
        return ((SimpleActivity) top).getFragment();
    }

    @Test
    public void openedPushShowsTheNamedPage() throws Exception {
        ClibStandIn.load(DEVICES);
        LnkgShareData.sLnkgApiFactory.setCmntyInterface(new LnkgCmntyImpl(1, 1));
        mPhone.launch();
        mPhone.settle(4000);
        assertEquals(PushManager.TYPE_PHONE_JIGUANG, PushManager.getInstance().getmPhoneType());
        // After start-up a registration id must exist and be non-empty.
        assertFalse(PushManager.getInstance().getRegId().isEmpty());

        // The page on top before any push, kept for the identity check below.
        BaseFragment main = page();
        mPhone.command("push 999 0");
        mPhone.settle(1000);
        // sn 999 matches no device, so the very same fragment object must still be on top.
        assertSame(main, page());

        mPhone.command("push 212 201");
        mPhone.settle(1000);
        mPhone.printScreen();
        assertTrue(page() instanceof DoorMagnetTabFragment);
        // The opened page must carry, as its KEY_HANDLE argument, the handle ClibStandIn assigned
        // to sn 212.
        assertEquals(ClibStandIn.get().deviceBySn(212).handle, page().getArguments().getInt(BaseFragment.KEY_HANDLE));
    }
}
