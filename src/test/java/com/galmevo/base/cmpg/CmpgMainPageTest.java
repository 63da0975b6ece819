/*
 * Drives the whole app through Phone, using text commands such as tap, swipe and back, each
 * followed by settle so the UI can run. start loads four devices into ClibStandIn, sets a
 * community, launches the app and waits 4 s for the main tab page. Results are checked in three
 * places: the device objects of UiShareData.sApiFactory, the device data held by ClibStandIn, and
 * the screen lines Phone reports. Each test must call start first, because page and every command
 * depend on the launched app.
 */
package com.galmevo.base.cmpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.config.ui60.CmpgStyle60ProbListFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyImpl;
import com.galmevo.mcbgw.cben.dev.McbGwS0CbenRmtDev;
import com.galmevo.yslt.dev.YsLightDev;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.PrintStream;
import java.util.List;

import host.clib.ClibStandIn;
import host.start.Phone;

/**
 * The main page's device list: a row's swipe menu runs the device's own action, a gateway's
 * virtual devices are listed with its slaves, and "+" -> Add device lists the LAN's new devices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CmpgMainPageTest {
    /**
     * Light 901 starts with power off. Gateway 1602 is online but not added, for the Add device
     * test. Hubs 221 and 230 each carry one sub-device, id 1, that is created and online.
     */
    static final String DEVICES = "{\"devices\":["
            + "{\"sn\":901,\"name\":\"Desk lamp\",\"subtype\":113,\"exttype\":2,\"extratype\":1,"
            + "\"online\":true,\"added\":true,\"info\":{\"mLight\":{\"mPower\":false,\"mModeId\":7,"
            + "\"mLightRgb\":{\"mRgb\":16777215,\"mLightValue\":100},\"mLightWc\":{\"mCold\":50,\"mColdLight\":100}}}},"
            + "{\"sn\":1602,\"name\":\"Porch gateway\",\"subtype\":30,\"exttype\":3,\"online\":true,\"added\":false},"
            + "{\"sn\":221,\"name\":\"Cben hub\",\"subtype\":30,\"exttype\":184,\"online\":true,\"added\":true,"
            + "\"info\":{\"mScmCb2Info\":{\"mDevs\":[{\"mId\":1,\"mCreated\":true,\"mOnline\":true}]}}},"
            + "{\"sn\":230,\"name\":\"S0 hub\",\"subtype\":30,\"exttype\":230,\"online\":true,\"added\":true,"
            + "\"info\":{\"mScmCb2Info\":{\"mDevs\":[{\"mId\":1,\"mCreated\":true,\"mOnline\":true}]}}}]}";

    /**
     * Autoflush keeps the screen printouts in order with the other test output.
     */
    private final Phone mPhone = new Phone(new PrintStream(System.out, true));

    private BaseFragment page() {
        // The null check turns an empty screen into a clear assertion message instead of a
        // NullPointerException on the cast.
        Activity top = mPhone.topActivity();
        assertNotNull("no activity on screen", top);
        return ((SimpleActivity) top).getFragment();
    }

    private void start() {
        ClibStandIn.load(DEVICES);
        // The community is set before launch so the main page can load with it.
        LnkgShareData.sLnkgApiFactory.setCmntyInterface(new LnkgCmntyImpl(1, 1));
        mPhone.launch();
        mPhone.settle(4000);
        assertTrue(page() instanceof CmpgMainTabFragment);
    }

    @Test
    public void swipeMenuOfARowRunsTheDevicesAction() throws Exception {
        start();
        // Confirms power is off before the swipe, so the later true can only come from the menu
        // action.
        assertTrue(!((YsLightDev) UiShareData.sApiFactory.getDev(901L)).getPower());
        mPhone.command("swipe \"Desk lamp\"");
        mPhone.settle(500);
        mPhone.printScreen();
        mPhone.command("tap Open");
        mPhone.settle(500);
        assertTrue(((YsLightDev) UiShareData.sApiFactory.getDev(901L)).getPower());
        assertTrue(page() instanceof CmpgMainTabFragment);
    }

    @Test
    public void controllerShownInHomeIsListedWithTheGateway() throws Exception {
        start();
        mPhone.command("tap \"Cben hub\"");
        mPhone.settle(1000);
        mPhone.command("tap @bsvw_ic_pop_menu");
        mPhone.settle(500);
        mPhone.command("tap #bsvw_tv_pop_menu_item_icon:0");
        mPhone.settle(500);
        // Picks the hub's sub-device by its listed name, and OK confirms the choice before going
        // back.
        mPhone.command("tap Controllers1");
        mPhone.command("tap OK");
        mPhone.settle(500);
        mPhone.command("back");
        mPhone.settle(500);
        assertTrue(page() instanceof CmpgMainTabFragment);
        BaseDev rmt = null;
        // If more than one device matches, the last match is kept.
        for (BaseDev dev : UiShareData.sApiFactory.getDevs()) {
            if (dev instanceof McbGwS0CbenRmtDev) {
                rmt = dev;
            }
        }
        assertNotNull("the hub's controller is in the device list", rmt);
        // A screen line is the text, two spaces, then '#' and the view id, so this finds the
        // controller's name in the name field.
        assertTrue(mPhone.screenLines().toString(),
                mPhone.screenLines().toString().contains(rmt.getNickName() + "  #cmpg_txt_dev_name"));
    }

    /** An S0 controller's row shows its state, and its swipe's Edit deletes it */
    @Test
    public void s0ControllerRowIsOnlineAndItsEditDeletesIt() throws Exception {
        start();
        user("tap \"S0 hub\"", "tap @bsvw_ic_pop_menu", "tap @bsvw_ic_eye", "tap Controllers1",
                "tap OK", "back", "swipe Controllers1");
        List<String> lines = mPhone.screenLines();
        // The line right after the controller's name line is its description, which must read
        // Online.
        assertEquals(lines.toString(), "   Online  #cmpg_txt_dev_desc",
                lines.get(lines.indexOf("   Controllers1  #cmpg_txt_dev_name") + 1));
        user("tap Edit", "tap Delete", "tap \"Got it\"");
        // The delete clears mCreated of sub-device 1 in the hub's simulated data.
        assertFalse(ClibStandIn.get().deviceBySn(230L).info.getJSONObject("mScmCb2Info")
                .getJSONArray("mDevs").getJSONObject(0).getBooleanValue("mCreated"));
        assertFalse(mPhone.screenLines().toString().contains("Controllers1"));
    }

    /** the commands typed one after another, as at the start command */
    private void user(String... commands) throws Exception {
        for (String command : commands) {
            mPhone.command(command);
            // Each command gets 500 ms for the UI to settle before the next one.
            mPhone.settle(500);
        }
    }

    @Test
    public void addDeviceListsTheNewGatewayOnTheLan() throws Exception {
        // the S3 gateway 1602 is on the LAN, not added
        start();
        mPhone.command("tap @bsvw_comm_add");
        mPhone.command("tap \"Add device\"");
        mPhone.settle(500);
        mPhone.printScreen();
        assertTrue(page() instanceof CmpgStyle60ProbListFragment);
        mPhone.command("tap Add");
        mPhone.settle(1000);
        // Tapping Add marks the simulated device as added to the account.
        assertTrue("added to the account", ClibStandIn.get().deviceBySn(1602L).added);
    }
}
