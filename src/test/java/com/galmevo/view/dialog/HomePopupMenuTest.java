/*
 * Opens a bare fragment page in SimpleActivity under the LIGHT/DARK theme pair, then shows the
 * home popup menu from it twice. The first time the application's debuggable flag is cleared, and
 * the menu must list the scan entry but not the theme entry. The second time the flag is set, and
 * clicking the theme entry must switch the current theme to DARK. Each show is followed by an idle
 * of the main looper so the dialog fragment is really added before its views are searched.
 */
package com.galmevo.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.WuThemeStyle;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.home.HomeTopDialogFragment;
import com.galmevo.wukit.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * In the new UI the home "+" menu opens as the top dialog; the theme entry is listed only in
 * debuggable builds and switches the paired theme.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomePopupMenuTest {

    /** A plain page to open the menu from. */
    public static class HomePage extends BaseFragment {
        @Override
        protected void initField() {
        }

        @Override
        protected void setContent() {
            // The page needs a real content view so that page.getView() can serve as the anchor
            // passed to showPopupDialog.
            TextView tv = new TextView(getContext());
            tv.setText("home");
            setContentView(tv);
        }

        @Override
        protected void initView() {
        }

        @Override
        protected boolean initDatas() {
            return true;
        }
    }

    /**
     * startFragment only records an intent on the application. Robolectric does not launch it, so
     * the recorded intent is taken back and used to build the activity by hand.
     */
    private BaseFragment openPage() {
        Application app = RuntimeEnvironment.getApplication();
        SimpleActivity.startFragment(app, HomePage.class, null);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        SimpleActivity activity = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
        // Lets the fragment transaction posted while the activity was set up run, so getFragment
        // returns the attached page.
        ShadowLooper.idleMainLooper();
        return activity.getFragment();
    }

    /**
     * Scans the page's fragment manager for the first HomeTopDialogFragment; null means the menu
     * was not shown.
     */
    private HomeTopDialogFragment shownMenu(BaseFragment page) {
        for (Fragment f : page.getFragmentManager().getFragments()) {
            if (f instanceof HomeTopDialogFragment) {
                return (HomeTopDialogFragment) f;
            }
        }
        return null;
    }

    @Test
    public void themeEntryOnlyInDebugBuildsAndSwitchesTheme() {
        ShareData.sAppContext = RuntimeEnvironment.getApplication();
        // The supported pair is LIGHT and DARK, so switching away from LIGHT can only land on
        // DARK, which the last assertion expects.
        WuThemeManager.getManager().setSupportThemeStyle(WuThemeStyle.LIGHT, WuThemeStyle.DARK);
        WuThemeManager.getManager().changeTheme(WuThemeStyle.LIGHT);
        BaseFragment page = openPage();
        String theme = page.getString(R.string.bsvw_config_device);

        // Clears only the debuggable bit and keeps the other flags; the menu reads it when it is
        // built.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        DialogFactory.showPopupDialog(page, page.getView(), 1);
        ShadowLooper.idleMainLooper();
        HomeTopDialogFragment menu = shownMenu(page);
        assertNotNull(menu);
        View root = menu.getDialog().getWindow().getDecorView();
        assertNotNull(DialogTestBase.findByText(root, page.getString(R.string.bsvw_comm_scan)));
        assertNull(DialogTestBase.findByText(root, theme));
        // Dismissing and idling removes the first menu, so the next lookup cannot return this
        // stale instance instead of the new one.
        menu.dismiss();
        ShadowLooper.idleMainLooper();

        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        DialogFactory.showPopupDialog(page, page.getView(), 1);
        ShadowLooper.idleMainLooper();
        menu = shownMenu(page);
        // The click goes to the parent of the label, since the entry row rather than its text view
        // holds the click handler.
        root = menu.getDialog().getWindow().getDecorView();
        ((View) DialogTestBase.findByText(root, theme).getParent()).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(WuThemeStyle.DARK, WuThemeManager.getManager().getWuTheme());
    }
}
