/*
 * A list-row model paired with its view holder. DevListData carries public fields for a left icon,
 * title, descriptions, a right icon, label and arrow flags, and two click callbacks, and
 * getLayoutId names the row layout. CommDevListHolder looks up and styles its child views once in
 * its constructor. On each bind, onBindView copies one DevListData into those views, showing or
 * hiding each optional part according to whether its field is set. Because a holder is reused for
 * different rows, each bind sets every part's visibility again instead of relying on what the last
 * row left behind.
 */
package com.galmevo.view.recyview.data;

import android.graphics.PorterDuff;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.button.BaseButton;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.recyview.swipe.BaseSwipeHolder;
import com.galmevo.view.recyview.swipe.OnSwipeClickListener;

/**
 * 简单的列表数据封装
 **/

public class DevListData extends BaseHolderData {
    /** 图标 */
    public @DrawableRes
    int icon = 0;
    /** 图标染色 */
    public @ColorRes
    int iconColor = 0;
    /** 主标题 */
    public CharSequence title = null;
    /** 标题颜色 */
    public @ColorRes
    int titleColor = 0;
    /** 描述 */
    public CharSequence desc = null;
    /** 右边的描述 */
    public CharSequence rightDesc = null;
    /** 丰富文本描述 */
    public CharSequence richDesc = null;
    /** 是否显示标签 */
    public boolean showLabel = false;
    /** 右边的图标 */
    public @DrawableRes
    int rightIcon = 0;
    /** 右侧图标的level */
    public int level = 0;
    /** 是否显示右侧箭头 */
    public boolean showArrow = true;
    /** 是否有效 */
    public boolean isVaild = true;
    /** 右侧字符点击事件 */
    public IItemClickListener<DevListData> rightTextClickListener = null;
    /** 右侧图标点击事件 */
    public IItemClickListener<DevListData> rightIconClickListener = null;

    /**
     * Returns the row layout for this data; the view ids that CommDevListHolder looks up in its
     * constructor are expected in this layout.
     */
    @Override
    public int getLayoutId() {
        return R.layout.bsvw_recv_item_comm_dev;
    }

    /**
     * 列表数据 ViewHolder
     */
    public static class CommDevListHolder extends BaseSwipeHolder<DevListData> {
        private TextView mTxtTitle = null;
        private TextView mTxtDesc = null;
        private TextView mTxtRightDesc = null;
        private TextView mTxtRichDesc = null;
        private ImageView mImgvArrow = null;
        private ImageView mImgvLabel = null;
        private BaseButton mBtnIcon = null;
        private ImageView mImgvRightIcon = null;

        /**
         * Runs once per inflated row. Views found and styled here are kept in fields and reused on
         * every later bind.
         */
        public CommDevListHolder(View itemView) {
            super(itemView);
            mBtnIcon = (BaseButton) findViewById(R.id.btn_recv_item_icon);
            mBtnIcon.setShape(3);
            mBtnIcon.setStyle(2);
            mBtnIcon.setClickable(false);

            // The cast requires the icon button's parent to be a LinearLayout, or a
            // ClassCastException is thrown. The width is then set equal to the height so the
            // button is square, with margins taken from theme dimensions.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBtnIcon.getLayoutParams();
            params.width = params.height;
            params.leftMargin = ThemeManager.getDimens(R.dimen.fmwk_dimen_16);
            params.topMargin = ThemeManager.getDimens(R.dimen.fmwk_dimen_10);
            params.bottomMargin = ThemeManager.getDimens(R.dimen.fmwk_dimen_10);
            mBtnIcon.setLayoutParams(params);
            // The base tint comes from the theme attribute, with comm_gray passed as the fallback.
            mBtnIcon.setColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_icon_tint, ThemeManager.getColor(R.color.comm_gray)));

            mTxtTitle = (TextView) findViewById(R.id.txt_recv_item_title);
            mTxtDesc = (TextView) findViewById(R.id.txt_recv_item_desc);
            mTxtRightDesc = (TextView) findViewById(R.id.txt_recv_item_right_desc);
            mTxtRichDesc = (TextView) findViewById(R.id.txt_recv_item_rich_desc);
            mImgvRightIcon = (ImageView) findViewById(R.id.imgv_recv_item_right_icon);
            mImgvArrow = (ImageView) findViewById(R.id.imgv_recv_item_arrow);
            mImgvLabel = (ImageView) findViewById(R.id.imgv_recv_item_label);

