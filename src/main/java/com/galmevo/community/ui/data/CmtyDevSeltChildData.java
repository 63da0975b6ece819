/*
 * Describes one checkable device row and binds it into the shared row layout. The item keeps its
 * own CheckState and listener. The select image shows only once a listener is set, and a click
 * toggles between fully checked and unchecked before passing this item to the listener. A row
 * without an icon resource falls back to loading iconPath, and only the last item of a group draws
 * the default divider.
 */
package com.galmevo.community.ui.data;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.community.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.CheckState;
import com.galmevo.view.recyview.impl.ICheckListener;
import com.galmevo.view.recyview.impl.ICheckStateSet;
import com.galmevo.wukit.tools.system.SysUtils;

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
    /** 图标路径 (没有图标资源时显示) */
    public String iconPath;
    /** 是否所属分组的最后一项: 只有它下面画分隔线 */
    public boolean groupLastItem;
    /**
     * Starts unchecked; setChecked only stores the state and does not notify the listener.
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
            // Runs after bindIcon, which made the view INVISIBLE for resource 0. Here it is shown
            // again and loaded from the path, while bindIcon's alpha still applies.
            if (data.iconRid == 0 && !SysUtils.Text.isEmpty(data.iconPath)) {
                mImgIcon.setVisibility(View.VISIBLE);
                SysUtils.Bitmap.display(mImgIcon, data.iconPath);
            }
            // A row is checkable only when a listener exists; without setCheckListener the select
            // image is GONE.
            CmtyDevRowBinder.bindCheck(mImgSelect, data.mCheckListener != null, data.mCheckState, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Anything but ALL_CHECKED, HAS_CHECKED included, goes to ALL_CHECKED;
                    // ALL_CHECKED goes to ALL_UNCHECKED.
                    data.setChecked(data.mCheckState == CheckState.ALL_CHECKED ? CheckState.ALL_UNCHECKED : CheckState.ALL_CHECKED);
                    // The listener gets the item after the state change; this handler does not
                    // refresh the select image itself.
                    data.mCheckListener.onChecked(data);
                }
            });
        }

        @Override
        public boolean drawDecoration(Canvas canvas, RecyclerView parent, int itemIndex, Paint defaultPaint) {
            CmtyDevSeltChildData data = getBindData();
            // Only a group's last item hands off to the default divider drawing; every other row,
            // including one with no bound data, returns true without drawing.
            return data != null && data.groupLastItem ? super.drawDecoration(canvas, parent, itemIndex, defaultPaint) : true;
        }
    }
}
