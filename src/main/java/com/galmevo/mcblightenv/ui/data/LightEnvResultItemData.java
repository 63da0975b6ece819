/*
 * Item data and view holder for one result row in a list. The data object supplies the row layout,
 * a stat index, a result value and a click listener. The nested holder looks up its child views
 * once in its constructor. On each bind it uses LightEnvDataHelper, keyed by mStatIndex, to fill
 * the icon, title, unit and range, then shows the result as text.
 */
package com.galmevo.mcblightenv.ui.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.ui.helper.LightEnvDataHelper;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

public class LightEnvResultItemData extends BaseHolderData {
	// 点击回调
	public OnClickItemListener mItemListener;
	// 具体item类型索引
	public int mStatIndex;
	// 值
	public Object mResult;

	public LightEnvResultItemData() {
		super();
	}

	@Override
	public int getLayoutId() {
		return R.layout.lightenv_fragment_result_new;
	}

	public static class LightEnvResultHolder extends BaseHolder<LightEnvResultItemData> {
		private View mViewBar;
		private ImageView mImgIcon;
		private ImageView mImgResult;
		private TextView mTxtTitle;
		private TextView mTxtResult;
		private TextView mTxtUnit;
		private TextView mTxtRange;

		public LightEnvResultHolder(View itemView) {
			super(itemView);
			mViewBar = findViewById(R.id.lin_result_bar);
			mImgIcon = (ImageView) findViewById(R.id.img_result_icon);
			mImgResult = (ImageView) findViewById(R.id.img_result_right);
			mTxtTitle = (TextView) findViewById(R.id.txt_result_title);
			mTxtResult = (TextView) findViewById(R.id.txt_result_desc);
			mTxtUnit = (TextView) findViewById(R.id.txt_result_unit);
			mTxtRange = (TextView) findViewById(R.id.txt_result_range);
		}

		@Override
		public void onBindView(LightEnvResultItemData data, int position) {
			super.onBindView(data, position);
			// The bar background is cleared on every bind, so the row never shows a background
			// left over from earlier state.
			mViewBar.setBackgroundResource(R.color.transparent);
			mImgIcon.setImageResource(LightEnvDataHelper.getStatIcon(data.mStatIndex));
			mTxtTitle.setText(LightEnvDataHelper.getStatTitle(data.mStatIndex));
			mTxtUnit.setText(LightEnvDataHelper.getStatUnit(data.mStatIndex));
			mTxtRange.setText(LightEnvDataHelper.getStatRange(data.mStatIndex));
			// String.valueOf(Object) shows a null result as the text "null" and any other object
			// through its toString().
			mTxtResult.setText(String.valueOf(data.mResult));
		}

	}

	/**
	 * Stores the listener in mItemListener; the listener type is used raw, without a type
	 * argument.
	 */
	public void setChartListener(OnClickItemListener listener){
		mItemListener = listener;
	}

	public interface OnClickItemListener<T> {
		void onClick(View v, T value, int position);
	}
}
