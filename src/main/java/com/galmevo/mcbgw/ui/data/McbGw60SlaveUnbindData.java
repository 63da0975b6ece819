/*
 * Builds a card for gateway sub-devices that are not yet bound, with a count, a nested list of
 * McbGw60UnbindData rows and a bind-all button. The holder creates its own adapter and vertical
 * list once, then on each bind fills the adapter from mSlaveList and shows or hides the list and
 * the button depending on whether there are any rows. A tap on the button is passed to
 * bindAllListener along with the bound data object.
 */
package com.galmevo.mcbgw.ui.data;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.theme.McbGwThemeProvider;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.SimpleRecyclerView;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.List;

/**
 * 描述：      网关未绑定子设备
 */

public class McbGw60SlaveUnbindData extends BaseHolderData {
    /**
     * Returned for any spanCount, so in a grid this card always asks for two spans.
     */
    private static final int DEF_ITEM_SPAN_SIZE = 2;

    /**
     * Rows for the nested list; null or empty hides both the list and the bind-all button.
     */
    public List<McbGw60UnbindData> mSlaveList;
    /**
     * Called with the whole card's data when the bind-all button is tapped, not with a single row.
     */
    public IItemClickListener<McbGw60SlaveUnbindData> bindAllListener;

    @Override
    public int getLayoutId() {
        return R.layout.mbgw_item_slave_unbind_60;
    }

    @Override
    public int getItemSpanSize(int spanCount) {
        return DEF_ITEM_SPAN_SIZE;
    }

    public static class McbGw60SlaveUnbindHolder extends BaseHolder<McbGw60SlaveUnbindData>
            implements View.OnClickListener {
        private ShadowLayout mShawSlaveList;
        private ShadowLayout mShawBindAll;
        private SimpleRecyclerView mRecyclerView;
        private Button mBtnBindAll;
        private TextView mTxtSlaveNum;
        private BaseRecyclerAdapter mAdapter;

        public McbGw60SlaveUnbindHolder(View convertView) {
            super(convertView);
            mTxtSlaveNum = findViewById(R.id.txt_unbind_slave_num);
            mShawBindAll = findViewById(R.id.shadow_slave_bind_all);
            mShawSlaveList = findViewById(R.id.shadow_slave_list);
            mRecyclerView = findViewById(R.id.bsvw_recv_list);
            mBtnBindAll = findViewById(R.id.btn_slave_bind_all);

            // One adapter per holder, built once; each bind only swaps its data.
            mAdapter = SimpleAdapterHelper.recyclerAdapter();
            mRecyclerView.setLayoutManager(new LinearLayoutManager(convertView.getContext()));
            // With no item animator, row changes are redrawn without item animations.
            mRecyclerView.setItemAnimator(null);
            mRecyclerView.setAdapter(mAdapter);
            mBtnBindAll.setOnClickListener(this);

            mShawSlaveList.setShadowColor(UiShareData.sThemeManager.getColor(
                    R.styleable.CustomTheme_color_list_shadow,
                    mMainColor));
            mShawBindAll.setShadowColor(UiShareData.sThemeManager.getColor(
                    R.styleable.CustomTheme_color_button_shadow,
                    mMainColor));
            mRecyclerView.setBackgroundResource(McbGwThemeProvider.getProvider().getSlaveTypeItemBgRid());
        }

        @Override
        public void onBindView(McbGw60SlaveUnbindData data, int pos) {
            super.onBindView(data, pos);
            // A null list skips the adapter update, so the adapter keeps its previous rows; the
            // check below decides whether the list is visible.
            if (data.mSlaveList != null) {
                mAdapter.updateAndNotifyData(data.mSlaveList);
            }

            // Example: three rows show "3" and make both shadow cards visible, while an empty list
            // shows "0" and hides them.
            if (!SysUtils.Arrays.isEmpty(data.mSlaveList)) {
                mTxtSlaveNum.setText(String.valueOf(data.mSlaveList.size()));
                mShawBindAll.setVisibility(View.VISIBLE);
                mShawSlaveList.setVisibility(View.VISIBLE);
            } else {
                mTxtSlaveNum.setText("0");
                mShawBindAll.setVisibility(View.GONE);
                mShawSlaveList.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // The null checks cover a tap that comes when no data is bound or no listener was set.
            McbGw60SlaveUnbindData data = getBindData();
            if (data != null && data.bindAllListener != null) {
                data.bindAllListener.onItemClick(v, data);
            }
        }
    }
}
