package com.galmevo.base.cmpg;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.galmevo.base.cmpg.config.ui60.CmpgStyle60ConfigFailedFragment;
import com.galmevo.base.cmpg.config.ui60.CmpgStyle60ConfigNextFragment;
import com.galmevo.base.cmpg.config.ui60.CmpgStyle60ConfigTryCharsetFragment;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone reads the router's name "家" as UTF-8 while the light
 * (100000000401 of the data file) expects it in GBK; a search from "+" -> Add device finds
 * nothing, the failure page offers the other encodings, which re-encode the name's text, and the
 * light joins at GBK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class TryCharsetTest {
    private final Phone mPhone = new Phone(new PrintStream(System.out, true));

    private BaseFragment page() {
        return ((SimpleActivity) mPhone.topActivity()).getFragment();
    }

    @Test
    public void otherEncodingsReEncodeTheName() throws Exception {
        ShadowChoreographer.setPaused(true);
        LnkgShareData.sLnkgApiFactory.setCmntyInterface(new LnkgCmntyImpl(1, 1));
        mPhone.launch();
        mPhone.settle(4000);
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        WifiInfo info = new WifiInfo.Builder().setSsid("家".getBytes(Charset.forName("UTF-8"))).build();
        shadowOf(info).setFrequency(2437);
        shadowOf(wm).setConnectionInfo(info);

        mPhone.command("tap @bsvw_comm_add");
        mPhone.settle(500);
        mPhone.command("tap \"Add device\"");
        mPhone.settle(500);
        mPhone.command("tap #mbtn_search");
        mPhone.settle(500);
        mPhone.command("type #bsvw_clearable_edittext_edt_input jia-8888");
        mPhone.command("tap Search");
        mPhone.settle(125000);
        assertTrue(page() instanceof CmpgStyle60ConfigFailedFragment);

        mPhone.command("tap \"Try other encodings\"");
        mPhone.settle(500);
        assertTrue(page() instanceof CmpgStyle60ConfigTryCharsetFragment);
        // UTF-8 runs its 34 s out, then GBK
        mPhone.settle(45000);
        mPhone.printScreen();
        // it goes on to naming the device
        assertTrue(page() instanceof CmpgStyle60ConfigNextFragment);
        assertTrue(ClibStandIn.get().deviceBySn(100000000401L).added);
        assertEquals("家", ClibStandIn.get().deviceBySn(100000000401L).info.getString("ssid"));
    }
}
