package com.galmevo.mcbgw;

import android.app.Activity;
import android.app.Application;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mcbgw.cben.data.S0CbenGwInfo;
import com.alibaba.fastjson.JSONObject;
import com.galmevo.mcbgw.cben.dev.CbenGwDev;
import com.galmevo.mcbgw.cben.ui.CbenGwLightFragment;
import com.galmevo.mcbgw.cben.ui.helper.CbenHelper;
import com.galmevo.mcbgw.dev.McbGw4GDev;
import com.galmevo.wukit.ModuleManager;
import com.galmevo.wukit.KitDataManager;
import com.galmevo.wukit.ShareData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.PrintStream;

import host.clib.ClibStandIn;
import host.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The 4G gateway's data usage page; the Cben gateway's sub-controller list, creating
 * and deleting a sub-controller; the sub-controller's light remote.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class McbGw4GCbenTest {
    /**
     * The 4G gateway 211 reports operator type 1 and mMonthUsedData 5242880, which is 5 × 1024 ×
     * 1024. Cben hub 221 lists sub-controller 1 as created and online, and sub-controller 2 as not
     * created.
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":211,\"name\":\"Cabin 4G\",\"subtype\":30,\"exttype\":6,\"online\":true,\"added\":true,"
            + "\"info\":{\"mG4Info\":{\"mIsSwitch4g\":true,\"mRssi\":3,\"mOperatorType\":1,\"mMonthUsedData\":5242880}}},"
            + "{\"sn\":221,\"name\":\"Cben hub\",\"subtype\":30,\"exttype\":184,\"online\":true,\"added\":true,"
            + "\"info\":{\"mScmCb2Info\":{\"mDevs\":[{\"mId\":1,\"mCreated\":true,\"mOnline\":true},"
            + "{\"mId\":2,\"mCreated\":false}]}}}]}";

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    @Before
    public void setUp() {
        ClibStandIn.load(DEVICES);
        // a fresh device list: the data manager keeps info objects by handle across tests
        ShareData.sDataManager = new KitDataManager();
        ShareData.initShareData(RuntimeEnvironment.getApplication());
        UiShareData.initUiShareData(RuntimeEnvironment.getApplication());
        ModuleManager.getInstance().initModules(new String[]{McbGwModule.class.getName()});
        ShareData.startSdk(RuntimeEnvironment.getApplication());
        mPhone.settle(4000);
    }

    /**
     * Returns the fragment of the top SimpleActivity; the assert fails with a message when no
     * activity is on screen.
     */
    BaseFragment page() {
        Activity top = mPhone.topActivity();
        assertNotNull("no activity on screen", top);
        return ((SimpleActivity) top).getFragment();
    }

    /**
     * True when any rendered screen line contains the text, as a substring.
     */
    boolean shows(String text) {
        for (String line : mPhone.screenLines()) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void fourGGatewayShowsOperatorAndUsage() throws Exception {
        BaseDev dev = UiShareData.sApiFactory.getDev(211L);
        assertTrue(dev instanceof McbGw4GDev);
        // gotoControlPage must report that it opened a page; the Data usage tap then moves to the
        // usage screen.
        assertTrue(dev.gotoControlPage(RuntimeEnvironment.getApplication(), true));
        mPhone.settle(1000);
        mPhone.command("tap Data usage");
        mPhone.settle(1000);
        mPhone.printScreen();
        // Operator type 1 has to show as China Mobile; the screen lines go into the message so a
        // failure shows what was drawn.
        assertTrue(mPhone.screenLines().toString(), shows("China Mobile"));
        // The usage of 5242880 is expected to appear with a 5 on screen.
        assertTrue(shows("5"));
    }

    @Test
    public void cbenGatewayListsCreatesAndDeletesSubControllers() throws Exception {
        BaseDev dev = UiShareData.sApiFactory.getDev(221L);
        assertTrue(dev instanceof CbenGwDev);
        // The handle, not the serial number, is what the S0CbenGwInfo JNI calls take.
        int h = dev.getHandle();
        assertTrue(dev.gotoControlPage(RuntimeEnvironment.getApplication(), true));
        mPhone.settle(1000);
        mPhone.printScreen();
        // The count sits right after the label in one screen line: with one created sub-controller
        // the line reads Controllers1.
        assertTrue(mPhone.screenLines().toString(), shows("Controllers1"));

        // Creating a sub-controller returns 0 and, after settle, raises the count to 2.
        assertEquals(0, S0CbenGwInfo.jniCreateCbenDev(h));
        mPhone.settle(1000);
        assertTrue(mPhone.screenLines().toString(), shows("Controllers2"));

        // Deleting id 5, which was never created, must fail, while deleting id 1 returns 0.
        assertNotEquals("not created", 0, S0CbenGwInfo.jniDeleteCbenDev(h, (byte) 5));
        assertEquals(0, S0CbenGwInfo.jniDeleteCbenDev(h, (byte) 1));
        mPhone.settle(1000);
        mPhone.printScreen();
        assertTrue(!shows("Controllers1"));
    }

    @Test
    public void cbenLightRemoteSendsTheCommandOfTheTappedKey() throws Exception {
        int h = UiShareData.sApiFactory.getDev(221L).getHandle();
        // Opens the light remote for sub-controller 1 of the hub, identified by its handle.
        CbenGwLightFragment.showThisPage(RuntimeEnvironment.getApplication(), h, (byte) 1);
        mPhone.settle(1000);
        assertTrue(page() instanceof CbenGwLightFragment);
        mPhone.command("tap Warm");
        mPhone.settle(500);
        JSONObject light = ClibStandIn.get().deviceBySn(221).info.getJSONObject("cben.light");
        assertNotNull("a light command reached the gateway", light);
        // Sub-controller 1 must have received ACTION_WC_W with group 0.
        assertEquals(CbenHelper.ACTION_WC_W, light.getJSONObject("1").getIntValue("cmd"));
        assertEquals(0, light.getJSONObject("1").getIntValue("group"));
        // Sub-controller 2 is listed with mCreated false, so a simple power-on command addressed
        // to it is expected to fail.
        assertNotEquals("no such controller", 0, S0CbenGwInfo.jniCtrlSimpleCbenDev(h, (byte) 0, (byte) 2,
                CbenHelper.ACTION_POWER_ON, (byte) 0, (byte) 0, (byte) 0));
    }

    /** A new sub-controller keeps the name typed for it. */
    @Test
    public void newSubControllerKeepsItsName() throws Exception {
        BaseDev dev = UiShareData.sApiFactory.getDev(221L);
        assertTrue(dev.gotoControlPage(RuntimeEnvironment.getApplication(), true));
        mPhone.settle(1000);
        // Adds a sub-controller through the page: the add button opens a name dialog, the name is
        // typed into its edit field and OK confirms it.
        mPhone.command("tap @bsvw_comm_add");
        mPhone.settle(500);
        mPhone.command("type #bsvw_clearable_edittext_edt_input \"Kids room\"");
        mPhone.command("tap #fmwk_single_edit_ok");
        // Three seconds let the create and the name save finish before the screen is checked.
        mPhone.settle(3000);
        mPhone.printScreen();
        assertTrue(mPhone.screenLines().toString(), shows("Kids room"));
        // The name is stored for hub 221 under id 2, the first id the device list shows as not
        // created.
        assertEquals("Kids room", CbenHelper.getZkName(221L, 2));
    }
}
