/*
 * Edits the device's smart temperature-control setting on a cloned copy and sends it to the device
 * only when the user saves. initDatas finds the McbLHAirconSlave by handle, clones its smart-temp
 * object and resets out-of-range bounds. initView and the temperature and period wheel dialogs
 * then write the user's choices into that copy, and refreshPageUi redraws the two summary rows
 * after each change. onClickSave checks admin permission, enables the setting, hands the copy to
 * ctrlSmartTemp and closes the page, so leaving any other way discards the edits.
 */
package com.galmevo.lhaircon.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.data.ClibCmacSCT;
import com.galmevo.lhaircon.R;
import com.galmevo.lhaircon.dev.McbLHAirconSlave;
import com.galmevo.view.custom.CommWeekSetAttacher;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;

/**
 * <p>Description  : 智能控温界面</p>
 */
public class McbLHSmartTempFragment extends BaseFragment {

    private McbLHAirconSlave mLhDev;
    private ClibCmacSCT      mCmacSCT = null;
    /**
     * Lower edge of the allowed Celsius range, set to 5 in initDatas; also the offset that turns a
     * temperature-wheel index into degrees (index 0 is 5).
     */
    private float            mMinTemp;
    private float            mMaxTemp;
    /**
     * Celsius values currently selected on the min and max wheels, kept up to date while the
     * temperature dialog is open so each wheel can be compared against the other.
     */
    private float            mTempMin, mTempMax;

    private LinearLayout mLlTemp;
    private LinearLayout mLlPeriod;
    private LinearLayout mLlWeekRepeat;
    private TextView     mTxtTemp;
    private TextView     mTxtPeriod;
    private Button       mBtnSave;



