/*
 * Builds a bottom action sheet in code as one vertical LinearLayout. From top to bottom it holds
 * an optional title row, one row per item text with thin separators, and an optional cancel row.
 * Theme colors and sizes are read in the constructor and can be overridden by setters before the
 * view is built. Title, items and colors are taken from the argument bundle only when the fields
 * are still empty. Tapping an item closes the sheet and hands the row's text to the listener.
 * Tapping cancel only closes it.
 */
package com.galmevo.view.dialog.fragment;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;

/**
 * 底部操作列表：可选标题、若干文字项、取消按钮。点击一项回调其文字并关闭。
 */
public class StripDialogFragment extends BaseDialogFragment {
    protected static final String KEY_TITLE = "key.sdf.title";
    protected static final String KEY_ITEMS = "key.sdf.items";
    protected static final String KEY_COLORS = "key.sdf.colors";

    /**
     * 列表项点击监听
     */
    public interface OnItemClickListener {
        void onItemClick(String text);
    }

    protected String mTextTitle;
    protected String[] mItems;
    /** 各项文字颜色, 缺省使用 mTextColor */
    protected int[] mItemColors;
    /**
     * Called with the row text, not its index, so two rows with equal text cannot be told apart.
     */
    protected OnItemClickListener mItemClickListener;
    protected LinearLayout mLlCItems;
    /**
     * When false, prepareToCancel adds no cancel row, so the sheet can only be closed by tapping
     * an item.
     */
    protected boolean mShowCancel = true;
    protected String mTextCancel;
    @ColorInt protected int mCancelColor;
    @ColorInt protected int mColorNormal;
    @ColorInt protected int mColorPress;
    @ColorInt protected int mTextColor;
    @ColorInt protected int mTitleColor;
    /** 文字大小(sp) */
    protected float mTextSize = 17;
    /**
     * Row height shared by the title, item and cancel rows, read once from the theme in the
     * constructor.
     */
    protected int mItemHeight;

