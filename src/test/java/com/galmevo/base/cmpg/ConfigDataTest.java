package com.galmevo.base.cmpg;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.galmevo.base.cmpg.config.ui60.CmpgStyle60ConfigFailedFragment;
import com.galmevo.base.cmpg.config.ui60.CmpgStyle60ConfigSuccessFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.PrintStream;
import java.nio.charset.Charset;

import host.clib.ClibStandIn;
import host.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With the default data file each device waiting for smart
 * config joins only on its own router conditions (password; name in the charset it expects),
 * from "+" -> Add device on the main page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ConfigDataTest {
    private final Phone mPhone = new Phone(new PrintStream(System.out, true));

    private BaseFragment page() {
        return ((SimpleActivity) mPhone.topActivity()).getFragment();
    }

    /** the phone is on the 2.4 GHz router whose name has these bytes */
    private void router(byte[] name) {
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        WifiInfo info = new WifiInfo.Builder().setSsid(name).build();
        shadowOf(info).setFrequency(2437);
        shadowOf(wm).setConnectionInfo(info);
    }

    private void search(String pwd) throws Exception {
        ShadowChoreographer.setPaused(true);
        LnkgShareData.sLnkgApiFactory.setCmntyInterface(new LnkgCmntyImpl(1, 1));
        mPhone.launch();
        mPhone.settle(4000);
        mPhone.command("tap @bsvw_comm_add");
        mPhone.settle(500);
        mPhone.command("tap \"Add device\"");
        mPhone.settle(500);
        // the LAN's new devices (the data file's S3 gateway) first, then config
        mPhone.command("tap #mbtn_search");
        mPhone.settle(500);
        mPhone.command("type #bsvw_clearable_edittext_edt_input " + pwd);
        mPhone.command("tap Search");
    }

    @Test
    public void routerPasswordJoinsItsOwnDevice() throws Exception {
        router("HomeNet".getBytes(Charset.forName("UTF-8")));
        search("wifi-pass");
        mPhone.settle(8000);
        assertTrue(page() instanceof CmpgStyle60ConfigSuccessFragment);
        assertTrue(ClibStandIn.get().deviceBySn(100000001601L).added);
        assertFalse(ClibStandIn.get().deviceBySn(100000000401L).added);
    }

    @Test
    public void deviceJoinsOnlyWithRouterNameInItsCharset() throws Exception {
        // the phone sends the name in UTF-8: the light that expects it in GBK stays out
        router("家".getBytes(Charset.forName("UTF-8")));
        search("jia-8888");
        mPhone.settle(125000);
        assertTrue(page() instanceof CmpgStyle60ConfigFailedFragment);
        assertFalse(ClibStandIn.get().deviceBySn(100000000401L).added);

        // the name's bytes in GBK: it joins
        mPhone.command("tap Exit");
        mPhone.settle(500);
        mPhone.command("back");
        mPhone.settle(500);
        router("家".getBytes(Charset.forName("GBK")));
        mPhone.command("tap @bsvw_comm_add");
        mPhone.settle(500);
        mPhone.command("tap \"Add device\"");
        mPhone.settle(500);
        // the LAN's new devices (the data file's S3 gateway) first, then config
        mPhone.command("tap #mbtn_search");
        mPhone.settle(500);
        mPhone.command("type #bsvw_clearable_edittext_edt_input jia-8888");
        mPhone.command("tap Search");
        mPhone.settle(8000);
        mPhone.printScreen();
        assertTrue(page() instanceof CmpgStyle60ConfigSuccessFragment);
        assertTrue(ClibStandIn.get().deviceBySn(100000000401L).added);
        assertEquals("家", ClibStandIn.get().deviceBySn(100000000401L).info.getString("ssid"));
    }
}
