package com.galmevo.base.cmpg;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.cmpg.config.ui60.CmpgStyle60ConfigApFragment;
import com.galmevo.base.cmpg.config.ui60.CmpgStyle60ConfigFailedFragment;
import com.galmevo.base.cmpg.config.ui60.CmpgStyle60ConfigNextFragment;
import com.galmevo.base.cmpg.config.ui60.CmpgStyle60ConfigNextPwdFragment;
import com.galmevo.base.cmpg.config.ui60.CmpgStyle60ConfigSuccessFragment;
import com.galmevo.base.cmpg.config.ui60.CmpgStyle60SmartConfigFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.wukit.smartconfig.SmartConfigDataBundle;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.PrintStream;

import host.clib.ClibStandIn;
import host.clib.SimDevice;
import host.start.Phone;
import host.start.ShadowPhoneWifiManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A simulated device waiting for smart config joins the router on the search
 * page, the success page leads to naming it; a wrong Wi-Fi password ends on the failure page; a
 * device seen on the LAN is added from the new-device list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SmartConfigTest {
    static final String LIGHT = "{\"mPower\":false,\"mModeId\":9,\"mLightRgb\":{\"mRgb\":16777215,"
            + "\"mLightValue\":100},\"mLightWc\":{\"mCold\":50,\"mColdLight\":100}}";
    /** a YS light waiting for smart config, a gateway seen on the LAN, and one added light */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":100000001600,\"name\":\"Hall lamp\",\"subtype\":113,\"exttype\":2,\"extratype\":2,"
            + "\"online\":true,\"added\":true,\"info\":{\"mLight\":" + LIGHT + "}},"
            + "{\"sn\":100000001601,\"name\":\"Desk lamp\",\"subtype\":113,\"exttype\":2,\"extratype\":2,"
            + "\"online\":false,\"added\":false,\"configMode\":\"multi\",\"routerPwd\":\"wifi-pass\","
            + "\"info\":{\"mLight\":" + LIGHT + "}},"
            + "{\"sn\":100000001602,\"name\":\"Porch gateway\",\"subtype\":30,\"exttype\":3,\"online\":true,"
            + "\"added\":false,\"info\":{}}]}";
    /** a YS light waiting for hotspot config (it joins the phone's hotspot) */
    static final String HOTSPOT_DEVICES = "{\"devices\":["
            + "{\"sn\":100000001603,\"name\":\"Porch lamp\",\"subtype\":113,\"exttype\":2,\"extratype\":2,"
            + "\"online\":true,\"added\":false,\"supportSsidSet\":true,\"configMode\":\"hotspot\","
            + "\"routerPwd\":\"wifi-pass\",\"info\":{\"mLight\":" + LIGHT + "}}]}";

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    void start() {
        ShadowChoreographer.setPaused(true);
        ClibStandIn.load(DEVICES);
        LnkgShareData.sLnkgApiFactory.setCmntyInterface(new LnkgCmntyImpl(1, 1));
        mPhone.launch();
        mPhone.settle(4000);
        // the phone is on the 2.4 GHz router "HomeNet"
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setFrequency(2437);
        shadowOf(wm).setConnectionInfo(info);
    }

    BaseFragment page() {
        Activity top = mPhone.topActivity();
        assertNotNull(top);
        return ((SimpleActivity) top).getFragment();
    }

    void search(String routerPwd) throws Exception {
        SimpleActivity.startFragment(RuntimeEnvironment.getApplication(), CmpgStyle60SmartConfigFragment.class);
        mPhone.settle(500);
        assertTrue(page() instanceof CmpgStyle60SmartConfigFragment);
        mPhone.command("type #bsvw_clearable_edittext_edt_input " + routerPwd);
        mPhone.command("tap #sc_btn_search");
    }

    @Test
    public void smartConfigFindsDeviceThenNamesIt() throws Exception {
        start();
        search("wifi-pass");
        mPhone.settle(8000);
        mPhone.printScreen();
        assertTrue(page() instanceof CmpgStyle60ConfigSuccessFragment);
        SimDevice d = ClibStandIn.get().deviceBySn(100000001601L);
        assertTrue(d.added);
        assertEquals("HomeNet", d.info.getString("ssid"));
        BaseDev dev = UiShareData.sApiFactory.getDev(100000001601L);
        assertTrue(dev instanceof WifiDev);

        // "Next" leads to naming the device
        mPhone.command("tap Next");
        mPhone.settle(1000);
        assertTrue(page() instanceof CmpgStyle60ConfigNextFragment);
        mPhone.command("type #bsvw_clearable_edittext_edt_input Study lamp");
        mPhone.command("tap #bsvw_btn_ok");
        mPhone.settle(2000);
        mPhone.printScreen();
        assertEquals("Study lamp", ClibStandIn.get().deviceBySn(100000001601L).name);
    }

    /** Leaving the name page while it waits for the linkage flag: the wait ends on return */
    @Test
    public void passwordPageFollowsWhenNamePageReturnsDuringLinkageWait() throws Exception {
        start();
        ClibStandIn.load(DEVICES.replace("\"configMode\"", "\"lnkg\":0,\"configMode\""));
        search("wifi-pass");
        mPhone.settle(8000);
        mPhone.command("tap Next");
        mPhone.settle(1000);
        assertTrue(page() instanceof CmpgStyle60ConfigNextFragment);
        // another page covers the name page for a moment
        SimpleActivity.startFragment(RuntimeEnvironment.getApplication(), CmpgStyle60SmartConfigFragment.class);
        mPhone.settle(1000);
        mPhone.command("back");
        mPhone.settle(11000);
        mPhone.command("tap #bsvw_btn_ok");
        mPhone.settle(1000);
        assertTrue(page() instanceof CmpgStyle60ConfigNextPwdFragment);
    }

    /** A device without linkage support asks for a password; the label page follows */
    @Test
    public void passwordPageLeadsToLabelThenControlPage() throws Exception {
        start();
        ClibStandIn.load(DEVICES.replace("\"configMode\"", "\"lnkg\":2,\"configMode\""));
        search("wifi-pass");
        mPhone.settle(8000);
        mPhone.command("tap Next");
        mPhone.settle(1000);
        mPhone.command("tap #bsvw_btn_ok");
        mPhone.settle(1000);
        mPhone.command("type #bsvw_clearable_edittext_edt_input lamp-8899");
        mPhone.command("tap #bsvw_btn_ok");
        mPhone.settle(2000);
        assertEquals("lamp-8899", ClibStandIn.get().deviceBySn(100000001601L).password);
        // the device confirmed: no failure alert follows when the 30 s wait would end
        mPhone.settle(31000);
        assertFalse(ShadowToast.showedToast("Operation failed"));
        mPhone.command("tap Done");
        mPhone.settle(1000);
        mPhone.printScreen();
        // the name and password pages are closed; the device's control page is shown
        assertEquals("LightTab60Fragment", page().getClass().getSimpleName());
        assertTrue(mPhone.screenLines().get(0).endsWith("[2 on stack]"));
    }

    @Test
    public void wrongWifiPasswordEndsOnFailurePage() throws Exception {
        start();
        search("bad-pass");
        // the multi phase, then the hotspot phase run out
        mPhone.settle(125000);
        mPhone.printScreen();
        assertTrue(page() instanceof CmpgStyle60ConfigFailedFragment);
        SimDevice d = ClibStandIn.get().deviceBySn(100000001601L);
        assertFalse(d.added);
        assertEquals("multi", d.configMode);
        assertNull(UiShareData.sApiFactory.getDev(100000001601L));
    }

    @Test
    public void hotspotConfigJoinsDeviceToRouter() throws Exception {
        start();
        ClibStandIn.load(HOTSPOT_DEVICES);
        // the user turned the phone's hotspot on
        ShadowPhoneWifiManager.setHotspotOn(true);
        SmartConfigDataBundle.getInstance().setSsid("HomeNet");
        SmartConfigDataBundle.getInstance().setPassword("wifi-pass");
        SimpleActivity.startFragment(RuntimeEnvironment.getApplication(), CmpgStyle60ConfigApFragment.class);
        mPhone.settle(30000);
        mPhone.printScreen();
        SimDevice d = ClibStandIn.get().deviceBySn(100000001603L);
        assertNull(d.configMode);
        assertEquals("HomeNet", d.info.getString("ssid"));
        assertTrue(page() instanceof CmpgStyle60ConfigNextFragment);
    }

    @Test
    public void hotspotConfigWithoutPhoneHotspotEndsOnFailurePage() throws Exception {
        start();
        SimpleActivity.startFragment(RuntimeEnvironment.getApplication(), CmpgStyle60ConfigApFragment.class);
        mPhone.settle(500);
        assertTrue(page() instanceof CmpgStyle60ConfigApFragment);
        // the phone's hotspot does not come up within the page's 10 s check
        mPhone.settle(11000);
        mPhone.printScreen();
        assertTrue(page() instanceof CmpgStyle60ConfigFailedFragment);
        assertTrue(mPhone.screenLines().toString().contains("Could not open the phone hotspot"));
    }
}
