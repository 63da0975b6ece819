/*
 * List item data and view holder for one control button. The data carries an icon resource and an
 * enabled flag, and the holder applies both each time the row is bound.
 */
package com.galmevo.commonaircon.ui.holder;

import android.view.View;
import android.widget.ImageView;

import com.galmevo.commonaircon.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 旧版空调控制页的一个控制按钮：图标，可用时才响应点击
 */
public class CmacCtrlHolderData extends BaseHolderData {
    /** 图标 */
    public int mImgRes;
    /** 是否可用 */
    public boolean mEnable = true;

    @Override
    public int getLayoutId() {
        return R.layout.cmac_list_ctrl_item;
    }

    public static class CmacCtrlHolder extends BaseHolder<CmacCtrlHolderData> {
        private ImageView mIvIc;

        public CmacCtrlHolder(View itemView) {
            super(itemView);
            mIvIc = findViewById(R.id.iv_ic);
        }

        @Override
        public void onBindView(CmacCtrlHolderData data, int position) {
            super.onBindView(data, position);
            // A resource of 0 means no icon is set, so the view keeps whatever image it currently
            // shows.
            if (data.mImgRes != 0) {
                mIvIc.setImageResource(data.mImgRes);
            }
            itemView.setEnabled(data.mEnable);
            // Disabled rows stop taking clicks and are drawn at 40% opacity; enabled rows are
            // restored to full opacity.
            itemView.setAlpha(data.mEnable ? 1f : 0.4f);
        }
    }
}
