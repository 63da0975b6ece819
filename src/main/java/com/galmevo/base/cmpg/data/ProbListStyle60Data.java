/*
 * Describes a new-style probe result row: an icon, a title that may carry styling since it is a
 * CharSequence, and an add label. ProbListStyle60Holder binds it into cfg_item_prob_list_60.
 * Tapping either the whole row or the label runs mRightDescClick with this data item.
 */
package com.galmevo.base.cmpg.data;

import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;

/**
 * 新UI探测设备列表的一行: 图标, 名称 (可带样式), 右侧 "添加"; 点击行或右侧转给 {@link #mRightDescClick}
 */
public class ProbListStyle60Data extends BaseHolderData {
    /** 设备图标 */
    @DrawableRes
    public int mIconRes;
    /** 设备名称 */
    public CharSequence mTitle;
    /** 点击的处理, 参数为本数据 */
    public IItemClickListener mRightDescClick;

    @Override
    public int getLayoutId() {
        return R.layout.cfg_item_prob_list_60;
    }

    public static class ProbListStyle60Holder extends BaseHolder<ProbListStyle60Data> {
        private final ImageView mImgIcon;
        private final TextView mTxtName;
        private final TextView mTxtAdd;

        public ProbListStyle60Holder(View itemView) {
            super(itemView);
            mImgIcon = findViewById(R.id.cfg_imgv_prob_icon);
            mTxtName = findViewById(R.id.cfg_txt_prob_name);
            mTxtAdd = findViewById(R.id.cfg_txt_prob_add);
        }

        @Override
        public void onBindView(final ProbListStyle60Data data, int position) {
            super.onBindView(data, position);
            // An icon of 0 skips setImageResource, leaving the current image.
            if (data.mIconRes != 0) {
                mImgIcon.setImageResource(data.mIconRes);
            }
            mTxtName.setText(data.mTitle);
            // One listener serves both the label and the row, so both taps behave the same. It
            // reads mRightDescClick at tap time, so a handler set after binding still runs, and a
            // null one makes the tap do nothing.
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.mRightDescClick != null) {
                        data.mRightDescClick.onItemClick(v, data);
                    }
                }
            };
            mTxtAdd.setOnClickListener(click);
            itemView.setOnClickListener(click);
        }
    }
}
