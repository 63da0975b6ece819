/*
 * Dialog for choosing a start and an end time on four wheels: start hour, start minute, end hour
 * and end minute. The static builder stores the initial times and button settings, or returns the
 * home variant when the theme asks for the new UI. getContentView inflates the layout, styles each
 * wheel and then fills it, taking the initial positions from the stored fields. Each finished
 * scroll writes the selected index back into those fields, and getStartTime/getEndTime turn them
 * into minutes of the day.
 */
package com.galmevo.electric.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.Colors;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.electric.R;
import com.galmevo.view.custom.CustomWheelView;
import com.galmevo.view.dialog.fragment.BaseDialogFragment;

import java.util.List;

public class ElecPeakVallyDialog extends BaseDialogFragment implements CustomWheelView.OnValueChangeFinishListener {

    /** 开始时间滚轮（时） */
    protected CustomWheelView mCwvStartHour;
    /** 开始时间滚轮（分） */
    protected CustomWheelView mCwvStartMinute;
    /** 结束时间滚轮（时） */
    protected CustomWheelView mCwvEndHour;
    /** 结束时间滚轮（分） */
    protected CustomWheelView mCwvEndMinute;

    /** 滚轮可见条数 */
    protected int mVisibleItemCount = 5;
    /** 开始时间-小时 */
    protected int mStartHour;
    /** 开始时间-分钟 */
    protected int mStartMinute;
    /** 结束时间-小时 */
    protected int mEndHour;
    /** 结束时间-分钟 */
    protected int mEndMinute;

    /**
     * 构建电器峰谷值Dialog实例
     *
     * @param uiTarget      ui目标对象
     * @param title         标题
     * @param startHour     开始时间-小时
     * @param startMinute   开始时间-分钟
     * @param endHour       结束时间-小时
     * @param endMinute     结束时间-分钟
     * @param okListener    确定按钮监听
     *
     * @return 返回Dialog实例
     */
    public static ElecPeakVallyDialog buildElecPeakValleyDialog(@NonNull BaseFragment uiTarget,
                                                                @NonNull String title,
                                                                int startHour, int startMinute,
                                                                int endHour, int endMinute,
                                                                final View.OnClickListener okListener) {
        // The home variant is a subclass, so callers get the same getters and listener handling
        // through this return type.
        if (UiShareData.sThemeManager.isShowNewUI()) {
            return HomeElecPeakVallyDialog.buildElecPeakValleyDialog(uiTarget, title,
                    startHour, startMinute, endHour, endMinute, okListener);
        }
        ElecPeakVallyDialog dialog = new ElecPeakVallyDialog();
        dialog.setStartTime(startHour, startMinute);
        dialog.setEndTime(endHour, endMinute);
        dialog.setTitle(title);
        // The classic dialog shows five wheel rows; the home variant uses three.
        dialog.setVisibleItemCount(5);
        // Cancel gets no listener of its own; only the OK button carries the caller's callback.
        dialog.setNegativeMsg(R.string.bsvw_comm_cancel, null);
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, okListener);

