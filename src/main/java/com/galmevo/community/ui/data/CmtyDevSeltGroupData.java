/*
 * Holds one expandable group row of a device selection list together with a group-wide check
 * state, and binds it through the nested holder. The holder fills the title, icon and check button
 * through CmtyDevRowBinder, passing along whether a check listener has been set. A click on the
 * check button of a group with children flips the group between all checked and all unchecked and
 * pushes that state to each child implementing ICheckStateSet. Every click then reports the group
 * to the listener given to setCheckListener.
 */
package com.galmevo.community.ui.data;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.community.R;
import com.galmevo.view.recyview.BaseGroupHolder;
import com.galmevo.view.recyview.BaseGroupHolderData;
import com.galmevo.view.recyview.impl.CheckState;
import com.galmevo.view.recyview.impl.ICheckListener;
import com.galmevo.view.recyview.impl.ICheckStateSet;

/**
 * 设备选择列表中的一组(如一个标签), 可展开, 可整组勾选
 */
public class CmtyDevSeltGroupData extends BaseGroupHolderData implements ICheckStateSet {
    public String title;
    public int iconRid;
    public int iconColor;
    /** 条目类型, 由使用者定义 */
    public int type;
    public boolean online = true;
    /** 整组只是一个设备时: 设备序列号和所属网关的序列号 */
    public long devSn;
    public long masterSn;
    /**
     * Starts unchecked; a group without children keeps whatever setChecked last gave it, because
     * the click handler only changes the state when children exist.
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

    public static class CmtyDevSeltGroupHolder extends BaseGroupHolder<CmtyDevSeltGroupData> {
        private final ImageView mImgIcon;
        private final TextView mTxtTitle;
        private final ImageView mImgSelect;

        public CmtyDevSeltGroupHolder(View itemView) {
            super(itemView);
            mImgIcon = findViewById(R.id.imgv_dev_row_icon);
            mTxtTitle = findViewById(R.id.txt_dev_row_title);
            mImgSelect = findViewById(R.id.imgv_recv_item_select);
        }

        @Override
        public void onBindView(final CmtyDevSeltGroupData data, int position) {
            super.onBindView(data, position);
            // A null title is shown as empty text.
            mTxtTitle.setText(data.title != null ? data.title : "");
            CmtyDevRowBinder.bindIcon(mImgIcon, data.iconRid, data.iconColor, data.online);
            // 整组勾选: 全选 <-> 全不选, 子项跟随; 没有子项的一行由监听按它现在的状态切换
            CmtyDevRowBinder.bindCheck(mImgSelect, data.mCheckListener != null, data.mCheckState, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!data.isChildEmpty()) {
                        // Any state other than ALL_CHECKED becomes ALL_CHECKED, so ALL_UNCHECKED
                        // turns into ALL_CHECKED and ALL_CHECKED turns into ALL_UNCHECKED; the
                        // group is set first, then every child receives the same value.
                        CheckState state = data.mCheckState == CheckState.ALL_CHECKED ? CheckState.ALL_UNCHECKED : CheckState.ALL_CHECKED;
                        data.setChecked(state);
                        // Children that do not implement ICheckStateSet are skipped and keep their
                        // own state.
                        for (Object child : data.getChildList()) {
                            if (child instanceof ICheckStateSet) {
                                ((ICheckStateSet) child).setChecked(state);
                            }
                        }
                    }
                    // Runs on every click, for a childless row too, so for such a row the listener
                    // alone decides the new state.
                    data.mCheckListener.onChecked(data);
                }
            });
        }

        @Override
        public void onGroupExpanded(CmtyDevSeltGroupData data) {
        }

        @Override
        public void onGroupCollapsed(CmtyDevSeltGroupData data) {
        }
    }
}
