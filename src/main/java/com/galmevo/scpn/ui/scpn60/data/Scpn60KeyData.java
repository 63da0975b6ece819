/*
 * Describes one control key shown as a cell in a RecyclerView grid, and binds it through the
 * nested holder. The data object carries the total key count and the list itself, so the holder
 * can size each cell from the list's current width and height. getItemSpanSize reports how many
 * spans the key takes from that same count. At bind time the holder shows either an icon or the
 * key id and applies the optional colors and background. It then colors the small indicator from
 * the shared position palette in Scpn60Helper.
 */
package com.galmevo.scpn.ui.scpn60.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.scpn.R;
import com.galmevo.scpn.ui.scpn60.helper.Scpn60Helper;
import com.galmevo.view.button.ImageTextButton;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;

public class Scpn60KeyData extends BaseHolderData {

    /**
     * Finds its views once when it is created, and onBindView then fills them for whichever key
     * this recycled holder is showing.
     */
    public static class Scpn60KeyHolder extends BaseHolder<Scpn60KeyData> {

        private ShadowLayout mShadow;
        private ImageTextButton mBtn;
        private TextView mTxtKeyDesc;
        private ImageView mImgKeyColor;

        public Scpn60KeyHolder(View itemView) {
            super(itemView);
            mImgKeyColor = (ImageView) findViewById(R.id.img_scpn_key_color);
            mShadow = (ShadowLayout) findViewById(R.id.shadow_scpn_ctrl);
            mBtn = (ImageTextButton) findViewById(R.id.btn_scpn_key);
            mTxtKeyDesc = (TextView) findViewById(R.id.txt_scpn_key_desc);
            // Adds twelve dp of padding on every side, converted to pixels for the screen density.
            mBtn.setPadding(SysUtils.Dimen.dp2px(12), SysUtils.Dimen.dp2px(12), SysUtils.Dimen.dp2px(12), SysUtils.Dimen.dp2px(12));
            // White is the default label color, and a bind with a non-zero key color replaces it.
            mBtn.setTextColor(Color.WHITE);

        }

