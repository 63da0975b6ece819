/*
 * Exercises the extra keys of the TV remote from the control page's drawer and checks the
 * simulated hub's info after each flow. openHub starts the hub, opens the control page on remote 1
 * and taps the drawer handle, so each test begins with the Sony TV's single unlearned key,
 * Netflix. Learning depends on the irSignal field in the hub's info: while it is present, a learn
 * completes on its own; once it is removed, the learn times out.
 */
package com.galmevo.qswhirt;

import android.app.Application;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galmevo.qswhirt.dev.QswIrtDev;
import com.galmevo.qswhirt.ui.comm.IrtNameFragment;
import com.galmevo.qswhirt.ui.comm.KeyLearnIrtFragment;
import com.galmevo.qswhirt.ui.ctrl.QswIrControlFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The extra-key drawer: an unlearned key opens learning, the hub stores the remote's signal,
 * and the key then sends that learned signal; a new key is created from the drawer's add button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class QswExtKeyTest extends QswTestBase {

    /**
     * Shared opening for the tests. start resets the hub, the control page opens on the remote
     * start stored, and the drawer handle is tapped so the keys are on screen; the hub is returned
     * for callers that need it.
     */
    QswIrtDev openHub() throws Exception {
        QswIrtDev hub = (QswIrtDev) start(HUB);
        hub.gotoControlPage(RuntimeEnvironment.getApplication(), true);
        mPhone.settle(1000);
        assertTrue(page() instanceof QswIrControlFragment);
        mPhone.command("tap #wfir_handle");
        mPhone.settle(500);
        mPhone.printScreen();
        return hub;
    }

    @Test
    public void unlearnedKeyIsLearnedThenSendsTheLearnedSignal() throws Exception {
        openHub();
        mPhone.command("tap Netflix");
        mPhone.settle(500);
        assertTrue(page() instanceof KeyLearnIrtFragment);
        mPhone.printScreen();
        // the user points the remote at the hub (the hub's data plays its signal 2 s later)
        mPhone.settle(3000);
        assertTrue(page() instanceof QswIrControlFragment);
        // Index 0 of mIrts is the Sony TV, and index 0 of its mExtKeys is Netflix, in the order
        // DEVICES lists them.
        JSONObject key = info(HUB).getJSONArray("mIrts").getJSONObject(0)
                .getJSONArray("mExtKeys").getJSONObject(0);
        assertTrue(key.getBooleanValue("mHasLearnt"));
        mPhone.printScreen();

        mPhone.command("tap Netflix");
        mPhone.settle(500);
        JSONObject sent = info(HUB).getJSONObject("qswSent");
        // The sent record carries the learned signal, the same text as irSignal in DEVICES,
        // together with Netflix's key id 1.
        assertEquals("38k:9000,4500", sent.getString("learnt"));
        assertEquals(1, sent.getIntValue("key"));
    }

    @Test
    public void learnTimeoutStopsLearningSoTheNextLearnIsNotBusy() throws Exception {
        openHub();
        // the user never presses the remote this time
        info(HUB).remove("irSignal");
        mPhone.command("tap Netflix");
        mPhone.settle(500);
        assertTrue(page() instanceof KeyLearnIrtFragment);
        // Thirty-one simulated seconds let the learn time out, after which the page must return to
        // the control page on its own.
        mPhone.settle(31000);
        assertTrue(page() instanceof QswIrControlFragment);
        mPhone.printScreen();

        mPhone.command("tap Netflix");
        mPhone.settle(500);
        mPhone.printScreen();
        // A second learn must not be refused with the busy toast, and the learn page must open
        // again; this shows the timeout also ended learning on the hub's side.
        assertNotEquals("The device is busy learning",
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(page() instanceof KeyLearnIrtFragment);
    }

    @Test
    public void addKeyFromTheDrawer() throws Exception {
        openHub();
        mPhone.command("tap \"Add key\"");
        mPhone.settle(1000);
        assertTrue(page() instanceof IrtNameFragment);
        // The new key's name is entered in the shared single-edit name page, the same one used for
        // renaming.
        mPhone.command("type #bsvw_clearable_edittext_edt_input Subtitles");
        mPhone.command("tap #fmwk_single_edit_ok");
        mPhone.settle(3000);
        JSONArray keys = info(HUB).getJSONArray("mIrts").getJSONObject(0).getJSONArray("mExtKeys");
        // DEVICES gives the TV one key, so a second key at index 1 shows the new one was appended,
        // and it starts unlearned.
        assertEquals(2, keys.size());
        assertEquals("Subtitles", keys.getJSONObject(1).getString("mName"));
        assertFalse(keys.getJSONObject(1).getBooleanValue("mHasLearnt"));
        assertTrue(page() instanceof QswIrControlFragment);
        mPhone.printScreen();
    }
}
