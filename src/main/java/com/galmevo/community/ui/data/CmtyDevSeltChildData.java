package com.galmevo.community.ui.data;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.community.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.CheckState;
import com.galmevo.view.recyview.impl.ICheckListener;
import com.galmevo.view.recyview.impl.ICheckStateSet;

/**
 * 设备选择列表中的一个设备, 可勾选
 */
public class CmtyDevSeltChildData extends BaseHolderData implements ICheckStateSet {
    public String title;
    public int iconRid;
    public int iconColor;
    /** 条目类型, 由使用者定义 */
    public int type;
    public boolean online = true;
    /** 设备序列号(或使用者定义的id) */
    public long devSn;
    /** 所属网关的序列号, 不是子设备时同devSn */
    public long masterSn;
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

    @Override
    public int getLayoutId() {
        return R.layout.cmty_item_dev_select_row;
    }

    public static class CmtyDevSeltChildHolder extends BaseHolder<CmtyDevSeltChildData> {
        private final ImageView mImgIcon;
        private final TextView mTxtTitle;
        private final ImageView mImgSelect;

        public CmtyDevSeltChildHolder(View itemView) {
            super(itemView);
            mImgIcon = findViewById(R.id.imgv_dev_row_icon);
            mTxtTitle = findViewById(R.id.txt_dev_row_title);
            mImgSelect = findViewById(R.id.imgv_recv_item_select);
        }

        @Override
        public void onBindView(final CmtyDevSeltChildData data, int position) {
            super.onBindView(data, position);
            mTxtTitle.setText(data.title != null ? data.title : "");
            CmtyDevRowBinder.bindIcon(mImgIcon, data.iconRid, data.iconColor, data.online);
            CmtyDevRowBinder.bindCheck(mImgSelect, data.mCheckListener != null, data.mCheckState, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    data.setChecked(data.mCheckState == CheckState.ALL_CHECKED ? CheckState.ALL_UNCHECKED : CheckState.ALL_CHECKED);
                    data.mCheckListener.onChecked(data);
                }
            });
        }
    }
}
