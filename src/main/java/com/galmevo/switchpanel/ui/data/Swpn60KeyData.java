/*
 * Holds one panel key's display data and binds it into a grid cell of a RecyclerView. The key
 * count and key id decide how many grid spans the cell takes, so keys of one panel share a row
 * layout. setKeyStyle and the public fields supply optional background, text and description
 * colors. The holder applies only non-zero values over the defaults set in its constructor. It
 * also colors a dot by adapter position through Swpn60Helper and sends button clicks to the item's
 * click listener.
 */
package com.galmevo.switchpanel.ui.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.switchpanel.R;
import com.galmevo.switchpanel.ui.helper.Swpn60Helper;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 面板按键数据
 */
public class Swpn60KeyData extends BaseHolderData {
    private static final int SWPN_KEY_ONE = 1;
    private static final int SWPN_KEY_TWO = 2;
    private static final int SWPN_KEY_THREE = 3;
    private static final int SWPN_KEY_FOUR = 4;
    private static final int SWPN_KEY_FIVE = 5;
    private static final int SWPN_KEY_SIX = 6;

    /** 路id */
    public String mRoadId;
    public byte mKeyId;
    public String mDesc;
    /**
     * When true, the bound cell shows a dot whose color comes from the adapter position.
     */
    public boolean isShowDot = true;
    /**
     * Drawable resource id; 0 means no icon, and the button shows mRoadId as small text instead.
     */
    public int mKeyIcon;
    // 以下为按键自定义化设置 start

    /** 按键名称 */
    public String mRealKeyName;
    /** 按键背景 */
    public int mKeyBg;
    /** 按键颜色 */
    public int mKeyColor;
    /** 按键描述颜色 */
    public int mKeyDescColor;

    /**
     * Total keys on the panel; it selects the span rule in getItemSpanSize.
     */
    private int mKeyCount;

    /** 是否使用总列数设置公式 */
    private boolean mUseSpanSize = true;

    // 以下为按键自定义化设置 end

    public Swpn60KeyData(byte keyId, int keyCount, RecyclerView recyclerView) {
        mKeyId = keyId;
        mKeyCount = keyCount;
        // A null RecyclerView makes onBindView skip all binding for this item.
        mRecycleView = recyclerView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.swpn_60_item_ctrl;
    }

    private RecyclerView mRecycleView;

    /**
     * 设置按键风格
     */
    public void setKeyStyle(int keyBg, int keyColor, int keyDescColor) {
        mKeyBg = keyBg;
        mKeyColor = keyColor;
        mKeyDescColor = keyDescColor;
    }

    @Override
    public int getItemSpanSize(int position) {
        if (!mUseSpanSize) {
            return super.getItemSpanSize(position);
        }
        // Spans are chosen so each row adds up to 12: one key takes 12, four keys take 6 each (two
        // per row), five keys give ids below 3 a span of 4 and the rest 6, and six keys give ids
        // below 4 a span of 3 and the rest 6.
        switch (mKeyCount) {
            case 1 :
                return 12;
            case 4 :
                return 6;
            case 5 :
                return mKeyId < 3 ? 4 : 6;
            case 6 :
                return mKeyId < 4 ? 3 : 6;
            default:break;
        }
        return super.getItemSpanSize(position);
    }

    public static class Swpn60KeyHolder extends BaseHolder<Swpn60KeyData> {

        private TextView mBtn, mTxtKeyDesc;
        private ImageView mImgKeyColor;
        private ImageView mImgKeyIcon;
        private ShadowLayout mShadow;

        public Swpn60KeyHolder(View itemView) {
            super(itemView);
            mImgKeyColor = (ImageView) findViewById(R.id.img_swpn_key_color);
            mImgKeyIcon = (ImageView) findViewById(R.id.iv_swpn_icon);
            mShadow = (ShadowLayout) findViewById(R.id.shadow_swpn_ctrl);
            mBtn = (TextView) findViewById(R.id.btn_swpn_key);
            mTxtKeyDesc = (TextView) findViewById(R.id.txt_scpn_key_desc);
            // Fixed 12dp padding on the left, top and right, plus white text, are the defaults
            // that the key style colors may override.
            mBtn.setPadding(SysUtils.Dimen.dp2px(12), SysUtils.Dimen.dp2px(12),
                    SysUtils.Dimen.dp2px(12), 0);
            mBtn.setTextColor(Color.WHITE);

        }

        @Override
        public void onBindView(Swpn60KeyData d, int position) {
            super.onBindView(d, position);

            if (d.mRecycleView == null) {
                return;
            }
            // With no icon, the icon view is removed and the road id is drawn as 9sp button text.
            if (d.mKeyIcon != 0) {
                mImgKeyIcon.setImageResource(d.mKeyIcon);
                mImgKeyIcon.setVisibility(View.VISIBLE);
            } else {
                mImgKeyIcon.setVisibility(View.GONE);
                mBtn.setText(String.valueOf(d.mRoadId));
                mBtn.setTextSize(9f);
            }
            if (SysUtils.Text.isEmpty(d.mDesc)) {
                mTxtKeyDesc.setVisibility(View.GONE);
            } else {
                mTxtKeyDesc.setVisibility(View.VISIBLE);
                mTxtKeyDesc.setText(d.mDesc);
            }

            // Zero checks let unstyled keys keep the layout's background and the constructor's
            // white text.
            if (d.mKeyBg != 0) {
                mBtn.setBackgroundResource(d.mKeyBg);
                mImgKeyIcon.setBackgroundResource(d.mKeyBg);
            }

            if (d.mKeyColor != 0) {
                mBtn.setTextColor(d.mKeyColor);
            }

            if (d.mKeyDescColor != 0) {
                mTxtKeyDesc.setTextColor(d.mKeyDescColor);
            }

            // The shadow color is taken from the current theme on every bind, so a theme change
            // shows up on the next rebind.
            mShadow.setShadowColor(ThemeManager.getColor(BsvwThemeProvider.getProvider().getMainColorShadowColor()));
            if (d.isShowDot) {
                mImgKeyColor.setVisibility(View.VISIBLE);
                ((GradientDrawable) mImgKeyColor.getBackground()).setColor(ThemeManager.getColor(
                        Swpn60Helper.getKeyColor(position)));
            } else {
                mImgKeyColor.setVisibility(View.INVISIBLE);
            }

            // A new listener replaces the old one on each bind; d.mItemClickListener must be set
            // before the user taps.
            mBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    d.mItemClickListener.onItemClick(mBtn, d);
                }
            });

        }

        /**
         * 修改图片颜色
         */
        public static Drawable tintDrawable(@NonNull Drawable drawable, int color) {
            // Wrapping lets setTint work through DrawableCompat on older platform versions; the
            // caller should use the returned drawable.
            Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(wrappedDrawable, color);
            return wrappedDrawable;
        }
    }
}
