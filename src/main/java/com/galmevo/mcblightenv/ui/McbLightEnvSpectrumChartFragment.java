/*
 * Draws the spectrum of a light-environment device as a line chart and redraws it whenever the
 * device raises kit event 4 while the screen is resumed. initDatas fetches the ClibLightEnvGp
 * array, getGpFloatData turns it into mFloatDatas and mStartIndex, and refreshPageUi hands both to
 * the chart. Tapping the image more than EGG_CLICK_CNT_MAX times draws one unclamped version with
 * a negative Y floor.
 */
package com.galmevo.mcblightenv.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.data.ClibLightEnvGp;
import com.galmevo.mcblightenv.dev.McbLightEnvSlave;
import com.galmevo.mcblightenv.view.LightenvSpectrumChart;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;

/**
 * 光谱图表界面类
 *
 */
public class McbLightEnvSpectrumChartFragment extends BaseFragment implements KitEventHandler {
	/**
	 * Top of the chart's Y range; the floor is CHART_Y_MIN_POSTIVE when negatives are clamped to 0
	 * and CHART_Y_MIN_NEGITIVE when they are kept.
	 */
	private static final int CHART_Y_MAX = 100;
	private static final int CHART_Y_MIN_POSTIVE = 0;
	private static final int CHART_Y_MIN_NEGITIVE = -20;
	// 彩蛋触发点击次数
	private static final int EGG_CLICK_CNT_MAX = 3;
	/**
	 * Highest spectrum index the chart covers; the data array spans from mStartIndex up to this
	 * value inclusive.
	 */
	private static final int GP_DATA_INDEX_MAX = 830;

	/**
	 * 彩蛋触发
	 */
	private ImageView mImgEgg;
	/** 图表 */
	private LightenvSpectrumChart mChart;
	/** 光谱 */
	private ClibLightEnvGp[] mGpDatas;
	private float[] mFloatDatas;
	/**
	 * Index of the first spectrum sample, taken from the first element; it is the X offset given
	 * to the chart.
	 */
	private int mStartIndex;
	/** 彩蛋点击次数 */
	private int mEggClickCnt = 0;

	/**
	 * 显示本界面
	 * 
	 * @param baseFragment
	 * @param handle
	 * @param type
	 */
	public static void showThisPage(BaseFragment baseFragment, int handle, int type) {
		Bundle bx = new Bundle();
		bx.putInt("bf.k.handle", handle);
		bx.putInt("index", type);
		SimpleActivity.startFragment(baseFragment.getContext(), McbLightEnvSpectrumChartFragment.class, bx);
	}

	@Override
	protected void setContent() {
		setContentView(R.layout.lightenv_fragment_chart_spectrum);
	}

	@Override
	protected void initField() {
		setTitle(getStringSafely(R.string.lightenv_chart_title));
		setTitleVisibility(false);
	}

	@Override
	public void onCompatResume() {
		// Registration on resume is undone in onCompatPause, so event 4 only triggers refreshes
		// while this screen is resumed.
		super.onCompatResume();

		// 注册kit事件
		ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 4);
	}

	@Override
	public void onCompatPause() {
		super.onCompatPause();

		// 取消注册kit事件
		ShareData.sKitEventDispatcher.unRegisterEvent(this);
	}

	@Override
	protected boolean initDatas() {
		// 光检测器实例
		BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
		if (dev instanceof McbLightEnvSlave) {
			mGpDatas = ((McbLightEnvSlave) dev).getLightEnvGp();
		}
		// False while no spectrum array has been obtained, which makes the callers skip the
		// refresh.
		return null != mGpDatas;
	}

	/**
	 * 获取数组
	 * 
	 * @return
	 */
	private float[] getGpFloatData(boolean isNegative) {
		// An empty array or a null first element keeps the previous mStartIndex, initially 0.
		if (mGpDatas.length > 0) {
			if (null != mGpDatas[0]) {
				mStartIndex = mGpDatas[0].mIndex;
			}
		}

		// For example, a first index of 380 gives 830 - 380 + 1 = 451 slots; if the device returns
		// fewer samples, the loop stops early and the remaining slots stay 0.
		mFloatDatas = new float[(GP_DATA_INDEX_MAX - mStartIndex + 1)];
		for (int i = 0; i < mFloatDatas.length; i++) {
			if (mGpDatas.length <= i) {
				break;
			}
			float val = mGpDatas[i].getAdjustData();
			// When the flag is set, negative values become 0 so the curve stays on the zero floor;
			// otherwise they are kept as they are.
			if(isNegative){
				if(val < 0){
					mFloatDatas[i] = 0;
				}
				else{
					mFloatDatas[i] = val;
				}
			}
			else{
				mFloatDatas[i] = val;
			}
			
		}

		return mFloatDatas;
	}

	@Override
	protected void initView() {
		mImgEgg = (ImageView) findViewById(R.id.img_lightenv_egg);
		mChart = (LightenvSpectrumChart) findViewById(R.id.chart_light);
		setOnClickListener(mImgEgg);
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);

		if (v == mImgEgg) {
			mEggClickCnt++;
			// The fourth tap resets the count and draws the raw data once with a floor of
			// CHART_Y_MIN_NEGITIVE; the next refresh draws the clamped data again.
			if (mEggClickCnt > EGG_CLICK_CNT_MAX) {
				mEggClickCnt = 0;
				getGpFloatData(false);
				mChart.setData(mStartIndex, mFloatDatas, CHART_Y_MIN_NEGITIVE, CHART_Y_MAX,
						getStringSafely(R.string.lightenv_chart_axis_x), "");
				mChart.invalidate();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// 页面布局可见时候，需要刷新页面所有控件，故调用initDatas
		if (initDatas()) {
			refreshPageUi(true);
		}
	}

	@Override
	protected void refreshPageUi(boolean isFirstRefresh) {
		super.refreshPageUi(isFirstRefresh);

		// Clamping follows the tap count: while it is at most EGG_CLICK_CNT_MAX the data is
		// clamped and the floor is 0.
		getGpFloatData(mEggClickCnt <= EGG_CLICK_CNT_MAX);
		mChart.setData(mStartIndex, mFloatDatas, mEggClickCnt > EGG_CLICK_CNT_MAX ? CHART_Y_MIN_NEGITIVE : CHART_Y_MIN_POSTIVE, CHART_Y_MAX,
				getStringSafely(R.string.lightenv_chart_axis_x), "");
		mChart.invalidate();
	}

	@Override
	public void onKitEventReceived(int eventId, int errCode, int serialNum) {
		Log.e("--chart event: ", "dev---event:" + eventId);
		// event log
		UiUtils.Dev.logKitEvent(this, eventId, errCode, serialNum);

		// Only event 4, the id registered in onCompatResume, reloads the spectrum; other ids are
		// only logged.
		switch (eventId) {
		case 4:
			if (initDatas()) {
				refreshPageUi(false);
			}
			break;
		}

	}
}
