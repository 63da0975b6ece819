/*
 * Presents a switch panel as a linkage target through McbUnionInterface. getMcbUnionHolderData
 * builds one of two holder types, chosen by whether the new UI is shown. Both clamp the line count
 * to at most 4 and mask the stored key with 0x1E. In the new UI, clicking the item opens a route
 * chooser. The chooser receives the key shifted right by one, and the chosen value is shifted back
 * left by one, so bit 0 of the key stays clear.
 */
package com.galmevo.switchpanel.dev.union;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbgw.data.ClibUnionCtrlDev;
import com.galmevo.mcbgw.dev.McbUnionInterface;
import com.galmevo.switchpanel.R;
import com.galmevo.switchpanel.data.SwitchPanelInfo;
import com.galmevo.switchpanel.dev.SwitchPanelSlave;
import com.galmevo.switchpanel.ui.data.McbSwitch60UnionData;
import com.galmevo.switchpanel.ui.data.McbSwitchUnionHolderData;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.home.HomeWeekChoseDialogFragment;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;

public class SwitchPanelUnionSlave extends SwitchPanelSlave implements McbUnionInterface {
	public SwitchPanelUnionSlave(SwitchPanelInfo slave) {
		super(slave);
		mInfo = slave;
	}

	@Override
	public int getUnionType() {
		// Returns the fixed union type code 2 for every instance.
		return 2;
	}

	@Override
	public BaseHolderData getMcbUnionHolderData(
			@NonNull final BaseFragment fragment, ClibUnionCtrlDev dev) {
		if (UiShareData.sThemeManager.isShowNewUI()) {
			final McbSwitch60UnionData unionData = new McbSwitch60UnionData();
			unionData.iconId = getSmallIconRid();
			unionData.name = UiUtils.Dev.getDevShowName(this);
			unionData.sn = getSn();
			unionData.num = getLineNum();
			// An out-of-range line count, for example -1 or 6, becomes 4, so the route dialog
			// never builds more than four labels.
			if (unionData.num < 0 || unionData.num > 4) {
				unionData.num = 4;
			}
			// Bits 1 to 4 are kept and all others are dropped; for example mKey 0x27 becomes 0x06.
			if (dev != null) {
				// 掩取回路码, 并消除最低位
				unionData.key = (byte)(dev.mKey & 0x1E);
			}

			// The listener keeps a reference to the fragment, so the dialog opens on the same
			// fragment that requested the holder.
			unionData.mItemClickListener = new IItemClickListener<McbSwitch60UnionData>() {
				@Override
				public void onItemClick(View view, McbSwitch60UnionData itemData) {
					showChoseRouteDialog(fragment, itemData);
				}
			};

			return unionData;
		} else {
			McbSwitchUnionHolderData unionData = new McbSwitchUnionHolderData();
			unionData.title = ThemeManager.getString(getNameRid());
			unionData.iconId = getIconRid();
			unionData.sn = getSn();
			unionData.name = UiUtils.Dev.getDevShowName(this);
			unionData.num = getLineNum();
			if (unionData.num < 0 || unionData.num > 4) {
				unionData.num = 4;
			}
			if (dev != null) {
				// 掩取回路码, 并消除最低位
				unionData.key = (byte)(dev.mKey & 0x1E);
			}

			return unionData;
		}
	}

	private void showChoseRouteDialog(BaseFragment fragment, final McbSwitch60UnionData unionData) {

		// The key is shifted down by one before it is handed to the dialog, so 0x06 is passed as
		// 3.
		final HomeWeekChoseDialogFragment dialogFragment = (HomeWeekChoseDialogFragment) DialogFactory
				.buildWeekChoseDialog(unionData.key >> 1);

		// One label per line: index i gets the number i+1. Because num was clamped to at most 4,
		// every slot gets a label, and num 0 gives an empty array.
		int[] testIds = new int[unionData.num];

		int n, i;
		for (i = 0; i < unionData.num; i++) {
			n = i;
			if (n == 0) {
				testIds[i] = R.string.bsvw_number_1;
			} else if (n == 1) {
				testIds[i] = R.string.bsvw_number_2;
			} else if (n == 2) {
				testIds[i] = R.string.bsvw_number_3;
			} else if (n == 3) {
				testIds[i] = R.string.bsvw_number_4;
			}
		}

		dialogFragment.setTitle(ThemeManager.getString(R.string.swpn_hk_chose_route));
		dialogFragment.setItemTexts(testIds);
		dialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog value is shifted back up by one to match the key layout, for example
				// 3 becomes 0x06. notifyDataChanged then lets the holder redraw with the new key.
				int weekValue = dialogFragment.getWeekValue();
				unionData.key = (byte) (weekValue << 1);
				unionData.notifyDataChanged();
			}
		});
		dialogFragment.show(fragment);
	}

	@Override
	public int getSmallIconRid() {
		return R.drawable.swpn_colorful_lhx_dev_icon;
	}
}
