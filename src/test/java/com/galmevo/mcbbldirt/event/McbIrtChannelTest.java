/*
 * Checks that a channel saved from a set-top box remote's menu ends up in McbIrtChannelManager's
 * list. The device record turns channel support on with an empty channel list and holds one remote
 * of category 3, "Study box". The app is launched normally and the taps run with a one-second
 * settle after each, and then the manager is read directly instead of through the screen.
 */
package com.galmevo.mcbbldirt.event;

import com.galmevo.mcbbldirt.data.ClibBldIrtChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.PrintStream;
import java.util.List;

import host.clib.ClibStandIn;
import host.start.Phone;

import static org.junit.Assert.assertEquals;

/**
 * A channel set on a Bluetooth IR set-top box remote reaches the home's channel cache
 * (event 2235, the current home from the community).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class McbIrtChannelTest {
    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    @Test
    public void channelSetOnRemoteReachesHomeChannels() throws Exception {
        ClibStandIn.load("{\"devices\":["
                + "{\"sn\":100000001419,\"name\":\"Study gateway\",\"subtype\":30,\"exttype\":1,\"online\":true,\"added\":true,\"info\":{}},"
                + "{\"sn\":100000001420,\"name\":\"Study remote\",\"subtype\":30,\"exttype\":161,\"gateway\":100000001419,"
                + "\"online\":true,\"info\":{\"mChannelInfo\":{\"mSupportChannel\":true,\"mChannels\":[]},"
                + "\"mDevs\":[{\"mValid\":true,\"mDevId\":1,\"mCategoryId\":3,\"mName\":\"Study box\",\"mKeys\":[]}]}}]}");
        mPhone.launch();
        mPhone.settle(4000);
        // The taps open the box remote's menu tab, choose the channel named News and enter 1 and 3
        // as its two digits before confirming.
        for (String c : new String[]{"tap \"Study remote\"", "tap \"Study box\"", "tap #btn_tab_menu",
                "tap News", "type #edit_num1 1", "type #edit_num2 3", "tap OK"}) {
            mPhone.command(c);
            mPhone.settle(1000);
        }
        List<ClibBldIrtChannel> channels = McbIrtChannelManager.getManager().getAllIrtChannels();
        // One channel group appears, named after the box, because the list started empty.
        assertEquals(1, channels.size());
        assertEquals("Study box", channels.get(0).getName());
        assertEquals("News", channels.get(0).getItems()[0].getName());
        // The digits 1 and then 3 combine into the value 13.
        assertEquals(13, channels.get(0).getItems()[0].getValue());
    }
}
