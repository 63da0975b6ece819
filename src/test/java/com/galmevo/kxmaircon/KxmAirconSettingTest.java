/*
 * Checks the Kxm air conditioner's settings screen. start brings the SDK up by hand over the
 * simulated devices, openSettings shows the shared device setting page for the unit's handle, and
 * each test taps through one sub-page. Each test then reads mCmacInfo back from ClibStandIn. start
 * keeps a fixed order: the simulator is loaded first, then the data managers, share data and
 * modules are initialised, and startSdk runs last. A four-second settle follows, before serial
 * 1201 is looked up in the factory.
 */
package com.galmevo.kxmaircon;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgDeviceSettingFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.commonaircon.CommAirconModule;
import com.galmevo.commonaircon.ui.CmacSmartTemp60Fragment;
import com.galmevo.commonaircon.ui.CmacTempCurve60Fragment;
import com.galmevo.kxmaircon.dev.KxmAirconDev;
import com.galmevo.wukit.KitDataManager;
import com.galmevo.wukit.ModuleManager;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.PrintStream;

import host.clib.ClibStandIn;
import host.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * A simulated Kxm air conditioner reaches the device list through KxmAirconModule;
 * its settings page (KxmAirconDev60SettingImpl) opens the smart temperature and temperature curve
 * pages and the child lock choice, and what is set there reaches the unit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class KxmAirconSettingTest {
    /**
     * Child lock and both smart features start supported and off. The smart temperature range is
     * 24..26 in mode 1. The curve has id 1 and five points, which is the count the curve test
     * expects to come back unchanged.
     */
    static final String CMAC = "\"mCmacInfo\":{\"mSupportChildLock\":true,\"mChildLockMode\":0,"
            + "\"mSmartTemp\":{\"mSupport\":true,\"mDataValid\":true,\"mEnable\":false,\"mMode\":1,\"mMin\":24,"
            + "\"mMax\":26,\"mBeginHour\":9,\"mEndHour\":18,\"mWeek\":62},"
            + "\"mSmartCurve\":{\"mSupport\":true,\"mDataValid\":true,\"mEnable\":false,\"mId\":1,\"mInterval\":60,"
            + "\"mBeginHour\":22,\"mEndHour\":2,\"mWeek\":0,\"mPoints\":[{\"mTemp\":24,\"mMode\":1},"
            + "{\"mTemp\":25,\"mMode\":1},{\"mTemp\":25,\"mMode\":1},{\"mTemp\":26,\"mMode\":1},{\"mTemp\":26,\"mMode\":1}]}}";
    /**
     * The unit is already on, and CMAC is spliced in as the second key of its info object.
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":1201,\"name\":\"Living room AC\",\"subtype\":201,\"exttype\":1,\"online\":true,\"added\":true,"
            + "\"info\":{\"mStat\":{\"mOnoff\":true,\"mWorkMode\":1,\"mSetTemp\":26,\"mRoomTemp\":28,\"mFanSpeed\":4},"
            + CMAC + "}}]}";

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    KxmAirconDev start() {
        ClibStandIn.load(DEVICES);
        ShareData.sDataManager = new KitDataManager();
        ShareData.initShareData(RuntimeEnvironment.getApplication());
        UiShareData.initUiShareData(RuntimeEnvironment.getApplication());
        ModuleManager.getInstance().initModules(new String[]{CommAirconModule.class.getName(),
                KxmAirconModule.class.getName()});
        ShareData.startSdk(RuntimeEnvironment.getApplication());
        mPhone.settle(4000);
        BaseDev dev = UiShareData.sApiFactory.getDev(1201L);
        // Fails with the factory's object in the message when anything other than a KxmAirconDev,
        // including null, was built for 1201.
        assertTrue("Kxm air conditioner in the device list: " + dev, dev instanceof KxmAirconDev);
        return (KxmAirconDev) dev;
    }

    void openSettings(KxmAirconDev dev) {
        Bundle bundle = new Bundle();
        // The setting page takes the device from the handle under bf.k.handle. The floor heating
        // test passes the same two keys.
        bundle.putInt("bf.k.handle", dev.getHandle());
        bundle.putBoolean("bf.k.st", true);
        SimpleActivity.startFragment(RuntimeEnvironment.getApplication(), CmpgDeviceSettingFragment.class, bundle);
        mPhone.settle(1000);
        mPhone.printScreen();
    }

    /**
     * Returns the fragment of the top activity. It throws if nothing is on screen or the top
     * activity is not a SimpleActivity.
     */
    BaseFragment page() {
        Activity top = mPhone.topActivity();
        return ((SimpleActivity) top).getFragment();
    }

    JSONObject cmac() {
        return ClibStandIn.get().deviceBySn(1201L).info.getJSONObject("mCmacInfo");
    }

    @Test
    public void smartTemperatureIsSwitchedOnFromItsPage() throws Exception {
        openSettings(start());
        mPhone.command("tap \"Smart temperature\"");
        mPhone.settle(1000);
        assertTrue(page() instanceof CmacSmartTemp60Fragment);
        mPhone.printScreen();
        // Turns the feature on, picks a mode on the wheel and leaves the page. The test expects
        // the range to stay 24..26 and the chosen mode to arrive as 3.
        mPhone.command("tap On/off");
        mPhone.settle(500);
        mPhone.command("tap Mode");
        mPhone.settle(500);
        mPhone.command("type Cool \"Hot water\"");
        mPhone.command("tap OK");
        mPhone.settle(500);
        mPhone.command("back");
        mPhone.settle(1000);
        JSONObject sct = cmac().getJSONObject("mSmartTemp");
        assertTrue(sct.toString(), sct.getBooleanValue("mEnable"));
        assertEquals(24, sct.getIntValue("mMin"));
        assertEquals(26, sct.getIntValue("mMax"));
        // the mode chosen on the page is the one sent
        assertEquals(3, sct.getIntValue("mMode"));
        // The same state is read from the app's device object, so the unit's report must have come
        // back into the app.
        assertTrue(((KxmAirconDev) UiShareData.sApiFactory.getDev(1201L)).getCmacInfo().getSmartTempCtrl().isEnable());
    }

    @Test
    public void temperatureCurveIsSentWithHourlyPoints() throws Exception {
        openSettings(start());
        mPhone.command("tap \"Temperature curve\"");
        mPhone.settle(1000);
        assertTrue(page() instanceof CmacTempCurve60Fragment);
        mPhone.printScreen();
        // Only the switch is touched, so id 1 and all five points should go out as they came in.
        mPhone.command("tap On/off");
        mPhone.settle(500);
        mPhone.command("back");
        mPhone.settle(1000);
        JSONObject stc = cmac().getJSONObject("mSmartCurve");
        assertTrue(stc.toString(), stc.getBooleanValue("mEnable"));
        assertEquals(1, stc.getIntValue("mId"));
        assertEquals(5, stc.getJSONArray("mPoints").size());
    }

    @Test
    public void childLockIsChosenOnTheSelectPage() throws Exception {
        openSettings(start());
        mPhone.command("tap \"Child lock\"");
        mPhone.settle(1000);
        mPhone.printScreen();
        // Lock all is expected to arrive as child lock mode 1, up from the starting 0, once back
        // closes the page.
        mPhone.command("tap \"Lock all\"");
        mPhone.settle(500);
        // the choice is sent when the page closes
        mPhone.command("back");
        mPhone.settle(1000);
        mPhone.printScreen();
        assertEquals(1, cmac().getIntValue("mChildLockMode"));
        assertEquals(1, ((KxmAirconDev) UiShareData.sApiFactory.getDev(1201L)).getCmacInfo().getChildLockMode());
    }

    @Test
    public void smartTemperatureWithAnInvertedRangeIsRefused() throws Exception {
        KxmAirconDev dev = start();
        // The test works on a clone, so the app's stored copy keeps its 24..26 range. The inverted
        // range, minimum 28 above maximum 20, is offered and must not return RS_OK. The
        // simulator's minimum must then not have become 28.
        com.galmevo.commonaircon.data.ClibCmacSCT sct = dev.getCmacInfo().getSmartTempCtrl().clone();
        sct.setMin((byte) 28);
        sct.setMax((byte) 20);
        assertNotEquals(KitRs.RS_OK, dev.ctrlSmartTemp(sct));
        mPhone.settle(500);
        assertFalse(cmac().getJSONObject("mSmartTemp").getIntValue("mMin") == 28);
    }
}
