/*
 * Settings page for history records that shows the database file size and the retention term in
 * days, and offers clearing. The term wheel writes the chosen day count to the shared app config
 * and rereads it for the label. Clearing runs on a worker thread, then posts back through mHandler
 * to turn the wait dialog into a finished state and reset the shown size. onStop drops any such
 * pending posts.
 */
package com.galmevo.history.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.HistoryRecordAgent;
import com.galmevo.history.R;
import com.galmevo.history.storage.LocalDBManager;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WaitDialogFragment;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.dialog.home.HomeWheelDialogFragment;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.storage.FileHelper;
import com.galmevo.wukit.thread.BaseThread;
import com.galmevo.wukit.thread.ThreadManager;
import com.galmevo.wukit.tools.system.SysUtils;

import java.io.File;

public class CommHistorySettingFragment extends BaseFragment {

	/**
	 * How long the finished state stays visible, in ms, before the dialog is dismissed.
	 */
	private static final int DEF_DIALOG_SHOW_FINISH = 1000;
	private static final int DEF_DIALOG_SHOW_TIMESTAMP = 4000;
	/**
	 * Choices offered in the retention wheel, in days.
	 */
	private static final String[] sTermDataSource = { "30", "60", "90" };


	private TextView mTxtCapacity;
	private TextView mTxtTerm;
	private LinearLayout mLlHisRecdClear;
	private LinearLayout mLlHisRecdTerm;

	/**
	 * Size shown on the page; it stays 0K when the database file is missing and is reset to 0K
	 * after clearing.
	 */
	private String mCapacityDesc = "0K";
	/**
	 * Created with the fragment, so posts from the clearing thread run on the thread that built
	 * it.
	 */
	private Handler mHandler = new Handler();

	/**
	 * 显示历史记录设置界面
	 * 
	 * @param fragment
	 *            界面上下文
	 */
	public static void showThisPage(@NonNull BaseFragment fragment) {
		Bundle args = new Bundle();
		args.putBoolean("bf.k.st", true);
		SimpleActivity.startFragment(fragment.getContext(), CommHistorySettingFragment.class,
				args);
	}

	@Override
	protected void initField() {
		if (mShowTitle) {
			// 设置界面标题
			mCtrlBarHelper.setTitle(ThemeManager
					.getString(R.string.bsvw_menu_setting));
		}
	}

	@Override
	protected void setContent() {
		setContentView(R.layout.hsry_fragment_history_settings);
	}

	@Override
	protected void initView() {
		mLlHisRecdClear = (LinearLayout) findViewById(R.id.ll_history_record_clear);
		mLlHisRecdTerm = (LinearLayout) findViewById(R.id.ll_history_record_term);
		mTxtCapacity = (TextView) findViewById(R.id.txt_history_record_capacity);
		mTxtTerm = (TextView) findViewById(R.id.txt_history_record_term);
		setOnClickListener(mLlHisRecdClear, mLlHisRecdTerm);
		// Shows the cached size first, then works it out again from the database file.
		mTxtCapacity.setText(mCapacityDesc);
		refreshHisRecdTerm();
		calculateHistoryCapacity();
	}

	private void refreshHisRecdTerm() {
		// Reads the term from the shared config each time, so the label reflects a value the
		// dialog just saved.
		int term = ShareData.sAppConfigHelper.getHistoryRecordTerm();
		mTxtTerm.setText(SysUtils.Text.format(
				ThemeManager.getString(R.string.hsry_term_day), term));
	}

