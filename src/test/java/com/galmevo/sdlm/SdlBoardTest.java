package com.galmevo.sdlm;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mcbgw.McbGwModule;
import com.galmevo.mcbgw.dev.McbGwSdlDev;
import com.galmevo.mcblight.McbLightModule;
import com.galmevo.sdlm.helper.ZHLightHelper;
import com.galmevo.sdlm.ui.SdlControlFragment;
import com.galmevo.sdlm.ui.SdlLightCtrlFragment;
import com.galmevo.sdlm.ui.SdlLightImportActivity;
import com.galmevo.sdlm.ui.SdlLightSceneFragment;
import com.galmevo.sdlm.ui.SdlPointCtrlFragment;
import com.galmevo.sdlm.ui.SdlSelectGateWayFragment;
import com.galmevo.wukit.KitDataManager;
import com.galmevo.wukit.ModuleManager;
import com.galmevo.wukit.ShareData;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import host.clib.ClibStandIn;
import host.start.Phone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The light-matrix board on a simulated SDL gateway (subtype 0x1E, exttype 0xF0) with
 * two RF board lights; the pages drive the SdlModule natives of the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class SdlBoardTest {
    /**
     * Both lights start powered off and the gateway's mLed starts at 0, so any nonzero LED or
     * powered light seen later must have come from the page under test.
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":100000001400,\"name\":\"Board gateway\",\"subtype\":30,\"exttype\":240,\"online\":true,\"added\":true,"
            + "\"info\":{\"mSdl\":{\"mLed\":0}}},"
            + "{\"sn\":100000001401,\"name\":\"Board light 1\",\"subtype\":30,\"exttype\":80,\"gateway\":100000001400,\"online\":true,"
            + "\"info\":{\"mLight\":{\"mPower\":false}}},"
            + "{\"sn\":100000001402,\"name\":\"Board light 2\",\"subtype\":30,\"exttype\":80,\"gateway\":100000001400,\"online\":true,"
            + "\"info\":{\"mLight\":{\"mPower\":false}}}]}";

    static final long GW = 100000001400L;
    static final long L1 = 100000001401L;
    static final long L2 = 100000001402L;

    /**
     * Built on a PrintStream over System.out with autoflush on, so anything the phone writes shows
     * in the test log without buffering.
     */
    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    McbGwSdlDev start() throws Exception {
        ClibStandIn.load(DEVICES);
        ShareData.sDataManager = new KitDataManager();
        ShareData.initShareData(RuntimeEnvironment.getApplication());
        UiShareData.initUiShareData(RuntimeEnvironment.getApplication());
        ModuleManager.getInstance().initModules(new String[]{McbGwModule.class.getName(),
                McbLightModule.class.getName(), SdlModule.class.getName()});
        ShareData.startSdk(RuntimeEnvironment.getApplication());
        mPhone.settle(4000);
        // the board layout helper and the preference store are process singletons: start each
        // test from an empty board layout
        com.galmevo.wukit.storage.StoreManager.getInstance().getCustomSharedPrfInterface("sdl_config").clearAll();
        // Nulling the private sInstance field by reflection makes the next getInstance build a
        // fresh helper over the store just cleared, instead of reusing the one an earlier test
        // filled.
        java.lang.reflect.Field inst = ZHLightHelper.class.getDeclaredField("sInstance");
        inst.setAccessible(true);
        inst.set(null, null);
        // Checks that the gateway's serial resolves to the SDL gateway device class; the cast on
        // the next line depends on it.
        assertTrue(UiShareData.sApiFactory.getDev(GW) instanceof McbGwSdlDev);
        return (McbGwSdlDev) UiShareData.sApiFactory.getDev(GW);
    }

    /**
     * Reads the live mSdl object on every call, so a call made after a settle sees whatever the
     * last command wrote.
     */
    static JSONObject sdl() {
        return ClibStandIn.get().deviceBySn(GW).info.getJSONObject("mSdl");
    }

    static boolean lightOn(long sn) {
        return ClibStandIn.get().deviceBySn(sn).info.getJSONObject("mLight").getBooleanValue("mPower");
    }

    /**
     * The handle travels in the bundle under "bf.k.handle". After a settle the test fails unless
     * the top activity is a SimpleActivity hosting an instance of the requested page class.
     */
    BaseFragment open(Class<? extends BaseFragment> page, int handle) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(RuntimeEnvironment.getApplication(), page, bundle);
        mPhone.settle(1000);
        Activity top = mPhone.topActivity();
        assertTrue(top instanceof SimpleActivity);
        BaseFragment f = ((SimpleActivity) top).getFragment();
        assertTrue(page.isInstance(f));
        return f;
    }

    /** The gateway LED follows the power key; the 3D cube gets the colour picked. */
    @Test
    public void gatewayLedAndCube() throws Exception {
        McbGwSdlDev gw = start();
        SdlLightCtrlFragment led = (SdlLightCtrlFragment) open(SdlLightCtrlFragment.class, gw.getHandle());
        led.setPower(true);
        mPhone.settle(300);
        assertNotEquals(0, sdl().getIntValue("mLed"));
        led.setPower(false);
        mPhone.settle(300);
        assertEquals(0, sdl().getIntValue("mLed"));

        SdlPointCtrlFragment.showThisPage(RuntimeEnvironment.getApplication(), gw.getHandle());
        mPhone.settle(1000);
        // Opening the point page has already set the channel order to "grbw" before any colour is
        // chosen.
        assertEquals("grbw", sdl().getString("mChannel"));
        ColorSeekBar bar = mPhone.topActivity().findViewById(R.id.sdap_color_picker);
        assertNotNull(bar);
        mPhone.settle(300);
        // Moving the bar to position 50 causes a colour change. The cube must then hold exactly
        // the bar's resulting colour as mRgb, with mZ at 8.
        bar.setColorBarPosition(50);
        mPhone.settle(300);
        JSONObject cube = sdl().getJSONObject("mCube");
        assertNotNull(cube);
        assertEquals(bar.getColor(), cube.getIntValue("mRgb"));
        assertEquals(8, cube.getIntValue("mZ"));
        mPhone.printScreen();
    }

    /** The last of two quick colour changes reaches the 3D cube. */
    @Test
    public void cubeGetsTheLastOfQuickColours() throws Exception {
        McbGwSdlDev gw = start();
        SdlPointCtrlFragment.showThisPage(RuntimeEnvironment.getApplication(), gw.getHandle());
        mPhone.settle(1000);
        ColorSeekBar bar = mPhone.topActivity().findViewById(R.id.sdap_color_picker);
        // The two positions are set back to back with no settle in between. After the single
        // settle, mRgb must equal the colour for position 80, so a stale send of the first colour
        // landing last would fail the test.
        bar.setColorBarPosition(50);
        bar.setColorBarPosition(80);
        mPhone.settle(500);
        assertEquals(bar.getColor(), sdl().getJSONObject("mCube").getIntValue("mRgb"));
    }

    /** Tapping a scene page plays that scene on the gateways. */
    @Test
    public void scenePlays() throws Exception {
        start();
        // The scene page is opened with handle 0. The tap on the first #iv_img must play scene 0,
        // so mScene reads 0 and mScenePlaying reads true.
        open(SdlLightSceneFragment.class, 0);
        mPhone.printScreen();
        mPhone.command("tap #iv_img");
        mPhone.settle(500);
        assertEquals(0, sdl().getIntValue("mScene"));
        assertTrue(sdl().getBooleanValue("mScenePlaying"));
    }

    /**
     * The file name matters as much as the content: the import only takes files named like a
     * layout file, as importRejectsOtherFiles shows.
     */
    File configFile(String name, String content) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileWriter w = new FileWriter(f);
        w.write(content);
        w.close();
        return f;
    }

    void importFile(File f) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), SdlLightImportActivity.class);
        it.setData(Uri.fromFile(f));
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RuntimeEnvironment.getApplication().startActivity(it);
        mPhone.settle(1000);
    }

    /**
     * A 2 x 2 board on the one gateway, with light 1 in cell 0 and light 2 in cell 3, the last of
     * the four cells. The asserts in importedLayoutDrivesTheBoard find these at checkRelation(0,
     * 0) and checkRelation(1, 1), and leave (0, 1) empty.
     */
    static final String LAYOUT = "{\"zh_light_community\":0,\"zh_light_row\":2,\"zh_light_col\":2,"
            + "\"zh_light_selected_gateway\":[100000001400],\"zh_light_p_0\":100000001401,"
            + "\"zh_light_p_3\":100000001402}";

    /** An imported layout places the board lights; the PC mode then plays them. */
    @Test
    public void importedLayoutDrivesTheBoard() throws Exception {
        start();
        importFile(configFile("gwcd_relation_config_0.conf", LAYOUT));
        ZHLightHelper helper = ZHLightHelper.getInstance();
        assertEquals(2, helper.getMaxRow());
        assertTrue(helper.checkRelation(0, 0));
        assertTrue(helper.checkRelation(1, 1));
        assertFalse(helper.checkRelation(0, 1));

        // the board page with PC mode: its first title button plays the board, again stops it
        SdlControlFragment.showThisPage(RuntimeEnvironment.getApplication(), true);
        mPhone.settle(1000);
        assertTrue(((SimpleActivity) mPhone.topActivity()).getFragment() instanceof SdlControlFragment);
        mPhone.printScreen();
        // Child 0 of the right column is the PC button. The first click turns mSdlOn on and powers
        // both placed lights; the second click turns mSdlOn and light 1 off again.
        View pc = ((ViewGroup) mPhone.topActivity().findViewById(R.id.lil_light_right)).getChildAt(0);
        pc.performClick();
        mPhone.settle(300);
        assertTrue(sdl().getBooleanValue("mSdlOn"));
        assertTrue(lightOn(L1));
        assertTrue(lightOn(L2));
        pc.performClick();
        mPhone.settle(300);
        assertFalse(sdl().getBooleanValue("mSdlOn"));
        assertFalse(lightOn(L1));
    }

    /** Opening the gateway page and leaving it keeps the gateways of the layout. */
    @Test
    public void gatewayPageKeepsTheSavedGateways() throws Exception {
        start();
        importFile(configFile("gwcd_relation_config_0.conf", LAYOUT));
        SdlSelectGateWayFragment.showThisPage(RuntimeEnvironment.getApplication());
        mPhone.settle(1000);
        mPhone.printScreen();
        // Leaving the page with back, without touching anything, must leave the saved gateway list
        // as just GW.
        mPhone.command("back");
        mPhone.settle(500);
        assertArrayEquals(new Long[]{GW}, ZHLightHelper.getInstance().getZHLightGateway());
    }

    /** A file whose name is not a layout file, or whose content is not a layout, changes nothing. */
    @Test
    public void importRejectsOtherFiles() throws Exception {
        start();
        // a layout that would place light 1 at row 0, column 1, in a file that is not a layout file
        importFile(configFile("notes.json", LAYOUT.replace("zh_light_p_0", "zh_light_p_1")));
        assertFalse(ZHLightHelper.getInstance().checkRelation(0, 1));
        importFile(configFile("gwcd_relation_config_0.conf", "{}"));
        assertFalse(ZHLightHelper.getInstance().checkRelation(0, 1));
        // the same layout in a layout file is taken
        importFile(configFile("gwcd_relation_config_0.conf", LAYOUT.replace("zh_light_p_0", "zh_light_p_1")));
        assertTrue(ZHLightHelper.getInstance().checkRelation(0, 1));
    }
}
