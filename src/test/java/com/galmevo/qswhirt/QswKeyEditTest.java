/*
 * Opens the key edit page directly from the hub's handle and two ids, then checks the simulated
 * hub's mExtKeys after each action. renameKey works on the TV's keys, since Netflix belongs to the
 * first remote in DEVICES. The two delete tests work on the set-top box's keys, whose only key is
 * Replay.
 */
package com.galmevo.qswhirt;

import android.app.Application;

import com.alibaba.fastjson.JSONArray;
import com.galmevo.qswhirt.dev.QswIrtDev;
import com.galmevo.qswhirt.ui.comm.IrtNameFragment;
import com.galmevo.qswhirt.ui.comm.KeyEditFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.clib.ClibStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The key edit page renames an extra key through IrtNameFragment and
 * deletes one after confirming; an offline hub refuses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class QswKeyEditTest extends QswTestBase {

    @Test
    public void renameKey() throws Exception {
        QswIrtDev hub = (QswIrtDev) start(HUB);
        // Netflix, tapped next, is the only extra key of the first remote in DEVICES, the Sony TV.
        KeyEditFragment.showThisPage(RuntimeEnvironment.getApplication(), hub.getHandle(), 1, (byte) 1);
        mPhone.settle(1000);
        assertTrue(page() instanceof KeyEditFragment);
        mPhone.printScreen();
        mPhone.command("tap Netflix");
        mPhone.settle(1000);
        assertTrue(page() instanceof IrtNameFragment);
        mPhone.command("type #bsvw_clearable_edittext_edt_input Movies");
        mPhone.command("tap #fmwk_single_edit_ok");
        // Three seconds let the rename reach the hub and the page return to the key list before
        // the checks run.
        mPhone.settle(3000);
        assertEquals("Movies", info(HUB).getJSONArray("mIrts").getJSONObject(0)
                .getJSONArray("mExtKeys").getJSONObject(0).getString("mName"));
        assertTrue(page() instanceof KeyEditFragment);
        mPhone.printScreen();
        assertTrue(shows("Movies"));
    }

    @Test
    public void deleteKeyAfterConfirming() throws Exception {
        QswIrtDev hub = (QswIrtDev) start(HUB);
        KeyEditFragment.showThisPage(RuntimeEnvironment.getApplication(), hub.getHandle(), 2, (byte) 2);
        mPhone.settle(1000);
        mPhone.command("tap Replay");
        mPhone.settle(500);
        mPhone.printScreen();
        // Tapping the key first asks for confirmation, and the question names the key.
        assertTrue(shows("Delete key Replay?"));
        mPhone.command("tap Delete");
        mPhone.settle(1000);
        JSONArray keys = info(HUB).getJSONArray("mIrts").getJSONObject(1).getJSONArray("mExtKeys");
        // Replay was the second remote's only key, so an empty list shows it was deleted on the
        // hub.
        assertEquals(0, keys.size());
        mPhone.printScreen();
    }

    @Test
    public void offlineHubRefusesTheDelete() throws Exception {
        QswIrtDev hub = (QswIrtDev) start(HUB);
        KeyEditFragment.showThisPage(RuntimeEnvironment.getApplication(), hub.getHandle(), 2, (byte) 2);
        mPhone.settle(1000);
        // The hub goes offline only after the page has loaded, so the page opens normally and only
        // the delete meets the offline hub.
        ClibStandIn.get().deviceBySn(HUB).online = false;
        mPhone.command("tap Replay");
        mPhone.settle(500);
        mPhone.command("tap Delete");
        mPhone.settle(500);
        mPhone.printScreen();
        // One key still stored means the delete never reached the hub's info.
        assertEquals(1, info(HUB).getJSONArray("mIrts").getJSONObject(1).getJSONArray("mExtKeys").size());
    }
}
