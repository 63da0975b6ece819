/*
 * Builds a wheel dialog with one column of delay values, shows it under each theme and drags the
 * wheel with synthetic touch events. The OK listener reads the selected value from the dialog, so
 * the value after the drag is what it receives. The cancel test checks that closing through cancel
 * leaves that listener uncalled and removes the dialog.
 */
package com.galmevo.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.theme.WuThemeStyle;
import com.galmevo.view.custom.CustomWheelView;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel dialog built the way the *60SettingImpl pages build it hands the value picked by a
 * drag back to the OK listener; cancel leaves the OK listener uncalled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelDialogTest extends DialogTestBase {

    /**
     * Column id 2 ties together the item, the wheel view bsvw_wheel_2 and the getSelectedValue(2)
     * lookups. Its data source is "100" to "1000" in steps of 100.
     */
    private WheelDialogFragment buildDelayDialog(final List<String> picked) {
        final WheelDialogFragment dlg = DialogFactory.buildWheelDialog("Delay", null);
        WheelDialogFragment.Item item = WheelDialogFragment.buildItem(2);
        item.label("ms");
        for (int i = 1; i <= 10; i++) {
            item.addDataSource(String.valueOf(i * 100));
        }
        // "300" is the third entry, so the wheel starts at index 2.
        item.currentValue("300");
        dlg.addItems(item);
        dlg.setNegativeMsg(R.string.bsvw_comm_cancel, null);
        dlg.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picked.add(dlg.getSelectedValue(2));
            }
        });
        return dlg;
    }

    /**
     * A fixed x of 10 with one MOVE halfway between fromY and toY, then UP, makes a plain vertical
     * drag.
     */
    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, (fromY + toY) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    private void checkDragPicksValue(WuThemeStyle style) {
        setUp(style);
        List<String> picked = new ArrayList<>();
        WheelDialogFragment dlg = buildDelayDialog(picked);
        dlg.show(mActivity);
        idle();
        View root = dlg.getDialog().getWindow().getDecorView();
        CustomWheelView wheel = root.findViewById(R.id.bsvw_wheel_2);
        assertEquals(2, wheel.getValue());
        assertEquals("300", dlg.getSelectedValue(2));

        // two rows up: 300 -> 500
        wheel.setItemHeight(50);
        // A 100px upward drag over 50px rows moves two rows, from index 2 to 4.
        drag(wheel, 300, 200);
        // Index 4 is the fifth entry of the data source, "500".
        assertEquals(2, dlg.getSelectedIndex(2) - 2);

        findByText(root, dlg.getString(R.string.bsvw_comm_ok)).performClick();
        idle();
        assertEquals(1, picked.size());
        assertEquals("500", picked.get(0));
    }

    @Test
    public void oldUiDragPicksValue() {
        checkDragPicksValue(WuThemeStyle.WHITE);
    }

    @Test
    public void newUiDragPicksValue() {
        checkDragPicksValue(WuThemeStyle.LIGHT);
    }

    @Test
    public void cancelReturnsNothing() {
        setUp(WuThemeStyle.WHITE);
        List<String> picked = new ArrayList<>();
        WheelDialogFragment dlg = buildDelayDialog(picked);
        dlg.show(mActivity);
        idle();
        findByText(dlg.getDialog().getWindow().getDecorView(),
                dlg.getString(R.string.bsvw_comm_cancel)).performClick();
        idle();
        assertTrue(picked.isEmpty());
        assertTrue(!dlg.isAdded());
    }
}
