/*
 * Walks the IR hub's add-remote flow page by page with screen commands and checks what the hub
 * received in its JSON info. "qswSent" holds the code set sent with each power tap, and "mIrts"
 * holds the remote list. start, HUB, info, page, shows and mPhone come from QswTestBase. A third
 * test fills the hub to 16 remotes and calls the add action through reflection to check the
 * refusal toast.
 */
package com.galmevo.qswhirt;

import android.app.Application;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galmevo.qswhirt.dev.QswIrtDev;
import com.galmevo.qswhirt.ui.comm.BrandSearchFragment;
import com.galmevo.qswhirt.ui.comm.IrtNameFragment;
import com.galmevo.qswhirt.ui.comm.TypeSelectFragment;
import com.galmevo.qswhirt.ui.ctrl.QswIrControlFragment;
import com.galmevo.qswhirt.ui.ctrl.QswIrMatchFragment;

import org.junit.Test;
import host.clib.QswStandIn;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * "+" on the hub page -> type -> brand (from the code library) -> match (the hub tries the
 * brand's code sets on the power key) -> name; the new remote gets a page of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class QswAddRemoteTest extends QswTestBase {

    @Test
    public void addTvRemoteBySecondCodeSet() throws Exception {
        // The hub's control page is opened first, and the type page is then started directly with
        // the hub's handle.
        QswIrtDev hub = (QswIrtDev) start(HUB);
        hub.gotoControlPage(RuntimeEnvironment.getApplication(), true);
        mPhone.settle(1000);
        TypeSelectFragment.showThisPage(RuntimeEnvironment.getApplication(), hub.getHandle());
        mPhone.settle(1000);
        assertTrue(page() instanceof TypeSelectFragment);
        mPhone.printScreen();

        mPhone.command("tap TV");
        mPhone.settle(1500);
        assertTrue(page() instanceof BrandSearchFragment);
        mPhone.printScreen();
        // The brand list must include LG, although Sony is the brand picked.
        assertTrue(shows("LG"));

        mPhone.command("tap Sony");
        mPhone.settle(1500);
        assertTrue(page() instanceof QswIrMatchFragment);
        mPhone.printScreen();

        // first code set: the TV does not respond
        mPhone.command("tap #wfir_tv_power");
        mPhone.settle(500);
        // qswSent records the last code set the hub was asked to send; the first try is 2101.
        JSONObject sent = info(HUB).getJSONObject("qswSent");
        assertEquals(2101, sent.getIntValue("codeSet"));
        mPhone.printScreen();
        // The left button answers "no response", and the next power tap then sends 2102.
        mPhone.command("tap #tv_btn_blc_left");
        mPhone.settle(500);
        // second code set: it responds
        mPhone.command("tap #wfir_tv_power");
        mPhone.settle(500);
        assertEquals(2102, info(HUB).getJSONObject("qswSent").getIntValue("codeSet"));
        // The right button accepts the current code set, 2102, and leads to the name page.
        mPhone.command("tap #tv_btn_blc_right");
        mPhone.settle(1000);
        assertTrue(page() instanceof IrtNameFragment);
        mPhone.printScreen();

        mPhone.command("type #bsvw_clearable_edittext_edt_input \"Bedroom TV\"");
        mPhone.command("tap #fmwk_single_edit_ok");
        mPhone.settle(3000);
        JSONArray irts = info(HUB).getJSONArray("mIrts");
        // The hub held two remotes before, so the new one is the third, at index 2.
        assertEquals(3, irts.size());
        JSONObject made = irts.getJSONObject(2);
        assertEquals("Bedroom TV", made.getString("mName"));
        // The stored mDevIrtId is the accepted code set 2102, not 2101, the first one tried.
        assertEquals(2102, made.getIntValue("mDevIrtId"));
        assertEquals(2, made.getIntValue("mCategoryId"));
        // A further 3000 is waited before the page and pager checks.
        mPhone.settle(3000);
        mPhone.printScreen();
        assertTrue(page() instanceof QswIrControlFragment);
        // a pager page for each of the three remotes
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager)
                mPhone.topActivity().findViewById(R.id.wfir_svp);
        // Three pages, one per remote, with the new one at zero-based index 2.
        assertEquals(3, pager.getAdapter().getCount());
        // the new remote stays the current one after the hub's state report (event 4)
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Bedroom TV", ((android.widget.TextView) mPhone.topActivity().findViewById(R.id.wfir_rmt_desc)).getText().toString());
    }

    /** The AC match dialog's buttons say what they do. */
    @Test
    public void acMatchButtonsDoWhatTheySay() throws Exception {
        QswIrtDev hub = (QswIrtDev) start(HUB);
        // Replaces the code library with one brand, Gree, under key "1", whose code sets are 1101
        // and 1102, so "Next code" can only lead to 1102.
        QswStandIn.loadLibrary("{\"brands\":{\"1\":[\"Gree\"]},\"codes\":{\"1\":{\"Gree\":[1101,1102]}}}");
        hub.gotoControlPage(RuntimeEnvironment.getApplication(), true);
        mPhone.settle(1000);
        mPhone.command("tap @bsvw_comm_add");
        mPhone.settle(1000);
        mPhone.command("tap \"Air conditioner\"");
        mPhone.settle(1000);
        mPhone.command("tap Gree");
        mPhone.settle(1000);
        mPhone.command("tap #wfir_ac_power");
        mPhone.settle(1000);
        mPhone.command("tap \"Next code\"");
        mPhone.settle(1000);
        // the next code set's page (the pager keeps the first one)
        mPhone.printScreen();
        // Tapped as #wfir_ac_power:1 because the kept first page also holds a #wfir_ac_power key.
        mPhone.command("tap #wfir_ac_power:1");
        mPhone.settle(1000);
        // The second entry of Gree's list, 1102, is what the hub was asked to send.
        assertEquals(1102, info(HUB).getJSONObject("qswSent").getIntValue("codeSet"));
        mPhone.command("tap \"It responded\"");
        mPhone.settle(1000);
        assertTrue(page() instanceof IrtNameFragment);
        mPhone.command("type #bsvw_clearable_edittext_edt_input \"Hall AC\"");
        mPhone.settle(1000);
        mPhone.command("tap #fmwk_single_edit_ok");
        mPhone.settle(3000);
        JSONObject made = info(HUB).getJSONArray("mIrts").getJSONObject(2);
        assertEquals("Hall AC", made.getString("mName"));
        // 1102, the set confirmed with "It responded", is what the new remote stores.
        assertEquals(1102, made.getIntValue("mDevIrtId"));
    }

    @Test
    public void fullHubRefusesAnotherRemote() throws Exception {
        QswIrtDev hub = (QswIrtDev) start(HUB);
        JSONArray irts = info(HUB).getJSONArray("mIrts");
        // Ids 3 through 16 add 14 copies of the first remote, each with its own mDevId and name;
        // with the two remotes already held, this makes 16.
        for (int id = 3; id <= 16; id++) {
            JSONObject o = (JSONObject) irts.getJSONObject(0).clone();
            o.put("mDevId", id);
            o.put("mName", "TV " + id);
            irts.add(o);
        }
        // The grown list is written back under the hub's handle through ClibStandIn.setInfo.
        host.clib.ClibStandIn.get().setInfo(hub.getHandle(), "mIrts", irts);
        mPhone.settle(500);
        hub.gotoControlPage(RuntimeEnvironment.getApplication(), true);
        mPhone.settle(1000);
        // the title bar's "+" (an image without text)
        java.lang.reflect.Method add = QswIrControlFragment.class.getDeclaredMethod("doAddRmtDev");
        add.setAccessible(true);
        add.invoke(page());
        mPhone.settle(300);
        mPhone.printScreen();
        // The refusal keeps the control page on top and shows only the toast.
        assertTrue(page() instanceof QswIrControlFragment);
        assertEquals("The hub holds at most 16 remotes", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
