/*
 * Shows one history record as a list row. The data object carries the record and two flags that
 * say whether it is the first or last row. The nested holder looks up its views and applies the
 * themed row background once, when it is created. Each bind then fills in the title, time, colour
 * marker, optional extra text and optional icon, and shows or hides the top and bottom connector
 * views from the two flags.
 */
package com.galmevo.history.ui.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.R;
import com.galmevo.history.data.HisRecordLvItemData;
import com.galmevo.history.theme.HisRecdThemeProvider;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

public class HisRecdHomeChildData extends BaseHolderData{
	/**
	 * These flags are set by whoever builds the list; onBindView reads them to hide the top
	 * connector on the first row and the bottom connector on the last.
	 */
	public boolean isFirstItem;
	public boolean isLastItem;
	public HisRecordLvItemData itemData;

	@Override
	public int getLayoutId() {
		// The holder's findViewById calls expect the ids in this layout, so the layout and the
		// holder must change together.
		return R.layout.hsry_list_home_child_item;
	}

	public static class HisRecdHomeChildHolder extends BaseHolder<HisRecdHomeChildData> {

		private TextView mTxtTitle;
		private TextView mTxtTime;
		private TextView mTxtExtra;
		private View mViewTop;
		private View mViewBottom;
		private RelativeLayout mLlHisRecdBg;
		private ImageView mImgVIcon;
		private ImageView mImgVColor;
		private HisRecdThemeProvider mProvider;

		public HisRecdHomeChildHolder(View itemView) {
			super(itemView);

			// The background resource is applied only in this constructor, so rebinding a recycled
			// holder does not refresh it; the text colours, by contrast, are resolved again on
			// every bind.
			mProvider = HisRecdThemeProvider.getProvider();

			mTxtTitle = findViewById(R.id.txt_history_record_title);
			mTxtTime = findViewById(R.id.txt_history_record_time);
			mTxtExtra = findViewById(R.id.txt_history_record_extra);
			mViewTop = findViewById(R.id.view_history_record_top);
			mViewBottom = findViewById(R.id.view_history_record_bottom);
			mLlHisRecdBg = findViewById(R.id.ll_history_record_bg);
			mImgVIcon = findViewById(R.id.imgv_history_record_icon);
			mImgVColor = findViewById(R.id.imgv_history_record_color);

			mLlHisRecdBg.setBackgroundResource(mProvider.getHisRecdItemBgRid());
		}

		@Override
		public void onBindView(HisRecdHomeChildData baseHolderData, int position) {
			super.onBindView(baseHolderData, position);
			// itemData must be non-null here, because every line below dereferences it without a
			// check.
			mTxtTitle.setText(baseHolderData.itemData.itemDesc);
			mTxtTime.setText(baseHolderData.itemData.itemTimeStamp);
			mImgVColor.setBackgroundResource(baseHolderData.itemData.getColorTypeRid());
			mTxtTitle.setTextColor(ThemeManager.getColor(mProvider.getHisRecdHomeChildTitleTextColor()));
			mTxtTime.setTextColor(ThemeManager.getColor(mProvider.getHisRecodHomeChildTimeTextColor()));
			// The extra line is shown only when the bundle exists and holds a non-empty char
			// sequence under "k.his.extra"; a missing bundle, missing key or empty text all give
			// GONE. Every branch sets visibility explicitly because holders are recycled, and a
			// VISIBLE state left from a previous row would otherwise remain.
			if (baseHolderData.itemData.itemExtras == null) {
				mTxtExtra.setVisibility(View.GONE);
			} else {
				CharSequence extra = baseHolderData.itemData.itemExtras.getCharSequence("k.his.extra");
				if (extra != null && extra.length() > 0) {
					mTxtExtra.setText(extra);
					mTxtExtra.setVisibility(View.VISIBLE);
				} else {
					mTxtExtra.setVisibility(View.GONE);
				}
			}

			// An iconRid of 0 means the record has no icon, so the image view is removed from the
			// layout instead of showing a stale image.
			if (baseHolderData.itemData.iconRid != 0) {
				mImgVIcon.setImageResource(baseHolderData.itemData.iconRid);
				mImgVIcon.setVisibility(View.VISIBLE);
			} else {
				mImgVIcon.setVisibility(View.GONE);
			}

			// 根据位置控制view隐藏
			if (baseHolderData.isFirstItem) {
				// INVISIBLE rather than GONE keeps the connector's space, so first and last rows
				// have the same layout size as the others.
				mViewTop.setVisibility(View.INVISIBLE);
			} else {
				mViewTop.setVisibility(View.VISIBLE);
			}
			if (baseHolderData.isLastItem) {
				mViewBottom.setVisibility(View.INVISIBLE);
			} else {
				mViewBottom.setVisibility(View.VISIBLE);
			}
		}
	}
}