    /**
     * Opens this fragment in a SimpleActivity, passing the device handle and a boolean flag in the
     * argument bundle.
     */
    public static void showThisPage(BaseFragment fragment, int handle) {
        Bundle args = new Bundle();
        args.putBoolean("bf.k.st", true);
        args.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(fragment.getContext(), McbLHSmartTempFragment.class.getName(), args);
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.cmac_smart_temp));
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.lhac_fragment_smart_temp);
    }

    @Override
    protected boolean initDatas() {
        // Returning false covers both an unknown handle and a device of another type.
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev == null || !(dev instanceof McbLHAirconSlave)) {
            return false;
        }

        mLhDev = (McbLHAirconSlave) dev;
        mCmacSCT = mLhDev.getSmartTempCtrl();

        // The range must be set before checkAndRestoreSCT, which compares the stored bounds
        // against it.
        mMinTemp = 5;
        mMaxTemp = 35;

        try {
            if (mCmacSCT != null) {
                // Edits go to a clone so the device's own object keeps its values until
                // onClickSave sends the copy.
                mCmacSCT = mCmacSCT.clone();
                checkAndRestoreSCT();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return mCmacSCT != null && mCmacSCT.isDataValid();
    }

    /**
     * Replaces the whole setting with defaults when either stored bound lies outside 5..35: 9:00
     * to 18:00, week mask 0x3E, and bounds two degrees either side of the midpoint. With 5..35 the
     * midpoint is 20, so min becomes 18 and max 22. The fallbacks of one degree, zero degrees,
     * then the range edge keep each bound inside a narrower range.
     */
    private void checkAndRestoreSCT() {
        byte min = mCmacSCT.getMin();
        byte max = mCmacSCT.getMax();
        if (min < mMinTemp || min > mMaxTemp ||
            max < mMinTemp || max > mMaxTemp) {
            // 恢复成默认值： 9点到18点之间，温度保持在最高最低范围中间两度温度内，循环
            mCmacSCT.setBeginHour((byte) 9);
            mCmacSCT.setEndHour((byte) 18);
            mCmacSCT.setWeek((byte) 0x3E);
            float middleTemp = (mMaxTemp + mMinTemp) / 2;
            float minTemp = middleTemp - 2;
            if (minTemp >= mMinTemp) {
                mCmacSCT.setMin((byte) minTemp);
            } else if ((minTemp = middleTemp - 1) >= mMinTemp) {
                mCmacSCT.setMin((byte) minTemp);
            } else if (middleTemp >= mMinTemp) {
                mCmacSCT.setMin((byte) middleTemp);
            } else {
                mCmacSCT.setMin((byte) mMinTemp);
            }
            float maxTemp = middleTemp + 2;
            if (maxTemp <= mMaxTemp) {
                mCmacSCT.setMax((byte) maxTemp);
            } else if ((maxTemp = middleTemp + 1) <= mMaxTemp) {
                mCmacSCT.setMax((byte) maxTemp);
            } else if (middleTemp <= mMaxTemp) {
                mCmacSCT.setMax((byte) middleTemp);
            } else {
                mCmacSCT.setMax((byte) mMaxTemp);
            }
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        byte min = mCmacSCT.getMin();
        byte max = mCmacSCT.getMax();
        // Equal bounds show a single temperature; otherwise both bounds are converted with
        // getDisplayTemp and joined as "min~max" plus the unit.
        if (min == max) {
            mTxtTemp.setText(UiUtils.TempHum.getCentTempDesc(min));
        } else {
            int dispMin = UiUtils.TempHum.getDisplayTemp(min);
            int dispMax = UiUtils.TempHum.getDisplayTemp(max);
            String tempText = UiUtils.TempHum.getTempUnit();
            mTxtTemp.setText(dispMin + "~" + dispMax + tempText);
        }

        int beginHour = mCmacSCT.getBeginHour();
        int endHour = mCmacSCT.getEndHour();
        StringBuilder builder = new StringBuilder();
        builder.append(String.valueOf(beginHour)).append(":00~");
        // An end hour not after the begin hour is shown as the next day, e.g. 22 and 6 gives
        // "22:00~" + next-day label + "6:00"; 9 and 9 also counts as the next day.
        if (beginHour >= endHour) {
            builder.append(ThemeManager.getString(R.string.cmac_next_day));
        }
        builder.append(String.valueOf(endHour)).append(":00");
        mTxtPeriod.setText(builder.toString());
    }

    @Override
    protected void initView() {
        mLlTemp = (LinearLayout) findViewById(R.id.ll_smart_temp_temp);
        mLlPeriod = (LinearLayout) findViewById(R.id.ll_smart_temp_period);
        mTxtTemp = (TextView) findViewById(R.id.txt_smart_temp_temp);
        mTxtPeriod = (TextView) findViewById(R.id.txt_smart_temp_period);
        mLlWeekRepeat = (LinearLayout) findViewById(R.id.lil_week_kit_layout);
        mBtnSave = (Button) findViewById(R.id.btn_smart_temp_save);

        // The selector starts from the copy's week mask, and each click writes the full mask it
        // reports back into the copy.
        CommWeekSetAttacher weekSetAttacher = new CommWeekSetAttacher(mLlWeekRepeat);
        weekSetAttacher.setWeek(mCmacSCT.getWeek());
        weekSetAttacher.setWeekItemClickListener(new CommWeekSetAttacher.OnWeekItemClickListener() {
            @Override
            public void itemClick(int week) {
                mCmacSCT.setWeek((byte) week);
            }
        });
        weekSetAttacher.buildAttacher();
        setOnClickListener(mLlTemp, mLlPeriod, mBtnSave);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);

        if (v == mLlTemp) {
            showTempDialog();
        } else if (v == mLlPeriod) {
            showPeriodDialog();
        } else if (v == mBtnSave) {
            onClickSave();
        }
    }

    private void showModeDialog() {
        final WheelDialogFragment dialog = DialogFactory.buildWheelDialog(ThemeManager
                .getString(R.string.cmac_mode), null);
        WheelDialogFragment.Item modeItem = WheelDialogFragment.buildItem(2);
        modeItem.setDataSource(new ArrayList<>()).currentValue("");

        dialog.addItems(modeItem);
        dialog.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.getSelectedValue(2);
                byte mode = mCmacSCT.getMode();
                mCmacSCT.setMode(mode);
            }
        });
        dialog.show(this);
    }

    /**
     * Seeds both wheels from the copy, falling back to the midpoint of 20 for a bound outside
     * 5..35.
     */
    private void showTempDialog() {
        mTempMin = mCmacSCT.getMin();
        if (mTempMin < mMinTemp || mTempMin > mMaxTemp) {
            mTempMin = (mMinTemp + mMaxTemp) / 2;
        }

        mTempMax = mCmacSCT.getMax();
        if (mTempMax < mMinTemp || mTempMax > mMaxTemp) {
            mTempMax = (mMinTemp + mMaxTemp) / 2;
        }

        final WheelDialogFragment dialog = DialogFactory.buildWheelDialog(
                ThemeManager.getString(R.string.cmac_temp_keep_in), null);

        WheelDialogFragment.Item minItem = WheelDialogFragment.buildItem(1);
        // Both wheels list 5..35 in steps of one degree, so wheel index i always means i +
        // mMinTemp degrees Celsius, whatever unit is displayed.
        minItem.setDataSource(UiUtils.TempHum.getCentTempList(mMinTemp, mMaxTemp, 1.0F, 0));
        minItem.label(UiUtils.TempHum.getTempUnit());
        minItem.currentValue(SysUtils.Format.formatBigDecimal(UiUtils.TempHum.getDisplayTemp(mTempMin), 0));


        WheelDialogFragment.Item maxItem = WheelDialogFragment.buildItem(3);
        maxItem.setDataSource(UiUtils.TempHum.getCentTempList(mMinTemp, mMaxTemp, 1.0F, 0));
        maxItem.label(UiUtils.TempHum.getTempUnit());
        maxItem.currentValue(SysUtils.Format.formatBigDecimal(UiUtils.TempHum.getDisplayTemp(mTempMax), 0));

        dialog.addItems(minItem, maxItem);
        dialog.setWheelListener(new WheelDialogFragment.OnWheelListener() {

            @Override
            public void onScrolling(int whichItem, String currentVal, String mark) {

            }

            @Override
            public void onScrollFinish(int whichItem, String currentVal, int currentIndex) {
                // Keeps min at or below max. If the min wheel finishes above the current max, the
                // max wheel moves to one step above it; e.g. min index 20 (25°) with max 22°
                // pushes max to index 21 (26°). If min reaches 35, max is pinned to the last
                // index, 30. The max wheel mirrors this on the min wheel.
                int currVal = (int) (currentIndex + mMinTemp);
                if (whichItem == 1) {
                    if (currVal < mMaxTemp) {
                        if (currVal > mTempMax) {
                            dialog.notifyDataChanged(3, currentIndex + 1);
                        }
                    } else {
                        dialog.notifyDataChanged(3, (int) (mMaxTemp - mMinTemp));
                    }
                } else if (whichItem == 3) {
                    if (currVal > mMinTemp) {
                        if (currVal < mTempMin) {
                            dialog.notifyDataChanged(1, currentIndex - 1);
                        }
                    } else {
                        dialog.notifyDataChanged(1, 0);
                    }
                }

                // Re-reads both indices after any forced move so the next scroll compares against
                // what the wheels actually show.
                mTempMax = dialog.getSelectedIndex(3) + mMinTemp;
                mTempMin = dialog.getSelectedIndex(1) + mMinTemp;
            }
        });
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Converts the indices back to Celsius; only the copy and the summary text change
                // here.
                float minTemp = (float) dialog.getSelectedIndex(1) + mMinTemp;
                float maxTemp = (float) dialog.getSelectedIndex(3) + mMinTemp;
                mCmacSCT.setMin((byte) minTemp);
                mCmacSCT.setMax((byte) maxTemp);
                refreshPageUi();
            }
        });
        dialog.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialog.show(this);
    }

    private void showPeriodDialog() {
        WheelDialogFragment.Item startItem = WheelDialogFragment.buildItem(1);

        // The wheel index is used directly as the hour, both to preselect the stored hour and when
        // reading the choice back.
        startItem.setDataSource(UiUtils.TimeEnh.getHours(true))
                .currentIndex(mCmacSCT.getBeginHour());

        WheelDialogFragment.Item endItem = WheelDialogFragment.buildItem(3);
        endItem.setDataSource(UiUtils.TimeEnh.getHours(true))
                .currentIndex(mCmacSCT.getEndHour());

        final WheelDialogFragment dialog = DialogFactory.buildWheelDialog(
                ThemeManager.getString(R.string.cmac_period_setting), null);
        dialog.addItems(startItem, endItem);
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Begin and end are not checked against each other; a begin not before the end is
                // shown as next day by refreshPageUi.
                int beginHour = dialog.getSelectedIndex(1);
                int endHour = dialog.getSelectedIndex(3);
                mCmacSCT.setBeginHour((byte)beginHour);
                mCmacSCT.setEndHour((byte)endHour);
                refreshPageUi();
            }
        });

        dialog.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialog.show(this);
    }

    private void onClickSave() {

        boolean permitOperDev = PermissionManager.checkPermission(PermissionLevel.ADMIN);
        // Without ADMIN permission the method returns quietly, leaving the page open and the copy
        // unsent.
        if(!permitOperDev) return;

        // Saving always turns the feature on, whatever enable state the copy had.
        mCmacSCT.setEnable(true);
        int result = mLhDev.ctrlSmartTemp(mCmacSCT);
        // The result is only logged; the page closes whether or not the command succeeded.
        Log.Tools.i("control smart temp,result : " + result);
        finish();
    }
}
