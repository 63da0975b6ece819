package com.galmevo.base.cmpg;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.config.ui60.CmpgStyle60ConfigFailedFragment;
import com.galmevo.base.cmpg.config.ui60.CmpgStyle60ConfigNextFragment;
import com.galmevo.base.cmpg.config.ui60.CmpgStyle60ConfigTryCharsetFragment;
import com.galmevo.base.cmpg.config.ui60.CmpgStyle60SmartConfigFragment;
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
import host.clib.SimDevice;
import host.start.Phone;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * the router's name is not UTF-8 (GBK); a search that finds nothing offers the other
 * encodings; the device, now in config mode, joins while they are tried.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class TryCharsetTest {
    private final Phone mPhone = new Phone(new PrintStream(System.out, true));

    private BaseFragment page() {
        return ((SimpleActivity) mPhone.topActivity()).getFragment();
    }

    @Test
    public void otherEncodingsAreTriedAfterNothingFound() throws Exception {
        ShadowChoreographer.setPaused(true);
        ClibStandIn.load(SmartConfigTest.DEVICES);
        LnkgShareData.sLnkgApiFactory.setCmntyInterface(new LnkgCmntyImpl(1, 1));
        mPhone.launch();
        mPhone.settle(4000);
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        WifiInfo info = new WifiInfo.Builder().setSsid("家".getBytes(Charset.forName("GBK"))).build();
        shadowOf(info).setFrequency(2437);
        shadowOf(wm).setConnectionInfo(info);
        // the lamp is not in config mode yet
        SimDevice lamp = ClibStandIn.get().deviceBySn(100000001601L);
        lamp.configMode = null;

        SimpleActivity.startFragment(RuntimeEnvironment.getApplication(), CmpgStyle60SmartConfigFragment.class);
        mPhone.settle(500);
        mPhone.command("type #bsvw_clearable_edittext_edt_input wifi-pass");
        mPhone.command("tap #sc_btn_search");
        mPhone.settle(125000);
        assertTrue(page() instanceof CmpgStyle60ConfigFailedFragment);

        lamp.configMode = "multi";
        mPhone.command("tap \"Try other encodings\"");
        mPhone.settle(500);
        assertTrue(page() instanceof CmpgStyle60ConfigTryCharsetFragment);
        mPhone.settle(10000);
        mPhone.printScreen();
        // it goes on to naming the device
        assertTrue(page() instanceof CmpgStyle60ConfigNextFragment);
        assertTrue(ClibStandIn.get().deviceBySn(100000001601L).added);
        assertNotNull(UiShareData.sApiFactory.getDev(100000001601L));
    }
}
