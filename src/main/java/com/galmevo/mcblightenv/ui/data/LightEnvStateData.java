/*
 * Item data and view holder for one row that shows a single snapshot of environment readings:
 * illuminance, colour temperature, rendering index, temperature, humidity, noise, UV and flicker.
 * buildStates fills the snapshot fields and returns the same object so calls can be chained. The
 * holder tags each reading's panel with a chart index in its constructor. On every bind it formats
 * the values and attaches click handlers to the panels. A click is passed on to the snapshot's
 * OnClickChartListener, together with the data and the panel's tag.
 */
package com.galmevo.mcblightenv.ui.data;

import android.view.View;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.ui.helper.LightEnvDataHelper;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

public class LightEnvStateData extends BaseHolderData {
	// 点击图表回调
	public OnClickChartListener mChartListener;
	// 图表索引号，用作各项视图的tag
	public static final int TAG_CHART_INDEX_GP = 0;
	public static final int TAG_CHART_INDEX_STROBE = 1;
	/**
	 * UV, temperature, humidity and noise all have the value 2, so a click on any of these four
	 * panels reports the same index.
	 */
	public static final int TAG_CHART_INDEX_UV = 2;
	public static final int TAG_CHART_INDEX_TEMPER = 2;
	public static final int TAG_CHART_INDEX_HUM = 2;
	public static final int TAG_CHART_INDEX_NOSIE = 2;
	// 索引
	public int index;
	// 更新时间
	public int time;
	// 照度
	public float illu;
	// 色温
	public int color_temper;
	// 显色指数
	public float render_index;
	// 温度
	public float temper;
	// 湿度
	public float humidity;
	// 噪声
	public float noise;
	// 紫外
	public int ultraviolet;
	// 频闪等级
	public byte strobe;
	// 频闪深度
	public float mFlickerDeep;
	// 频闪频率
	public int mFlickerRate;

	@Override
	public int getLayoutId() {
		return R.layout.lightenv_item_control;
	}

	public static class LightEnvStateHolder extends BaseHolder<LightEnvStateData> {
		private View mViewIllu;
		private View mViewColorTemper;
		private View mViewRenderIndex;
		private View mViewTemper;
		private View mViewHumidity;
		private View mViewNoise;
		private View mViewUltraviolet;
		private View mViewStrobe;
		private TextView mTxtIllu;
		private TextView mTxtColorTemper;
		private TextView mTxtRenderIndex;
		private TextView mTxtTemper;
		private TextView mTxtHumidity;
		private TextView mTxtNoise;
		private TextView mTxtUltraviolet;
		private TextView mTxtStrobe;
		private TextView mTxtStrobe1;
		private TextView mTxtStrobe2;

		public LightEnvStateHolder(View itemView) {
			super(itemView);
			mViewIllu = findViewById(R.id.rel_stat_illu);
			mViewColorTemper = findViewById(R.id.rel_stat_colortemper);
			mViewRenderIndex = findViewById(R.id.rel_stat_rendering_index);
			mViewTemper = findViewById(R.id.rel_stat_temper);
			mViewHumidity = findViewById(R.id.rel_stat_hum);
			mViewNoise = findViewById(R.id.rel_stat_noise);
			mViewUltraviolet = findViewById(R.id.rel_stat_uv);
			mViewStrobe = findViewById(R.id.rel_stat_strobe);
			mTxtIllu = (TextView) findViewById(R.id.txt_stat_illu);
			mTxtColorTemper = (TextView) findViewById(R.id.txt_stat_colortemper);
			mTxtRenderIndex = (TextView) findViewById(R.id.txt_stat_rendering_index);
			mTxtTemper = (TextView) findViewById(R.id.txt_stat_temper);
			mTxtHumidity = (TextView) findViewById(R.id.txt_stat_hum);
			mTxtNoise = (TextView) findViewById(R.id.txt_stat_noise);
			mTxtUltraviolet = (TextView) findViewById(R.id.txt_stat_uv);
			mTxtStrobe = (TextView) findViewById(R.id.txt_stat_strobe);
			mTxtStrobe1 = (TextView) findViewById(R.id.txt_stat_strobe1);
			mTxtStrobe2 = (TextView) findViewById(R.id.txt_stat_strobe2);
			// These tags are read back in the click handler and cast to int, so every panel passed
			// to setChartClickListener needs an Integer tag.
			mViewIllu.setTag(TAG_CHART_INDEX_GP);
			mViewColorTemper.setTag(TAG_CHART_INDEX_GP);
			mViewRenderIndex.setTag(TAG_CHART_INDEX_GP);
			mViewUltraviolet.setTag(TAG_CHART_INDEX_UV);
			mViewStrobe.setTag(TAG_CHART_INDEX_STROBE);
			mViewTemper.setTag(TAG_CHART_INDEX_TEMPER);
			mViewHumidity.setTag(TAG_CHART_INDEX_HUM);
			mViewNoise.setTag(TAG_CHART_INDEX_NOSIE);
		}