        return dialog;
    }

    @Override
    protected boolean initArguments(@NonNull Bundle arguments) {
        // No bundle values are read; all state comes from the setters called by the builder before
        // the dialog is shown.
        return true;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        LinearLayout contentView = (LinearLayout) inflater.inflate(
                R.layout.elec_dialog_peak_valley, null);
        contentView.setBackgroundColor(ThemeManager.getColor(mColorBgRid));
        // A clickable content view consumes touches on the panel itself.
        contentView.setClickable(true);

        // All four wheels must be looked up before the init calls below, which dereference them.
        // Styling runs before the data setup.
        mCwvStartHour = (CustomWheelView) contentView.findViewById(R.id.cwv_elec_start_hour);
        mCwvStartMinute = (CustomWheelView) contentView.findViewById(R.id.cwv_elec_start_minute);
        mCwvEndHour = (CustomWheelView) contentView.findViewById(R.id.cwv_elec_end_hour);
        mCwvEndMinute = (CustomWheelView) contentView.findViewById(R.id.cwv_elec_end_minute);

        // 初始化自定义滚轮相关UI
        initSelfCustomWheelView(mCwvStartHour);
        initSelfCustomWheelView(mCwvStartMinute);
        initSelfCustomWheelView(mCwvEndHour);
        initSelfCustomWheelView(mCwvEndMinute);

        // 初始化自定义滚轮数据
        initCustomWheelViewData();
        return contentView;
    }

    /**
     * 初始化自定义滚轮相关UI
     *
     * @param cwv 自定义滚轮
     */
    protected void initSelfCustomWheelView(CustomWheelView cwv) {
        // The theme colors fall back to opaque black for text and to translucent black for the
        // divider line when the attribute is missing.
        int wheelTextSize = ThemeManager.getDimens(R.dimen.bsvw_font_biggest);
        int wheelBkgColor = ThemeManager.getColor(mColorBgRid);
        int wheelTextColor = UiShareData.sThemeManager.getColor(
                com.galmevo.base.R.styleable.CustomTheme_color_theme_title, 0xff000000);
        int wheelLineColor = UiShareData.sThemeManager.getColor(
                com.galmevo.base.R.styleable.CustomTheme_color_dialog_divide_line, 0x33000000);

        // 设置属性
        cwv.setWheelStyle(true);
        cwv.setWrapSelectorWheel(false);
        cwv.setEnableItemOffset(true);
        // The count is read at view creation, so setVisibleItemCount only has an effect if called
        // before the view is built.
        cwv.setWheelItemCount(mVisibleItemCount);
        // 设置字体
        cwv.setNormalTextSize(wheelTextSize);
        // 设置条目高度
        cwv.setItemHeight((int) (wheelTextSize * 1.5f));
        // 设置背景
        cwv.setBackgroundColor(wheelBkgColor);
        // 设置颜色
        cwv.setNormalLabelColor(wheelTextColor);
        cwv.setNormalLineColor(wheelLineColor);
        cwv.setNormalTextColor(wheelTextColor);
        // Unselected entries are drawn at half the alpha of the main text color.
        cwv.setUnableTextColor(Colors.alphaColor(0.5f, wheelTextColor));
    }

    /**
     * 初始化自定义滚轮数据
     */
    protected void initCustomWheelViewData() {
        // 初始化开始时间（时）
        List<String> hoursList = UiUtils.TimeEnh.getHours(false);
        String[] hours = hoursList.toArray(new String[hoursList.size()]);
        mCwvStartHour.setDisplayedValues(hours);
        // Wheel indexes run from 0 to length - 1, so the maximum is the last valid index.
        mCwvStartHour.setMaxValue(hours.length - 1);
        // The initial entry is picked by the text form of the stored hour, e.g. 8 becomes "8".
        mCwvStartHour.setContentValue(String.valueOf(mStartHour));
        mCwvStartHour.setItemLabel(ThemeManager.getString(R.string.fmwk_timeformat_hour));
        mCwvStartHour.setMiddSignEnable(true);
        // Registering this dialog routes finished scrolls on every wheel to onValueChange.
        mCwvStartHour.setOnValueChangeFinishListener(this);
        mCwvStartHour.setVisibility(View.VISIBLE);

        // 初始化开始时间（分）
        List<String> minsList = UiUtils.TimeEnh.getMinutes(false);
        String[] mins = minsList.toArray(new String[minsList.size()]);
        mCwvStartMinute.setDisplayedValues(mins);
        mCwvStartMinute.setMaxValue(mins.length - 1);
        mCwvStartMinute.setContentValue(String.valueOf(mStartMinute));
        mCwvStartMinute.setItemLabel(ThemeManager.getString(R.string.fmwk_timeformat_min));
        mCwvStartMinute.setMiddSignEnable(true);
        mCwvStartMinute.setOnValueChangeFinishListener(this);
        mCwvStartMinute.setVisibility(View.VISIBLE);

        // 初始化结束时间（时）
        List<String> hoursList2 = UiUtils.TimeEnh.getHours(false);
        String[] hours2 = hoursList2.toArray(new String[hoursList2.size()]);
        mCwvEndHour.setDisplayedValues(hours2);
        mCwvEndHour.setMaxValue(hours2.length - 1);
        mCwvEndHour.setContentValue(String.valueOf(mEndHour));
        mCwvEndHour.setItemLabel(ThemeManager.getString(R.string.fmwk_timeformat_hour));
        mCwvEndHour.setMiddSignEnable(true);
        mCwvEndHour.setOnValueChangeFinishListener(this);
        mCwvEndHour.setVisibility(View.VISIBLE);

        // 初始化结束时间（分）
        List<String> minsList2 = UiUtils.TimeEnh.getMinutes(false);
        String[] mins2 = minsList2.toArray(new String[minsList2.size()]);
        mCwvEndMinute.setDisplayedValues(mins2);
        mCwvEndMinute.setMaxValue(mins2.length - 1);
        mCwvEndMinute.setContentValue(String.valueOf(mEndMinute));
        mCwvEndMinute.setItemLabel(ThemeManager.getString(R.string.fmwk_timeformat_min));
        mCwvEndMinute.setMiddSignEnable(true);
        mCwvEndMinute.setOnValueChangeFinishListener(this);
        mCwvEndMinute.setVisibility(View.VISIBLE);
    }

    /**
     * 设置开始时间
     *
     * @param startHour     开始时间-小时
     * @param startMinute   开始时间-分钟
     */
    public void setStartTime(int startHour, int startMinute) {
        mStartHour = startHour;
        mStartMinute = startMinute;
    }

    /**
     * 设置结束时间
     *
     * @param endHour       结束时间-小时
     * @param endMinute     结束时间-分钟
     */
    public void setEndTime(int endHour, int endMinute) {
        mEndHour = endHour;
        mEndMinute = endMinute;
    }

    /**
     * 设置滚轮可见条目数
     *
     * @param visibleItemCount 滚轮可见条目数
     */
    public void setVisibleItemCount(int visibleItemCount) {
        mVisibleItemCount = visibleItemCount;
    }

    /**
     * 获取选中的开始时间
     *
     * @return 返回开始时间
     */
    public int getStartTime() {
        // Minutes since midnight: a start of 8:30 gives 8 * 60 + 30 = 510.
        return mStartHour * 60 + mStartMinute;
    }

    /**
     * 获取选中的结束时间
     *
     * @return 返回结束时间
     */
    public int getEndTime() {
        // Same encoding as getStartTime; for example, 23:59 gives 1439.
        return mEndHour * 60 + mEndMinute;
    }

    @Override
    public void onValueChange(CustomWheelView wheelView, int index) {
        // The wheel is matched by identity against each of the four fields, and the selected index
        // is stored as the value itself. So index 8 on the hour wheel counts as hour 8 in
        // getStartTime.
        if (mCwvStartHour.equals(wheelView)) {
            // 开始时间（时）
            mStartHour = index;
        } else if(mCwvStartMinute.equals(wheelView)) {
            // 开始时间（分）
            mStartMinute = index;
        } else if(mCwvEndHour.equals(wheelView)) {
            // 结束时间（时）
            mEndHour = index;
        } else if(mCwvEndMinute.equals(wheelView)) {
            // 结束时间（分）
            mEndMinute = index;
        }
    }

}
