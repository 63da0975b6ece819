/*
 * Supplies one row of a recycler list. The data object names its row layout and carries a title
 * and an icon resource. The nested holder looks up its two views once and fills them on each bind.
 */
package com.galmevo.htllock.ui.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.htllock.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 用户详情里关联到该用户的一种开锁方式: 身份图标和开锁类型编号.
 */
public class HtlLockTypeData extends BaseHolderData {
    public String title;
    public int iconRid;

    @Override
    public int getLayoutId() {
        return R.layout.hlck_list_type_item;
    }

    public static class HtlLockTypeHolder extends BaseHolder<HtlLockTypeData> {
        private ImageView mImgIcon;
        private TextView mTxtTitle;

        public HtlLockTypeHolder(View itemView) {
            super(itemView);
            mImgIcon = findViewById(R.id.imgv_lock_type_icon);
            mTxtTitle = findViewById(R.id.txt_lock_type_title);
        }

        @Override
        public void onBindView(HtlLockTypeData data, int position) {
            super.onBindView(data, position);
            // A zero iconRid means no icon. INVISIBLE rather than GONE keeps the icon's space, so
            // titles stay aligned whether or not a row has an icon.
            if (data.iconRid != 0) {
                mImgIcon.setVisibility(View.VISIBLE);
                mImgIcon.setImageResource(data.iconRid);
            } else {
                mImgIcon.setVisibility(View.INVISIBLE);
            }
            mTxtTitle.setText(data.title);
        }
    }
}
