/*
 * Drives the launched phone with spoken commands and checks light 901's state in the simulated
 * device store: a command naming another number must leave it off, "on" must power it, and "30%"
 * must set its brightness value to 30. Each command is followed by a settle so queued work can run
 * before the assertions read state.
 */
package com.galmevo.yslt;

import com.alibaba.fastjson.JSONObject;
import com.galmevo.base.api.UiShareData;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyImpl;
import com.galmevo.yslt.dev.YsLightDev;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.PrintStream;

import host.clib.ClibStandIn;
import host.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The speech engine's result for a YS light goes to YsLightDev.speechControl, whose
 * LightSpeechController switches it and sets its brightness through jniYsLightCtrl.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class YsLightVoiceTest {
    private final Phone mPhone = new Phone(new PrintStream(System.out, true));

    /**
     * Reads device 901's light state straight from the simulated library, so assertions see what
     * the control calls wrote rather than what a page shows.
     */
    private JSONObject simLight() {
        return ClibStandIn.get().deviceBySn(901).info.getJSONObject("mLight");
    }

    @Test
    public void spokenCommandSwitchesAndDimsLight() throws Exception {
        ClibStandIn.load(YsLightPageTest.DEVICES);
        LnkgShareData.sLnkgApiFactory.setCmntyInterface(new LnkgCmntyImpl(1, 1));
        mPhone.launch();
        mPhone.settle(4000);
        mPhone.command("speech 999 on");
        mPhone.settle(500);
        // A command naming another number must not switch light 901 on.
        assertFalse(simLight().getBooleanValue("mPower"));

        mPhone.command("speech 901 on");
        mPhone.settle(500);
        assertTrue(simLight().getBooleanValue("mPower"));
        // The app's own device object for 901 must report the power as well, not only the
        // simulated store.
        assertTrue(((YsLightDev) UiShareData.sApiFactory.getDev(901L)).getPower());

        mPhone.command("speech 901 30%");
        mPhone.settle(500);
        // The spoken percentage lands unchanged as the brightness value: 30% gives 30.
        assertEquals(30, simLight().getJSONObject("mLightRgb").getIntValue("mLightValue"));
    }
}
