/*
 * Holds the display values for one timer row and binds them onto the views of a swipeable list
 * item. The nested holder looks up its child views and two theme text colors once, when it is
 * constructed. On every bind, onBindView copies each data field into those views, showing or
 * hiding views by empty strings, boolean flags and a zero color. The enable flag picks the tint
 * colors, and clicks on the checkbox go to the data object's checkListener when one is set.
 */
package com.galmevo.timer.ui.data;

import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.timer.R;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.swipe.BaseSwipeHolder;
import com.galmevo.view.recyview.swipe.OnSwipeClickListener;

public class TimerListData extends BaseHolderData {
    /**定时器开关状态改变点击回调 */
    public View.OnClickListener checkListener = null;
    /**定时器简要执行时间 */
    public String time;
    /**定时器时间段结束点时间 */
    public String time2;
    /** 定时器是否为时间段*/
    public boolean timerTo;
    /**定时器跨天 */
    public boolean nextDay;
    /**定时器间隔 */
    public String weekRepeat;
    /**定时器执行命令的描述 */
    public String action;
    /**定时器 灯光颜色*/
    public int color_2;
    /**定时器是否使能 */
    public boolean enable;
    /** 定时器其他描述*/
    public String extraDesc;

    @Override
    public int getLayoutId() {
        return R.layout.cmtm_list_item;
    }

    /**
     * Binds a TimerListData onto the views of the cmtm_list_item layout that getLayoutId names.
     * Every branch below sets visibility both ways because a holder is reused for other rows, and
     * a view hidden for an earlier row must be shown again.
     */
    static class TimerListHolder extends BaseSwipeHolder<TimerListData> {

        private ImageView timerIcon;
        private TextView timerTime;
        private TextView timerTime2;
        private ImageView timerTimeLine;
        private TextView timerNextDay;
        private TextView timerTimeTo;
        private TextView timerWeekRepeat;
        private TextView timerAction;
        private ImageView timerColor;
        private CheckBox timerEnable;
        private TextView timerLight;

        /**
         * Text tint for enabled and disabled timers; these are cached per holder, so a later theme
         * change reaches only holders created after it.
         */
        private int timerTimeColorAble;
        private int timerTimeColorDisable;

        private LinearLayout timerActionContainer;

        public TimerListHolder(View itemView) {
            super(itemView);
            timerIcon = findViewById(R.id.timer_item_icon);
            timerTime = findViewById(R.id.timer_item_time);
            timerTime2 = findViewById(R.id.timer_item_time2);
            timerTimeLine = findViewById(R.id.view_time_line);
            timerNextDay = findViewById(R.id.timer_item_next_day);
            timerTimeTo = findViewById(R.id.timer_item_time_to);
            timerWeekRepeat = findViewById(R.id.timer_item_week_repeat);
            timerAction = findViewById(R.id.timer_item_action);
            timerColor = findViewById(R.id.timer_item_color);
            timerLight = findViewById(R.id.timer_item_light);
            timerEnable = findViewById(R.id.timer_item_enable);

            timerActionContainer = findViewById(R.id.timer_item_action_container);

            // The theme colors are read once here instead of on every bind.
            timerTimeColorAble = UiShareData.sThemeManager
                    .getColor(R.styleable.CustomTheme_color_ui_text_2, 0xD9000000);
            timerTimeColorDisable = UiShareData.sThemeManager
                    .getColor(R.styleable.CustomTheme_color_ui_text_3, 0x99000000);
        }