            // SRC_IN keeps only the label image's shape and fills it with the theme color, with a
            // translucent fallback color passed in.
            mImgvLabel.setColorFilter(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_other_5, 0x33000000), PorterDuff.Mode.SRC_IN);

        }

        @Override
        public void onBindView(DevListData data, int position) {
            super.onBindView(data, position);
            // An icon of 0 means no icon, and the button is set to GONE so it takes no space. When
            // an icon is set, a nonzero iconColor resource is used for its color; otherwise the
            // theme's offline color is used, falling back to comm_offline_color.
            if (data.icon != 0) {
                mBtnIcon.setVisibility(View.VISIBLE);
                mBtnIcon.setImageRid(data.icon);
                int color = 0;
                if (data.iconColor != 0) {
                    color = ThemeManager.getColor(data.iconColor);
                } else {
                    color = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_dev_offline, ThemeManager.getColor(R.color.comm_offline_color));
                }
                mBtnIcon.setColors(color, color);
            } else {
                mBtnIcon.setVisibility(View.GONE);
            }

            // TextUtils.isEmpty treats null and "" alike, so either one hides the title.
            if (TextUtils.isEmpty(data.title)) {
                mTxtTitle.setVisibility(View.GONE);
            } else {
                mTxtTitle.setText(data.title);
                mTxtTitle.setVisibility(View.VISIBLE);
            }
            mTxtTitle.setText(data.title);
            // The color is set on every bind, so a reused holder never keeps the previous row's
            // title color; a titleColor of 0 picks the theme item-title color.
            if (data.titleColor != 0) {
                mTxtTitle.setTextColor(ThemeManager.getColor(data.titleColor));
            } else {
                mTxtTitle.setTextColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_item_title,
                        ThemeManager.getColor(R.color.comm_black_85)));
            }

            if (TextUtils.isEmpty(data.desc)) {
                mTxtDesc.setVisibility(View.GONE);
            } else {
                mTxtDesc.setVisibility(View.VISIBLE);
                mTxtDesc.setText(data.desc);
            }

            if (TextUtils.isEmpty(data.rightDesc)) {
                mTxtRightDesc.setVisibility(View.GONE);
            } else {
                mTxtRightDesc.setVisibility(View.VISIBLE);
                mTxtRightDesc.setText(data.rightDesc);
                // Without a callback, the listener is cleared and clicks are disabled, so a
                // recycled holder cannot fire the previous row's callback. The callback field is
                // read again at click time, so nulling it after the bind makes later clicks do
                // nothing.
                if (data.rightTextClickListener != null) {
                    mTxtRightDesc.setOnClickListener(new OnSwipeClickListener() {
                        @Override
                        public void onCompatClick(View view) {
                            if (data.rightTextClickListener != null) {
                                data.rightTextClickListener.onItemClick(view, data);
                            }
                        }
                    });
                } else {
                    mTxtRightDesc.setOnClickListener(null);
                    mTxtRightDesc.setClickable(false);
                }
            }

            if (TextUtils.isEmpty(data.richDesc)) {
                mTxtRichDesc.setVisibility(View.GONE);
            } else {
                mTxtRichDesc.setText(data.richDesc);
                mTxtRichDesc.setVisibility(View.VISIBLE);
            }

            // The level is applied after the image so that level-list drawables show the state
            // given by data.level.
            if (data.rightIcon != 0) {
                mImgvRightIcon.setVisibility(View.VISIBLE);
                mImgvRightIcon.setImageResource(data.rightIcon);
                mImgvRightIcon.setImageLevel(data.level);
                // Uses the same pattern as the right text: the click is wired only when a callback
                // exists, and otherwise the old listener is cleared and clicking is switched off.
                if (data.rightIconClickListener != null) {
                    mImgvRightIcon.setOnClickListener(new OnSwipeClickListener() {
                        @Override
                        public void onCompatClick(View view) {
                            if (data.rightIconClickListener != null) {
                                data.rightIconClickListener.onItemClick(view, data);
                            }
                        }
                    });
                } else {
                    mImgvRightIcon.setOnClickListener(null);
                    mImgvRightIcon.setClickable(false);
                }
            } else {
                mImgvRightIcon.setVisibility(View.GONE);
            }

            if (data.showLabel) {
                mImgvLabel.setVisibility(View.VISIBLE);
            } else {
                mImgvLabel.setVisibility(View.GONE);
            }

            // INVISIBLE rather than GONE keeps the arrow's space reserved in the layout when it is
            // hidden.
            if (data.showArrow) {
                mImgvArrow.setVisibility(View.VISIBLE);
            } else {
                mImgvArrow.setVisibility(View.INVISIBLE);
            }
        }
    }
}
