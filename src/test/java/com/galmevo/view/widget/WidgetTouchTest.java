/*
 * Robolectric tests for three widgets: a toast, a popup menu and a slider. setUp fills the shared
 * app context and pins the theme before it builds a FragmentActivity, so each test starts with a
 * themed activity that can host views. The menu test measures and lays out the popup content
 * itself so that its rows exist to be clicked. The slider test lays out and draws the bar once,
 * then sends a tap as raw touch events.
 */
package com.galmevo.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.galmevo.base.R;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.WuThemeStyle;
import com.galmevo.view.dialog.popmenu.PopMenu;
import com.galmevo.view.dialog.popmenu.PopMenuItem;
import com.galmevo.view.dialog.popmenu.PopMenuItemClickListener;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.wukit.ShareData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A toast shows its text, the overflow menu reports the tapped entry, the
 * gradient slider reports the value under the finger.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetTouchTest {
    /**
     * Built again in setUp for every test, and used both as the widgets' context and as the host
     * of their content views.
     */
    private FragmentActivity mActivity;

    @Before
    public void setUp() {
        // The static context in ShareData is set before the theme manager and the activity are
        // touched.
        ShareData.sAppContext = RuntimeEnvironment.getApplication();
        // The theme manager supports only WHITE and LIGHT and is switched to WHITE, so widgets
        // that depend on the theme resolve against a known style.
        WuThemeManager.getManager().setSupportThemeStyle(WuThemeStyle.WHITE, WuThemeStyle.LIGHT);
        WuThemeManager.getManager().changeTheme(WuThemeStyle.WHITE);
        mActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // AppTheme is applied after setup() returns, so only inflation from here on uses it.
        mActivity.setTheme(R.style.AppTheme);
    }

    @Test
    public void toastShowsText() {
        // ShadowToast keeps only the latest toast's text, so each assertion checks only the call
        // just before it. That holds for both the context-free form and the form given the
        // activity.
        AlertToast.showAlert("Control failed");
        assertEquals("Control failed", ShadowToast.getTextOfLatestToast());
        AlertToast.showShortAlert(mActivity, "Done");
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void popMenuReportsTappedEntry() {
        // The anchor must sit in the activity's content view so that the popup has a window to
        // attach to.
        View anchor = new View(mActivity);
        FrameLayout root = new FrameLayout(mActivity);
        root.addView(anchor, 100, 100);
        mActivity.setContentView(root);
        final List<String> picked = new ArrayList<>();
        PopMenu menu = new PopMenu(mActivity);
        // Two entries, the first with an icon and the second with text only, so row index 1 is
        // "Help".
        menu.addItem(new PopMenuItem(R.drawable.bsvw_comm_add, "Device info"));
        menu.addItem(new PopMenuItem("Help"));
        menu.setOnItemClickListener(new PopMenuItemClickListener() {
            @Override
            public void onItemClick(String text) {
                picked.add(text);
            }
        });
        menu.show(anchor);
        assertTrue(menu.isShowing());
        // Robolectric records the last popup window shown. Its content is measured at exactly 400
        // px wide and at most 800 px high, then laid out, so that the list creates its row views
        // before one is clicked.
        View content = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, 400, content.getMeasuredHeight());
        // The cast assumes the popup's content view is itself the RecyclerView.
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) content;
        // Clicking row 1 should pass "Help" to the listener and close the menu, which the next
        // three assertions check.
        list.getChildAt(1).performClick();
        assertEquals(1, picked.size());
        assertEquals("Help", picked.get(0));
        assertTrue(!menu.isShowing());
    }

    @Test
    public void sliderReportsValueOfTap() {
        ColorfulProgressView slider = new ColorfulProgressView(mActivity);
        FrameLayout root = new FrameLayout(mActivity);
        // The slider is 400 x 40 px and is laid out explicitly, because Robolectric runs no layout
        // pass here.
        root.addView(slider, 400, 40);
        mActivity.setContentView(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 400, 40);
        // A range of 0..100 makes the expected value a plain percentage of the tap's x position.
        slider.setLimit(0, 100);
        // the bar places its thumb on its first draw
        slider.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(400, 40,
                android.graphics.Bitmap.Config.ARGB_8888)));
        // Each report stores the progress and isUp encoded as 1 or 0.
        final List<int[]> reports = new ArrayList<>();
        slider.setOnProgressListener(new ColorfulProgressView.OnProgressListener() {
            @Override
            public void onProgress(ColorfulProgressView view, int progress, boolean isUp) {
                reports.add(new int[]{progress, isUp ? 1 : 0});
            }
        });
        long t = SystemClock.uptimeMillis();
        // Both events share one downTime and the up follows 10 ms later, at the same point. At x =
        // 300 of a 400 px bar, the value is 300 / 400 * 100 = 75, and a delta of 2 is allowed
        // around it.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 20, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 300, 20, 0));
        assertTrue(!reports.isEmpty());
        int[] last = reports.get(reports.size() - 1);
        // The last report must come from the up event.
        assertEquals(1, last[1]);
        assertEquals(75, last[0], 2);
        // The slider's own progress must equal the value it last reported.
        assertEquals(last[0], slider.getProgress());
    }
}
