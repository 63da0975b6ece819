/*
 * Fills a horizontal container with seven equally wide day labels and keeps a 7-bit mask in mWeek,
 * where bit i belongs to child i. A click flips that day's bit, restyles all labels through
 * refresh, and reports the whole mask. setWeek may come before or after buildAttacher, because
 * refresh only styles children that already exist.
 */
package com.galmevo.view.custom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;

/**
 * 在一个横向布局里放 7 个星期按钮(周日~周六)，点击切换该天，回调新的星期位图(第 0 位为周日)。
 */
public class CommWeekSetAttacher {
    /**
     * The order of this array fixes both the child index and the bit position: index 0 is Sunday
     * at bit 0, and index 6 is Saturday at bit 6.
     */
    private static final int[] TEXT_IDS = {R.string.bsvw_home_week_sun, R.string.bsvw_home_week_mon,
            R.string.bsvw_home_week_tue, R.string.bsvw_home_week_wed, R.string.bsvw_home_week_thu,
            R.string.bsvw_home_week_fri, R.string.bsvw_home_week_sat};

    /**
     * 星期变化监听
     */
    public interface OnWeekItemClickListener {
        void itemClick(int week);
    }

    private final LinearLayout mContainer;
    private int mWeek = 0;
    private OnWeekItemClickListener mListener;

    public CommWeekSetAttacher(LinearLayout container) {
        mContainer = container;
    }

    /** 星期位图, 只取低 7 位 */
    public void setWeek(int week) {
        // Higher bits are dropped, so 0x1FF becomes 0x7F, which means all seven days.
        mWeek = week & 0x7f;
        refresh();
    }

    public void setWeekItemClickListener(OnWeekItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 在容器中创建星期按钮
     */
    public void buildAttacher() {
        if (mContainer == null) {
            return;
        }
        // Clearing first lets buildAttacher run again without adding a second row of labels.
        mContainer.removeAllViews();
        int pad = ThemeManager.getDimens(R.dimen.fmwk_dimen_8);
        for (int i = 0; i < TEXT_IDS.length; i++) {
            final int day = i;
            TextView tv = new TextView(mContainer.getContext());
            tv.setText(TEXT_IDS[i]);
            tv.setGravity(android.view.Gravity.CENTER);
            tv.setPadding(0, pad, 0, pad);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // XOR toggles only this day's bit. With a mask of 0b0000011, clicking day 1
                    // gives 0b0000001.
                    mWeek ^= (1 << day);
                    refresh();
                    if (mListener != null) {
                        mListener.itemClick(mWeek);
                    }
                }
            });
            // A zero width with weight 1 makes the seven labels share the container width equally.
            mContainer.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        refresh();
    }

    private void refresh() {
        if (mContainer == null) {
            return;
        }
        // The loop is bounded by both counts, so a container holding fewer children, or extra
        // ones, never indexes past either.
        for (int i = 0; i < mContainer.getChildCount() && i < TEXT_IDS.length; i++) {
            View v = mContainer.getChildAt(i);
            // Both the selected state and the text color come from the day's bit, which keeps them
            // in step.
            boolean selected = (mWeek & (1 << i)) != 0;
            v.setSelected(selected);
            if (v instanceof TextView) {
                ((TextView) v).setTextColor(ThemeManager.getColor(selected ? R.color.comm_main : R.color.bsvw_dialog_msg));
            }
        }
    }
}
