package com.galmevo.switchpanel;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.switchpanel.dev.yinsu.SwpnYsFanLampSlave;
import com.galmevo.switchpanel.ui.SwitchPanelDevFanShortFragment;
import com.galmevo.switchpanel.ui.yinsu.SwpnYsFanLamp60ControlFragment;
import com.galmevo.switchpanel.ui.yinsu.SwpnYsFanLampTabFragment;
import com.galmevo.wukit.protocol.speech.controller.SpeechData;
import com.galmevo.wukit.protocol.speech.impl.ActionType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.PrintStream;

import host.start.Phone;

import static com.galmevo.switchpanel.PanelTestSupport.launch;
import static com.galmevo.switchpanel.PanelTestSupport.page;
import static com.galmevo.switchpanel.PanelTestSupport.sim;
import static com.galmevo.switchpanel.PanelTestSupport.slave;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The fan lamp's page switches the lamp, picks one of three speeds, sets the timer (only
 * while the fan runs) and stops the fan; the quick panel from a long press; voice commands.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class FanLampPageTest {
    static final long FAN = 100000001303L;
    static final String FAN_LAMP = slave(FAN, "Bedroom fan lamp", 30, SwitchPanelModule.EXT_TYPE_FAN_LAMP,
            "{\"mSwitchPanel\":{\"mLineNum\":4,\"mOnOff\":0},\"mShortcutPower\":{\"mSupport\":true}}");

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    int onOff() {
        return sim(FAN, "mSwitchPanel").getIntValue("mOnOff");
    }

    @After
    public void tearDown() throws Exception {
        // Backs out of the pages this test opened, since they would otherwise stay open into the
        // next test.
        com.galmevo.switchpanel.PanelTestSupport.closePages(mPhone);
    }

    @Test
    public void lampSpeedsAndTimerFromThePage() throws Exception {
        launch(mPhone, FAN_LAMP);
        assertTrue(UiShareData.sApiFactory.getDev(FAN) instanceof SwpnYsFanLampSlave);
        mPhone.command("tap \"Bedroom fan lamp\"");
        mPhone.settle(1000);
        mPhone.printScreen();
        BaseFragment page = page(mPhone);
        // Either page class is accepted; which one appears is left to the app.
        assertTrue("fan lamp page: " + page, page instanceof SwpnYsFanLamp60ControlFragment
                || page instanceof SwpnYsFanLampTabFragment);

        mPhone.command("tap \"Lamp on\"");
        mPhone.settle(1000);
        // Lamp alone: bit 0.
        assertEquals(0b0001, onOff());
        // the timer needs the fan running
        mPhone.command("tap #swpn_fanlamp_timer_shadow");
        mPhone.settle(500);
        // With the fan stopped, the tap leaves the timer off.
        assertFalse(sim(FAN, "mShortcutPower").getBooleanValue("mEnable"));

        mPhone.command("tap Medium");
        mPhone.settle(1000);
        // Medium adds 0b0100 and keeps the lamp: 0b0001 | 0b0100 = 0b0101.
        assertEquals(0b0101, onOff());
        mPhone.command("tap High");
        mPhone.settle(1000);
        // High replaces the Medium bit rather than adding to it: 0b1001, not 0b1101.
        assertEquals(0b1001, onOff());

        mPhone.command("tap #swpn_fanlamp_timer_shadow");
        mPhone.settle(1000);
        JSONObject timer = sim(FAN, "mShortcutPower");
        assertTrue(timer.getBooleanValue("mEnable"));
        // Turned on while the fan runs, the timer reports a remaining time of 3600.
        assertEquals(3600, timer.getIntValue("mRemainTime"));
        mPhone.printScreen();

        // fan off keeps the lamp and ends the timer
        mPhone.command("tap \"Fan off\"");
        mPhone.settle(1000);
        assertEquals(0b0001, onOff());
        // The lamp bit survives while the fan bits and the timer are cleared.
        assertFalse(sim(FAN, "mShortcutPower").getBooleanValue("mEnable"));
    }

    /** the fan stopped while the lamp stays lit: the fan's pole and blades stay bright */
    @Test
    public void fanOffWithLampOnKeepsFanBright() throws Exception {
        launch(mPhone, FAN_LAMP);
        mPhone.command("tap \"Bedroom fan lamp\"");
        mPhone.settle(1000);
        mPhone.command("tap \"Lamp on\"");
        mPhone.settle(1000);
        mPhone.command("tap Medium");
        mPhone.settle(3000);
        mPhone.command("tap \"Fan off\"");
        mPhone.settle(500);
        assertEquals(0b0001, onOff());
        Activity top = mPhone.topActivity();
        // Compared with a delta of 0, so both views must be fully opaque.
        assertEquals(1f, top.findViewById(R.id.swpn_ys_fanlamp_ctrl_center_fan_pole_icon).getAlpha(), 0f);
        assertEquals(1f, top.findViewById(R.id.swpn_ys_fanlamp_ctrl_center_fan_icon).getAlpha(), 0f);
    }

    @Test
    public void quickPanelAndVoice() throws Exception {
        launch(mPhone, FAN_LAMP);
        mPhone.command("long \"Bedroom fan lamp\"");
        mPhone.settle(1000);
        mPhone.printScreen();
        // A long press on the list entry opens the quick panel instead of the full page.
        assertTrue(page(mPhone) instanceof SwitchPanelDevFanShortFragment);
        mPhone.command("tap #shadow_bottom_center");
        mPhone.settle(1000);
        // From all off, the bottom centre control sets 0b0010 alone; the bottom left control then
        // adds the lamp bit, giving 0b0011.
        assertEquals(0b0010, onOff());
        mPhone.command("tap #shadow_bottom_left");
        mPhone.settle(1000);
        assertEquals(0b0011, onOff());

        SwpnYsFanLampSlave fan = (SwpnYsFanLampSlave) UiShareData.sApiFactory.getDev(FAN);
        SpeechData speed = new SpeechData(null).addAction(ActionType.ACTION_SPEED).setDataSpeed(3);
        fan.speechControl(speed);
        mPhone.settle(500);
        // The first result of the speed command must carry code 0.
        assertEquals(0, speed.getResults().get(0).code);
        // Speed 3 gives the same bits as High: 0b0011 becomes 0b1001, so the earlier fan bit is
        // cleared and the lamp is kept.
        assertEquals(0b1001, onOff());
        SpeechData off = new SpeechData(null).addAction(ActionType.ACTION_SPEED).setDataSpeed(0);
        ((SwpnYsFanLampSlave) UiShareData.sApiFactory.getDev(FAN)).speechControl(off);
        mPhone.settle(500);
        // Speed 0 clears every fan bit and leaves the lamp, giving 0b0001.
        assertEquals(0b0001, onOff());
    }
}
