/*
 * Opens the Lk quick-control card from the tab page and feeds its progress callback directly, then
 * checks the set temperature the simulator stores. It reuses LkAirconPageTest's device list, so
 * the unit starts on at 26.0.
 */
package com.galmevo.lkaircon;

import android.app.Application;

import com.galmevo.base.api.UiShareData;
import com.galmevo.commonaircon.AcPages;
import com.galmevo.commonaircon.CommAirconModule;
import com.galmevo.lkaircon.dev.LkAirconDev;
import com.galmevo.lkaircon.ui.LkAirconDevShortFragment;
import com.galmevo.view.progress.ColorfulProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.PrintStream;

import host.clib.ClibStandIn;
import host.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The Lk air conditioner's quick-control card opens from its page; its slider
 * works in half degrees (10..70 = 5..35 degrees), and the temperature it sends reaches the unit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class LkAirconShortTest {
    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    @Test
    public void sliderSetsTheTemperature() throws Exception {
        AcPages.start(mPhone, LkAirconPageTest.DEVICES, CommAirconModule.class.getName(), LkAirconModule.class.getName());
        LkAirconDev dev = (LkAirconDev) UiShareData.sApiFactory.getDev(1203L);
        dev.gotoControlPage(RuntimeEnvironment.getApplication(), true);
        mPhone.settle(1000);
        // Called with the tab page as host. The card must be on top before the cast below.
        dev.showControlPage(AcPages.page(mPhone), true);
        mPhone.settle(1000);
        assertTrue(AcPages.page(mPhone) instanceof LkAirconDevShortFragment);
        mPhone.printScreen();
        LkAirconDevShortFragment card = (LkAirconDevShortFragment) AcPages.page(mPhone);
        // the user drags the slider to 45 (22.5 degrees)
        card.onProgress(new ColorfulProgressView(RuntimeEnvironment.getApplication()), 45, true);
        mPhone.settle(1000);
        assertEquals(22.5f, ClibStandIn.get().deviceBySn(1203L).info.getJSONObject("mStat").getFloatValue("mSetTemp"), 0.01f);
    }
}
