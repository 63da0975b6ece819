package com.galmevo.qswhirt;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.galmevo.qswhirt.dev.QswIrtDev;
import com.galmevo.qswhirt.ui.ctrl.QswIrControlFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The hub comes in through WifiIrtModule as a QswIrtDev; its page shows one pager page
 * per remote, and a key sends that remote's IR code through the hub.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class QswIrControlTest extends QswTestBase {

    @Test
    public void tvKeySendsTheRemotesCode() throws Exception {
        QswIrtDev hub = (QswIrtDev) start(HUB);
        assertEquals(2, hub.getAllIrts().size());

        hub.gotoControlPage(RuntimeEnvironment.getApplication(), true);
        mPhone.settle(1000);
        assertTrue(page() instanceof QswIrControlFragment);
        mPhone.printScreen();
        assertTrue(mPhone.screenLines().toString(), shows("Sony TV"));

        mPhone.command("tap #wfir_tv_power");
        mPhone.settle(500);
        JSONObject sent = info(HUB).getJSONObject("qswSent");
        assertEquals(1, sent.getIntValue("devId"));
        assertEquals(2101, sent.getIntValue("codeSet"));
        assertEquals(1, sent.getIntValue("key"));
    }
}
