/*
 * Presents and edits the control settings of a light-environment slave device as a flat settings
 * list: a title row, three device-control rows and the common device-info rows. initData binds the
 * slave and the stat object it caches, and it starts a query for the adjustment value. Both wheel
 * dialogs push the selection to the device, write it into that stat only when the device returns
 * 0, and then ask for the list to be refreshed. Every later method uses the slave and stat without
 * checking for null, so initData has to return true first.
 */
package com.galmevo.mcblightenv.impl;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.data.ClibLightEnvStat;
import com.galmevo.mcblightenv.dev.McbLightEnvSlave;
import com.galmevo.mcblightenv.ui.McbLightEnvSettingFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings implementation on the flat-list base, where the title and each row are appended to the
 * list in display order.
 */
public class LightEnvSettingImpl extends DefaultDevSettingImpl {
    /**
     * Slave used for both reading and writing settings; it is set only by initData.
     */
    private McbLightEnvSlave        mSlave;
    /**
     * Stat shared by the description getters and the dialog handlers, which overwrite its fields
     * after a successful write.
     */
    private ClibLightEnvStat        mMcbLightEnvStat;
	/**
	 * The interval wheel offers entries TIME_STEP_MIN through TIME_STEP_MAX, that is 1 to 12, and
	 * entry i means i steps.
	 */
	private static final int				TIME_STEP_MIN		= 1;
	private static final float				TIME_STEP_MINITE	= 30;               //单位: 分钟
	private static final int				TIME_STEP_MAX		= 12;
	/**
	 * Each step is half an hour for the labels, which matches TIME_STEP_MINITE minutes for the
	 * value sent.
	 */
	private static final float              TIME_STEP = 0.5f;

    @Override
    public boolean initData(@NonNull BaseFragment fragment) {
        super.initData(fragment);
        if (mBaseDev == null || !(mBaseDev instanceof McbLightEnvSlave)) {
            return false;
        }
        mSlave = (McbLightEnvSlave) mBaseDev;
        if (mSlave == null) {
            return false;
        }
        mMcbLightEnvStat = mSlave.getLightEnvStat();
        mSlave.queryGhjAdjust();    //查询矫正值
        return mMcbLightEnvStat != null;
    }

