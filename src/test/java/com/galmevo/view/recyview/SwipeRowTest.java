/*
 * Fills a RecyclerView with two swipe rows whose menus are built from a bit set with bits 17 and
 * 20 set. A leftward drag on the second row must open its menu. The menu is a popup window holding
 * one button per set bit, reached through Robolectric's latest popup window. Clicking the second
 * button must report the row's adapter position and the type 20, and the listener's close(false)
 * must leave the row closed again.
 */
package com.galmevo.view.recyview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galmevo.base.R;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.view.recyview.data.SimpleTextSwipeData;
import com.galmevo.view.recyview.swipe.BaseSwipeHolder;
import com.galmevo.view.recyview.swipe.OnSwipeMenuItemClickListener;
import com.galmevo.view.recyview.swipe.SwipeItemHelper;
import com.galmevo.wukit.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A row given a swipe menu from a bit set (as the remote lists do) opens the menu on a
 * left swipe, and a tap on a menu button reports the row and the button's type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipeRowTest {

    @Test
    public void leftSwipeOpensMenuAndButtonReportsType() {
        ShareData.sAppContext = RuntimeEnvironment.getApplication();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);

        final List<int[]> clicks = new ArrayList<>();
        OnSwipeMenuItemClickListener listener = new OnSwipeMenuItemClickListener() {
            @Override
            public void onMenuItemClick(BaseSwipeHolder holder, int adapterPos, int type, String menuTxt) {
                clicks.add(new int[]{adapterPos, type});
                // Closing from inside the listener is what makes the final isOpened check false.
                holder.close(false);
            }
        };
        // Two set bits give the two menu buttons counted below; button 1 carries type 20 and the
        // delete label.
        EnhBitSet bits = new EnhBitSet();
        bits.set(17);
        bits.set(20);
        List<BaseHolderData> rows = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            SimpleTextSwipeData row = new SimpleTextSwipeData();
            row.title = "Remote " + i;
            // Each row builds its own menu from the same bits and listener.
            row.setSwipeMenuItem(SwipeItemHelper.getInstance().createSwipeMenuByBitSet(bits, listener));
            rows.add(row);
        }
        BaseRecyclerAdapter adapter = SimpleAdapterHelper.recyclerAdapter();
        list.setAdapter(adapter);
        adapter.updateAndNotifyData(rows);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);

        // The second row, whose adapter position 1 the listener must report.
        View row = list.getChildAt(1);
        long t = SystemClock.uptimeMillis();
        // x runs 600 to 450 to 300 while y moves only 2px, a 300px leftward drag that should count
        // as a horizontal swipe.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 20, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 450, 22, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300, 22, 0));
        BaseSwipeHolder holder = (BaseSwipeHolder) list.getChildViewHolder(row);
        assertTrue(holder.isOpened());

        // The opened menu is a popup window outside the list, so it is reached through the shadow
        // application's latest popup window.
        ViewGroup menu = (ViewGroup) Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        assertEquals(2, menu.getChildCount());
        assertEquals(activity.getString(R.string.bsvw_swipe_delete),
                ((android.widget.TextView) menu.getChildAt(1)).getText().toString());
        menu.getChildAt(1).performClick();
        assertEquals(1, clicks.size());
        assertEquals(1, clicks.get(0)[0]);
        // The reported type equals the bit that produced this button.
        assertEquals(20, clicks.get(0)[1]);
        assertFalse(holder.isOpened());
    }
}
