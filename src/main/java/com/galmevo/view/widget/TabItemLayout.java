/*
 * A vertical tab cell built in code: a frame holding a 24dp-high icon with a badge overlaid at its
 * top-right, above a single-line label. The static build factory fills it from resources, and
 * TabLayout assigns its index and color list. Every selection change recolors the icon and text
 * through applyColor.
 */
package com.galmevo.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * {@link TabLayout} 中的一个页签：图标 + 文字，右上角可显示角标。
 */
public class TabItemLayout extends LinearLayout {
    /** 默认文字颜色: 选中 / 未选中 */
    private static final int DEF_COLOR_SELECTED = 0xFF2196F3;
    private static final int DEF_COLOR_NORMAL = 0xFF808080;

    private final ImageView mIcon;
    private final TextView mText;
    private final TextView mBadge;
    @StringRes
    private int mTextRes = 0;
    /** 在 TabLayout 中的位置 */
    private int mIndex = -1;
    private ColorStateList mColors = null;

    /**
     * The children are created here rather than inflated, so mIcon, mBadge and mText are never
     * null. The same 4dp padding is used around the cell and on the badge's sides.
     */
    public TabItemLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = Math.round(4 * density);
        setPadding(pad, pad, pad, pad);

        FrameLayout iconBox = new FrameLayout(context);
        mIcon = new ImageView(context);
        int iconSize = Math.round(24 * density);
        iconBox.addView(mIcon, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, iconSize, Gravity.CENTER));
        mBadge = new TextView(context);
        mBadge.setTextColor(Color.WHITE);
        mBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        mBadge.setGravity(Gravity.CENTER);
        GradientDrawable badgeBg = new GradientDrawable();
        badgeBg.setColor(Color.RED);
        badgeBg.setCornerRadius(8 * density);
        mBadge.setBackground(badgeBg);
        mBadge.setPadding(pad, 0, pad, 0);
        // The badge stays hidden until setBadgeText receives non-empty text.
        mBadge.setVisibility(GONE);
        iconBox.addView(mBadge, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        addView(iconBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mText = new TextView(context);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mText.setGravity(Gravity.CENTER);
        mText.setSingleLine(true);
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Sets the unselected default gray so the label has a color before any selection happens.
        applyColor();
    }

    /**
     * 创建页签
     *
     * @param iconRes     图标, 0 不显示图标
     * @param textRes     文字
     * @param textVisible 是否显示文字
     * @param bgRes       背景, 0 不设置
     */
    public static TabItemLayout build(Context context, @DrawableRes int iconRes, @StringRes int textRes,
                                      boolean textVisible, @DrawableRes int bgRes) {
        TabItemLayout item = new TabItemLayout(context);
        // When iconRes is 0, the whole icon frame is hidden, and that also hides the badge, which
        // lives in the same frame.
        if (iconRes != 0) {
            item.mIcon.setImageResource(iconRes);
        } else {
            ((FrameLayout) item.mIcon.getParent()).setVisibility(GONE);
        }
        // The resource id is kept so isTabText can match by id without loading the string.
        item.mTextRes = textRes;
        if (textRes != 0) {
            item.mText.setText(textRes);
        }
        item.setTextVisible(textVisible);
        if (bgRes != 0) {
            item.setBackgroundResource(bgRes);
        }
        return item;
    }

    public void setTextVisible(boolean visible) {
        mText.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 设置角标, 空文本隐藏角标
     */
    public void setBadgeText(String text) {
        if (TextUtils.isEmpty(text)) {
            mBadge.setVisibility(GONE);
        } else {
            mBadge.setText(text);
            mBadge.setVisibility(VISIBLE);
        }
    }

    /**
     * @return 页签文字
     */
    public String getText() {
        return mText.getText().toString();
    }

    /**
     * 页签文字是否是此字符串资源
     */
    public boolean isTabText(@StringRes int textRes) {
        if (mTextRes != 0 && mTextRes == textRes) {
            return true;
        }
        // Falls back to comparing the loaded string with the shown label, so a different id whose
        // text equals the label also matches. An id of 0 never matches.
        return textRes != 0 && getContext().getString(textRes).equals(getText());
    }

    public int getIndex() {
        return mIndex;
    }

    /**
     * TabLayout sets this when it adds the tab to its layout; tabs that were never added keep -1.
     */
    void setIndex(int index) {
        mIndex = index;
    }

    /**
     * 图标和文字的颜色(随选中状态变化), null 使用默认颜色
     */
    void setColor(ColorStateList colors) {
        mColors = colors;
        applyColor();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        applyColor();
    }

    private void applyColor() {
        int color;
        if (mColors != null) {
            // Looks up the color for either the selected state or the empty state, and falls back
            // to the list's default color when no entry matches.
            color = mColors.getColorForState(isSelected()
                    ? new int[]{android.R.attr.state_selected} : new int[0], mColors.getDefaultColor());
            // With a color list, the icon is tinted the same color as the text. Without one, the
            // tint is cleared so the icon shows its own colors.
            mIcon.setColorFilter(color);
        } else {
            color = isSelected() ? DEF_COLOR_SELECTED : DEF_COLOR_NORMAL;
            mIcon.clearColorFilter();
        }
        mText.setTextColor(color);
    }
}