    @Override
    public List<BaseHolderData> provideItemData(Void aVoid) {
        List<BaseHolderData> items = new ArrayList<>();
        // 第一组 设备控制
        items.add(buildTitleItem(ThemeManager.getString(R.string.bsvw_dev_setting_device_control), null, null));
        items.add(buildNextItem(ThemeManager.getString(R.string.lightenv_set_period),
                getPeriodTimeDesc(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPeriodTimeDialog("");
                    }
        }));
        items.add(buildNextItem(ThemeManager.getString(R.string.lightenv_set_step),
                getIntervalTimeDesc(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showIntervalTimeDialog(getIntervalTimeShortDesc());
                    }
                }));
        items.add(buildNextItem(ThemeManager.getString(R.string.lightenv_set_correct),
                getCorrectDesc(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				McbLightEnvSettingFragment.showThisPage(mBaseFragment, mHandle);
			}
		}));
        // 公共项
        items.addAll(buildCommDevInfoItems(mSlave));
        return items;
    }

    private String getCorrectDesc() {
        return ThemeManager.getString(mMcbLightEnvStat.mAdjustValid ? R.string.lightenv_set_correct_yes : R.string.lightenv_set_correct_no);
    }

    private String getPeriodTimeDesc() {
        // Start and end both 0 produce an empty description. Otherwise start 7 and end 19 become
        // "7-19" followed by the hour unit.
        if (mMcbLightEnvStat.getWorkStartHour() == 0 && mMcbLightEnvStat.getWorkEndHour() == 0) {
            return "";
        }
        return (int)mMcbLightEnvStat.getWorkStartHour() + "-" +
                (int) mMcbLightEnvStat.getWorkEndHour() + ThemeManager.getString(R.string.fmwk_timeformat_hour);
    }

    // 显示设置调节时间段的对话框
    private void showPeriodTimeDialog(String oldContent) {
        // 首先确定这里的结构是左右格式的
        final WheelDialogFragment dialogFragment = DialogFactory.buildWheelDialog(ThemeManager.getString(R.string.lightenv_set_period), null);
        // The ids 1 and 3 given here are the same ones the OK handler reads with getSelectedValue.
        WheelDialogFragment.Item wheelItem = WheelDialogFragment.buildItem(1);
        wheelItem.label(ThemeManager.getString(R.string.fmwk_timeformat_hour)).setDataSource(UiUtils.TimeEnh.getHours(true));
        // The stored hour doubles as the selected index in the hours list.
        wheelItem.currentIndex(mMcbLightEnvStat.getWorkStartHour());

        // Wheels holding fewer than two entries are left out of the dialog.
        if(wheelItem.dataSize() > 1) {
            dialogFragment.addItems(wheelItem);
        }

        wheelItem = WheelDialogFragment.buildItem(3);
        wheelItem.label(ThemeManager.getString(R.string.fmwk_timeformat_hour)).setDataSource(UiUtils.TimeEnh.getHours(true));
        wheelItem.currentIndex(mMcbLightEnvStat.getWorkEndHour());

        if(wheelItem.dataSize() > 1) {
            dialogFragment.addItems(wheelItem);
        }

        dialogFragment.setWheelCenterLeftDesc(ThemeManager.getString(R.string.lightenv_set_period_to));
        dialogFragment.setPositiveMsg(ThemeManager.getString(R.string.bsvw_comm_ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 检查权限
                if(!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }

                // The chosen hours are written into the cached stat only after the device accepts
                // them. Byte.valueOf needs the selected text to be a plain number.
                byte startHour = Byte.valueOf(dialogFragment.getSelectedValue(1));
                byte endHour = Byte.valueOf(dialogFragment.getSelectedValue(3));
                // An end hour that is not later than the start, such as 20 to 6, only triggers an
                // error toast. Equal hours are rejected the same way, and nothing is sent to the
                // device.
                if (startHour >= endHour) {
                    AlertToast.showAlert(ThemeManager.getString(R.string.lightenv_set_period_err));
                } else {
                    // The stat is changed only when the device returns 0, so a failed write keeps
                    // showing the previous period.
                    int ret = mSlave.setGhjWorkTime(startHour, endHour);
                    Log.Fragment.i("----set jniSetGhjWorkTime beginHour: " + startHour + " end:" + endHour + ", ret: " + ret);
                    if (ret == 0) {
                        mMcbLightEnvStat.mWorkStartHour = startHour;
                        mMcbLightEnvStat.mWorkEndHour = endHour;
                        refreshThisDataUi();
                    }
                }
            }
        });
        dialogFragment.setNegativeMsg(ThemeManager.getString(R.string.bsvw_comm_cancel), null);
        dialogFragment.show(mBaseFragment);
    }

    // 获取当前时间间隔的设备描述
    private String getIntervalTimeDesc() {
		// 返回当前的设置
		Log.Fragment.i("----set getIntervalTimeDesc: " + mMcbLightEnvStat.getWorkInv());
		// Returns empty text for 0. A multiple of 60, such as 180, prints as "3". Anything else is
		// divided by 60 to one decimal, so 30 prints 0.5. Each result is followed by the full
		// hours unit.
		return mMcbLightEnvStat.getWorkInv() == 0 ? "" : mMcbLightEnvStat.getWorkInv() % 60 == 0 ? 
				(mMcbLightEnvStat.getWorkInv() / 60 + ThemeManager.getString(R.string.fmwk_timeformat_hours_full)) : 
    				String.valueOf(SysUtils.Format.formatBigDecimal((float)mMcbLightEnvStat.getWorkInv() / (float)60, 1) + ThemeManager.getString(R.string.fmwk_timeformat_hours_full));
    }

    // 获取当前时间间隔的设备描述
    private String getIntervalTimeShortDesc() {
        // Integer minutes / 60, so 150 minutes gives "2" followed by the short unit.
        return mMcbLightEnvStat.getWorkInv() / 60 + ThemeManager.getString(R.string.fmwk_timeformat_hours);
    }

	// 显示间隔时间设置, 0.5~6 小时之间的设置
	private void showIntervalTimeDialog(String oldContent) {
		List<String> description = new ArrayList<String>();
		// Produces the 12 labels 0.5 through 6 in half-hour steps, each formatted to one decimal.
		for (int i = TIME_STEP_MIN; i <= TIME_STEP_MAX; i++) {
			description.add(String.valueOf(SysUtils.Format.formatBigDecimal(i * TIME_STEP, 1)));
		}

		final WheelDialogFragment wheelDialogFragment = DialogFactory.buildWheelDialog(ThemeManager.getString(R.string.lightenv_set_step), null);
		final WheelDialogFragment.Item wheelItem = WheelDialogFragment.buildItem(2);
		wheelItem.label(ThemeManager.getString(R.string.fmwk_timeformat_hour)).setDataSource(description);

		// Converts stored minutes to an index with minutes / 30 - 1. For example, 180 minutes
		// selects index 5, the 3-hour entry.
		wheelItem.currentIndex((int)((float)mMcbLightEnvStat.getWorkInv() / TIME_STEP_MINITE - TIME_STEP_MIN));
		if (wheelItem.dataSize() > 1) {
			wheelDialogFragment.addItems(wheelItem);
		}
		wheelDialogFragment.addItems(wheelItem);

		wheelDialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
                // 检查权限
                if(!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }

                // Converts the chosen index back with (index + 1) * 30. Index 0 sends 30 minutes
                // and index 11 sends 360.
                short workInv = (short) (int) ((wheelDialogFragment.getSelectedIndex(2) + TIME_STEP_MIN) * TIME_STEP_MINITE);
                int ret = mSlave.setGhjWorkInv(workInv);
                if(ret == 0) {
                    mMcbLightEnvStat.mWorkInv = workInv;
                    refreshThisDataUi();
                }
                // The value logged is read after the update, so it equals workInv only when ret
                // was 0.
                Log.Fragment.i("----set mAlarmInterval: " + (mMcbLightEnvStat.getWorkInv()) + ", ret: " + ret);
			}
		});
		wheelDialogFragment.setNegativeMsg(R.string.bsvw_comm_cancel);
		wheelDialogFragment.show(mBaseFragment);
	}
}