    /**
     * Empty titles and empty or null arrays are left out of the bundle. initArguments then reads
     * null for them, and the matching parts are skipped when the view is built.
     */
    static StripDialogFragment newInstance(String title, String[] items, int[] itemColors) {
        StripDialogFragment sdf = new StripDialogFragment();
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(title)) {
            bundle.putString(KEY_TITLE, title);
        }
        if (items != null && items.length > 0) {
            bundle.putStringArray(KEY_ITEMS, items);
        }
        if (itemColors != null && itemColors.length > 0) {
            bundle.putIntArray(KEY_COLORS, itemColors);
        }
        sdf.setArguments(bundle);
        return sdf;
    }

    public StripDialogFragment() {
        super();
        // Passes Gravity.BOTTOM to the base placement and turns off its automatic layout and
        // padding. The view built below sets its own row sizes and margins.
        setContentGravity(Gravity.BOTTOM);
        setAutoHandleLayout(false);
        setAutoPadding(false);
        // Defaults are read from the theme here, so setters called after construction but before
        // the view is built take effect.
        mTextCancel = ThemeManager.getString(R.string.bsvw_comm_cancel);
        mCancelColor = ThemeManager.getColor(R.color.bsvw_strip_text);
        mColorNormal = ThemeManager.getColor(R.color.bsvw_dialog_bg);
        mColorPress = ThemeManager.getColor(R.color.bsvw_dialog_pressed);
        mTextColor = ThemeManager.getColor(R.color.bsvw_strip_text);
        mTitleColor = ThemeManager.getColor(R.color.bsvw_dialog_title);
        mItemHeight = ThemeManager.getDimens(R.dimen.fmwk_dimen_48);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setShowCancel(boolean showCancel) {
        mShowCancel = showCancel;
    }

    /** 取消按钮文字颜色 */
    public void setColorCancel(@ColorInt int color) {
        mCancelColor = color;
    }

    /** 列表项默认文字颜色 */
    public void setColorDefault(@ColorInt int color) {
        mTextColor = color;
    }

    @Override
    public void setTitle(String title) {
        mTextTitle = title;
    }

    @Override
    protected boolean initArguments(@NonNull Bundle arguments) {
        // Values already set through setters or subclasses win over the bundle. For example, a
        // title set by setTitle is kept even if the arguments carry another one.
        if (TextUtils.isEmpty(mTextTitle)) {
            mTextTitle = arguments.getString(KEY_TITLE);
        }
        if (mItems == null) {
            mItems = arguments.getStringArray(KEY_ITEMS);
        }
        if (mItemColors == null) {
            mItemColors = arguments.getIntArray(KEY_COLORS);
        }
        return true;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        mLlCItems = new LinearLayout(getContext());
        mLlCItems.setOrientation(LinearLayout.VERTICAL);
        // A clickable container consumes touches that land between rows instead of passing them to
        // its parent.
        mLlCItems.setClickable(true);
        // Call order is layout order: title, then items, then cancel. The last two read mLlCItems,
        // so it must be created first.
        prepareToTitle();
        prepareToItems();
        prepareToCancel();
        return mLlCItems;
    }

    /**
     * 创建一行文字
     */
    protected TextView createDefaultTextView() {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        // Long texts are cut with an ellipsis on one line, so every row keeps the fixed
        // mItemHeight.
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        return tv;
    }

    /**
     * 在列表中加一条分隔线
     */
    protected void addSepLineToView(LinearLayout parent) {
        View line = new View(getContext());
        line.setBackgroundColor(ThemeManager.getColor(mColorLineRid));
        // The line is half of the 1-unit theme dimension, but never thinner than 1 pixel. If that
        // dimension resolves to 1 px, 1 / 2 is 0 in integer math, and max lifts it to 1.
        parent.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.max(1, ThemeManager.getDimens(R.dimen.fmwk_dimen_1) / 2)));
    }

    private StateListDrawable createSelector() {
        // A fresh selector is built per row because one Drawable instance tracks the pressed state
        // of only one view.
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(mColorPress));
        // The empty state set matches every state. It has to come after the pressed entry, because
        // the first matching entry wins.
        sld.addState(new int[0], new ColorDrawable(mColorNormal));
        return sld;
    }

    protected void prepareToTitle() {
        if (TextUtils.isEmpty(mTextTitle)) {
            return;
        }
        TextView titleTxt = createDefaultTextView();
        titleTxt.setText(mTextTitle);
        titleTxt.setTextColor(mTitleColor);
        // The title is 3 sp smaller than the rows, so 14 sp with the default 17.
        titleTxt.setTextSize(mTextSize - 3);
        titleTxt.setBackgroundColor(mColorNormal);
        mLlCItems.addView(titleTxt, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight));
        // The separator is added only when item rows follow, so a title-only sheet has no stray
        // line under it.
        if (mItems != null && mItems.length > 0) {
            addSepLineToView(mLlCItems);
        }
    }

    protected void prepareToItems() {
        if (mItems == null) {
            return;
        }
        for (int i = 0; i < mItems.length; i++) {
            TextView itemTxt = createDefaultTextView();
            itemTxt.setText(mItems[i]);
            itemTxt.setTextSize(mTextSize);
            // Colors are matched to items by index, and items past the end of the color array fall
            // back to mTextColor. With three items and a one-entry color array, item 0 uses that
            // color and items 1 and 2 use the default.
            itemTxt.setTextColor(mItemColors != null && i < mItemColors.length ? mItemColors[i] : mTextColor);
            itemTxt.setBackground(createSelector());
            itemTxt.setClickable(true);
            itemTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs. The text comes from the
                    // tapped view, not from mItems.
                    dismiss();
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(((TextView) v).getText().toString());
                    }
                }
            });
            mLlCItems.addView(itemTxt, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight));
            // Separators go only between items. The cancel row below is set apart by its top
            // margin instead.
            if (i != mItems.length - 1) {
                addSepLineToView(mLlCItems);
            }
        }
    }

    protected void prepareToCancel() {
        if (!mShowCancel) {
            return;
        }
        TextView cancelText = createDefaultTextView();
        cancelText.setText(mTextCancel);
        cancelText.setTextSize(mTextSize);
        cancelText.setTextColor(mCancelColor);
        cancelText.setBackground(createSelector());
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
        // An 8-unit gap separates cancel from the item rows. No separator line is drawn there.
        lp.topMargin = ThemeManager.getDimens(R.dimen.fmwk_dimen_8);
        mLlCItems.addView(cancelText, lp);
    }
}
