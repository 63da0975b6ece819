/*
 * Drives the set-top box remote's channel pages through the simulated phone, then checks the
 * simulated hub's stored info and command history. Both tests begin with start(HUB), so each sees
 * the channel info from DEVICES: an empty channel list and a delay of 30. Every tap is followed by
 * settle so the page and the hub's answer arrive before anything is asserted.
 */
package com.galmevo.qswhirt;

import android.app.Application;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galmevo.qswhirt.dev.QswIrtDev;
import com.galmevo.qswhirt.ui.ctrl.QswIrChannelEditFragment;
import com.galmevo.qswhirt.ui.ctrl.QswIrControlFragment;
import com.galmevo.qswhirt.ui.ctrl.QswIrDelayEditFragment;
import com.galmevo.qswhirt.ui.helper.QswIrtStoreHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.clib.ClibStandIn;
import host.clib.SimDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The set-top box remote's channel tab: a default channel is given its number, stored on the
 * hub for that remote, and tapping it sends the channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class QswChannelTest extends QswTestBase {

    @Test
    public void createChannelThenSendIt() throws Exception {
        QswIrtDev hub = (QswIrtDev) start(HUB);
        // the page reopens the remote shown last: the set-top box
        QswIrtStoreHelper.getInstance().saveLastDevId(hub.getSn(), (byte) 2);
        // The page must open only after saveLastDevId runs, because start has already stored
        // remote 1 and the page reads the stored choice as it opens; with the lines swapped it
        // would show the TV remote.
        hub.gotoControlPage(RuntimeEnvironment.getApplication(), true);
        mPhone.settle(1000);
        assertTrue(page() instanceof QswIrControlFragment);
        mPhone.command("tap #btn_tab_menu");
        mPhone.settle(500);
        mPhone.printScreen();
        // The default channel is asserted on screen before it is tapped, so a missing default
        // fails here rather than at the tap.
        assertTrue(shows("CCTV-5"));

        mPhone.command("tap CCTV-5");
        mPhone.settle(1000);
        assertTrue(page() instanceof QswIrChannelEditFragment);
        mPhone.printScreen();
        // The two digit fields make up the number: 1 and then 5 give channel 15, which the mValue
        // check below reads back.
        mPhone.command("type #edit_num1 1");
        mPhone.command("type #edit_num2 5");
        mPhone.command("tap #btn_edit_ok");
        // the hub's state report after the change refreshes the page below
        mPhone.settle(3000);
        assertTrue(page() instanceof QswIrControlFragment);
        // The channel list was empty in DEVICES, so exactly one entry means one channel was
        // stored; mBindRemoteId 2 ties it to the set-top box, the remote with mDevId 2.
        JSONArray chs = info(HUB).getJSONObject("mChannelInfo").getJSONArray("mChannels");
        assertEquals(1, chs.size());
        JSONObject ch = chs.getJSONObject(0);
        assertEquals(2, ch.getIntValue("mBindRemoteId"));
        assertEquals(15, ch.getJSONArray("mItems").getJSONObject(0).getIntValue("mValue"));
        mPhone.printScreen();

        // Now that the channel has a number, tapping it sends the channel instead of opening the
        // edit page.
        mPhone.command("tap CCTV-5");
        mPhone.settle(500);
        SimDevice d = ClibStandIn.get().deviceBySn(HUB);
        // The last history entry is the newest command the simulated hub received; its value joins
        // remote id and channel number, 2 and 15, into 2:15.
        SimDevice.HistoryItem last = d.history.get(d.history.size() - 1);
        assertEquals("irChannel", last.type);
        assertEquals("2:15", last.value);
    }

    @Test
    public void channelDelayIsSetFromTheWheel() throws Exception {
        QswIrtDev hub = (QswIrtDev) start(HUB);
        // Opens the delay page straight from the hub's handle, without passing through the control
        // page.
        QswIrDelayEditFragment.showThisPage(RuntimeEnvironment.getApplication(), hub.getHandle());
        mPhone.settle(1000);
        assertTrue(page() instanceof QswIrDelayEditFragment);
        mPhone.printScreen();
        // DEVICES stores mDelay 30, which the page shows as 300ms.
        assertTrue(shows("300ms"));
        mPhone.command("tap #rel_delay");
        mPhone.settle(500);
        mPhone.printScreen();
        mPhone.command("tap OK");
        mPhone.settle(1500);
        // the wheel stood on 300 ms: 30 steps of 10 ms
        assertEquals(30, info(HUB).getJSONObject("mChannelInfo").getIntValue("mDelay"));
        SimDevice d = ClibStandIn.get().deviceBySn(HUB);
        // mDelay was already 30 before the tap, so this history check is what proves the channel
        // info was actually written to the hub.
        assertEquals("mChannelInfo", d.history.get(d.history.size() - 1).type);
        assertTrue(shows("300ms"));
    }
}
