/*
 * Covers the remote menu's actions on the hub's first remote and checks the simulated hub's mIrts
 * afterward. openHub starts the hub and opens its control page on the TV. editRemoteMenu opens the
 * menu by calling the page's private doEditRmt through reflection. Replacing the code set opens
 * the match page straight from the hub's handle and taps through its buttons until a new code set
 * is saved.
 */
package com.galmevo.qswhirt;

import android.app.Application;

import com.alibaba.fastjson.JSONArray;
import com.galmevo.qswhirt.dev.QswIrtDev;
import com.galmevo.qswhirt.ui.comm.IrtNameFragment;
import com.galmevo.qswhirt.ui.ctrl.QswIrControlFragment;
import com.galmevo.qswhirt.ui.ctrl.QswIrMatchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The remote's menu: rename (IrtNameFragment), delete, and replace its code set by matching
 * again (QswIrMatchFragment.showModifyDev).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class QswManageRemoteTest extends QswTestBase {

    QswIrtDev openHub() throws Exception {
        QswIrtDev hub = (QswIrtDev) start(HUB);
        hub.gotoControlPage(RuntimeEnvironment.getApplication(), true);
        mPhone.settle(1000);
        assertTrue(page() instanceof QswIrControlFragment);
        return hub;
    }

    /** the pop menu's "Edit remote" entry (the title bar's menu button has no text to tap) */
    void editRemoteMenu() throws Exception {
        // getDeclaredMethod finds the private method on QswIrControlFragment itself; it is invoked
        // on the current page, which openHub has already checked is that fragment.
        Method m = QswIrControlFragment.class.getDeclaredMethod("doEditRmt");
        m.setAccessible(true);
        m.invoke(page());
        mPhone.settle(500);
        mPhone.printScreen();
    }

    @Test
    public void renameRemote() throws Exception {
        openHub();
        editRemoteMenu();
        mPhone.command("tap \"Rename remote\"");
        mPhone.settle(1000);
        assertTrue(page() instanceof IrtNameFragment);
        mPhone.command("type #bsvw_clearable_edittext_edt_input \"Kitchen TV\"");
        mPhone.command("tap #fmwk_single_edit_ok");
        mPhone.settle(3000);
        // Index 0 of mIrts is the remote the page showed, the TV stored as remote 1 by start.
        assertEquals("Kitchen TV", info(HUB).getJSONArray("mIrts").getJSONObject(0).getString("mName"));
        assertTrue(page() instanceof QswIrControlFragment);
        mPhone.printScreen();
        assertTrue(shows("Kitchen TV"));
    }

    @Test
    public void deleteRemote() throws Exception {
        QswIrtDev hub = openHub();
        editRemoteMenu();
        mPhone.command("tap \"Delete remote\"");
        mPhone.settle(500);
        mPhone.printScreen();
        mPhone.command("tap Delete");
        mPhone.settle(2000);
        JSONArray irts = info(HUB).getJSONArray("mIrts");
        // The TV is gone, and the set-top box, mDevId 2, remains as the only remote.
        assertEquals(1, irts.size());
        assertEquals(2, irts.getJSONObject(0).getIntValue("mDevId"));
        mPhone.printScreen();
        // The app's own device object must drop the remote as well, not only the simulated hub's
        // info.
        assertEquals(1, ((QswIrtDev) com.galmevo.base.api.UiShareData.sApiFactory.getDev(HUB)).getAllIrts().size());
    }

    @Test
    public void replaceCodeSet() throws Exception {
        QswIrtDev hub = openHub();
        // The byte 1 matches the TV's mDevId, and the check below reads the TV's entry.
        QswIrMatchFragment.showModifyDev(RuntimeEnvironment.getApplication(), hub.getHandle(), (byte) 1);
        mPhone.settle(1500);
        assertTrue(page() instanceof QswIrMatchFragment);
        mPhone.command("tap #wfir_tv_power");
        mPhone.settle(500);
        mPhone.printScreen();
        mPhone.command("tap #tv_btn_blc_left");
        mPhone.settle(500);
        mPhone.command("tap #wfir_tv_power");
        mPhone.settle(500);
        mPhone.command("tap #tv_btn_blc_right");
        mPhone.settle(2000);
        // LIBRARY lists 2101 and 2102 for Sony. The TV began at 2101, so 2102 shows the other code
        // set was saved.
        assertEquals(2102, info(HUB).getJSONArray("mIrts").getJSONObject(0).getIntValue("mDevIrtId"));
        assertTrue(page() instanceof QswIrControlFragment);
    }
}
