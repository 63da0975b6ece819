/*
 * Lets the user pick weekdays as a 7-bit mask: bit i is set when button i is selected, starting
 * with Sunday at bit 0. The starting mask comes from the bundle and is clipped to 7 bits.
 * getContentView builds the buttons in rows of four. Each click changes mWeekValue and then
 * refreshButtons recolors every button from the mask. The caller reads the result with
 * getWeekValue.
 */
package com.galmevo.view.dialog.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.home.WeekBtTags;

/**
 * 星期多选对话框：周日~周六 7 个开关按钮和"每天"按钮。选择结果为 7 位的星期位图，
 * 第 0 位为周日，全选为 0x7f。
 */
public class WeekChoseDialogFragment extends BaseDialogFragment {
    protected static final String KEY_WEEK_VALUE = "k.wcdf.week_value";
    /** 全选 */
    protected static final int WEEK_ALL_VALUE = 0x7f;

    /** 星期位图 */
    protected int mWeekValue = 0;
    /** 周日~周六和"每天"按钮 */
    protected Button[] mButtons = new Button[WeekBtTags.values().length];

    /**
     * Labels by button index. Their order must match the WeekBtTags order, because each button is
     * tagged with the enum value at the same index and its ordinal is used as the bit number.
     */
    private static final int[] TEXT_IDS = {R.string.bsvw_home_week_sun, R.string.bsvw_home_week_mon,
            R.string.bsvw_home_week_tue, R.string.bsvw_home_week_wed, R.string.bsvw_home_week_thu,
            R.string.bsvw_home_week_fri, R.string.bsvw_home_week_sat, R.string.bsvw_home_week_all};

    static WeekChoseDialogFragment buildInstance(int week) {
        WeekChoseDialogFragment fragment = new WeekChoseDialogFragment();
        Bundle data = new Bundle();
        data.putInt(KEY_WEEK_VALUE, week);
        fragment.setArguments(data);
        return fragment;
    }

    public WeekChoseDialogFragment() {
        super();
    }

    /**
     * @return 选中的星期位图
     */
    public int getWeekValue() {
        return mWeekValue;
    }

    @Override
    protected boolean initArguments(@NonNull Bundle arguments) {
        // Bits above the seventh are dropped. For example, 0x1ff becomes 0x7f.
        mWeekValue = arguments.getInt(KEY_WEEK_VALUE, 0) & WEEK_ALL_VALUE;
        return true;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = ThemeManager.getDimens(R.dimen.fmwk_dimen_8);
        root.setPadding(pad, pad, pad, pad);
        LinearLayout row = null;
        for (int i = 0; i < mButtons.length; i++) {
            // Every fourth button starts a new row, so eight buttons form two rows of four. Index
            // 0 creates the first row, so row is never null when a button is added.
            if (i % 4 == 0) {
                row = new LinearLayout(inflater.getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                root.addView(row);
            }
            Button bt = new Button(inflater.getContext());
            bt.setText(TEXT_IDS[i]);
            bt.setTag(WeekBtTags.values()[i]);
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onWeekButtonClick((WeekBtTags) v.getTag());
                }
            });
            mButtons[i] = bt;
            // Zero width with weight 1 splits each row's width evenly among its buttons.
            row.addView(bt, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        refreshButtons();
        return root;
    }

    private void onWeekButtonClick(WeekBtTags tag) {
        if (tag == WeekBtTags.WEEK_ALL) {
            // "Every day" sets all seven bits unless all are already set, and then clears them. A
            // partial mask such as 0x05 becomes 0x7f, and 0x7f becomes 0.
            mWeekValue = mWeekValue == WEEK_ALL_VALUE ? 0 : WEEK_ALL_VALUE;
        } else {
            // Flips one day. With Sunday and Monday chosen (0x03), clicking the tag with ordinal 1
            // gives 0x01.
            mWeekValue ^= (1 << tag.ordinal());
        }
        refreshButtons();
    }

    private void refreshButtons() {
        for (int i = 0; i < mButtons.length; i++) {
            if (mButtons[i] == null) {
                continue;
            }
            // The "every day" button shows selected only when all seven bits are set. A day button
            // shows selected when its own bit is set.
            boolean selected = i == WeekBtTags.WEEK_ALL.ordinal()
                    ? mWeekValue == WEEK_ALL_VALUE : (mWeekValue & (1 << i)) != 0;
            mButtons[i].setSelected(selected);
            mButtons[i].setTextColor(ThemeManager.getColor(selected ? R.color.comm_main : R.color.bsvw_dialog_msg));
        }
    }
}