		@Override
		public void onBindView(LightEnvStateData data, int position) {
			super.onBindView(data, position);
			// Illuminance drops its fraction when the value is whole or above 9999, and the cast
			// truncates. For example 120.0 shows "120", 12345.6 shows "12345" and 12.5 shows
			// "12.5".
			if(data.illu - (int)data.illu == 0 || data.illu > 9999){
				mTxtIllu.setText(String.valueOf((int) data.illu));
			}else{
				mTxtIllu.setText(String.valueOf(data.illu));
			}
			mTxtColorTemper.setText(String.valueOf(data.color_temper));
			mTxtRenderIndex.setText(String.valueOf(data.render_index));
			mTxtTemper.setText(String.valueOf(data.temper));
			mTxtHumidity.setText(String.valueOf(data.humidity));
			mTxtNoise.setText(String.valueOf(data.noise));
			mTxtUltraviolet.setText(String.valueOf(data.ultraviolet));
			// The grade text set here can be replaced just below when the flicker rate is high.
			mTxtStrobe.setText(LightEnvDataHelper.getFlickerGradeDesc(data.strobe));
			mTxtStrobe1.setText(data.mFlickerDeep + "%");
			mTxtStrobe2.setText(data.mFlickerRate + "Hz");
			//频率大于等于3125
			if(data.mFlickerRate >= 3125){
				// At 3125 Hz or more the depth label is hidden, and the grade text becomes the
				// lightenv_strobe_huomian string.
				mTxtStrobe1.setVisibility(View.GONE);
				mTxtStrobe.setText(ThemeManager.getString(R.string.lightenv_strobe_huomian));
			} else {
				// Visibility stays on the view between binds, so it must be set back explicitly
				// for lower rates.
				mTxtStrobe1.setVisibility(View.VISIBLE);
			}
			// Handlers are attached again on each bind so that they capture the data currently
			// bound to this holder.
			setChartClickListener(data, mViewIllu, mViewColorTemper, mViewRenderIndex, mViewTemper, mViewHumidity, mViewNoise, mViewUltraviolet, mViewStrobe);
		}

		/**
		 * Gives each view a click handler that forwards the clicked view, the bound data and that
		 * view's tag, cast to int.
		 */
		public void setChartClickListener(final LightEnvStateData stateData, View ... views){
			for (final View v : views) {
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The listener is read when the click happens, not when the handler is
						// attached, so a listener set after binding still receives clicks.
						if (stateData != null && stateData.mChartListener != null) {
							stateData.mChartListener.onClick(view, stateData, (int)v.getTag());
						}
					}
				});
			}
		}

	}

	/**
	 * Sets every reading field, leaving mChartListener untouched, and returns this instance.
	 */
	public LightEnvStateData buildStates(int index, int time, float illu, int color_temper, float render_index,
										 float temper, float humidity, float noise, int ultraviolet, byte strobe, float deep, int rate){
		this.index = index;
		this.time = time;
		this.illu = illu;
		this.color_temper = color_temper;
		this.render_index = render_index;
		this.temper = temper;
		this.humidity = humidity;
		this.noise = noise;
		this.ultraviolet = ultraviolet;
		this.strobe = strobe;
		this.mFlickerDeep = deep;
		this.mFlickerRate = rate;
		return this;
	}

	public void setChartListener(OnClickChartListener listener){
		mChartListener = listener;
	}

	public interface OnClickChartListener<T> {
		void onClick(View v, T value, int position);
	}
}
