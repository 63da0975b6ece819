/*
 * Describes one device row of the control list and binds it into the shared device-row layout. The
 * holder hides the select image, since these rows are not checkable. Icon, tint and offline
 * dimming are done by CmtyDevRowBinder.
 */
package com.galmevo.community.ui.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.community.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 设备控制列表中的一个设备, 点击进入设备(由 mItemClickListener 处理)
 */
public class CmtyDevCtrlChildData extends BaseHolderData {
    public String title;
    public int iconRid;
    public int iconColor;
    /**
     * Defaults to true, so rows show at full opacity unless this is cleared.
     */
    public boolean online = true;

    @Override
    public int getLayoutId() {
        return R.layout.cmty_item_dev_select_row;
    }

    public static class CmtyDevCtrlChildHolder extends BaseHolder<CmtyDevCtrlChildData> {
        private final ImageView mImgIcon;
        private final TextView mTxtTitle;

        public CmtyDevCtrlChildHolder(View itemView) {
            super(itemView);
            mImgIcon = findViewById(R.id.imgv_dev_row_icon);
            mTxtTitle = findViewById(R.id.txt_dev_row_title);
            // The shared layout contains the select image; each holder hides it once when it is
            // created.
            findViewById(R.id.imgv_recv_item_select).setVisibility(View.GONE);
        }

        @Override
        public void onBindView(CmtyDevCtrlChildData data, int position) {
            super.onBindView(data, position);
            // A null title shows as empty text, which also clears a recycled view's old title.
            mTxtTitle.setText(data.title != null ? data.title : "");
            CmtyDevRowBinder.bindIcon(mImgIcon, data.iconRid, data.iconColor, data.online);
        }
    }
}
