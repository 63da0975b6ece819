package com.galmevo.yslt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.BranchDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.comm.light.ui.shortctrl.LightShortFragment;
import com.galmevo.comm.light.ui.ui60.LightCtrl60Fragment;
import com.galmevo.comm.light.ui.ui60.LightTab60Fragment;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyImpl;
import com.galmevo.view.custom.light.LightPanelView;
import com.galmevo.yslt.dev.YsLightDev;
import com.galmevo.yslt.dev.YsRgbWcDev;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import host.clib.ClibStandIn;
import host.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A simulated YS RGB+WC light reaches the device list through YsLightModule (one of
 * R.array.module_names, initialised by the application), its control page opens from the device
 * list, and power, brightness and colour go through jniYsLightCtrl into the stand-in and back
 * onto the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class YsLightPageTest {
    /** the state a light reports: off, natural white, white colour, full brightness */
    static final String LIGHT_OFF = "{\"mPower\":false,\"mModeId\":9,\"mLightRgb\":{\"mRgb\":16777215,"
            + "\"mLightValue\":100},\"mLightWc\":{\"mCold\":50,\"mColdLight\":100}}";
    /**
     * Copies LIGHT_OFF with mode id 7 in place of 9, so lamp 901 starts off, already in the mode
     * id that a colour command leaves.
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":901,\"name\":\"Desk lamp\",\"subtype\":113,\"exttype\":2,\"extratype\":1,"
            + "\"online\":true,\"added\":true,\"info\":{\"mLight\":"
            + LIGHT_OFF.replace("\"mModeId\":9", "\"mModeId\":7") + "}}]}";
    /**
     * Adds lamp 902 by replacing the closing "]}", which occurs only once in DEVICES, at its end.
     * The hall lamp keeps LIGHT_OFF as is, with mode id 9 and extratype 2, and
     * offlineLightIsNotChanged matches on that extratype.
     */
    static final String TWO = DEVICES.replace("]}", ",{\"sn\":902,\"name\":\"Hall lamp\",\"subtype\":113,"
            + "\"exttype\":2,\"extratype\":2,\"online\":true,\"added\":true,\"info\":{\"mLight\":" + LIGHT_OFF + "}}]}");

    final Phone mPhone = new Phone(new PrintStream(System.out, true));

    BaseFragment page() {
        Activity top = mPhone.topActivity();
        assertNotNull("no activity on screen", top);
        // A top activity that is not a SimpleActivity fails this cast.
        return ((SimpleActivity) top).getFragment();
    }

    YsLightDev start() {
        ClibStandIn.load(DEVICES);
        LnkgShareData.sLnkgApiFactory.setCmntyInterface(new LnkgCmntyImpl(1, 1));
        mPhone.launch();
        mPhone.settle(4000);
        BaseDev dev = UiShareData.sApiFactory.getDev(901L);
        // Fails early, with the device in the message, if the app built another class for serial
        // 901.
        assertTrue("YS light from the module's device type: " + dev, dev instanceof YsRgbWcDev);
        return (YsLightDev) dev;
    }

    JSONObject simLight() {
        return ClibStandIn.get().deviceBySn(901).info.getJSONObject("mLight");
    }

    LightCtrl60Fragment ctrlPage() {
        BaseFragment tab = page();
        assertTrue("tab page: " + tab, tab instanceof LightTab60Fragment);
        // The control page is a child fragment of the tab page. The first LightCtrl60Fragment
        // among the children is returned; if there is none, the test fails and lists the children.
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof LightCtrl60Fragment) {
                return (LightCtrl60Fragment) f;
            }
        }
        throw new AssertionError("no control page in " + tab.getChildFragmentManager().getFragments());
    }

    @Test
    public void lightFromDeviceListIsSwitchedDimmedAndColoured() throws Exception {
        YsLightDev dev = start();
        assertFalse(dev.getPower());

        mPhone.command("tap \"Desk lamp\"");
        mPhone.settle(1000);
        mPhone.printScreen();
        LightCtrl60Fragment ctrl = ctrlPage();

        // power item (first control item)
        mPhone.command("tap #view_click_bg");
        mPhone.settle(1000);
        assertTrue(simLight().getBooleanValue("mPower"));
        assertTrue(((YsLightDev) UiShareData.sApiFactory.getDev(901L)).getPower());
        assertFalse(ClibStandIn.get().deviceBySn(901).history.isEmpty());

        // colour panel, then brightness bar: the listeners the views call
        ctrl.onValueChange(LightPanelView.IDX_RGB, 0xFF0000, true);
        mPhone.settle(500);
        JSONObject rgb = simLight().getJSONObject("mLightRgb");
        assertEquals(0xFF0000, rgb.getIntValue("mRgb"));
        // The colour change leaves the mode id at 7.
        assertEquals(7, simLight().getIntValue("mModeId"));
        // A null view is accepted, and 40 is stored as the RGB brightness mLightValue.
        ctrl.onProgress(null, 40, true);
        mPhone.settle(500);
        assertEquals(40, simLight().getJSONObject("mLightRgb").getIntValue("mLightValue"));

        // the page shows the state the stand-in reported (event 4 reloads it)
        ctrl = ctrlPage();
        // The control fragment was looked up anew above. The expression yields -1 when the page
        // has no cpv_progress bar, so a missing bar fails as a value mismatch, not as a
        // NullPointerException.
        assertEquals(40, ctrl.getView().findViewById(com.galmevo.comm.light.R.id.cpv_progress) != null
                ? ((com.galmevo.view.progress.ColorfulProgressView) ctrl.getView()
                .findViewById(com.galmevo.comm.light.R.id.cpv_progress)).getProgress() : -1);
        mPhone.printScreen();
        closePage();
    }

    /** the pages are kept by the program across tests: close the light page */
    void closePage() throws Exception {
        mPhone.command("back");
        mPhone.settle(500);
    }

    /** The device list's long press opens the quick panel; its centre button switches */
    @Test
    public void quickPanelSwitchesTheLight() throws Exception {
        start();
        mPhone.command("long \"Desk lamp\"");
        mPhone.settle(1000);
        mPhone.printScreen();
        BaseFragment shortPage = page();
        // A long press on the row opens LightShortFragment instead of the tab page. Its centre
        // button turns the lamp, which starts off, on.
        assertTrue("quick panel: " + shortPage, shortPage instanceof LightShortFragment);
        mPhone.command("tap #shadow_bottom_center");
        mPhone.settle(1000);
        assertTrue(simLight().getBooleanValue("mPower"));
    }

    /** Two YS lights form a branch; its page sends every command to both */
    @Test
    public void branchControlsEveryLight() throws Exception {
        ClibStandIn.load(TWO);
        LnkgShareData.sLnkgApiFactory.setCmntyInterface(new LnkgCmntyImpl(1, 1));
        mPhone.launch();
        mPhone.settle(4000);
        // Both lamps fall under the YS light branch id, so the branch holds 2 devices. The test
        // requires gotoControlPage from the current page to return true.
        BranchDev branch = UiShareData.sApiFactory.getBranchDevs(YsLightDev.BRANCH_YS_LIGHT_ID);
        assertEquals(2, branch.getDevSize());
        assertTrue(branch.gotoControlPage(page(), true));
        mPhone.settle(1000);
        mPhone.printScreen();
        BaseFragment tab = page();
        assertTrue("tab page: " + tab, tab instanceof LightTab60Fragment);
        // One power tap on the branch page turns on lamp 901 and lamp 902 alike.
        mPhone.command("tap #view_click_bg");
        mPhone.settle(1000);
        assertTrue(ClibStandIn.get().deviceBySn(901).info.getJSONObject("mLight").getBooleanValue("mPower"));
        assertTrue(ClibStandIn.get().deviceBySn(902).info.getJSONObject("mLight").getBooleanValue("mPower"));
        closePage();
    }

    /** A picture picked from the phone is shown; a touch on it sends its colour, the light stays on */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void colourPickedFromAPicture() throws Exception {
        start();
        mPhone.command("tap \"Desk lamp\"");
        mPhone.settle(1000);
        mPhone.command("tap #view_click_bg");
        mPhone.settle(1000);
        assertTrue(simLight().getBooleanValue("mPower"));
        // GraphicsMode NATIVE makes these Bitmap calls draw, encode and decode real pixels. PNG is
        // lossless, so the 100 quality hint changes nothing, and the file keeps 0xFFE02020
        // exactly.
        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "red.png");
        Bitmap red = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xFFE02020);
        try (FileOutputStream out = new FileOutputStream(pic)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // no photo picked yet, a touch on the default picture (FIT_XY) sends its colour
        mPhone.command("tap Picture");
        mPhone.settle(500);
        mPhone.command("tap @cmlt_img_pic_def");
        mPhone.settle(1000);
        // The expected colour is the default drawable's pixel at 0,0 with alpha masked off by &
        // 0xFFFFFF; the test expects the tap on the default picture to send that colour.
        int def = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(),
                com.galmevo.comm.light.R.drawable.cmlt_img_pic_def).getPixel(0, 0) & 0xFFFFFF;
        assertEquals(def, simLight().getJSONObject("mLightRgb").getIntValue("mRgb"));
        // Three steps with a 500 ms settle after each: open the add sheet, choose to pick a
        // picture, then hand the picker the PNG's path.
        for (String c : new String[]{"tap @bsvw_comm_add", "tap \"Pick a picture\"",
                "pick " + pic.getAbsolutePath()}) {
            mPhone.command(c);
            mPhone.settle(500);
        }
        mPhone.command("tap @picture");
        mPhone.settle(1000);
        mPhone.printScreen();
        // 0xFFE02020 & 0xFFFFFF = 0xE02020, so the touch sends the picture's colour without alpha,
        // and the lamp stays on.
        assertEquals(0xE02020, simLight().getJSONObject("mLightRgb").getIntValue("mRgb"));
        assertTrue(simLight().getBooleanValue("mPower"));
        closePage();
    }

    /** an offline light refuses the command; its state stays */
    @Test
    public void offlineLightIsNotChanged() throws Exception {
        // Only the hall lamp goes offline, because the matched text begins with its extratype 2.
        ClibStandIn.load(TWO.replace("\"extratype\":2,\"online\":true", "\"extratype\":2,\"online\":false"));
        LnkgShareData.sLnkgApiFactory.setCmntyInterface(new LnkgCmntyImpl(1, 1));
        mPhone.launch();
        mPhone.settle(4000);
        YsLightDev hall = (YsLightDev) UiShareData.sApiFactory.getDev(902L);
        assertTrue(hall.setPower(true) != 0);
        mPhone.settle(500);
        assertFalse(ClibStandIn.get().deviceBySn(902).info.getJSONObject("mLight").getBooleanValue("mPower"));
        assertTrue(ClibStandIn.get().deviceBySn(902).history.isEmpty());
    }
}
