/*
 * Holds one warning history entry for a list row and binds its title and formatted time into the
 * warn item layout.
 */
package com.galmevo.htllock.ui.data;

import android.view.View;
import android.widget.TextView;

import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.htllock.R;
import com.galmevo.htllock.helper.HtlLockHelper;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

public class HtlLockWarnData extends BaseHolderData {
	public String title;
	public int timestamp;
	public boolean isYTSlave;
	public ClibMcbHisRecdItem orgItem;

	@Override
	public int getLayoutId() {
		return R.layout.hlck_list_warn_item;
	}

	/**
	 * Both views are found in field initializers, which run after super(itemView) returns, so they
	 * belong to the row view given to the constructor.
	 */
	public static final class HtlLockWarnHolder extends BaseHolder<HtlLockWarnData>{
		private TextView txtTitle = findViewById(R.id.txt_warn_title);
		private TextView txtDate = findViewById(R.id.txt_warn_date);

		public HtlLockWarnHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void onBindView(HtlLockWarnData data, int index) {
			super.onBindView(data, index);
			txtTitle.setText(data.title);
			// isYTSlave selects which of the two parsers formats the raw timestamp.
			if (data.isYTSlave) {
				txtDate.setText(HtlLockHelper.parseYTHisTimestamp(data.timestamp));
			} else {
				txtDate.setText(HtlLockHelper.parseHisTimestamp(data.timestamp));
			}
		}
	}
}
