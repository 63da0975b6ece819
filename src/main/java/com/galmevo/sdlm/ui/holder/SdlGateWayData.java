/*
 * Item data for one gateway row: its name, serial, handle and checked flag, the row layout it
 * uses, and ordering by name. The nested holder shows the name and checkbox state on each bind and
 * attaches the item click listener to the checkbox.
 */
package com.galmevo.sdlm.ui.holder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galmevo.sdlm.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 灯网关选择列表适配数据bean
 *
 */
public class SdlGateWayData extends BaseHolderData
    implements Comparable<SdlGateWayData> {

    // 是否选中
    public boolean isSelected = false;
    // 灯网关名
	public String gwName = null;
	// 灯网关sn
	public long gwSn = 0;
	// 灯网关句柄
	public int gwHandle = 0;

	@Override
	public int getLayoutId() {
		return R.layout.sdlm_item_zhlight_gateway;
	}
	
	public static class SdlGateWayHolder extends BaseHolder<SdlGateWayData> {
		
		// 网关名
		private TextView mTxtGwName = null;
		// 选中框
		private CheckBox mChbState = null;
		
		public SdlGateWayHolder(View itemView) {
			super(itemView);
			// 初始化相关控件
			mTxtGwName = (TextView)findViewById(R.id.txt_zhlight_gw_name);
			mChbState = (CheckBox)findViewById(R.id.chb_zhlight_check_state);
		}
		
		@Override
		public void onBindView(SdlGateWayData dataBean, int position) {
			super.onBindView(dataBean, position);
			mTxtGwName.setText(dataBean.gwName);
			mChbState.setChecked(dataBean.isSelected);
			// The click listener goes on the checkbox itself, so a tap on the box reaches whatever
			// getItemClickListener returns.
			mChbState.setOnClickListener(getItemClickListener());
		}
	}

    @Override
    public int compareTo(@NonNull SdlGateWayData another) {
        // Ordering depends only on gwName, compared through SysUtils.Text.compareTo; gwName starts
        // as null until the fragment sets it.
        return SysUtils.Text.compareTo(this.gwName, another.gwName);
    }
}
