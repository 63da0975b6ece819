/*
 * Row data and view holder for an unlock method list. A row is either a checkable item or, when
 * mDeleteListener is set, a deletable one, and onBindView switches the icon, check box and delete
 * button to match.
 */
package com.galmevo.htllock.ui.data;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.htllock.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 开锁方式关联页面的一行: 身份图标、开锁类型和编号; 添加模式下可勾选, 编辑模式下可删除.
 * extraObj 保存对应的 ClibUserManage.
 */
public class HtlLockItemData extends BaseHolderData {
    public String title;
    public int iconRid;
    public boolean checked;
    /** 删除按钮点击, 按钮的 tag 为本数据; 为空时不显示删除按钮 */
    public View.OnClickListener mDeleteListener;

    @Override
    public int getLayoutId() {
        return R.layout.hlck_list_item;
    }

    public static final class HtlLockItemHolder extends BaseHolder<HtlLockItemData> {
        private ImageView mImgIcon;
        private TextView mTxtTitle;
        private CheckBox mChbCheck;
        private TextView mTxtDelete;

        public HtlLockItemHolder(View itemView) {
            super(itemView);
            mImgIcon = findViewById(R.id.imgv_lock_item_icon);
            mTxtTitle = findViewById(R.id.txt_lock_item_title);
            mChbCheck = findViewById(R.id.chb_lock_item_check);
            mTxtDelete = findViewById(R.id.txt_lock_item_delete);
        }

        @Override
        public void onBindView(final HtlLockItemData data, int position) {
            super.onBindView(data, position);
            // An iconRid of 0, as getIdTypeIcon returns for unknown identity types, hides the
            // icon.
            if (data.iconRid != 0) {
                mImgIcon.setVisibility(View.VISIBLE);
                mImgIcon.setImageResource(data.iconRid);
            } else {
                mImgIcon.setVisibility(View.GONE);
            }
            mTxtTitle.setText(data.title);
            mChbCheck.setChecked(data.checked);
            // 勾选框只显示状态, 点击由整行处理
            mChbCheck.setClickable(false);
            // Holders are reused, so both branches set every view's visibility and the delete
            // listener; without clearing it, a recycled row could keep another row's handler.
            if (data.mDeleteListener != null) {
                mChbCheck.setVisibility(View.GONE);
                mTxtDelete.setVisibility(View.VISIBLE);
                // The tag lets one shared listener find which row's data was tapped.
                mTxtDelete.setTag(data);
                mTxtDelete.setOnClickListener(data.mDeleteListener);
            } else {
                mChbCheck.setVisibility(View.VISIBLE);
                mTxtDelete.setVisibility(View.GONE);
                mTxtDelete.setOnClickListener(null);
            }
        }
    }
}
