/*
 * Holds one door-open history entry for a list row and binds it to its row view. Callers fill the
 * public fields, getLayoutId picks the row layout, and the holder writes the name, formatted time,
 * lock icon and user avatar into that layout.
 */
package com.galmevo.htllock.ui.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.htllock.R;
import com.galmevo.htllock.data.ClibUserManage;
import com.galmevo.htllock.helper.HtlLockHelper;
import com.galmevo.htllock.helper.HtlLockIconManager;
import com.galmevo.view.custom.CustomCircleImageView;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

public class HtlLockDoorData extends BaseHolderData {
	public long mDevSn;

	public String name;
	public int timestamp;
	public ClibMcbHisRecdItem orgItem;
	public boolean isYTSlave;
	public short createId;
	public short picId;
	public ClibUserManage orgUserManage;

	@Override
	public int getLayoutId() {
		return R.layout.hlck_list_door_item;
	}

	/**
	 * The four views are looked up in field initializers, which Java runs right after
	 * super(itemView) returns, so they come from the row view passed to the constructor.
	 */
	private static final class HtlLockDoorHolder extends BaseHolder<HtlLockDoorData> {
		private TextView txtName = findViewById(R.id.txt_door_name);
		private TextView txtDate = findViewById(R.id.txt_door_date);
		private ImageView imgVType = findViewById(R.id.imgv_door_type);
		private CustomCircleImageView civIcon = findViewById(R.id.civ_door_icon);

		public HtlLockDoorHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void onBindView(HtlLockDoorData data, int index) {
			super.onBindView(data, index);
			// 名字
			txtName.setText(data.name);
			// 时间
			if (data.isYTSlave) {
				txtDate.setText(HtlLockHelper.parseYTHisTimestamp(data.timestamp));
			} else {
				txtDate.setText(HtlLockHelper.parseHisTimestamp(data.timestamp));
			}
			// 图标
			imgVType.setImageResource(HtlLockHelper.getLockIcon((int) data.createId));

			// 根据历史记录对应的 user 对象设置头像
			if (null == data.orgUserManage) {
				// 没有对应的用户, 设置默认图标
				civIcon.setImageResource(HtlLockIconManager.getDefUserIconRid(data.picId));
			} else {
				HtlLockIconManager.showUserIcon(data.mDevSn, data.orgUserManage, civIcon);
			}
		}
	}
}