        /**
         * Sizes the cell first, then sets the label, colors and click handler. Sizes come from the
         * list's width and height at the moment of binding, and these are zero before the list is
         * laid out.
         */
        @Override
        public void onBindView(final Scpn60KeyData data, int position) {
            super.onBindView(data, position);
            LinearLayout.LayoutParams lp;
            if (data.mRecycleView != null) {
                // Without span sizes, each cell gets an explicit fraction of the list. For
                // example, seven keys in a 600 by 800 pixel list get 300 by 200 pixels each, as
                // two columns of four rows.
                if (!data.mUseSpanSize) {
                    if (data.mKeyCount == 1) {
                        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    }
                    else if (data.mKeyCount == 2) {
                        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, data.mRecycleView.getHeight() / 2);
                    }
                    else if (data.mKeyCount == 3) {
                        // Integer division truncates, so a 1000 pixel tall list gives cells 333
                        // pixels high.
                        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, data.mRecycleView.getHeight() / 3);
                    }
                    else if (data.mKeyCount == 4) {
                        lp = new LinearLayout.LayoutParams(data.mRecycleView.getWidth() / 2, data.mRecycleView.getHeight() / 2);
                    }
                    else if (data.mKeyCount <= 6) {
                        lp = new LinearLayout.LayoutParams(data.mRecycleView.getWidth() / 2, data.mRecycleView.getHeight() / 3);
                    }
                    else if (data.mKeyCount <= 8) {
                        lp = new LinearLayout.LayoutParams(data.mRecycleView.getWidth() / 2, data.mRecycleView.getHeight() / 4);
                    }
                    else if (data.mKeyCount == 9) {
                        lp = new LinearLayout.LayoutParams(data.mRecycleView.getWidth() / 3, data.mRecycleView.getHeight() / 3);
                    }
                    else {
                        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    }
                }
                else {
                    // With span sizes, the grid sets the width, so only the height is fixed here.
                    // Four to eight keys get half the list height each, nine or more a third;
                    // fewer keys fill it.
                    if (data.mKeyCount >= 4 && data.mKeyCount < 9) {
                        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, data.mRecycleView.getHeight() / 2);
                    }
                    else if (data.mKeyCount >= 9) {
                        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, data.mRecycleView.getHeight() / 3);
                    }
                    else {
                        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    }
                }
                // When there is no list reference, this step is skipped and the cell keeps its
                // current layout parameters.
                itemView.setLayoutParams(lp);
            }
            // 设置并更新图标
            if (data.mKeyIcon != 0) {
                Drawable drawable = ThemeManager.getDrawable(data.mKeyIcon);
                // A key color of zero means no tint, so the icon keeps its own colors.
                Drawable wrapDrawabel = data.mKeyColor != 0 ? tintDrawable(drawable, data.mKeyColor) : drawable;
                mBtn.setImgDrawable(wrapDrawabel);
                // Icon keys hide the text. Keys without an icon show the numeric id instead, so id
                // 5 shows as "5"; ids are signed bytes, so a negative id prints with a minus sign.
                mBtn.setTextVisible(View.GONE);
            } else {
                mBtn.setImgVisible(View.GONE);
                mBtn.setText(String.valueOf(data.mKeyId));
            }

            // If the description is null, String.valueOf shows the text "null".
            mTxtKeyDesc.setText(String.valueOf(data.mDesc));
            if (data.mKeyBg != null) {
                mShadow.setShadowBackground(data.mKeyBg);
            }

            if (data.mKeyColor != 0) {
                mBtn.setTextColor(data.mKeyColor);
            }

            if (data.mKeyDescColor != 0) {
                mTxtKeyDesc.setTextColor(data.mKeyDescColor);
            }
            mShadow.setShadowColor(ThemeManager.getColor(BsvwThemeProvider.getProvider().getMainColorShadowColor()));
            // The indicator's background must be a GradientDrawable, or this cast throws. Its fill
            // becomes the palette color for this adapter position, so position 0 gets the first of
            // nine colors, and positions past the palette get resource id 0 from getKeyColor.
            GradientDrawable keyColor = (GradientDrawable) mImgKeyColor.getBackground();
            keyColor.setColor(ThemeManager.getColor(Scpn60Helper.getKeyColor(position)));
            // Each bind sets a new listener, replacing the one from the item this holder showed
            // before. It passes the button and this key's data to the item click listener, which
            // is read when the click happens.
            mBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    data.mItemClickListener.onItemClick(mBtn, data);
                }
            });
        }
    }

    /**
     * 当前 item 占位大小类型
     */
    private boolean mUseSpanSize = true;

    /**
     * RecycleView
     */
    private RecyclerView mRecycleView;
    /**
     * This is the total number of keys in the list, not this key's index. Cell sizing and span
     * size both branch on it.
     */
    private int mKeyCount;
    /**
     * The id is shown as the label for keys without an icon, and getItemSpanSize compares it when
     * there are five or seven keys.
     */
    public byte mKeyId;
    public String mDesc;
    public int mKeyIcon;
    public int mBindRuleType;
    public String mRealKeyName;
    public Drawable mKeyBg;
    /**
     * A value of zero leaves the icon and label colors as they are. In the same way, a null
     * background and a zero description color leave theirs unchanged.
     */
    public int mKeyColor;
    public int mKeyDescColor;
    public ArrayList<Integer> mBindRuleIds;

    public int mKeyFilterColor;

    /**
     * keyCnt is the total key count. recycleView is read only while binding, to size the cell, and
     * null skips that sizing.
     */
    public Scpn60KeyData(byte keyId, int keyCnt, RecyclerView recycleView) {
        mKeyId = keyId;
        mKeyCount = keyCnt;
        mRecycleView = recycleView;
    }

    /**
     * 设置控键样式。
     *
     * @param keyBg       控键背景。
     * @param keyColor    控键图标和文字颜色。
     * @param keyDescColor 控键描述信息颜色。
     */
    public void setKeyStyle(Drawable keyBg, int keyColor, int keyDescColor) {
        mKeyBg = keyBg;
        mKeyColor = keyColor;
        mKeyDescColor = keyDescColor;
    }

    /**
     * Span width follows the total key count: one to three keys and nine keys take 1, four and
     * eight take 3, and six take 2. Counts outside 1 to 9 use the superclass value.
     */
    @Override
    public int getItemSpanSize(int position) {
        if (!mUseSpanSize) {
            return super.getItemSpanSize(position);
        }

        switch (mKeyCount) {
            case 1:
            case 2:
            case 3:
                return 1;
            case 4:
            case 8:
                return 3;
            case 5:
                // With five keys, ids up to 3 take 3 spans and higher ids take 2, so ids 1 to 5
                // would give 3, 3, 3, 2, 2.
                return mKeyId <= 3 ? 3 : 2;
            case 6:
                return 2;
            case 7:
                // With seven keys, ids up to 4 take 4 spans and the rest take 3.
                return mKeyId <= 4 ? 4 : 3;
            case 9:
                return 1;
            default:
                return super.getItemSpanSize(position);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.scpn_60_item_ctrl;
    }

    /**
     * 着色Drawable。
     *
     * @param drawable {@link Drawable}。
     * @param color {@link ColorInt}。
     * @return {@link Drawable}。
     */
    public static Drawable tintDrawable(@NonNull Drawable drawable, @ColorInt int color) {
        // DrawableCompat.wrap may return a different object, and the tint is set on that wrapper,
        // so callers must use the returned drawable.
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrappedDrawable, color);
        return wrappedDrawable;
    }
}
