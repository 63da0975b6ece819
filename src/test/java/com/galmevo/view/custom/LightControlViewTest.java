/*
 * Builds a LightControlView in a bare activity, wires a warm-value listener and a tab-click
 * listener, then lays it out at 480x800 so its children get real sizes. A synthetic tap on the
 * light panel must reach the value listener with a finished value. A click on the centre slot of
 * the tab bar must reach the tab listener with the action of the item placed there. The progress
 * setters are then checked to keep their value.
 */
package com.galmevo.view.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.view.custom.light.LightControlTabUiAction;
import com.galmevo.view.custom.light.LightControlTabViewAttache;
import com.galmevo.view.custom.light.LightControlView;
import com.galmevo.view.custom.light.LightPanelView;
import com.galmevo.wukit.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The light control set up the way LightControlFragment does: a touch on the warm panel
 * reports the cold share under the finger, a tap on a bottom tab reports its action, and the
 * brightness bar toggles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LightControlViewTest {

    @Test
    public void panelTouchAndTabsReachListeners() {
        // Set before any view is built, since the view classes may read the shared application
        // context while they are created.
        ShareData.sAppContext = RuntimeEnvironment.getApplication();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LightControlView view = new LightControlView(activity);
        activity.setContentView(view);
        final List<int[]> values = new ArrayList<>();
        final List<Integer> actions = new ArrayList<>();
        // Only the warm index gets a value listener, so the touch below is checked against that
        // index alone.
        view.addValueChangeListener(LightPanelView.IDX_WARM, new LightPanelView.ValueChangeListener() {
            @Override
            public void onValueChange(int idx, int value, boolean isFinish) {
                values.add(new int[]{idx, value, isFinish ? 1 : 0});
            }
        });
        view.setCtrlTabViewClickListener(new LightControlView.CtrlTabViewClickListener() {
            @Override
            public void onClickCtrlTab(LightControlTabViewAttache caller) {
                actions.add(caller.getAction());
            }
        });
        // The test later expects both getCtrlTabItem(1).getAction() and the reported action to be
        // 1, so this item must report 1 as its action.
        view.addCtrlTabItem(LightControlView.CtrlTab.CENTER,
                new LightControlTabViewAttache(R.drawable.bsvw_ic_light_rgb, 1, LightControlTabUiAction.ACTION_ALPHA_CLICK));
        // Makes warm the panel's current index, which decides which listener the touch feeds.
        view.setCurrentIdx(LightPanelView.IDX_WARM);
        // Without measure and layout the panel width is 0, and the touch position below would
        // collapse onto the left edge.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);

        LightPanelView panel = view.getLightPanelView();
        // x sits a quarter of the way across the panel's padded content area. The expected value
        // of 25 means the panel maps that span onto 0 to 100 (0.25 × 100 = 25).
        float x = panel.getPaddingLeft() + (panel.getWidth() - panel.getPaddingLeft() - panel.getPaddingRight()) * 0.25f;
        long t = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 100, 0));
        // The last entry is read because the DOWN event may already have reported an unfinished
        // value; only the UP should carry isFinish = 1.
        int[] last = values.get(values.size() - 1);
        assertEquals(LightPanelView.IDX_WARM, last[0]);
        assertEquals(25, last[1]);
        assertEquals(1, last[2]);
        assertEquals(25, panel.getCurrentValue());

        assertTrue(view.isCurrentIdx(LightPanelView.IDX_WARM));
        assertEquals(1, view.getCtrlTabItem(1).getAction());
        // Relies on the tab bar being the view's third child and holding one slot per CtrlTab
        // value, indexed by the enum's ordinal.
        android.view.ViewGroup tabBar = (android.view.ViewGroup) view.getChildAt(2);
        tabBar.getChildAt(LightControlView.CtrlTab.CENTER.ordinal()).performClick();
        assertEquals(1, actions.size());
        assertEquals(1, (int) actions.get(0));

        // The value set while the bar is hidden must still be returned by getProgress.
        view.setProgressVisible(false);
        view.setProgressOppos();
        view.setProgressValue(60);
        assertEquals(60, view.getProgress());
    }
}
