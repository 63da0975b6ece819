/*
 * Shows a list-style dialog in home styling: a vertical stack of an optional title, the items, an
 * optional cancel row and a trailing transparent spacer, all inside a shadow layout.
 * getContentView creates the container, then calls prepareToTitle, prepareToItems and
 * prepareToCancel in that order, each appending rows to mLlCItems, so the container must exist
 * before they run. Each row's corner rounding depends on whether a title exists and on the row's
 * position, so the list reads as one rounded card and the cancel row as a separate one.
 */
package com.galmevo.view.dialog.home;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 内部引擎基础列表式对话框
 */
public class HomeStipDialogFragment extends StripDialogFragment {
    protected BsvwHomeThemeProvider mProvide;
    /**
     * Corner radius of 16 dp, used for every rounded row.
     */
    protected int mRadiusPx;

    /**
     * Sets the home defaults: text colour from the provider, rows 54 dimen high, 1 dimen of auto
     * padding and no dim behind the dialog.
     */
    public HomeStipDialogFragment() {
        super();
        mProvide = BsvwHomeThemeProvider.getProvider();
        mTextColor = ThemeManager.getColor(mProvide.getBottomTitTextColor());

        mItemHeight = ThemeManager.getDimens(R.dimen.fmwk_dimen_54);
        setAutoPaddingPx(ThemeManager.getDimens(R.dimen.fmwk_dimen_1));
        mRadiusPx = SysUtils.Dimen.dp2px(16f);
        setDimAmount(0.0f);
    }

