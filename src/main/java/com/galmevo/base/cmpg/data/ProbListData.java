/*
 * Represents one device found by probing. ProbListHolder shows the device's small icon and display
 * name. The constructor installs a click listener that opens the device's control page and then
 * finishes mBaseFragment. Both probeDev and mBaseFragment must be set before a tap for the click
 * to do anything.
 */
package com.galmevo.base.cmpg.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.ProbeDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;

/**
 * 探测设备列表的一行: 设备图标和名称, 点击把设备加入账号并进入它的下一页
 */
public class ProbListData extends BaseHolderData {
    /** 探测到的设备 */
    public ProbeDev probeDev;
    /** 列表所在页面, 点击后关闭 */
    public BaseFragment mBaseFragment;

    public ProbListData() {
        // Every instance gets this listener at construction; it receives the tapped data item and
        // casts it back, so it expects ProbListData rows only.
        mItemClickListener = new IItemClickListener() {
            @Override
            public void onItemClick(View v, BaseHolderData data) {
                ProbListData item = (ProbListData) data;
                // A tap before both fields are set is ignored.
                if (item.probeDev == null || item.mBaseFragment == null) {
                    return;
                }
                // The list page is finished only when gotoControlPage returns true; otherwise it
                // stays open.
                if (item.probeDev.gotoControlPage(item.mBaseFragment.getContext(), true)) {
                    item.mBaseFragment.finish();
                }
            }
        };
    }

    @Override
    public int getLayoutId() {
        return R.layout.cfg_item_prob_list;
    }

    public static class ProbListHolder extends BaseHolder<ProbListData> {
        private final ImageView mImgIcon;
        private final TextView mTxtName;

        public ProbListHolder(View itemView) {
            super(itemView);
            mImgIcon = findViewById(R.id.cfg_imgv_prob_icon);
            mTxtName = findViewById(R.id.cfg_txt_prob_name);
        }

        @Override
        public void onBindView(ProbListData data, int position) {
            super.onBindView(data, position);
            // With no probeDev the row binds nothing, so the icon and name keep their previous
            // contents.
            if (data.probeDev == null) {
                return;
            }
            mImgIcon.setImageResource(data.probeDev.getSmallIconRid());
            mTxtName.setText(UiUtils.Dev.getDevShowName(data.probeDev));
        }
    }
}
