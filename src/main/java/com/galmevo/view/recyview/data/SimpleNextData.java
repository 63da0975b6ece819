/*
 * A row data object for a RecyclerView list: public fields describe a navigation row with a title,
 * an optional description, a rich description, right-side text and a trailing icon. getLayoutId
 * picks the row layout, and the nested SimpleNextHolder binds the fields onto that layout. The
 * holder reads the layout's default text sizes and right-text color once, in its constructor. On
 * every bind it then either applies the data's overrides or restores those defaults, so a recycled
 * row does not keep values from an earlier item. Empty optional texts hide their views.
 */
package com.galmevo.view.recyview.data;

import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 单行向右推进的设置项：标题、可选描述、右侧描述和右侧箭头(图标可换)。
 */
public class SimpleNextData extends BaseHolderData {
    /**
     * Set on every bind exactly as given; a null title leaves the title view empty.
     */
    public CharSequence title = null;
    /** 标题下方的描述, 空则隐藏 */
    public CharSequence desc = null;
    /** 右侧描述, 空则隐藏 */
    public CharSequence rightDesc = null;
    /** 描述下方的富文本, 空则隐藏 */
    public CharSequence richDesc = null;
    /** 是否显示右侧图标 */
    public boolean showArrow = true;
    /** 不显示右侧图标时使用的可见性(GONE 或 INVISIBLE) */
    public int arrowNotShow = View.GONE;
    /** 右侧图标, 0 为默认箭头 */
    @DrawableRes
    public int arrowIconRid = 0;
    /** 右侧图标着色, 0 不着色 */
    @ColorRes
    public int arrowColorRid = 0;
    /** 右侧描述颜色, 0 使用布局颜色 */
    @ColorInt
    public int rightDescColor = 0;
    /**
     * Title text size in pixels; 0 or a negative value restores the size the layout gave the title
     * view.
     */
    public int titleSizePx = 0;
    /**
     * One pixel size shared by the description, the rich description and the right text; 0 or a
     * negative value restores each view's own layout size.
     */
    public int descSizePx = 0;
    /** 最小高度(px), 0 为 48dp */
    public int minHeight = 0;

    public SimpleNextData() {
        super();
    }

    public SimpleNextData(BaseHolderData src) {
        super(src);
    }

    @Override
    public int getLayoutId() {
        // The inflated layout must contain views with the ids that SimpleNextHolder looks up.
        return R.layout.bsvw_recv_item_simple_next;
    }

    public static class SimpleNextHolder extends BaseHolder<SimpleNextData> {
        private TextView mTxtTitle;
        private TextView mTxtDesc;
        private TextView mTxtRichDesc;
        private TextView mTxtRightDesc;
        private ImageView mImgArrow;
        private int mDefRightColor;
        private float mDefTitleSize;
        private float mDefDescSize;
        private float mDefRichDescSize;
        private float mDefRightDescSize;

        public SimpleNextHolder(View itemView) {
            super(itemView);
            mTxtTitle = findViewById(R.id.txt_recv_item_title);
            mTxtDesc = findViewById(R.id.txt_recv_item_desc);
            mTxtRichDesc = findViewById(R.id.txt_recv_item_rich_desc);
            mTxtRightDesc = findViewById(R.id.txt_recv_item_right_desc);
            mImgArrow = findViewById(R.id.imgv_recv_item_arrow);
            // These defaults are read from the freshly inflated views before any bind has changed
            // them, so later binds can restore them.
            mDefRightColor = mTxtRightDesc.getCurrentTextColor();
            mDefTitleSize = mTxtTitle.getTextSize();
            mDefDescSize = mTxtDesc.getTextSize();
            mDefRichDescSize = mTxtRichDesc.getTextSize();
            mDefRightDescSize = mTxtRightDesc.getTextSize();
        }

        @Override
        public void onBindView(SimpleNextData data, int position) {
            super.onBindView(data, position);
            // Set on every bind because holders are reused; a minHeight of 0 falls back to the
            // fmwk_dimen_48 dimension from ThemeManager.
            itemView.setMinimumHeight(data.minHeight > 0 ? data.minHeight
                    : ThemeManager.getDimens(R.dimen.fmwk_dimen_48));
            mTxtTitle.setText(data.title);
            if (data.titleSizePx > 0) {
                mTxtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.titleSizePx);
            } else {
                mTxtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefTitleSize);
            }
            // Sizes are reset here only when there is no override. With an override, bindOptional
            // applies it only to views with non-empty text, so a hidden view keeps whatever size
            // it last had.
            if (data.descSizePx <= 0) {
                mTxtDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefDescSize);
                mTxtRichDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefRichDescSize);
                mTxtRightDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefRightDescSize);
            }
            bindOptional(mTxtDesc, data.desc, data.descSizePx);
            bindOptional(mTxtRichDesc, data.richDesc, data.descSizePx);
            bindOptional(mTxtRightDesc, data.rightDesc, data.descSizePx);
            // A value of 0 selects the color captured in the constructor, so any color set through
            // rightDescColor must be non-zero.
            mTxtRightDesc.setTextColor(data.rightDescColor != 0 ? data.rightDescColor : mDefRightColor);

            if (data.showArrow) {
                mImgArrow.setVisibility(View.VISIBLE);
                // The icon and tint are reapplied whenever the arrow is shown. Clearing the filter
                // when arrowColorRid is 0 removes a tint left over from a previous item.
                mImgArrow.setImageResource(data.arrowIconRid != 0 ? data.arrowIconRid : R.drawable.bsvw_comm_arrow_right);
                if (data.arrowColorRid != 0) {
                    mImgArrow.setColorFilter(ThemeManager.getColor(data.arrowColorRid));
                } else {
                    mImgArrow.clearColorFilter();
                }
            } else {
                // Any value other than INVISIBLE, including VISIBLE, ends up as GONE.
                mImgArrow.setVisibility(data.arrowNotShow == View.INVISIBLE ? View.INVISIBLE : View.GONE);
            }
        }

        /**
         * Null or empty text hides the view. Otherwise the view is shown with the text, and sizePx
         * is applied only when it is positive; onBindView resets the sizes beforehand for the
         * non-positive case.
         */
        private static void bindOptional(TextView tv, CharSequence text, int sizePx) {
            if (TextUtils.isEmpty(text)) {
                tv.setVisibility(View.GONE);
                return;
            }
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
            if (sizePx > 0) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
            }
        }
    }
}
