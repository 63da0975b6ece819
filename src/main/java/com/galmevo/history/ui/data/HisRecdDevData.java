package com.galmevo.history.ui.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.history.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 历史记录页中的一个设备行：图标、名称和未读记录数
 */
public class HisRecdDevData extends BaseHolderData {
    public int mHandle;
    public int mIconRid;
    public CharSequence mName;
    public int mUnReadCount;

    @Override
    public int getLayoutId() {
        return R.layout.hsry_list_dev_item;
    }

    public static class HisRecdDevHolder extends BaseHolder<HisRecdDevData> {
        private ImageView mImgVIcon;
        private TextView mTxtName;
        private TextView mTxtUnread;

        public HisRecdDevHolder(View itemView) {
            super(itemView);
            mImgVIcon = findViewById(R.id.imgv_history_dev_icon);
            mTxtName = findViewById(R.id.txt_history_dev_name);
            mTxtUnread = findViewById(R.id.txt_history_dev_unread);
        }

        @Override
        public void onBindView(HisRecdDevData data, int position) {
            super.onBindView(data, position);
            if (data.mIconRid != 0) {
                mImgVIcon.setImageResource(data.mIconRid);
            }
            mTxtName.setText(data.mName);
            if (data.mUnReadCount > 0) {
                mTxtUnread.setText(String.valueOf(data.mUnReadCount));
                mTxtUnread.setVisibility(View.VISIBLE);
            } else {
                mTxtUnread.setVisibility(View.GONE);
            }
        }
    }
}
