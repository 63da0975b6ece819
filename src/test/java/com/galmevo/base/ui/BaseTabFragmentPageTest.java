/*
 * Checks pages opened through SimpleActivity.startFragment, building each activity under
 * Robolectric from the recorded intent. TwoTabPage shows NamePage in both of its tabs: the first
 * has the 6.0 control bar style, the second hides the bar, and every selected index is recorded.
 * The tests cover the default tab, switching by tap with the page's own bar following the tab, and
 * choosing the first tab by name through the extras. They also cover a plain page's title, handle,
 * back button and bar switch. barOf finds the page's bar among its root's direct children, so the
 * bars of child pages are not mistaken for it.
 */
package com.galmevo.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.WuThemeStyle;
import com.galmevo.view.widget.TabItemLayout;
import com.galmevo.view.widget.TabLayout;
import com.galmevo.wukit.ShareData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * A page built on the first-commit BaseTabFragment, opened through SimpleActivity.startFragment:
 * its tabs and child pages appear, the tab key picks the first tab, a tap switches tabs and, in the
 * new UI, the bar style follows the tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseTabFragmentPageTest {

    /** A tab child page that shows its name. */
    public static class NamePage extends BaseFragment {
        @Override
        protected void initField() {
        }

        @Override
        protected void setContent() {
            // The view is built in code from the "name" extra, with no layout file, so each tab
            // shows the text of its own bundle.
            TextView tv = new TextView(getContext());
            tv.setText(mExtra.getString("name"));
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

    /** Two tabs: a new-style bar on the first, a hidden bar on the second. */
    public static class TwoTabPage extends BaseTabFragment {
        /**
         * Indices passed to onTabItemSelected, in call order.
         */
        final List<Integer> mSelected = new ArrayList<>();

        @Override
        protected boolean initDatas() {
            return true;
        }

        @NonNull
        @Override
        protected List<TabItemData> getTabItemData() {
            List<TabItemData> list = new ArrayList<>();
            Bundle a = new Bundle();
            a.putString("name", "page A");
            Bundle b = new Bundle();
            b.putString("name", "page B");
            // Each tab carries its own extras through setCustomData. The two bar styles differ so
            // the test can see the bar change along with the tab.
            list.add(new TabItemData(NamePage.class, 0, R.string.fmwk_menu_help).setCustomData(a).setCtrlBar60Style());
            list.add(new TabItemData(NamePage.class, 0, R.string.fmwk_menu_detail).setCustomData(b).setCtrlBarHideStyle());
            return list;
        }

        @Override
        protected void onTabItemSelected(TabItemLayout tabItem) {
            mSelected.add(tabItem.getIndex());
        }
    }

    @Before
    public void setUp() {
        ShareData.sAppContext = RuntimeEnvironment.getApplication();
        // Fixes the theme to LIGHT, from the supported pair, before any page is built.
        WuThemeManager.getManager().setSupportThemeStyle(WuThemeStyle.LIGHT, WuThemeStyle.DARK);
        WuThemeManager.getManager().changeTheme(WuThemeStyle.LIGHT);
    }

    private SimpleActivity open(Bundle extra) {
        Application app = RuntimeEnvironment.getApplication();
        // extra may be null, as in tabsShowChildPagesAndSwitch.
        SimpleActivity.startFragment(app, TwoTabPage.class, extra);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        SimpleActivity activity = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
        // Runs work posted during setup so the tabs and child pages exist before the test reads
        // them.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void tabsShowChildPagesAndSwitch() {
        SimpleActivity activity = open(null);
        TwoTabPage page = (TwoTabPage) activity.getFragment();
        TabLayout tabs = activity.findViewById(R.id.fmwk_base_tab);
        assertEquals(0, page.getCurrentTabIndex());
        // Both tabs' child pages exist from the start, not only the selected one.
        assertEquals(2, page.getChildFragmentManager().getFragments().size());

        // tab 0 has the 6.0 bar: visible
        assertEquals(android.view.View.VISIBLE, barOf(page).getVisibility());
        // Tapping the second tab item moves to index 1 and reaches onTabItemSelected.
        tabs.getTabItem(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, page.getCurrentTabIndex());
        assertTrue(page.mSelected.contains(1));
        // tab 1 hides the bar
        assertEquals(android.view.View.GONE, barOf(page).getVisibility());
    }

    @Test
    public void plainPageHasBackButtonAndTitleKey() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extra = new Bundle();
        extra.putString("name", "plain");
        // "bf.k.title" sets the bar title, and "bf.k.handle" sets the value getHandle returns.
        extra.putString("bf.k.title", "Title");
        extra.putInt("bf.k.handle", 5);
        SimpleActivity.startFragment(app, NamePage.class, extra);
        SimpleActivity activity = Robolectric.buildActivity(SimpleActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        BaseFragment page = activity.getFragment();
        assertEquals(5, page.getHandle());
        assertEquals("Title", ((TextView) activity.findViewById(R.id.fmwk_cb_title)).getText().toString());
        android.view.ViewGroup left = activity.findViewById(R.id.fmwk_cb_left_container);
        // The left container holds a single view, the back button; clicking it finishes the
        // activity.
        assertEquals(1, left.getChildCount());
        left.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());

        // "bf.k.st" false: no control bar
        extra.putBoolean("bf.k.st", false);
        // The same bundle is reused, so this page keeps its name, title and handle and differs
        // only in the "bf.k.st" flag.
        SimpleActivity.startFragment(app, NamePage.class, extra);
        activity = Robolectric.buildActivity(SimpleActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(android.view.View.GONE, barOf(activity.getFragment()).getVisibility());
    }

    /** The page's own control bar (a direct child of its root; child pages have their own). */
    private static android.view.View barOf(BaseFragment page) {
        android.view.ViewGroup root = (android.view.ViewGroup) page.getView();
        // Only direct children are scanned, because each child page inside a tab has its own bar
        // with the same id.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == R.id.fmwk_fl_ctrl_bar) {
                return root.getChildAt(i);
            }
        }
        // Fails the test when the root has no bar of its own.
        throw new AssertionError("no control bar");
    }

    @Test
    public void tabNameKeyChoosesTheFirstTab() {
        Bundle extra = new Bundle();
        // The name is expected to select the second tab, the one titled by fmwk_menu_detail, so
        // the index is 1 instead of the default 0.
        extra.putString(BaseTabFragment.KEY_TAB_DEFAULT_ITEM_NAME, "Device details");
        SimpleActivity activity = open(extra);
        assertEquals(1, ((TwoTabPage) activity.getFragment()).getCurrentTabIndex());
    }
}
