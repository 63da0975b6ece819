/*
 * Starts the whole program under Robolectric and follows where the splash routes. The home
 * interface set on LnkgShareData.sLnkgApiFactory decides the route. With a home set before launch,
 * the splash leads to the main tab page within 4 s. With none, it keeps waiting, moves on as soon
 * as a home appears, and opens the login page once the maximum wait has passed. page() reads the
 * fragment of the top SimpleActivity and is the check after each settle.
 */
package com.galmevo.belede;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.TestDevModule;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgMainTabFragment;
import com.galmevo.base.cmpg.CmpgSplashFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.belede.ui.BeledeSplashFragment;
import com.galmevo.community.ui.menu.CmtyLoginFragment;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyImpl;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.wukit.ModuleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.PrintStream;
import java.util.List;

import host.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The start: application from the manifest, launcher activity with the splash, then the page the
 * splash routes to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class BeledeStartTest {
    /** The signed-in user's home, as the community layer sets it. */
    private static final LnkgCmntyInterface HOME = new LnkgCmntyImpl(1, 1);

    private final Phone mPhone = new Phone(new PrintStream(System.out, true));

    /**
     * Fails with a message when no activity is on screen, instead of a NullPointerException in the
     * cast.
     */
    private BaseFragment page() {
        Activity top = mPhone.topActivity();
        assertNotNull("no activity on screen", top);
        return ((SimpleActivity) top).getFragment();
    }

    @Test
    public void startShowsMainPageWithTabsAndDeviceList() {
        // The application class from the manifest must have installed BeledeCmpgManager; the rest
        // of the test relies on its routing.
        assertEquals("com.galmevo.belede.BeledeCmpgManager", UiShareData.sCmpgManager.getClass().getName());
        // The program's device modules don't build yet: the tests' WiFi light module joins the
        // way each module of R.array.module_names does, before the SDK starts.
        ModuleManager.getInstance().initModules(new String[]{TestDevModule.class.getName()});
        // The home must be set before launch; otherwise the splash waits, as in
        // splashWaitsForHomeThenGoesToMainPage.
        LnkgShareData.sLnkgApiFactory.setCmntyInterface(HOME);

        mPhone.launch();
        assertTrue(page() instanceof BeledeSplashFragment);
        // the SDK starts in the background about 3 s after the application
        mPhone.settle(4000);

        BaseFragment main = page();
        assertTrue(main instanceof CmpgMainTabFragment);
        ViewPager pager = (ViewPager) main.findViewById(com.galmevo.base.R.id.fmwk_base_tab_container);
        // At least two pages: the device tab plus the tabs registered besides it.
        assertTrue("device tab plus registered tabs", pager.getAdapter().getCount() >= 2);

        List<BaseDev> devs = UiShareData.sApiFactory.getDevs();
        assertFalse("the stand-in has simulated devices", devs.isEmpty());
        List<String> screen = mPhone.screenLines();
        boolean shown = false;
        for (String line : screen) {
            // Compares against the first device's nickname, so the check does not depend on a
            // fixed name.
            shown |= line.contains(devs.get(0).getNickName());
        }
        assertTrue("device list shows " + devs.get(0).getNickName() + ": " + screen, shown);
    }

    @Test
    public void splashWaitsForHomeThenGoesToMainPage() {
        LnkgShareData.sLnkgApiFactory.setCmntyInterface(null);
        mPhone.launch();
        // One second past the minimum splash time with still no home, so the splash must still be
        // showing.
        mPhone.settle(CmpgSplashFragment.SPLASH_SHOW_MIN_MS + 1000);
        assertTrue(page() instanceof BeledeSplashFragment);

        LnkgShareData.sLnkgApiFactory.setCmntyInterface(HOME);
        // Setting the home while the splash waits is enough to move on within 500 ms.
        mPhone.settle(500);
        assertTrue(page() instanceof CmpgMainTabFragment);
    }

    @Test
    public void splashWithoutHomeGoesToLogin() {
        LnkgShareData.sLnkgApiFactory.setCmntyInterface(null);
        mPhone.launch();
        // Half a second past the maximum wait with no home ends on the login page.
        mPhone.settle(CmpgSplashFragment.SPLASH_WAIT_MAX_MS + 500);
        assertTrue(page() instanceof CmtyLoginFragment);
    }
}
