/*
 * Describes the placeholder row shown when a list is empty: an optional image, a text and an
 * optional background color. The values are filled through setEmptyData and drawn by
 * ListEmptyHolder into cmpg_item_list_empty. A value of 0 for the image or the color means it is
 * left out.
 */
package com.galmevo.base.cmpg.data;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 列表为空时显示的一行: 图片和提示文字, 可带背景色
 */
public class ListEmptyData extends BaseHolderData {
    /** 提示文字 */
    public CharSequence desc = null;
    /** 图片, 0为不显示 */
    @DrawableRes
    public int imgRid = 0;
    /** 背景色, 0为不设置 */
    @ColorInt
    public int color = 0;

    /**
     * @param descRid 提示文字
     * @param imgRid 图片, 0为不显示
     * @param bgColor 背景色, 0为不设置
     * @return 本对象
     */
    public ListEmptyData setEmptyData(@StringRes int descRid, @DrawableRes int imgRid, @ColorInt int bgColor) {
        // The text is resolved from the string resource at this call, not when the row binds;
        // returning this lets the call chain straight after the constructor, e.g. new
        // ListEmptyData().setEmptyData(...).
        this.desc = ThemeManager.getString(descRid);
        this.imgRid = imgRid;
        this.color = bgColor;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmpg_item_list_empty;
    }

    public static class ListEmptyHolder extends BaseHolder<ListEmptyData> {
        private final ImageView mImgv;
        private final TextView mTxtDesc;

        public ListEmptyHolder(View itemView) {
            super(itemView);
            mImgv = findViewById(R.id.cmpg_imgv_list_empty);
            mTxtDesc = findViewById(R.id.cmpg_txt_list_empty);
        }

        @Override
        public void onBindView(ListEmptyData data, int position) {
            super.onBindView(data, position);
            // Both branches set visibility, so a holder reused for a row with imgRid 0 hides the
            // image instead of showing an old one.
            if (data.imgRid != 0) {
                mImgv.setVisibility(View.VISIBLE);
                mImgv.setImageResource(data.imgRid);
            } else {
                mImgv.setVisibility(View.GONE);
            }
            mTxtDesc.setText(data.desc);
            // A color of 0 leaves the row's background unchanged.
            if (data.color != 0) {
                itemView.setBackgroundColor(data.color);
            }
        }
    }
}
