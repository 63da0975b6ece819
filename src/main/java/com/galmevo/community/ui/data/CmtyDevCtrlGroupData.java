/*
 * Describes an expandable group row of the control list, bound into the same row layout as the
 * device rows. The holder hides the select image and sets the title and icon through
 * CmtyDevRowBinder. Its expand and collapse callbacks do nothing here.
 */
package com.galmevo.community.ui.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.community.R;
import com.galmevo.view.recyview.BaseGroupHolder;
import com.galmevo.view.recyview.BaseGroupHolderData;

/**
 * 设备控制列表中的一组(区域/标签), 可展开, 子项为 {@link CmtyDevCtrlChildData}
 */
public class CmtyDevCtrlGroupData extends BaseGroupHolderData {
    public String title;
    public int iconRid;
    /**
     * 0 leaves the icon untinted.
     */
    public int iconColor;
    /** 组是否在线(有在线设备) */
    public boolean online = true;

    @Override
    public int getLayoutId() {
        // Same layout as the child rows, so groups and devices look alike.
        return R.layout.cmty_item_dev_select_row;
    }

    public static class CmtyDevCtrlGroupHolder extends BaseGroupHolder<CmtyDevCtrlGroupData> {
        private final ImageView mImgIcon;
        private final TextView mTxtTitle;

        public CmtyDevCtrlGroupHolder(View itemView) {
            super(itemView);
            mImgIcon = findViewById(R.id.imgv_dev_row_icon);
            // The select image is part of the shared layout and is hidden because groups here are
            // not checkable.
            mTxtTitle = findViewById(R.id.txt_dev_row_title);
            findViewById(R.id.imgv_recv_item_select).setVisibility(View.GONE);
        }

        @Override
        public void onBindView(CmtyDevCtrlGroupData data, int position) {
            super.onBindView(data, position);
            mTxtTitle.setText(data.title != null ? data.title : "");
            // An offline group is drawn at 40% opacity.
            CmtyDevRowBinder.bindIcon(mImgIcon, data.iconRid, data.iconColor, data.online);
        }

        @Override
        public void onGroupExpanded(CmtyDevCtrlGroupData data) {
        }

        @Override
        public void onGroupCollapsed(CmtyDevCtrlGroupData data) {
        }
    }
}
