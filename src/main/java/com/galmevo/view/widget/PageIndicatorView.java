/*
 * Shows a horizontal row of small rounded blocks, one per page; blocks up to and including the
 * current index are in the selected state and the rest are unselected. Setting the total rebuilds
 * every child, while setting the current index only toggles the selected flag on existing
 * children. Block colors are read from the theme when the view is created, and a transparent
 * divider drawable spaces the blocks apart.
 */
package com.galmevo.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.WuThemeStyle;

/**
 * N页指示器，横向放置，当前页及之前的指示块显示为选中状态。
 */
public class PageIndicatorView extends LinearLayout {

    /**
     * Zero until the constructor applies the total, so setCurrentIndic rejects every index until
     * children exist.
     */
    private int mTotalIndic;
    private int mCurrentIndic;
    private int mIndicWidth = ThemeManager.getDimens(R.dimen.dp_4);
    private int mIndicHeight = ThemeManager.getDimens(R.dimen.dp_6);
    private int mIndicCorner = ThemeManager.getDimens(R.dimen.dp_1);
    /**
     * These theme values are read in field initializers, which run after the LinearLayout
     * constructor and before the attributes are read, so the children built in the constructor use
     * them.
     */
    private int mSelectedColor = ThemeManager.getColor(R.color.btn_main);
    // 根据当前主题风格获取未选中颜色
    private int mUnselectedColor = getUnselectedColor();

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.PageIndicatorView, defStyleAttr, 0);
        // 载入属性
        setTotalIndic(array.getInt(R.styleable.PageIndicatorView_piv_total_indic, 3));
        // mCurrentIndic is already 0, so the default of 0 returns early; the first block is still
        // selected because buildChild marked index 0 as at or before the current index.
        setCurrentIndic(array.getInt(R.styleable.PageIndicatorView_piv_cur_indic, 0));
        array.recycle();

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        // 使用透明分隔符设置指示块之间的间隙
        int spaceWidth = ThemeManager.getDimens(R.dimen.dp_2);
        GradientDrawable divider = new GradientDrawable();
        divider.setShape(GradientDrawable.RECTANGLE);
        divider.setColor(Color.TRANSPARENT);
        divider.setSize(spaceWidth, spaceWidth);
        setDividerDrawable(divider);
        // Dividers appear only between blocks, giving a dp_2 gap with no extra space at either
        // end.
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    /**
     * 设置总数目
     *
     * @param totalIndic 总共N页,最小为1
     */
    public void setTotalIndic(int totalIndic) {
        // Non-positive counts and the current count are ignored; any other count removes every
        // block and rebuilds the row at the fixed block size.
        if (mTotalIndic == totalIndic || totalIndic <= 0) {
            return;
        }

        removeAllViews();
        // 根据数目去添加view
        for (int i = 0; i < totalIndic; i++) {
            View child = buildChild(i);
            addView(child, mIndicWidth, mIndicHeight);
        }
        mTotalIndic = totalIndic;
    }

    /**
     * Each block gets a state-list background built from the selected and unselected shapes, so
     * calling setSelected switches its color without a rebuild.
     */
    private View buildChild(int index) {
        View view = new View(getContext());
        view.setWillNotDraw(false);
        // 背景颜色选择器
        Drawable selectedDrawable = UiUtils.View.buildShapeStrokeDrawable(
                mSelectedColor, mSelectedColor, 0, mIndicCorner);
        Drawable unSelectedDrawable = UiUtils.View.buildShapeStrokeDrawable(
                mUnselectedColor, mUnselectedColor, 0, mIndicCorner);
        Drawable bgSelector = UiUtils.View.buildStateListDrawable(
                null, selectedDrawable, null, unSelectedDrawable);
        view.setBackground(bgSelector);

        // 处理当前选中状态，选中自身和前面的为selected
        view.setSelected(index <= mCurrentIndic);
        // 以索引作为tag
        view.setTag(index);
        return view;
    }

    /**
     * 设置当前page
     *
     * @param currentIndic 当前index
     */
    public void setCurrentIndic(int currentIndic) {
        // Indexes outside 0 to mTotalIndic - 1 are ignored; with 5 pages, setCurrentIndic(2)
        // selects blocks 0, 1 and 2 and clears 3 and 4.
        if (currentIndic < 0 || currentIndic >= mTotalIndic || mCurrentIndic == currentIndic) {
            return;
        }
        mCurrentIndic = currentIndic;

        // currentIndic前面的全部设置为可选中状态（包括currentIndic本身）
        for (int i = 0; i < getChildCount(); i++) {
            boolean isSelected = i <= currentIndic;
            // Only blocks whose state differs are changed.
            if (getChildAt(i).isSelected() != isSelected) {
                getChildAt(i).setSelected(isSelected);
            }
        }
    }

    private int getUnselectedColor() {
        WuThemeStyle wuTheme = WuThemeManager.getManager().getWuTheme();
        // LIGHT, WHITE and any other style share one color, while BLACK and DARK share another.
        switch (wuTheme) {
            case LIGHT:
            case WHITE:
                return ThemeManager.getColor(R.color.bsvw_txt_60_tint_no_add);
            case BLACK:
            case DARK:
                return ThemeManager.getColor(R.color.bsvw_dialog_home_bottom_text_black);
            default:
                return ThemeManager.getColor(R.color.bsvw_txt_60_tint_no_add);
        }
    }
}
