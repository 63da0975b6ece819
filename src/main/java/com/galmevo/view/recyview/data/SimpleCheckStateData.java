/*
 * A checkable list row with an optional icon, a title, an optional description and a check image
 * whose drawable level follows the row's CheckState. The data object holds the state and an
 * optional ICheckListener. Its nested holder binds the views. On a tap anywhere on the row, it
 * toggles between ALL_CHECKED and ALL_UNCHECKED, updates the check image immediately, and then
 * calls the check listener and the item click listener, in that order.
 */
package com.galmevo.view.recyview.data;

import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.CheckState;
import com.galmevo.view.recyview.impl.ICheckListener;
import com.galmevo.view.recyview.impl.ICheckStateSet;

/**
 * 带图标的可勾选行：图标、标题、描述、右侧勾选框；点击整行切换勾选。
 */
public class SimpleCheckStateData extends BaseHolderData implements ICheckStateSet {
    @DrawableRes
    public int mIconRes = 0;
    /** 图标着色, 0 不着色 */
    @ColorInt
    public int mIconTintColor = 0;
    public String mTitle;
    public String mDesc;
    /** 图标下是否画圆形底 */
    public boolean mShowCircleBg = true;

    /**
     * Starts unchecked. isChecked counts only ALL_CHECKED as checked, so a tap turns any other
     * state into ALL_CHECKED.
     */
    private CheckState mCheckState = CheckState.ALL_UNCHECKED;
    private ICheckListener mCheckListener;

    @Override
    public void setChecked(@NonNull CheckState state) {
        mCheckState = state;
    }

    @NonNull
    @Override
    public CheckState getChecked() {
        return mCheckState;
    }

    @Override
    public void setCheckListener(@NonNull ICheckListener listener) {
        mCheckListener = listener;
    }

    public boolean isChecked() {
        return mCheckState == CheckState.ALL_CHECKED;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bsvw_recv_item_simple_check_state;
    }

    public static class SimpleCheckStateHolder extends BaseHolder<SimpleCheckStateData> {
        private ImageView mImgIcon;
        private TextView mTxtTitle;
        private TextView mTxtDesc;
        private ImageView mImgCheck;

        public SimpleCheckStateHolder(View itemView) {
            super(itemView);
            mImgIcon = findViewById(R.id.imgv_recv_item_left_icon);
            mTxtTitle = findViewById(R.id.txt_recv_item_title);
            mTxtDesc = findViewById(R.id.txt_recv_item_desc);
            mImgCheck = findViewById(R.id.imgv_recv_item_check);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SimpleCheckStateData data = getBindData();
                    if (data == null) {
                        return;
                    }
                    data.setChecked(data.isChecked() ? CheckState.ALL_UNCHECKED : CheckState.ALL_CHECKED);
                    // Nothing rebinds the row after a tap, so the check image level is updated
                    // here directly.
                    mImgCheck.setImageLevel(data.getChecked().getLevel());
                    if (data.mCheckListener != null) {
                        data.mCheckListener.onChecked(data);
                    }
                    if (data.mItemClickListener != null) {
                        data.mItemClickListener.onItemClick(v, data);
                    }
                }
            });
        }

        /**
         * Clicks are already handled by the listener set on itemView in the constructor, so no
         * item click listener is supplied here.
         */
        @Override
        protected View.OnClickListener getItemClickListener() {
            // 点击在构造时已处理
            return null;
        }

        @Override
        public void onBindView(SimpleCheckStateData data, int position) {
            super.onBindView(data, position);
            if (data.mIconRes != 0) {
                mImgIcon.setVisibility(View.VISIBLE);
                mImgIcon.setImageResource(data.mIconRes);
                // Tint and background are set or cleared on every bind because holders are reused;
                // otherwise a previous item's tint or circle would remain.
                if (data.mIconTintColor != 0) {
                    mImgIcon.setColorFilter(data.mIconTintColor, PorterDuff.Mode.SRC_IN);
                } else {
                    mImgIcon.clearColorFilter();
                }
                if (data.mShowCircleBg) {
                    // A new translucent oval drawable is created on each bind and used as the
                    // icon's background.
                    GradientDrawable bg = new GradientDrawable();
                    bg.setShape(GradientDrawable.OVAL);
                    bg.setColor(0x1A000000);
                    mImgIcon.setBackground(bg);
                } else {
                    mImgIcon.setBackground(null);
                }
            } else {
                // With no icon resource the icon is hidden, and its tint and background are left
                // as they were.
                mImgIcon.setVisibility(View.GONE);
            }
            mTxtTitle.setText(data.mTitle);
            mTxtDesc.setText(data.mDesc);
            // A null or empty description hides its view, so no blank space follows the title.
            mTxtDesc.setVisibility(TextUtils.isEmpty(data.mDesc) ? View.GONE : View.VISIBLE);
            mImgCheck.setImageLevel(data.getChecked().getLevel());
        }
    }
}