	@Override
	protected boolean initDatas() {
		return true;
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		if (v == mLlHisRecdTerm) {
			// 显示保存天数对话框
			showTermDialog();
		} else if (v == mLlHisRecdClear) {
			// 清除历史记录
			showClearHistoryDialog();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Removes pending dialog updates so they do not touch views after the page stops.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 清除历史记录并显示等待对话框
	 */
	private void showClearHistoryDialog() {
		// 显示耗时操作等待对话框
		final WaitDialogFragment waitDialogFragment = DialogFactory
				.buildWaitDialog(ThemeManager
						.getString(R.string.hsry_setting_clearing));
		waitDialogFragment.setStyle((byte) 2);
		// One full turn per second around the view's centre, repeated with no practical end,
		// drives the wait spinner; fill-after keeps the last frame.
		Animation animation = new RotateAnimation(0f, 359f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1000);
		animation.setRepeatCount(Integer.MAX_VALUE);
		animation.setFillAfter(true);
		waitDialogFragment.setAnimationRound(animation);
		waitDialogFragment.show(CommHistorySettingFragment.this);
		// 执行清除历史记录操作
		ThreadManager.getInstance().execute(new BaseThread() {
			@Override
			public void doTask() throws Exception {
				// Runs off the main thread; the database is cleared before the agent releases its
				// state.
				long start = System.currentTimeMillis();

				// 清空所有表
				LocalDBManager.getManager().getDbInterface().clearAll();

				HistoryRecordAgent.getInstance().releaseAll();

				// 保证存在最小等待时间
				long end = System.currentTimeMillis();
				long useTime = end - start;
				// Pads the wait to at least 3000 ms: if clearing took 800 ms, the thread sleeps
				// 2200 ms; if it took 3500 ms, sleepTime is negative and there is no sleep.
				long sleepTime = 3000 - useTime;
				if (sleepTime > 0) {
					SystemClock.sleep(sleepTime);
				}

				// This code runs on the worker thread, so dialog updates go through the handler.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						waitDialogFragment
								.setCenterRid(R.drawable.bsvw_comm_dialog_finish);
						waitDialogFragment
								.setContentTips(ThemeManager
										.getString(R.string.hsry_setting_cleared));
						waitDialogFragment.refreshDialog();
						// Shows the finished icon and text for DEF_DIALOG_SHOW_FINISH ms before
						// resetting the size and dismissing.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// 清除记录后，容量更改为0K
								mCapacityDesc = "0K";
								mTxtCapacity.setText(mCapacityDesc);
								waitDialogFragment.dismiss();
							}
						}, DEF_DIALOG_SHOW_FINISH);
					}
				});
			}
		});
	}

	/**
	 * 计算历史记录缓存容量
	 */
	private void calculateHistoryCapacity() {
		File file = LocalDBManager.getManager().getDbPath();
		// When the file is null or absent, the previous description is kept, which starts as 0K.
		if (file != null && file.exists()) {
			mCapacityDesc = FileHelper.getFormatFileSize(file.length());
		}
		mTxtCapacity.setText(mCapacityDesc);
	}

	/**
	 * 显示保存天数对话框
	 */
	private void showTermDialog() {
		// 显示历史记录保存天数选择对话框
		final WheelDialogFragment dialogFragment = DialogFactory
				.buildWheelDialog(
						ThemeManager.getString(R.string.hsry_term_history),
						null);
		// Only the home-style wheel dialog gets a unit label.
		if (dialogFragment instanceof HomeWheelDialogFragment) {
			((HomeWheelDialogFragment) dialogFragment)
					.setUnitShow(ThemeManager.getString(R.string.hsry_label_day));
		}
		// 2 is the column key; getSelectedValue(2) in the OK handler reads the same column.
		WheelDialogFragment.Item wheelItem = WheelDialogFragment
				.buildItem(2);
		// 添加历史记录保存天数数据源
		String currentItem = String.valueOf(ShareData.sAppConfigHelper
				.getHistoryRecordTerm());
		wheelItem
				.addDataSource(sTermDataSource)
				.currentValue(currentItem)
				.label(ThemeManager.getString(R.string.hsry_label_day));

		dialogFragment.addItems(wheelItem);

		dialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The selected string, one of 30, 60 or 90, is parsed to an int and saved, and the
				// label is then reread from config.
				int currentType = SysUtils.Format.formatInt(dialogFragment
						.getSelectedValue(2));
				// 配置对话框选定项
				ShareData.sAppConfigHelper.setHistoryRecordTerm(currentType);
				// 刷新页面UI
				refreshHisRecdTerm();
			}
		});
		dialogFragment.setNegativeMsg(R.string.common_cancel);
		dialogFragment.show(this);
	}
}