        @Override
        public void onBindView(TimerListData data, int position) {
            super.onBindView(data, position);

            // 执行时间
            if (TextUtils.isEmpty(data.time)) {
                timerTime.setVisibility(View.INVISIBLE);
            } else {
                timerTime.setVisibility(View.VISIBLE);
                timerTime.setText(data.time);
            }
            // The end time and the connecting line appear only for a period timer that also has a
            // non-empty time2; a period timer with no end time looks like a single-time timer.
            if (data.timerTo) {
                if (!TextUtils.isEmpty(data.time2)) {
                    timerTime2.setVisibility(View.VISIBLE);
                    timerTime2.setText(data.time2);
                    timerTimeLine.setVisibility(View.VISIBLE);
                } else {
                    timerTimeLine.setVisibility(View.GONE);
                    timerTime2.setVisibility(View.GONE);
                }
            } else {
                timerTimeLine.setVisibility(View.GONE);
                timerTime2.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(data.weekRepeat)) {
                timerWeekRepeat.setVisibility(View.GONE);
            } else {
                timerWeekRepeat.setVisibility(View.VISIBLE);
                timerWeekRepeat.setText(data.weekRepeat);
            }

            if (TextUtils.isEmpty(data.action)) {
                timerAction.setVisibility(View.GONE);
            } else {
                timerAction.setVisibility(View.VISIBLE);
                timerAction.setText(data.action);
            }


            if (TextUtils.isEmpty(data.extraDesc)) {
                timerLight.setVisibility(View.GONE);
            } else {
                timerLight.setVisibility(View.VISIBLE);
                timerLight.setText(data.extraDesc);
            }


            // The action container holds the action text, the extra description and the color
            // swatch, so it is hidden only when all three are absent; a color_2 of 0 counts as no
            // color.
            if (TextUtils.isEmpty(data.action) && TextUtils.isEmpty(data.extraDesc) && (data.color_2 == 0)) {
                timerActionContainer.setVisibility(View.GONE);
            } else {
                timerActionContainer.setVisibility(View.VISIBLE);
            }

            // INVISIBLE keeps the next-day marker's space reserved, so enabled and disabled rows
            // keep the same layout whether or not a timer crosses midnight.
            if (data.nextDay) {
                timerNextDay.setVisibility(View.VISIBLE);
            } else {
                timerNextDay.setVisibility(View.INVISIBLE);
            }

            // Enabled timers tint the icon by kind, one color for a period timer and another for
            // an on/off timer; disabled timers use the dimmed text color for the icon and for all
            // time views.
            if (data.enable) {
                if (data.timerTo) {
                    timerIcon.setColorFilter(ThemeManager.getColor(R.color.cmtm_period_enable),
                            PorterDuff.Mode.SRC_IN);
                } else {
                    timerIcon.setColorFilter(ThemeManager.getColor(R.color.cmtm_onoff_enable),
                            PorterDuff.Mode.SRC_IN);
                }

                timerTime.setTextColor(timerTimeColorAble);
                timerTime2.setTextColor(timerTimeColorAble);
                timerNextDay.setTextColor(timerTimeColorAble);
                timerTimeLine.setColorFilter(timerTimeColorAble, PorterDuff.Mode.SRC_IN);
            } else {
                timerIcon.setColorFilter(timerTimeColorDisable,
                        PorterDuff.Mode.SRC_IN);
                timerTime.setTextColor(timerTimeColorDisable);
                timerTime2.setTextColor(timerTimeColorDisable);
                timerNextDay.setTextColor(timerTimeColorDisable);
                timerTimeLine.setColorFilter(timerTimeColorDisable, PorterDuff.Mode.SRC_IN);
            }
            // color_2 is applied as a color filter on the swatch; 0 hides the swatch instead of
            // tinting it.
            if (data.color_2 != 0) {
                timerColor.setVisibility(View.VISIBLE);
                timerColor.setColorFilter(data.color_2);
            } else {
                timerColor.setVisibility(View.GONE);
            }
            // The checkbox shows data.enable, and a click does not change the data itself; only
            // checkListener can act on it.
            timerEnable.setChecked(data.enable);
            // The listener is cleared when absent, so a reused holder does not keep firing the
            // listener of the row it showed before.
            if (data.checkListener != null) {
                timerEnable.setOnClickListener(new OnSwipeClickListener() {
                    @Override
                    public void onCompatClick(View v) {
                        data.checkListener.onClick(v);
                    }
                });
            } else {
                timerEnable.setOnClickListener(null);
            }
        }
    }
}