    /**
     * An empty title and null or empty arrays are left out of the bundle.
     */
    static StripDialogFragment newInstance(String title, String[] items, int[] itemColors) {
        HomeStipDialogFragment sdf = new HomeStipDialogFragment();
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(title)) {
            bundle.putString("key.sdf.title", title);
        }
        if (items != null && items.length > 0) {
            bundle.putStringArray("key.sdf.items", items);
        }
        if (itemColors != null && itemColors.length > 0) {
            bundle.putIntArray("key.sdf.colors", itemColors);
        }
        sdf.setArguments(bundle);
        return sdf;
    }

    /**
     * Same shadow geometry as the message dialog, but coloured directly from the provider.
     */
    protected ShadowLayout createShadowLayout() {
        ShadowLayout shadowLayout = new ShadowLayout(ShareData.sAppContext);

        shadowLayout.setShadowColor(ThemeManager.getColor(mProvide.getShadowColor()));
        shadowLayout.setShadowDy(SysUtils.Dimen.dp2px(4f));
        shadowLayout.setShadowDx(SysUtils.Dimen.dp2px(4f));
        shadowLayout.setShadowRadius(SysUtils.Dimen.dp2px(12f));
        shadowLayout.setShadowDistance(SysUtils.Dimen.dp2px(4f));
        shadowLayout.setIsShadowed(true);
        return shadowLayout;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        ShadowLayout shadowLayout = createShadowLayout();

        mLlCItems = new LinearLayout(getContext());
        mLlCItems.setOrientation(LinearLayout.VERTICAL);

        prepareToTitle();
        prepareToItems();
        prepareToCancel();

        // 末尾添加底部间隔
        View spaceView = new View(getContext());
        // This 12 dimen transparent spacer comes after the cancel row, or after the last item when
        // cancel is hidden.
        spaceView.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams ltPm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ThemeManager.getDimens(R.dimen.fmwk_dimen_12));
        mLlCItems.addView(spaceView, ltPm);

        shadowLayout.addView(mLlCItems);

        return shadowLayout;
    }

    @Override
    protected void prepareToTitle () {
        if (!TextUtils.isEmpty(mTextTitle)) {
            TextView titleTxt = createDefaultTextView();
            titleTxt.setText(mTextTitle);
            titleTxt.setTextColor(mTitleColor);
            titleTxt.setTextSize(mTextSize);

            // A title on its own is rounded at all four corners. A title above items rounds only
            // its top corners and is followed by a separator line.
            if (mItems == null || mItems.length == 0) {
                titleTxt.setBackgroundDrawable(UiUtils.View.createRectDrawable(mColorNormal, true, true,
                        true, true, mRadiusPx));
                LinearLayout.LayoutParams ltPm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
                mLlCItems.addView(titleTxt, ltPm);
            } else {
                titleTxt.setBackgroundDrawable(UiUtils.View.createRectDrawable(mColorNormal, true, true,
                        false, false, mRadiusPx));
                LinearLayout.LayoutParams ltPm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
                mLlCItems.addView(titleTxt, ltPm);

                addSepLineToView(mLlCItems);
            }
        }
    }

    @Override
    protected void prepareToItems() {
        if (mItems != null && mItems.length > 0) {
            for (int i = 0; i < mItems.length; i++) {
                TextView itemTxt = createDefaultTextView();
                itemTxt.setText(mItems[i]);
                // Colours apply by index, and items beyond the colour array use mTextColor. Each
                // given colour passes through getDelNewColor, so only common red keeps a distinct
                // colour.
                if (mItemColors != null && i < mItemColors.length) {
                    itemTxt.setTextColor(ThemeManager.getColor(HomeReplaceHelper.getDelNewColor(mItemColors[i])));
                } else {
                    itemTxt.setTextColor(mTextColor);
                }
                itemTxt.setTextSize(mTextSize);

                // Corner rules, checked in order: a lone item with no title is fully rounded; the
                // first item with no title rounds its top corners; the last item rounds its bottom
                // corners; all others stay square. With no title and three items, the rows are
                // top-rounded, square, then bottom-rounded. With a title and one item, that item
                // rounds only its bottom.
                if (TextUtils.isEmpty(mTextTitle) && mItems.length == 1) {
                    itemTxt.setBackgroundDrawable(UiUtils.View.createNormalSelector(mColorNormal, mColorPress,
                            true, true, true, true, mRadiusPx));
                } else if (TextUtils.isEmpty(mTextTitle) && i == 0) {
                    itemTxt.setBackgroundDrawable(UiUtils.View.createNormalSelector(mColorNormal, mColorPress,
                            true, true, false, false, mRadiusPx));
                } else if (i == mItems.length - 1) {
                    itemTxt.setBackgroundDrawable(UiUtils.View.createNormalSelector(mColorNormal, mColorPress,
                            false, false, true, true, mRadiusPx));
                } else {
                    itemTxt.setBackgroundDrawable(UiUtils.View.createNormalSelector(mColorNormal, mColorPress,
                            false, false, false, false, mRadiusPx));
                }

                LinearLayout.LayoutParams ltPm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
                mLlCItems.addView(itemTxt, ltPm);

                // Separators go between items only, never after the last one.
                if (i != mItems.length - 1) {
                    addSepLineToView(mLlCItems);
                }

                // 如有监听事件则设置可点击
                if (mItemClickListener != null) {
                    // Rows are clickable only when a listener exists. The listener gets the row's
                    // text, not its index, so it cannot tell apart two items with the same label.
                    itemTxt.setClickable(true);
                    itemTxt.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // 点击后自动回调监听并关闭 dialog
                            mItemClickListener.onItemClick(((TextView) v).getText().toString());
                            dismiss();
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void prepareToCancel() {
        // Cancel is a separate, fully rounded row placed 12 dimen below the list; clicking it only
        // dismisses the dialog.
        if (mShowCancel) {
            TextView cancelText = createDefaultTextView();
            cancelText.setText(mTextCancel);
            cancelText.setBackgroundDrawable(UiUtils.View.createNormalSelector(mColorNormal, mColorPress,
                    true, true, true, true, mRadiusPx));
            cancelText.setTextSize(mTextSize);
            cancelText.setTextColor(mCancelColor);
            cancelText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });

            LinearLayout.LayoutParams ltPr = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
            ltPr.topMargin = ThemeManager.getDimens(R.dimen.fmwk_dimen_12);
            mLlCItems.addView(cancelText, ltPr);
        }
    }
}
