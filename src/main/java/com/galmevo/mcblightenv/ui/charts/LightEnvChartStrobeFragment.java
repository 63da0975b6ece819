/*
 * Shows a light-environment device's flicker measurement in one of two charts: a waveform line
 * chart (depth) or a four-bar FFT chart. Four text readouts show grade, depth, frequency and
 * index. initData pulls the waveform, wave time and first stat-history item from the
 * McbLightEnvSlave bound to mHandle, and refreshPageUi redraws only when that item's index
 * changes. Kit event 1748 records a trigger time and starts polling history every 2 seconds for up
 * to 30 rounds; event 1747 reloads data and ends the polling once an item at or after that time
 * arrives. The isDeepData and isAllData flags, set by buttons, pick the chart and whether its axes
 * show full or zoomed ranges.
 */
package com.galmevo.mcblightenv.ui.charts;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.model.GradientColor;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.data.ClibLightEnvItem;
import com.galmevo.mcblightenv.data.UILightEnvFiAmp;
import com.galmevo.mcblightenv.dev.McbLightEnvSlave;
import com.galmevo.mcblightenv.ui.BaseCallbackFragment;
import com.galmevo.mcblightenv.ui.helper.BarChartManager;
import com.galmevo.mcblightenv.ui.helper.LightEnvDataHelper;
import com.galmevo.mcblightenv.ui.helper.LineChartManager;
import com.galmevo.mcblightenv.view.CustomLineChart;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class LightEnvChartStrobeFragment extends BaseCallbackFragment implements KitEventHandler {

	/** 当前显示的统计历史项 */
	private ClibLightEnvItem mCurStatHisItem;

	private TextView mTxtDesc1;// 闪烁率等级
	private TextView mTxtDesc2;// 深度
	private TextView mTxtDesc3;// 频率
	private TextView mTxtDesc4;// 指数

	private TextView mTxttitle1;
	private TextView mTxttitle2;
	private TextView mTxttitle3;
	private TextView mTxttitle4;

	private TextView mTxtChartTitle;
	private TextView mTxtChartXdesc;
	private TextView mTxtChartYdesc;

	private BarChart mBarChart;
	private CustomLineChart mLineChart;

	private ProgressBar mPrgress;

	private ImageButton mImgBtnChartType;

	private Button mImgBtnAll;
	private Button mImgBtnPart;

	private Button mImgBtnDeep;
	private Button mImgBtnFFT;

	/** 频闪波形数据 */
	private int[] mFlickerWaves = new int[] { 742, 787, 876, 556, 578, 543, 685, 753, 864, 754, 863,
			785, 875, 875, 654, 965, 678, 968, 787, 678 };
	/**	频闪率列表，精确到小数点后两位 */
	private float[] mFickFoats = new float[] { 95.00f, 89.00f, 85.00f, 93.00f, 99.90f, 99.00f, 96.00f,
			90.00f, 85.00f, 93.00f, 99.00f, 99.90f, 91.00f, 85.00f, 92.00f, 99.00f, 99.90f, 97.00f,
			91.00f, 95.00f };
	/** 波形时间 */
	private float mFickerTime = 20;
	/** 是否显示全部数据 */
	private boolean isAllData = true;
	/** 是否显示深度数据 */
	private boolean isDeepData = true;
	/** 是否是第一次显示 */
	private boolean isFirstShow = true;
	/** 查询次数 */
	private int mQueryCnt = 0;
	/** 触发查询历史的时间 */
	private int mQueryTime = 0;
	/** 最多查询次数 */
	private static final int QUERY_CNT_MAX = 30;
	/** 查询的间隔时间 */
	private static final int QUERY_DELAY_TIME = 2000;
	/** 更新界面的datas */
	private static final int UPDATE_DATA_ITEM = 123;

	/**
	 * Polling loop: each UPDATE_DATA_ITEM message asks the device for history item 0 and schedules
	 * the next one. It runs until onKitEventReceived sees a new enough item or the round limit is
	 * hit.
	 */
	private Handler mMyHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// 定时查询历史数据
			if (msg.what == UPDATE_DATA_ITEM) {
				// At most 30 queries at 2000 ms each, so one trigger polls for about a minute
				// before giving up.
				if (mQueryCnt < QUERY_CNT_MAX) {
					mMcbLightEnvSlave.queryGhjHisItem(0);
					mQueryCnt++;
					// Removing before sending keeps at most one pending message, so polling never
					// runs at a doubled rate.
					mMyHandler.removeMessages(UPDATE_DATA_ITEM);
					mMyHandler.sendEmptyMessageDelayed(UPDATE_DATA_ITEM, QUERY_DELAY_TIME);
				} else {
					// After the limit, both counters reset and the timer is cleared, so polling
					// stays idle until the next 1748 event.
					mQueryCnt = 0;
					mQueryTime = 0;
					queryHisTimer(true);
				}
			}
			return true;
		}
	});

	/**
	 * One single-stop gradient per FFT bar, indexed 0 to 3 to match FI_CNT; setFFTChart reads
	 * these by dataset index.
	 */
	private List<List<GradientColor>> mGradientColors;
	/**
	 * Point icons for the FFT bars, looked up by the same index as the bar in getValueByIndex.
	 */
	private List<BitmapDrawable> mFiPiontDrawables;

	private BitmapDrawable mDrawableStrobe;
	private BitmapDrawable mDrawableStrobeSunshine;
	private BitmapDrawable mDrawableStrobeDark;

	/**
	 * mYmin is rewritten by getFlickerWavesFloats and then read by setChart as the lower Y bound
	 * of the zoomed view.
	 */
	private int mYmin = 0;
	private int mYmax = 100;
	/** 灰色颜色值 */
	private int mColorGray;
	/** 绿色颜色值 */
	private int mColorGreen;
	/** 设备 */
	private McbLightEnvSlave mMcbLightEnvSlave;

	/**
	 * Starts at 0, so if the first item seen also has index 0, refreshPageUi treats it as already
	 * drawn.
	 */
	private int mLastHisIndex;
	/** FFT数据个数 */
	private static final int FI_CNT = 4;

	@Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every gradient and bitmap is built once here and reused on every redraw; onDestroy
		// releases the bitmaps.
		int color1 = ThemeManager.getColor(R.color.lightenv_strobe_fft1_start);
		int color2 = ThemeManager.getColor(R.color.lightenv_strobe_fft2_start);
		int color3 = ThemeManager.getColor(R.color.lightenv_strobe_fft3_start);
		int color4 = ThemeManager.getColor(R.color.lightenv_strobe_fft4_start);

		mGradientColors = new ArrayList<List<GradientColor>>();
		List<GradientColor> g1 = new ArrayList<GradientColor>();
		g1.add(new GradientColor(0, color1));

		List<GradientColor> g2 = new ArrayList<GradientColor>();
		g2.add(new GradientColor(0, color2));

		List<GradientColor> g3 = new ArrayList<GradientColor>();
		g3.add(new GradientColor(0, color3));

		List<GradientColor> g4 = new ArrayList<GradientColor>();
		g4.add(new GradientColor(0, color4));

		mGradientColors.add(g1);
		mGradientColors.add(g2);
		mGradientColors.add(g3);
		mGradientColors.add(g4);


		// Four point drawables: getValueByIndex drops any bar whose index has no drawable, so this
		// count caps the bars shown.
		mFiPiontDrawables = new ArrayList<>();
		mFiPiontDrawables.add(SysUtils.Bitmap.decodeResDrawable(getContext(), R.drawable.lightenv_chart_point_1));
		mFiPiontDrawables.add(SysUtils.Bitmap.decodeResDrawable(getContext(), R.drawable.lightenv_chart_point_2));
		mFiPiontDrawables.add(SysUtils.Bitmap.decodeResDrawable(getContext(), R.drawable.lightenv_chart_point_3));
		mFiPiontDrawables.add(SysUtils.Bitmap.decodeResDrawable(getContext(), R.drawable.lightenv_chart_point_4));

		mColorGray =  ThemeManager.getColor(R.color.comm_white_30);
		mColorGreen = ThemeManager.getColor(R.color.lightenv_chart_strobe_line);

		// Default, sunshine and dark backgrounds; getDrawableByErr picks one from the item's light
		// error code.
		mDrawableStrobe =  SysUtils.Bitmap.decodeResDrawable(getContext(), R.drawable.lightenv_strobe_chart_bg);
		mDrawableStrobeSunshine =  SysUtils.Bitmap.decodeResDrawable(getContext(), R.drawable.lightenv_strobe_sunsine_chart_bg);
		mDrawableStrobeDark =  SysUtils.Bitmap.decodeResDrawable(getContext(), R.drawable.lightenv_strobe_dark_chart_bg);
	}

	/**
	 * After this runs the bitmaps are recycled, so neither chart may draw them again.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		//释放绘制的图片
		recycleBitmaps(mDrawableStrobe, mDrawableStrobeSunshine, mDrawableStrobeDark);
	}

	/**
	 * Recycles the given drawables, and also always recycles the four FFT point drawables.
	 */
	private void recycleBitmaps(BitmapDrawable... drawables) {
		for (BitmapDrawable drawable : drawables) {
			recycleBitmap(drawable);
		}
		for (BitmapDrawable bitmapDrawable : mFiPiontDrawables) {
			recycleBitmap(bitmapDrawable);
		}
	}

	/**
	 * Null drawables and bitmaps already recycled are skipped, so repeated calls do no harm.
	 */
	private void recycleBitmap(@Nullable BitmapDrawable drawable) {
		if (drawable != null) {
			Bitmap bitmap = drawable.getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	@Override
	protected int setContentView() {
		return R.layout.lightenv_fragment_chart_new_strobe;
	}

	/**
	 * Binds views, adds unit suffixes to the depth and frequency titles, and shows a loading text
	 * until a chart first gets data.
	 */
	@Override
	protected void initSubView() {
		mTxtChartXdesc = (TextView) findViewById(R.id.txt_chart_x_desc);
		mTxtChartYdesc = (TextView) findViewById(R.id.txt_chart_y_desc);
		mTxtChartTitle = (TextView) findViewById(R.id.txt_chart_title);
		mImgBtnChartType = (ImageButton) findViewById(R.id.imgbtn_data_type);

		mPrgress = (ProgressBar) findViewById(R.id.progressBar_chart);
		mImgBtnAll = (Button) findViewById(R.id.imgbtn_data_all);
		mImgBtnPart = (Button) findViewById(R.id.imgbtn_data_part);

		mImgBtnDeep = (Button) findViewById(R.id.imgbtn_deep_data);
		mImgBtnFFT = (Button) findViewById(R.id.imgbtn_fft_data);

		mLineChart = (CustomLineChart) findViewById(R.id.chart_line);
		mBarChart = (BarChart) findViewById(R.id.chart_bar);

		mTxttitle1 = (TextView) findViewById(R.id.txt_chart_line1_title);
		mTxttitle2 = (TextView) findViewById(R.id.txt_chart_line2_title);
		mTxttitle3 = (TextView) findViewById(R.id.txt_chart_line3_title);
		mTxttitle4 = (TextView) findViewById(R.id.txt_chart_line4_title);

		mTxtDesc1 = (TextView) findViewById(R.id.txt_chart_line1_desc);
		mTxtDesc2 = (TextView) findViewById(R.id.txt_chart_line2_desc);
		mTxtDesc3 = (TextView) findViewById(R.id.txt_chart_line3_desc);
		mTxtDesc4 = (TextView) findViewById(R.id.txt_chart_line4_desc);

		mTxttitle1.setText(ThemeManager.getString(R.string.lightenv_strobe_title1));
		mTxttitle2.setText(ThemeManager.getString(R.string.lightenv_strobe_title2) + "(%)");
		mTxttitle3.setText(ThemeManager.getString(R.string.lightenv_strobe_title3) + "(Hz)");
		mTxttitle4.setText(ThemeManager.getString(R.string.lightenv_strobe_title4));

		setSubViewOnClickListener(mImgBtnAll);
		setSubViewOnClickListener(mImgBtnPart);

		setSubViewOnClickListener(mImgBtnChartType);

		setSubViewOnClickListener(mImgBtnDeep);
		setSubViewOnClickListener(mImgBtnFFT);

		mLineChart.setNoDataText(ThemeManager.getString(R.string.common_loading_wait));
		mBarChart.setNoDataText(ThemeManager.getString(R.string.common_loading_wait));
	}

	/**
	 * Every branch sets a flag and then redraws the chart matching isDeepData before updating
	 * labels, so the visible chart always reflects both flags.
	 */
	@Override
	protected void onSubViewClick(View v) {
		super.onSubViewClick(v);
		if (v == mImgBtnDeep) {
			isDeepData = true;
			// 深度数据,此处设置使得切换时防止数据显示异常
			setChart();
			showDataStyle();
		} else if (v == mImgBtnFFT) {
			isDeepData = false;
			// FFT 数据
			setFFTChart();
			showDataStyle();
		} else if (v == mImgBtnAll) {
			isAllData = true;
			if (isDeepData) {
				setChart();
			} else {
				setFFTChart();
			}
			setDataAllPartShow();
		} else if (v == mImgBtnPart) {
			isAllData = false;
			if (isDeepData) {
				setChart();
			} else {
				setFFTChart();
			}
			setDataAllPartShow();
		} else if (v == mImgBtnChartType) {
			// Unlike the All and Part buttons, the chart-type image button toggles the current
			// view rather than setting it.
			isAllData = !isAllData;
			if (isDeepData) {
				setChart();
			} else {
				setFFTChart();
			}
			setDataAllPartShow();
		}
	}

	/**
	 * Depth mode shows the line chart and FFT mode the bar chart; the axis labels change with it
	 * and the two segmented buttons swap white and gray styles.
	 */
	private void showDataStyle() {
		if (isDeepData) {
			mLineChart.setVisibility(View.VISIBLE);
			mBarChart.setVisibility(View.GONE);

			mTxtChartXdesc.setText(ThemeManager.getString(R.string.lightenv_strobe_chart_unit_x));
			mTxtChartYdesc.setText(ThemeManager.getString(R.string.lightenv_strobe_chart_unit));

			mImgBtnDeep.setBackgroundResource(R.drawable.shape_rectangle_white_left);
			mImgBtnDeep.setTextColor(ThemeManager.getColor(R.color.comm_black_85));

			mImgBtnFFT.setBackgroundResource(R.drawable.shape_rectangle_gray_right);
			mImgBtnFFT.setTextColor(ThemeManager.getColor(R.color.comm_white));
		} else {
			mLineChart.setVisibility(View.GONE);
			mBarChart.setVisibility(View.VISIBLE);
			mTxtChartXdesc.setText(ThemeManager.getString(R.string.lightenv_strobe_fi_chart_unit_x));
			mTxtChartYdesc.setText(ThemeManager.getString(R.string.lightenv_strobe_fi_chart_unit));

			mImgBtnDeep.setBackgroundResource(R.drawable.shape_rectangle_gray_left);
			mImgBtnDeep.setTextColor(ThemeManager.getColor(R.color.comm_white));

			mImgBtnFFT.setBackgroundResource(R.drawable.shape_rectangle_white_right);
			mImgBtnFFT.setTextColor(ThemeManager.getColor(R.color.comm_black_85));
		}
	}
	/** 数据显示为全部还是部分的 */
	private void setDataAllPartShow() {
		if (isAllData) {
			mTxtChartTitle.setText(ThemeManager.getString(R.string.lightenv_chart_all));
			mImgBtnChartType.setImageResource(R.drawable.lightenv_chart_all);
		} else {
			mTxtChartTitle.setText(ThemeManager.getString(R.string.lightenv_chart_part));
			mImgBtnChartType.setImageResource(R.drawable.lightenv_chart_part);
		}
	}

	@Override
	protected void initData() {
		// Only a McbLightEnvSlave is used; for any other device type every field keeps its last
		// value.
		BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
		if (baseDev instanceof McbLightEnvSlave) {
			mMcbLightEnvSlave = (McbLightEnvSlave) baseDev;
			if (mMcbLightEnvSlave == null) {
				return;
			}
			// 波形数据
			mFlickerWaves = mMcbLightEnvSlave.getFlickerWaves();
			// 波形时间
			mFickerTime = mMcbLightEnvSlave.getFlickerWaveTime();

			// Only the first history item becomes current; an empty array leaves the previous item
			// in place.
			ClibLightEnvItem[] items = mMcbLightEnvSlave.getLightEnvStatHis();
			if(!SysUtils.Arrays.isEmpty(items)){
				mCurStatHisItem = items[0];
			}
		}
	}

	@Override
	public void onResume() {
		// Loads data and redraws before registering for events 1700 to 1799 on this handle;
		// onPause unregisters, so events that arrive while paused are not seen.
		super.onResume();
		// 更新一次界面
		initData();
		refreshPageUi();
		ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1700, 1799);
	}

	@Override
	public void onPause() {
		super.onPause();
		ShareData.sKitEventDispatcher.unRegisterEvent(this, mHandle);
	}

	@Override
	public void onKitEventReceived(int eventID, int ssid, int reason) {
		switch (eventID) {
			// The first 1747 event redraws unconditionally. Later ones redraw only while a trigger
			// is pending (mQueryTime not 0) and the item is new enough. Example: trigger time
			// 5000; an item with time 4990 keeps polling, and time 5000 stops the timer and
			// refreshes.
			case 1747:
				// 第一次显示
				if (isFirstShow) {
					initData();
					refreshPageUi();
					isFirstShow = false;
				} else {
					// 主動查詢的方式, 查詢到為止
					initData();
					if(mCurStatHisItem != null){
						if (mQueryTime != 0 && mCurStatHisItem.getTime() >= mQueryTime) {
							// 触发更新成功，关闭定时器，更新数据
							queryHisTimer(true);
							mMyHandler.removeMessages(UPDATE_DATA_ITEM);
							// 更新界面数据
							refreshPageUi();
							mQueryTime = 0;
							mQueryCnt = 0;
						}
					}
				}
				break;
			// For this event the reason argument carries the trigger time compared against item
			// times in case 1747.
			case 1748:
				// 开启定时器查询，每次两秒，最多查询30次
				// 触发的时间，用来比较数据的情况, 是否相同
				mQueryTime = reason;
				queryHisTimer(false);
				break;
			default:
				break;
		}
	}

	/**
	 * Drops every pending message so no query fires after stop; mQueryCnt and mQueryTime keep
	 * their values.
	 */
	@Override
	public void onStop() {
		super.onStop();
		mMyHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * true cancels polling; false restarts the 2 s countdown, so repeated triggers restart the
	 * delay instead of stacking.
	 */
	private void queryHisTimer(boolean remove) {
		if (remove) {
			mMyHandler.removeMessages(UPDATE_DATA_ITEM);
		} else {
			mMyHandler.removeMessages(UPDATE_DATA_ITEM);
			mMyHandler.sendEmptyMessageDelayed(UPDATE_DATA_ITEM, QUERY_DELAY_TIME);
		}
	}

	/**
	 * The index comparison stops a repeated item from re-animating the chart; both the chart and
	 * the text readouts update only on a new index.
	 */
	private void refreshPageUi() {
		if(mCurStatHisItem != null){
			if(mCurStatHisItem.getIndex() != mLastHisIndex){
				if(isDeepData){
					// 更新频闪信息和错误信息
					setChart();
				}else{
					setFFTChart();
				}
				setCurStatShow();
				mLastHisIndex = mCurStatHisItem.getIndex();
			}

		}
	}

	/**
	 * Fills depth, frequency and index, then picks the grade text by priority: error first, then
	 * an exempt frequency, then the normal grade. An error blanks three values with an em dash; an
	 * exempt frequency blanks depth and index but keeps the frequency.
	 */
	private void setCurStatShow() {
		if (mCurStatHisItem == null) {
			return;
		}

		// 频闪深度
		mTxtDesc2.setText(String.valueOf(mCurStatHisItem.getFlickerDeep()));
		// 频闪频率 Hz
		mTxtDesc3.setText(String.valueOf(mCurStatHisItem.getFlickerRate()));
		// 频闪指数
		mTxtDesc4.setText(String.valueOf(mCurStatHisItem.getFlickerIndex()));

		if (mCurStatHisItem.isFlickErr()) {
			String errDesc = LightEnvDataHelper.getFlickerErrDesc(mCurStatHisItem.getLightErr(), mCurStatHisItem.getFlickerGrade());
			mTxtDesc1.setText(errDesc);
			// 数据设置为 —
			setStrobeNotDisplay();
		} else if (LightEnvDataHelper.isHuomianFlicker(mCurStatHisItem.getFlickerRate())) {
			// 设置为豁免频闪数据
			mTxtDesc1.setText(ThemeManager.getString(R.string.lightenv_strobe_huomian));
			mTxtDesc2.setText("\u2014");
			mTxtDesc4.setText("\u2014");
		} else {
			mTxtDesc1.setText(LightEnvDataHelper.getFlickerGradeDesc(mCurStatHisItem.getFlickerGrade()));
		}
	}

	private void setStrobeNotDisplay() {
		mTxtDesc2.setText("\u2014");
		mTxtDesc3.setText("\u2014");
		mTxtDesc4.setText("\u2014");
	}

	/**
	 * The X range is 1024 in the full view, or the rounded-up top frequency from getFFTXMax in the
	 * part view; a base below 1 is raised to 1. The Y top of 1.1 leaves headroom above the
	 * normalized peak of 1.
	 */
	private void setFFTChart() {
		if (mCurStatHisItem == null) {
			return;
		}
		BarChartManager manager = new BarChartManager(mBarChart);
		// XY数据用的是真实数据
		manager.setXAxis(isAllData ? 1024 : getFFTXMax(), 0, 5, mColorGray,
				mCurStatHisItem.getBase() < 1 ? 1 : mCurStatHisItem.getBase());

		manager.setYAxis(1.1f, 0, 5, mColorGray);
		ArrayList<IBarDataSet> barGraphs = new ArrayList<IBarDataSet>();

		// Builds one dataset per index with at most one bar each, so each bar can carry its own
		// gradient and icon.
		for (int i = 0; i < FI_CNT; i++) {

			// 获取对应的FFT数据
			ArrayList<BarEntry> values = getValueByIndex(i);
			BarDataSet set = new BarDataSet(values, null);

			set.setDrawIcons(true);
			set.setGradientColors(mGradientColors.get(i));

			set.setDrawValues(false);
			barGraphs.add(set);
		}

		BarData data = new BarData(barGraphs);

		data.setValueTextSize(10f);
		// Wider bars in the full view, where the X range is much larger.
		data.setBarWidth(isAllData ? 5 : 1);

		mBarChart.setData(data);
		// 刷新
		mBarChart.invalidate();
	}

	/**
	 * Returns a single entry, or an empty list when the index is out of range for the X list, Y
	 * list or icons. In the error case both lists hold one value, so only index 0 gets a bar. The
	 * lists are rebuilt from the item on every call.
	 */
	private ArrayList<BarEntry> getValueByIndex(int index) {
		ArrayList<BarEntry> lists = new ArrayList<>();
		if(index >= FI_CNT){
			return lists;
		}
		if (getFFTDatas() == null) {
			return lists;
		}
		if(index < getFFTXDatas().size() && index < getFFTDatas().size()
				&& index < mFiPiontDrawables.size()){
			// X 轴的显示源数据
			float x =  getFFTXDatas().get(index);
			float y =  getFFTDatas().get(index);
			BarEntry entry = new BarEntry(x, y, mFiPiontDrawables.get(index));
			lists.add(entry);
		}
		return lists;
	}

	/** 获取FFT的最大值，用于显示X轴最大坐标 */
	private float getFFTXMax() {
		if (mCurStatHisItem == null) {
			return 100f;
		}
		int max = Short.MIN_VALUE;
		List<UILightEnvFiAmp> fiAmps = mCurStatHisItem.getAllFiAmps();
		for (UILightEnvFiAmp item : fiAmps) {
			if (item.mRate > max) {
				max = item.mRate;
			}
		}
		if (max <= 100) {
			return 100f;
		}

		max = (max / 100 + 1) * 100;

		return max;
	}

	/** 获取FFT的横坐标数据 */
	private ArrayList<Float> getFFTXDatas() {
		if (mCurStatHisItem == null) {
			return null;
		}

		ArrayList<Float> datas = new ArrayList<>();
		if (mCurStatHisItem.isFlickErr()) {
			// 此种情况表格数据仅显示一条，频率数据为 0
			datas.add(0f);
		} else {
			List<UILightEnvFiAmp> fiAmps = mCurStatHisItem.getAllFiAmps();
			for (UILightEnvFiAmp fiAmp : fiAmps) {
				// 横坐标没有负数
				if(fiAmp.mRate < 0){
					fiAmp.mRate = 0;
				}
				datas.add((float) fiAmp.mRate);
			}
		}
		return datas;
	}

	/** 获取FFT数据 */
	private ArrayList<Float> getFFTDatas() {
		if (mCurStatHisItem == null) {
			return null;
		}

		ArrayList<Float> datas = new ArrayList<>();

		if (mCurStatHisItem.isFlickErr()) {
			// 此种情况表格数据仅显示一条，幅值数据为 1
			datas.add(1f);
		} else {
			List<UILightEnvFiAmp> fiAmps = mCurStatHisItem.getAllFiAmps();
			int max = Short.MIN_VALUE;
			// 获取最大值，然后归一化
			for (UILightEnvFiAmp fiAmp : fiAmps) {
				if (fiAmp.mRateAmp > max) {
					max = fiAmp.mRateAmp;
				}
			}
			float datay = 0f;
			for (UILightEnvFiAmp fiAmp : fiAmps) {
				if (max == 0) {
					datay = 0f;
				} else {
					datay = fiAmp.mRateAmp / (max * 1.0f);
				}
				datas.add(datay);
			}
		}

		return datas;
	}

	/** 设置折线图数据 */
	private void setChart() {
		if (mCurStatHisItem == null) {
			return;
		}
		LineChartManager manager = new LineChartManager(mLineChart);
		// x轴,20 为选取的最大值
		if(isAllData){
			manager.showLineChart(getXDatas(), getFlickerWavesFloats(), null, getChartLineColor(), true, getDrawableByErr());
			manager.setXAxis(20f, 0, 5, mFickerTime);
			manager.setYAxis(105f, 0, 10, ThemeManager.getString(R.string.lightenv_strobe_chart_unit));
		}else{
			// getFlickerWavesFloats runs while the arguments are evaluated and updates mYmin, so
			// the setYAxis call below reads the fresh value. Example: mYmin 80 gives a top of (100
			// - 80) / 20 + 100 = 101.
			manager.showLineChart(getXDatas(), getFlickerWavesFloats(), null, getChartLineColor(), false, null);
			manager.setXAxis(20f, 0, 5, mFickerTime);
			manager.setYAxis((100 - mYmin) / 20f + 100, mYmin, 5, ThemeManager.getString(R.string.lightenv_strobe_chart_unit));
		}

		mLineChart.getAxisLeft().setDrawGridLines(true);
		// X轴动画
		mLineChart.animateX(2000);
		//刷新数据
		mLineChart.invalidate();
	}

	/**
	 * Error items take the line color for their light error code; every other case uses the green
	 * wave color.
	 */
	private int getChartLineColor() {
		if (mCurStatHisItem != null) {
			if (mCurStatHisItem == null || mCurStatHisItem.isFlickErr()) {
				return LightEnvDataHelper.getFlickerErrLineColor(mCurStatHisItem.getLightErr());
			}
		}
		return mColorGreen;
	}
	/** 根据不同的错误显示不同的背景图信息 */
	private BitmapDrawable getDrawableByErr() {
		BitmapDrawable strobeDrawable = mDrawableStrobe;
		if (mCurStatHisItem != null && mCurStatHisItem.isFlickErr()) {
			switch (mCurStatHisItem.getLightErr()) {
				case 1:
					strobeDrawable = mDrawableStrobeDark;
					break;
				case 2:
					strobeDrawable = mDrawableStrobeSunshine;
					break;
				default:
					break;
			}
		}
		return strobeDrawable;
	}

	/** 获取横坐标显示数据 */
	private ArrayList<Float> getXDatas() {
		// 横坐标显示
		ArrayList<Float> xVals = new ArrayList<Float>();
		for (int i = 0; i < 21; i++) {
			xVals.add((float) i);
		}
		return xVals;
	}

	/**
	 * Returns the raw samples rounded to whole numbers, plus the first sample again to close the
	 * shape. Along the way it updates mYmin and mYmax, widening an equal pair by 100 on each side
	 * so the range is never empty.
	 */
	public ArrayList<Float> getFlickerWavesAbsouteFloats() {
		mYmin = getMinYData(mFlickerWaves);
		mYmax = getMaxYData(mFlickerWaves);
		if (mYmax == 0 || mYmax == Integer.MAX_VALUE) {
			mYmax = 100;
		}

		if(mYmin == mYmax){
			mYmin -= 100;
			mYmax += 100;
		}

		ArrayList<Float> yVals = new ArrayList<Float>();
		if (mFlickerWaves == null) {
			return yVals;
		}
		for (int i = 0; i < mFlickerWaves.length; i++) {
			int leaf = mFlickerWaves[i];
			yVals.add(SysUtils.Format.formatFloat(leaf, 0));
		}
		if (mFlickerWaves.length > 0) {
			yVals.add(SysUtils.Format.formatFloat(mFlickerWaves[0], 0));
		}
		return yVals;
	}


	/**
	 * 错误情况以及豁免频闪的情况,y轴数据显示固定,所有值为 100
	 * @return true 为固定值
	 */
	private boolean isSet100Value() {
		return mCurStatHisItem != null//
				&& (mCurStatHisItem.isFlickErr() || LightEnvDataHelper.isHuomianFlicker(mCurStatHisItem.getFlickerRate()));
	}

	/**
	 * 此时将波形改为百分比的显示
	 *
	 * @return 获取y坐标显示值 , 百分比
	 */
	public List<Float> getFlickerWavesFloats() {
		mYmin = getMinYData(mFlickerWaves);
		int max = getMaxYData(mFlickerWaves);

		if (max == 0 || max == Integer.MAX_VALUE) {
			max = 100;
		}
		ArrayList<Float> yVals = new ArrayList<Float>();
		if (mFlickerWaves == null) {
			return yVals;
		}
		mPrgress.setVisibility(View.GONE);

		// 1、豁免频闪时，所有数据为 100
		// 2、有错误时，显示固定值 100
		if (isSet100Value()) {
			// 21 fixed values of 100 match the X positions, and mYmin 90 keeps the flat line
			// inside the zoomed range.
			for (int i = 0; i < 21; i++) {
				yVals.add(100f);
			}
			mYmin = 90;
			return yVals;
		}

		for (int i = 0; i < mFlickerWaves.length; i++) {
			float leaf = mFlickerWaves[i] / (1.0f * max);
			yVals.add(SysUtils.Format.formatFloat(leaf * 100, 2));
		}
		// 加多一个点进去组成闭环图形
		if (mFlickerWaves.length > 0) {
			yVals.add(SysUtils.Format.formatFloat(mFlickerWaves[0] / (1.0f * max) * 100, 2));
		}
		mYmin = (int) Math.floor(mYmin / (1.0f * max) * 100);

		// When all samples are equal the minimum is 100%; dropping it to 99 keeps the zoomed Y
		// range from collapsing (its top becomes 100.05).
		if (mYmin == 100) {
			mYmin = 99;
		}
		if (mYmin == mYmax) {
			mYmin = 0;
			mYmax = 100;
		}
		return yVals;
	}

	/** 取数组最小值 */
	private int getMinYData(int[] datas) {
		if (datas == null) {
			return Integer.MAX_VALUE;
		}
		int min = Integer.MAX_VALUE;
		for (int data : datas) {
			min = Math.min(min, data);
		}
		return min;
	}

	/** 取数组最大值 */
	private int getMaxYData(int[] datas) {
		if (datas == null) {
			return Integer.MIN_VALUE;
		}
		int max = Integer.MIN_VALUE;
		for (int data : datas) {
			max = Math.max(max, data);
		}
		return max;
	}

	@Override
	public void onCallback() {
		// nothing to do
	}
}
