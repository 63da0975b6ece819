/*
 * Shows the flicker waveform of a light-environment device as a chart, plus a line giving the wave
 * time in milliseconds. initDatas copies the wave samples and time from the McbLightEnvSlave,
 * refreshPageUi scales the samples with getFlickerWavesFloats and passes them to the chart, and
 * kit event 4 repeats that while the screen is resumed. An upward drag of more than half the chart
 * height forces a redraw.
 */
package com.galmevo.mcblightenv.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.dev.McbLightEnvSlave;
import com.galmevo.mcblightenv.view.LightenvStrobeChart;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 频闪图表界面类
 *
 */
public class McbLightEnvStrobeChartFragment extends BaseFragment implements KitEventHandler {

	private TextView mTxtTime;
	/**
	 * 记录按下时的Y坐标，抬起时上滑超过图表一半高度则重绘，否则不重绘
	 */
	private float mMoveStartY;
	/**
	 * Wave time read from the device, shown in the text line and also passed to the chart.
	 */
	private float mFickerTime;
	private LightenvStrobeChart mChart;
	/**
	 * Initial samples drawn until initDatas reads a McbLightEnvSlave, which replaces them.
	 */
	private int[] mFlickerWaves = new int[] {9920,9803,6422,12420,9942,8990,10000,9140,8590,8858,9505,8901,9081,9021,8091,8991,8888,7890,8790,10020};

	/**
	 * 显示本界面
	 * 
	 * @param baseFragment
	 * @param handle
	 */
	public static void showThisPage(BaseFragment baseFragment, int handle) {
		Bundle bx = new Bundle();
		bx.putInt("bf.k.handle", handle);
		SimpleActivity.startFragment(baseFragment.getContext(), McbLightEnvStrobeChartFragment.class, bx);
	}
	
	@Override
	public void onCompatResume() {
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
	protected void setContent() {
		setContentView(R.layout.lightenv_fragment_chart_stroboscopic);
	}

	@Override
	protected void initField() {
		setTitle(getStringSafely(R.string.lightenv_chart_strobe_title));
	}

	@Override
	protected boolean initDatas() {
		// 光检测器实例
		BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
		if (dev instanceof McbLightEnvSlave) {
			McbLightEnvSlave mcbLightEnvSlave = (McbLightEnvSlave) dev;
			mFlickerWaves = mcbLightEnvSlave.getFlickerWaves();
			mFickerTime = mcbLightEnvSlave.getFlickerWaveTime();
		}
		// Always true, so the page refreshes even when the handle is not a McbLightEnvSlave, using
		// the samples already held.
		return true;
	}

	@Override
	protected void initView() {
		mChart = (LightenvStrobeChart) findViewById(R.id.chart_strobe);
		mTxtTime = (TextView) findViewById(R.id.txt_strobe_time);
		mChart.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mMoveStartY = event.getY();
					break;

				case MotionEvent.ACTION_UP:
					float y = event.getY();
					// Y grows downward, so start minus end is positive for an upward drag; on a
					// 400-pixel chart, moving from 350 to 100 gives 250 > 200 and redraws.
					boolean isLeftRight = mMoveStartY - y > mChart.getHeight()/2;
					if(isLeftRight){
						//通知重绘
						mChart.invalidate();
					}
					break;

				default:
					break;
				}
				
				// Returning true for ACTION_DOWN is what makes Android deliver the later ACTION_UP
				// to this listener.
				return true;
			}
		});
	}

	@Override
	protected void refreshPageUi(boolean isFirstRefresh) {
		super.refreshPageUi(isFirstRefresh);

		// The time is appended as a plain float, so a value of 10 shows as 10.0ms.
		mTxtTime.setText(getStringSafely(R.string.lightenv_chart_strobe_desc)+mFickerTime+"ms");
		mChart.setData(1, getFlickerWavesFloats(), 0, 100, 0, mFickerTime, "", "");
		mChart.invalidate();
	}
	
	public float[] getFlickerWavesFloats(){
		float[] newWaves = null;
		int maxData = getMaxYData(mFlickerWaves);
		// Falls back to 100 when the peak is 0, which would otherwise divide by zero below.
		if(maxData == 0 || maxData == Integer.MAX_VALUE){
			maxData = 100;
		}
		if(mFlickerWaves == null)
			return null;
		// One slot longer than the input; the extra last slot stays 0.
		newWaves = new float[mFlickerWaves.length+1];
		for (int i = 0; i < mFlickerWaves.length; i++) {
			// Each sample becomes 100 minus its percentage of the peak, formatted to no decimals:
			// with the initial samples the peak is 12420, so 9920 gives about 80 and is stored as
			// about 20, and the peak itself gives 0.
			newWaves[i] = 100-SysUtils.Format.formatFloat(mFlickerWaves[i]* 1.0f / maxData * 100, 0);
		}
		return newWaves;
	}

	@Override
	public void onStart() {
		super.onStart();

		// 页面布局可见时候，需要刷新页面所有控件，故调用initDatas
		if (initDatas()) {
			refreshPageUi(true);
		}
	}

	private int getMinYData(int[] data) {
		int minData = Integer.MAX_VALUE;
		if (data == null)
			return minData;
		for (int d : data) {
			minData = Math.min(minData, d);
		}
		return minData;
	}

	private int getMaxYData(int[] data) {
		int maxData = Integer.MIN_VALUE;
		if (data == null)
			return maxData;
		for (int d : data) {
			maxData = Math.max(maxData, d);
		}
		return maxData;
	}

	@Override
	public void onKitEventReceived(int eventId, int errCode, int serialNum) {

		// event log
		UiUtils.Dev.logKitEvent(this, eventId, errCode, serialNum);

		switch (eventId) {
		case 4:
			// Event 4 re-reads the waves; because initDatas always returns true, every such event
			// redraws the chart.
			if (initDatas()) {
				refreshPageUi(false);
			}
			break;
		}
	}
}
