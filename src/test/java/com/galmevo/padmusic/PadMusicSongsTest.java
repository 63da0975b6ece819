/*
 * Loads a music pad with three songs and one group into ClibStandIn, launches the app, and walks
 * by screen commands from the device row to the group and its song picker. After Done, the group's
 * stored id list in ClibStandIn is compared as a JSON string, so both content and order are
 * checked. page() returns the fragment of the top SimpleActivity and fails if no activity is on
 * screen.
 */
package com.galmevo.padmusic;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyImpl;
import com.galmevo.padmusic.dev.PadMusicDev;
import com.galmevo.padmusic.ui.PadMusicModifySongsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.PrintStream;

import host.clib.ClibStandIn;
import host.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A simulated music pad reaches the device list through PadMusicModule
 * (R.array.module_names); from its group list and group page the song picker takes one song out
 * of the group and puts another in (only the difference is sent).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PadMusicSongsTest {
    /**
     * Group "Relax" (mId 10) starts with songs 1 and 2, Morning and Rain; Night (3) is outside it.
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":1771,\"name\":\"Music pad\",\"subtype\":89,\"exttype\":1,\"online\":true,\"added\":true,"
            + "\"info\":{\"mMusics\":[{\"mId\":1,\"mName\":\"Morning\",\"mArtist\":\"Band A\"},"
            + "{\"mId\":2,\"mName\":\"Rain\",\"mArtist\":\"Band B\"},{\"mId\":3,\"mName\":\"Night\",\"mArtist\":\"Band C\"}],"
            + "\"mGroups\":[{\"mId\":10,\"mName\":\"Relax\",\"mMusicIds\":[1,2]}]}}]}";

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    BaseFragment page() {
        Activity top = mPhone.topActivity();
        assertNotNull("no activity on screen", top);
        return ((SimpleActivity) top).getFragment();
    }

    @Test
    public void songsPickedForAGroup() throws Exception {
        ClibStandIn.load(DEVICES);
        // The community interface is set on LnkgShareData before the app is launched.
        LnkgShareData.sLnkgApiFactory.setCmntyInterface(new LnkgCmntyImpl(1, 1));
        mPhone.launch();
        mPhone.settle(4000);
        // After start-up the factory must hold a PadMusicDev for sn 1771.
        assertTrue(UiShareData.sApiFactory.getDev(1771L) instanceof PadMusicDev);

        mPhone.command("tap \"Music pad\"");
        mPhone.settle(1000);
        mPhone.command("tap Relax");
        mPhone.settle(1000);
        mPhone.printScreen();
        mPhone.command("tap \"Choose songs\"");
        mPhone.settle(1000);
        mPhone.printScreen();
        assertTrue(page() instanceof PadMusicModifySongsFragment);
        // Morning is in the group, so its tap takes it out; Night is not, so its tap puts it in.
        // The three taps run without a settle between them, and only Done is followed by one.
        mPhone.command("tap Morning");
        mPhone.command("tap Night");
        mPhone.command("tap Done");
        mPhone.settle(1000);
        JSONArray ids = ClibStandIn.get().deviceBySn(1771).info.getJSONArray("mGroups")
                .getJSONObject(0).getJSONArray("mMusicIds");
        // Worked through: [1,2] minus 1 plus 3 gives [2,3]; because it is compared as exact JSON
        // text, the order is part of the check.
        assertEquals("[2,3]", ids.toJSONString());
        mPhone.printScreen();
    }
}
