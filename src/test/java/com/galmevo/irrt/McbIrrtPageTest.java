/*
 * Launches the whole app on a gateway and one six-in-one sensor whose IR state starts off, in mode
 * 1 at 26, and taps from the device list to the IR control page. Two grid taps, by #view_click_bg
 * index, then switch the unit on and change its mode. Each change is checked in the sensor's
 * mIrStat inside ClibStandIn after settling.
 */
package com.galmevo.irrt;

import android.app.Activity;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.irrt.ui.McbIrrtTabFragment;
import com.galmevo.multisensor6.dev.McbMul6Slave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.PrintStream;

import host.clib.ClibStandIn;
import host.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The IR air-conditioner part of a simulated six-in-one sensor (modules from
 * R.array.module_names): the sensor page's air conditioner item, its quick panel, then the IR
 * control page, whose power and mode keys reach the sensor's IR state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class McbIrrtPageTest {
    /**
     * The same serial is used in the loaded JSON and in the lookups, so the two stay in step.
     */
    static final long MUL6 = 100000001950L;

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    BaseFragment page() {
        Activity top = mPhone.topActivity();
        return ((SimpleActivity) top).getFragment();
    }

    @Test
    public void irControlPageSwitchesTheAirConditioner() throws Exception {
        // Loaded before launch so the app starts with this sensor; its gateway field points at the
        // gateway's sn.
        ClibStandIn.load("{\"devices\":["
                + "{\"sn\":100000000201,\"name\":\"Gateway\",\"subtype\":30,\"exttype\":1,\"online\":true,\"added\":true,\"info\":{}},"
                + "{\"sn\":" + MUL6 + ",\"name\":\"Hall six-in-one\",\"subtype\":30,\"exttype\":90,\"gateway\":100000000201,"
                + "\"online\":true,\"info\":{\"mDevStat\":{\"mBattery\":90,\"mSupportFlagV2\":7967},"
                + "\"mIrStat\":{\"mIrValid\":true,\"mIrId\":1203,\"mOnoff\":false,\"mMode\":1,\"mTemp\":26}}}]}");
        mPhone.launch();
        mPhone.settle(4000);
        assertTrue(UiShareData.sApiFactory.getDev(MUL6) instanceof McbMul6Slave);
        mPhone.command("tap \"Hall six-in-one\"");
        mPhone.settle(1000);
        mPhone.command("tap \"Air conditioner\"");
        mPhone.settle(500);
        mPhone.command("tap \"Open control page\"");
        mPhone.settle(1000);
        // The page itself is the failure message.
        assertTrue(String.valueOf(page()), page() instanceof McbIrrtTabFragment);
        // the grid: wind | off, mode | on
        mPhone.command("tap #view_click_bg:3");
        mPhone.settle(1000);
        mPhone.printScreen();
        assertTrue(ClibStandIn.get().deviceBySn(MUL6).info.toJSONString(),
                ClibStandIn.get().deviceBySn(MUL6).info.getJSONObject("mIrStat").getBooleanValue("mOnoff"));
        // 26 is the starting mTemp, shown once the unit is on.
        assertTrue(mPhone.screenLines().toString(), mPhone.screenLines().toString().contains("26"));
        mPhone.command("tap #view_click_bg:2");
        mPhone.settle(1000);
        // Index 2 is the mode key, which moves mMode from 1 to 2.
        assertEquals(2, ClibStandIn.get().deviceBySn(MUL6).info.getJSONObject("mIrStat").getIntValue("mMode"));
    }
}
