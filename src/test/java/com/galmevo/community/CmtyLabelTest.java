/*
 * Drives the community label pages on a simulated phone against a home built in setUp. The tests
 * change labels through that home object and read them back by name from ShadowCmntyUserInfo under
 * the same handle. Each test adds labels with addLabel and settles the phone. It then either binds
 * a device directly or opens a label page and taps through it, and checks the stored label
 * membership afterwards. setUp must run before any helper, because the modules, the API factory
 * and the home are all set there; tearDown puts back the default factory and clears the home from
 * the shared link data.
 */
package com.galmevo.community;

import android.os.Bundle;

import com.galmevo.base.api.ApiFactory;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.TestDevModule;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.api.CmntyImpl;
import com.galmevo.community.data.ClibCmntyLabel;
import com.galmevo.community.ui.label.CmtyLabel60PickFragment;
import com.galmevo.community.ui.label.CmtyLabel60SelectFragment;
import com.galmevo.community.ui.label.CmtyLabelModifyFragment;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.wukit.ModuleManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import host.clib.ShadowCmntyUserInfo;
import host.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Pick labels for a simulated device, creating a label on the way; labels live in the
 * cloud-account stand-in of the home (community handle 0x03000001).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class CmtyLabelTest {
    /**
     * Handle of the home whose labels label() reads back; it is passed both to the CmtyImpl built
     * in setUp and to that lookup, so the two must stay equal.
     */
    private static final int HOME_HANDLE = 0x03000001;
    private final Phone mPhone = new Phone(new PrintStream(System.out, true));
    private CmntyImpl mHome;

    @Before
    public void setUp() {
        // frames at the display's pace (the pages' loading dialogs animate without end)
        ShadowChoreographer.setPaused(true);
        // Modules, the API factory and the home are all set before mPhone.launch(), so the app
        // starts up with them already in place.
        ModuleManager.getInstance().initModules(new String[]{TestDevModule.class.getName()});
        UiShareData.sApiFactory = new CmntyApiFactory();
        mHome = new CmntyImpl(HOME_HANDLE, 1);
        LnkgShareData.sLnkgApiFactory.setCmntyInterface(mHome);
        mPhone.launch();
        // The 4000 ms settle lets the launch finish its start-up work before any test step runs.
        mPhone.settle(4000);
    }

    @After
    public void tearDown() {
        // These fields are static, so without this reset a later test class in the same run would
        // inherit the community factory and this home.
        UiShareData.sApiFactory = new ApiFactory();
        LnkgShareData.sLnkgApiFactory.setCmntyInterface(null);
    }

    /**
     * Casts the top activity to SimpleActivity, so it throws if anything else is on top; tests use
     * it to check which fragment is showing.
     */
    private BaseFragment page() {
        return ((SimpleActivity) mPhone.topActivity()).getFragment();
    }

    /**
     * Scans the home's current labels for the first one with exactly this name and returns null if
     * none; callers dereference the result at once, so a missing label fails as a
     * NullPointerException.
     */
    private ClibCmntyLabel label(String name) {
        for (ClibCmntyLabel l : ShadowCmntyUserInfo.labelsOf(HOME_HANDLE)) {
            if (name.equals(l.getName())) {
                return l;
            }
        }
        return null;
    }

    private BaseDev openPicker() {
        // Checks that the app's configured pick-label page is this fragment before opening it
        // directly, so the test covers the page the app would really show.
        assertEquals(CmtyLabel60PickFragment.class.getName(), UiShareData.sCmpgManager.getPickLabelPage());
        // Always uses the first device; its handle goes into the page's arguments under
        // KEY_HANDLE.
        BaseDev dev = UiShareData.sApiFactory.getDevs().get(0);
        Bundle args = new Bundle();
        args.putInt(BaseFragment.KEY_HANDLE, dev.getHandle());
        SimpleActivity.startFragment(RuntimeEnvironment.getApplication(), CmtyLabel60PickFragment.class, args);
        mPhone.settle(300);
        assertTrue(page() instanceof CmtyLabel60PickFragment);
        return dev;
    }

    @Test
    public void pickerShowsHomeLabelsWithDeviceLabelsPicked() throws Exception {
        // 0 is the success code these tests expect from every call on the home.
        assertEquals(0, mHome.addLabel(newLabel("Kitchen")));
        assertEquals(0, mHome.addLabel(newLabel("Hall")));
        mPhone.settle(100);
        BaseDev dev = UiShareData.sApiFactory.getDevs().get(0);
        List<ClibCmntyLabel> kitchen = new ArrayList<>();
        kitchen.add(label("Kitchen"));
        assertEquals(0, mHome.bindDevToLable(dev.getSn(), kitchen));
        mPhone.settle(100);
        // Binding to Kitchen alone must leave Hall without the device, which gives the picker one
        // label ticked and one not.
        assertTrue(label("Kitchen").containSn(dev.getSn()));
        assertFalse(label("Hall").containSn(dev.getSn()));

        openPicker();
        String screen = mPhone.screenLines().toString();
        // Only checks that both names are on screen; the screen lines go into the message, so a
        // failure shows what was drawn.
        assertTrue(screen, screen.contains("Kitchen") && screen.contains("Hall"));
    }

    @Test
    public void untickedLabelIsLeftOnBind() throws Exception {
        assertEquals(0, mHome.addLabel(newLabel("Hall")));
        mPhone.settle(100);
        BaseDev dev = UiShareData.sApiFactory.getDevs().get(0);
        // getLabels() holds just Hall here, so the device is bound to that single label.
        List<ClibCmntyLabel> hall = mHome.getLabels();
        assertEquals(0, mHome.bindDevToLable(dev.getSn(), hall));
        mPhone.settle(100);
        assertTrue(label("Hall").containSn(dev.getSn()));

        openPicker();
        // Tapping Hall unticks the only ticked label before OK is pressed.
        mPhone.command("tap Hall");
        mPhone.command("tap #bsvw_btn_ok");
        mPhone.settle(300);
        // with every label unticked the picker asks for one and keeps the device where it was
        assertTrue(page() instanceof CmtyLabel60PickFragment);
        assertTrue(label("Hall").containSn(dev.getSn()));
    }

    @Test
    public void renamedLabelTakesTheDevicesPicked() throws Exception {
        assertEquals(0, mHome.addLabel(newLabel("Hall")));
        mPhone.settle(100);
        BaseDev dev = UiShareData.sApiFactory.getDevs().get(0);
        // the label's name page goes on to choosing its devices
        CmtyLabelModifyFragment.showThisPage(page(), label("Hall").getId(), "Hall", false);
        mPhone.settle(300);
        mPhone.command("tap #btn_label_next");
        mPhone.settle(300);
        assertTrue(page() instanceof CmtyLabel60SelectFragment);
        // The device is picked by its nickname, quoted so that a name with spaces is one tap
        // target, and Done then saves the choice to the label.
        mPhone.command("tap \"" + dev.getNickName() + "\"");
        mPhone.command("tap Done");
        mPhone.settle(500);
        mPhone.printScreen();
        assertTrue(label("Hall").containSn(dev.getSn()));
    }

    @Test
    public void duplicateLabelNameIsRefused() {
        assertEquals(0, mHome.addLabel(newLabel("Hall")));
        mPhone.settle(100);
        // The second add of the same name still returns 0, yet the label count must stay at one.
        assertEquals(0, mHome.addLabel(newLabel("Hall")));
        mPhone.settle(100);
        assertEquals(1, mHome.getLabels().size());
    }

    private static ClibCmntyLabel newLabel(String name) {
        ClibCmntyLabel label = new ClibCmntyLabel();
        label.setName(name);
        return label;
    }
}
