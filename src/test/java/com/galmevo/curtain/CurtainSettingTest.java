/*
 * Loads a gateway and one battery curtain into the simulated device layer, launches the app, then
 * drives the curtain's settings page, its remote list and its voice control. Each test starts with
 * start(), which also checks that the app built a McbCurtainBatterySlave for the curtain. Each
 * test ends by reading the curtain's state back from ClibStandIn through simCurtain(), so the
 * assertions check what reached the simulated device rather than what the screen shows.
 */
package com.galmevo.curtain;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgDeviceSettingFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.curtain.dev.McbCurtainBatterySlave;
import com.galmevo.curtain.dev.McbCurtainSlave;
import com.galmevo.curtain.ui.rmt.CurtainRmtListFragment;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyImpl;
import com.galmevo.wukit.protocol.speech.controller.SpeechData;
import com.galmevo.wukit.protocol.speech.data.word.ExecutorItem;
import com.galmevo.wukit.protocol.speech.impl.ActionType;
import com.galmevo.wukit.protocol.speech.impl.ExecutorType;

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
 * Simulated gateway curtains reach the device list through CurtainModule
 * (R.array.module_names); the settings page reverses the direction, turns on the hand pull of a
 * battery curtain and binds a remote; voice commands move the curtain.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class CurtainSettingTest {
    /**
     * The curtain (sn 1721, exttype 85) hangs off gateway 201. It starts at mPercent 40 with
     * mHandPull 1, allows one remote (mMaxRmt 1) and offers two scanned remotes, 5001 on key 0 and
     * 5002 on key 1, which the remote test binds from.
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":201,\"name\":\"Hall gateway\",\"subtype\":30,\"exttype\":1,\"online\":true,\"added\":true,\"info\":{}},"
            + "{\"sn\":1721,\"name\":\"Bedroom curtain\",\"subtype\":30,\"exttype\":85,\"gateway\":201,\"online\":true,"
            + "\"info\":{\"mCurtain\":{\"mValid\":true,\"mPercent\":40,\"mSupportTripLimit\":true,\"mSpeed\":1,"
            + "\"mHandPull\":1,\"mMaxRmt\":1,\"mScanRmts\":[{\"mSn\":5001,\"mKeyId\":0},{\"mSn\":5002,\"mKeyId\":1}]}}}]}";

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    BaseFragment page() {
        Activity top = mPhone.topActivity();
        assertNotNull("no activity on screen", top);
        return ((SimpleActivity) top).getFragment();
    }

    /**
     * Device data must be loaded and the community set before launch; the 4000 ms settle lets the
     * device list fill before getDev(1721L) looks the curtain up.
     */
    McbCurtainSlave start() {
        ClibStandIn.load(DEVICES);
        LnkgShareData.sLnkgApiFactory.setCmntyInterface(new LnkgCmntyImpl(1, 1));
        mPhone.launch();
        mPhone.settle(4000);
        BaseDev dev = UiShareData.sApiFactory.getDev(1721L);
        // The failure message includes the device, so a wrong or null type shows up in the report.
        assertTrue("battery curtain from the module's device type: " + dev, dev instanceof McbCurtainBatterySlave);
        return (McbCurtainSlave) dev;
    }

    JSONObject simCurtain() {
        // Returns the mCurtain object of device 1721 as the simulator holds it after the app's
        // commands.
        return ClibStandIn.get().deviceBySn(1721).info.getJSONObject("mCurtain");
    }

    @Test
    public void settingsReverseAndHandPull() throws Exception {
        McbCurtainSlave curtain = start();
        CmpgDeviceSettingFragment.showThisPage(page().getContext(), curtain.getHandle());
        mPhone.settle(1000);
        mPhone.printScreen();
        mPhone.command("tap \"Reverse direction\"");
        mPhone.settle(500);
        // The direction flag is absent from DEVICES, so true here can only come from the tap.
        assertTrue(simCurtain().getBooleanValue("mDirReverse"));

        // battery curtain only: hand pull sends 2 for on
        mPhone.command("tap \"Hand pull\"");
        mPhone.settle(1000);
        // Hand pull starts at 1 in DEVICES, so 2 shows the switch reached the device.
        assertEquals(2, simCurtain().getIntValue("mHandPull"));
        mPhone.printScreen();
    }

    @Test
    public void remoteBoundUpToTheLimit() throws Exception {
        McbCurtainSlave curtain = start();
        CurtainRmtListFragment.showThisPage(page().getContext(), curtain.getHandle());
        mPhone.settle(1000);
        mPhone.printScreen();
        mPhone.command("tap #tv_msg");
        mPhone.settle(1000);
        // mRmts is not in DEVICES, so one entry after the tap means one scanned remote was bound.
        assertEquals(1, simCurtain().getJSONArray("mRmts").size());
        // the limit is one key: the second one is refused
        McbCurtainSlave now = (McbCurtainSlave) UiShareData.sApiFactory.getDev(1721L);
        // 5002 on key 1 is the second scanned remote; with the single slot of mMaxRmt already
        // used, any nonzero return counts as the refusal.
        assertTrue(now.curtainRmtSet(5002, (byte) 1, true) != 0);
        mPhone.printScreen();
    }

    @Test
    public void voiceOpensAndStepsTheCurtain() throws Exception {
        McbCurtainSlave curtain = start();
        SpeechData open = new SpeechData(ExecutorItem.buildItem("curtain", ExecutorType.EXE_CURTAIN))
                .addAction(ActionType.ACTION_POWER).setTrendPower(true);
        curtain.speechControl(open);
        mPhone.settle(500);
        // mPercent was 40 in DEVICES, so 60 shows the open command moved the curtain; code 0 on
        // the first result is the success the voice path reports.
        assertEquals(60, simCurtain().getIntValue("mPercent"));
        assertEquals(0, open.getResults().get(0).code);

        // The device is fetched again from the factory before the second command rather than
        // reusing the earlier object.
        curtain = (McbCurtainSlave) UiShareData.sApiFactory.getDev(1721L);
        SpeechData pause = new SpeechData(ExecutorItem.buildItem("curtain", ExecutorType.EXE_CURTAIN))
                .addAction(ActionType.ACTION_PAUSE);
        curtain.speechControl(pause);
        mPhone.settle(500);
        assertEquals(3, simCurtain().getIntValue("mStatus"));
    }
}
