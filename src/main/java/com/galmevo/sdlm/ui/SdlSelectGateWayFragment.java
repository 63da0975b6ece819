/*
 * Shows the gateway devices returned by SdlModule.getAllGwDev as a checkable list sorted by name,
 * and saves the checked serial numbers when the page pauses. initDatas loads the saved serials
 * from ZHLightHelper into mCurSelectGw, and refreshPageUi rebuilds mListData from the module's
 * gateways, pre-checking those serials. Each tap flips an item's isSelected and enables or
 * disables that serial's position in ZHLightHelper. When checkGwSnConflict reports a conflict, a
 * dialog asks the user first. onCompatPause collects the checked items and writes them back with
 * setZHLightGateway.
 */
package com.galmevo.sdlm.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.sdlm.R;
import com.galmevo.sdlm.SdlModule;
import com.galmevo.sdlm.helper.ZHLightHelper;
import com.galmevo.sdlm.ui.holder.SdlGateWayData;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 灯网关选择页面
 *
 */
public class SdlSelectGateWayFragment extends BaseListFragment implements
		IItemClickListener<SdlGateWayData> {

	// 页面数据源
	private List<SdlGateWayData> mListData = new ArrayList<SdlGateWayData>();
	// 保存选中的灯网关sn
	private List<Long> mCurSelectGw = new ArrayList<Long>();

	/**
	 * Opens this fragment inside a SimpleActivity, using the given context to start it.
	 */
	public static void showThisPage(@NonNull Context context) {
		SimpleActivity.startFragment(context, SdlSelectGateWayFragment.class);
	}

	@Override
	protected void refreshPageUi(boolean isRefresh) {
		super.refreshPageUi(isRefresh);
		// Only a full refresh rebuilds the list; other calls stop after the base class has handled
		// them.
		if (!isRefresh) {
			return;
		}
		// 设置标题
		setTitle(getStringSafely(R.string.mlgt_group_choose_gate));
		// 数据缓存更新
		mListData.clear();
		// A null or empty result leaves mListData empty, so an empty list is shown.
		List<McbGwDev> allGwDev = SdlModule.getAllGwDev();
		if (allGwDev != null && !allGwDev.isEmpty()) {
			for (McbGwDev dev : allGwDev) {
				SdlGateWayData holderData = new SdlGateWayData();
				holderData.gwHandle = dev.getHandle();
				holderData.gwSn = dev.getSn();
				holderData.gwName = UiUtils.Dev.getDevShowName(dev);
				// 点击事件监听
				holderData.mItemClickListener = this;
				// 设置默认选中
				if (mCurSelectGw.contains(dev.getSn())) {
					holderData.isSelected = true;
				}
				mListData.add(holderData);
			}
		}
        // Sorting uses SdlGateWayData.compareTo, so rows are ordered by display name.
        Collections.sort(mListData);
		updateListDatas(mListData);
	}

	@Override
	protected boolean initDatas() {
		// The gateways saved earlier start selected
		mCurSelectGw.clear();
		// Clearing first keeps a repeated init from adding duplicate serials to the saved
		// selection.
		Collections.addAll(mCurSelectGw, ZHLightHelper.getInstance().getZHLightGateway());
		// 初始化成功
		return true;
	}

	@Override
	protected void initField() {
	}

	/**
	 * The flag is flipped before any check, so in the conflict case the item is already marked
	 * selected while the dialog is open. Unchecking always disables the position at once.
	 */
	@Override
	public void onItemClick(View view, SdlGateWayData bean) {
		// 更改选中状态
		bean.isSelected = !bean.isSelected;
		// 选中
		if (bean.isSelected) {
			if (ZHLightHelper.getInstance().checkGwSnConflict(bean.gwSn)) {
				// 显示轮盘占用提示窗口
				showConflictDialog(bean);
			} else {
				ZHLightHelper.getInstance().enableGwSnPosition(bean.gwSn, true);
				bean.notifyDataChanged();
			}
		} else {
			ZHLightHelper.getInstance().disableGwSnPosition(bean.gwSn);
			bean.notifyDataChanged();
		}
	}
	
	/**
	 * Both buttons keep the item checked and call enableGwSnPosition: the override button passes
	 * true, the other passes false. Each button then refreshes the row and dismisses the dialog.
	 */
	private void showConflictDialog(final SdlGateWayData bean) {
    	final MsgDialogFragment dialog = DialogFactory.buildMsgDialog(
    			getStringSafely(R.string.sdlm_light_conflict_msg), 0);
    	dialog.setTitle(R.string.sdlm_light_conflict_title);
    	dialog.setPositiveMsg(R.string.sdlm_light_conflict_override,
	    		new View.OnClickListener() {
	    					
	    			@Override
	    			public void onClick(View v) {
	    				ZHLightHelper.getInstance().enableGwSnPosition(bean.gwSn, true);
	    				bean.notifyDataChanged();
	    				dialog.dismiss();
	    			}
	   		});
    	dialog.setNegativeMsg(R.string.sdlm_light_conflict_no_override,
	    		new View.OnClickListener() {
    					
	    			@Override
	    			public void onClick(View v) {
	    				ZHLightHelper.getInstance().enableGwSnPosition(bean.gwSn, false);
	    				bean.notifyDataChanged();
	    				dialog.dismiss();
	    			}
	   		});
    	dialog.show(this);
	}
	
 /**
  * Runs on every pause, so leaving the page stores the current choice. Checked items are collected
  * in list order and replace the helper's saved array. For example, A (sn 5, checked) and B (sn 9,
  * unchecked) save [5].
  */
 @Override
	public void onCompatPause() {
		super.onCompatPause();
		// 保存选中的网关列表
		List<Long> gwSnList = new ArrayList<Long>();
		for (SdlGateWayData bean : mListData) {
			// 被选中
			if (bean.isSelected) {
				gwSnList.add(bean.gwSn);
			}
		}
		Log.Fragment.i("选择的网关列表：" + gwSnList);
		Long[] gwSnArray = gwSnList.toArray(new Long[gwSnList.size()]);
		ZHLightHelper.getInstance().setZHLightGateway(gwSnArray);
	}
}
