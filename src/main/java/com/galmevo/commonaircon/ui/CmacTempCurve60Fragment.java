/*
 * Edits a device's hourly temperature curve and sends it back to the device when the user leaves
 * the page. initDatas loads the curve from the device (a clone, or a default one when none is
 * usable) together with the device's temperature limits, mode list and standby mode.
 * onFirstRefreshPageUi then builds an on/off switch and rows for period, mode, temperatures and
 * repeat days; each row opens a dialog, or the CmacTempCurve60TpSettingFragment page, that edits
 * mCmacSTC in place. Point i of the curve stands for hour (beginHour + i) % 24, a rule that
 * resetPoints, doCfgTemp and onActivityResult all rely on. onBackPressed stamps every point with
 * the chosen or standby mode and passes the curve to ctrlSmartCurve.
 */
package com.galmevo.commonaircon.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.ICommonAirconCtrl;
import com.galmevo.commonaircon.R;
import com.galmevo.commonaircon.data.ClibCmacInfo;
import com.galmevo.commonaircon.data.ClibCmacSTC;
import com.galmevo.commonaircon.data.ClibCmacSTCPoint;
import com.galmevo.commonaircon.theme.CommonAirconProvider;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WeekChoseDialogFragment;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.data.SimpleVerticalListData;
import com.galmevo.view.recyview.home.SimpleCheckEnhData;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class CmacTempCurve60Fragment extends CmacBaseSmartFragment {

    /**
     * Working curve that every handler edits; it is handed to the device only in onBackPressed.
     */
    private ClibCmacSTC mCmacSTC = null;
    private ICommonAirconCtrl mCommonAirconCtrl = null;
    /**
     * Modes from getModeDesc(true). Entry 0 is the fallback mode and the mode of default points.
     */
    private List<ICommonAirconCtrl.ACSmartMode> mAcModes;
    private SimpleCheckEnhData mOnOffData;
    private SimpleVerticalListData mCfgDataList;
    private SimpleNextData mTimeData;
    private SimpleNextData mModeData;
    private SimpleNextData mTempData;
    private SimpleNextData mRepeatData;
    /**
     * Device temperature limits. They are cast to byte for the setting page, and mMinTemp is the
     * line below which a point is saved as standby.
     */
    private float mMaxTemp;
    private float mMinTemp;
    /**
     * The single mode shown in the mode row and written to every non-standby point on save.
     */
    private byte mModeValue;
    private byte mStandbyMode;

    /**
     * Opens this page in a SimpleActivity, passing the device handle under "bf.k.handle" together
     * with a true "bf.k.st" flag.
     */
    public static void showThisPage(@NonNull BaseFragment fromFrag, int handle) {
        Bundle bd = new Bundle();
        bd.putBoolean("bf.k.st", true);
        bd.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(fromFrag.getContext(), CmacTempCurve60Fragment.class, bd);
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.cmac_temp_curve));
    }

    @Override
    protected boolean initDatas() {
        // Returns at once when already loaded, so a repeated call keeps the user's unsaved edits.
        if (mCommonAirconCtrl != null) {
            return true;
        }

        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // Any handle that does not resolve to an ICommonAirconCtrl makes the page fail to load.
        if (!(dev instanceof ICommonAirconCtrl)) {
            return false;
        }
        mCommonAirconCtrl = (ICommonAirconCtrl) dev;
        mMinTemp = mCommonAirconCtrl.getMinTemp();
        mMaxTemp = mCommonAirconCtrl.getMaxTemp();
        mAcModes = mCommonAirconCtrl.getModeDesc(true);
        mStandbyMode = mCommonAirconCtrl.getStandbyMode();
        ClibCmacInfo cmacInfo = mCommonAirconCtrl.getCmacInfo();
        if (cmacInfo != null) {
            mCmacSTC = cmacInfo.getSmartCurve();
        }
        try {
            // A missing curve, or one without points, is replaced by the default; otherwise a
            // clone is edited, so the device's own ClibCmacInfo object is left alone until saving.
            if (mCmacSTC == null || !mCmacSTC.hasSTCPoint()) {
                // 设备没有定时信息或者定时信息是无效值, 则新建一套
                mCmacSTC = buildDefaultWukongSTC();
            } else {
                mCmacSTC = mCmacSTC.clone();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        initLocalData();
        // initLocalData dereferences mCmacSTC and mAcModes, so it must run after both are set
        // here.
        return mCmacSTC != null;
    }

    /**
     * Picks the initial mode from the curve. The first non-null point whose mode is neither
     * standby nor 0 wins; if there is none, the standby mode is the candidate. The candidate is
     * kept only if it appears in mAcModes, otherwise the first listed mode is used. Example: point
     * modes [standby, standby, 2, …] give 2, and 2 is kept if some ACSmartMode has modeValue 2.
     */
    private void initLocalData() {
        // 初始化模式
        ClibCmacSTCPoint[] points = mCmacSTC.getPoints();
        boolean hasMode = false;
        byte mode = mStandbyMode;
        if (!SysUtils.Arrays.isEmpty(points)) {
            for (ClibCmacSTCPoint point : points) {
                if (point == null) {
                    continue;
                }
                if (point.getMode() == mStandbyMode || point.getMode() == 0) {
                    continue;
                }
                mode = point.getMode();
                break;
            }
        }

        for (ICommonAirconCtrl.ACSmartMode m : mAcModes) {
            if (m.modeValue == mode) {
                hasMode = true;
                mModeValue = mode;
                break;
            }
        }

        if (!hasMode && !SysUtils.Arrays.isEmpty(mAcModes)) {
            mModeValue = mAcModes.get(0).modeValue;
        }
    }

    /**
     * 初始化显示点
     *
     * @return 点集合
     */
    @NonNull
    private ClibCmacSTCPoint[] buildDefaultSTCPoint() {
        // Eleven points match the default 22-to-8 period built below: hours 22, 23 and 0 through
        // 8, since resetPoints counts (8 - 22 + 1 + 24) % 24 = 11.
        ClibCmacSTCPoint[] points = new ClibCmacSTCPoint[11];
        byte mode = 0;
        if (!SysUtils.Arrays.isEmpty(mAcModes)) {
            mode = mAcModes.get(0).modeValue;
        }

        for (int i = 0; i < points.length; i++) {
            ClibCmacSTCPoint point = new ClibCmacSTCPoint();
            point.setMode(mode);
            // Indices 0–2 (22:00–0:00) get 24, indices 3–5 get 25 and the rest get 26.
            if (i < 3) {
                point.setTemp((byte)24);
            } else if (i < 6) {
                point.setTemp((byte)25);
            } else {
                point.setTemp((byte)26);
            }
            points[i] = point;
        }
        return points;
    }

    /**
     * 构造悟空默认时控数据
     *
     * @return 新的默认数据
     */
    private ClibCmacSTC buildDefaultWukongSTC() {
        // Default curve: enabled, 60-minute interval, from 22 to 8 of the next day, week value 0,
        // with the eleven points above.
        ClibCmacSTC stc = new ClibCmacSTC();
        stc.setEnable(true);
        stc.setDataValid(true);
        stc.setInterval((byte) 60);
        stc.setBeginHour((byte) 22);
        stc.setEndHour((byte) 8);
        stc.setWeek((byte) 0);
        stc.setPoints(buildDefaultSTCPoint());
        return stc;
    }

    @Override
    protected void onFirstRefreshPageUi() {
        super.onFirstRefreshPageUi();

        List<BaseHolderData> datas = new ArrayList<>();

        // Toggling flips the curve's enable flag, syncs the check box and restyles the config
        // group. The other rows ignore clicks while the curve is disabled.
        mOnOffData = buildCheckItem(ThemeManager.getString(R.string.cmac_timer_onoff), mCmacSTC.isEnable(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCmacSTC.setEnable(!mCmacSTC.isEnable());
                mOnOffData.checked = mCmacSTC.isEnable();
                mOnOffData.notifyDataChanged();
                setShadowGroup();
            }
        });

        SimpleVerticalListData topGroup = buildGroupData();
        topGroup.mMarginTop = ThemeManager.getDimens(R.dimen.dp_16);
        topGroup.mMarginBottom = ThemeManager.getDimens(R.dimen.dp_16);
        topGroup.addChildData(mOnOffData);
        datas.add(topGroup);

        SimpleVerticalListData cfgGroup = buildGroupData();
        mTimeData = buildNextItem(getStringSafely(R.string.cmac_period_setting), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCmacSTC.isEnable()) {
                    doCfgTime();
                }
            }
        });
        cfgGroup.addChildData(mTimeData);
        // Row texts are filled only after each row object exists, because the refresh methods
        // write into those fields.
        refreshTime();

        mModeData = buildNextItem(getStringSafely(R.string.cmac_temp_mode), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCmacSTC.isEnable()) {
                    doCfgMode();
                }
            }
        });
        cfgGroup.addChildData(mModeData);
        refreshMode(mModeValue);

        mTempData = buildNextItem(getStringSafely(R.string.cmac_temp_keep_in), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCmacSTC.isEnable()) {
                    doCfgTemp();
                }
            }
        });
        mTempData.showArrow = true;
        cfgGroup.addChildData(mTempData);

        mRepeatData = buildNextItem(getStringSafely(R.string.cmac_date_repeat), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCmacSTC.isEnable()) {
                    doCfgRepeat();
                }
            }
        });
        cfgGroup.addChildData(mRepeatData);
        refreshRepeat();
        // mCfgDataList must be assigned before setShadowGroup, which dereferences it.
        mCfgDataList = cfgGroup;
        setShadowGroup();
        datas.add(cfgGroup);
        updateListDatas(datas);
    }

    /**
     * An enabled curve shows the config group with no background. A disabled one outlines it with
     * a stroke drawable in the provider's smart stroke color, marking the rows as inactive.
     */
    private void setShadowGroup() {
        if (mCmacSTC.isEnable()) {
            mCfgDataList.mBackgroundDrawable = null;
        } else {
            int color = CommonAirconProvider.getProvider().getSmartStrokeColor();
            mCfgDataList.mBackgroundDrawable = UiUtils.View.buildShapeStrokeDrawable(color, 0,
                    ThemeManager.getDimens(R.dimen.dp_1), ThemeManager.getDimens(R.dimen.dp_6));
        }
        mCfgDataList.notifyDataChanged();
    }

    private void doCfgTemp() {
        // Fewer than five points are refused with the same minimum-period alert that doCfgTime
        // uses.
        if (mCmacSTC.mPoints != null && mCmacSTC.mPoints.length < 5) {
            showAlert(ThemeManager.getString(R.string.cmac_temp_curve_period_min));
            return;
        }
        CmacTempCurve60TpSettingFragment.SettingParams params = new CmacTempCurve60TpSettingFragment.SettingParams();
        // 设置最大最小温度
        params.maxTemp  = (byte) mMaxTemp;
        params.minTemp = (byte) mMinTemp;
        // 时间
        params.startTime = mCmacSTC.getBeginHour();
        params.endTime = mCmacSTC.getEndHour();
        // 模式
        params.mode = mModeValue;
        // 温度
        params.temps = new byte[mCmacSTC.mPoints.length];
        for (int i = 0; i < mCmacSTC.mPoints.length; i++) {
            params.temps[i] = mCmacSTC.mPoints[i].getTemp();
        }

        CmacTempCurve60TpSettingFragment.showThisPage(this, params);
    }

    private void doCfgTime() {
        // Wheels use ids 1 (start) and 3 (end). Each lists the hours and is preselected at the
        // current hour, since the selected index is read back directly as the hour.
        WheelDialogFragment.Item st = WheelDialogFragment.buildItem(1);
        st.setDataSource(UiUtils.TimeEnh.getHours(true))
                .currentIndex(mCmacSTC.getBeginHour());

        WheelDialogFragment.Item ed = WheelDialogFragment.buildItem(3);
        ed.setDataSource(UiUtils.TimeEnh.getHours(true))
                .currentIndex(mCmacSTC.getEndHour());

        final WheelDialogFragment dialogFragment = DialogFactory.buildWheelDialog(ThemeManager.getString(R.string.cmac_period_setting), null);
        dialogFragment.addItems(st, ed);
        dialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int beginHour = dialogFragment.getSelectedIndex(1);
                int endHour = dialogFragment.getSelectedIndex(3);
                // Rejects periods of 1 to 4 hours, counting forward across midnight. Begin 22 and
                // end 2 give (2 - 22 + 24) % 24 = 4, so they are refused; begin 22 and end 3 give
                // 5, so they are accepted. Equal hours mean a full day and are allowed.
                if (Math.abs(endHour - beginHour + 24) % 24 < 5 && beginHour != endHour) {
                    showAlert(ThemeManager.getString(R.string.cmac_temp_curve_period_min));
                    return;
                }
                resetPoints((byte)beginHour, (byte)endHour);
                refreshTime();
            }
        });
        dialogFragment.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialogFragment.show(this);
    }

    /**
     * Rebuilds the point array for a new period while carrying over the settings of each hour that
     * the old period also covered. The count includes both end hours: 22→8 gives (-14 + 1 + 24) %
     * 24 = 11 and 8→22 gives 15.
     */
    private void resetPoints(byte beginHourTime, byte endHourTime) {
        ClibCmacSTCPoint[] newPoints;
        // Equal hours yield 25 points: the whole day, with the start hour appearing at both ends.
        if (beginHourTime == endHourTime) {
            // 如果开始和结束时间一致，则标识一天
            newPoints = new ClibCmacSTCPoint[25];
        } else {
            int subTime = endHourTime - beginHourTime;
            // For a difference of -1 (e.g. 5→4) or 23 (0→23) the general formula yields 0, so 24
            // is set here explicitly.
            if (subTime == -1) {
                newPoints = new ClibCmacSTCPoint[24];
            } else if (subTime == 23) {
                newPoints = new ClibCmacSTCPoint[24];
            } else {
                int num = (subTime + 1 + 24) % 24;
                newPoints = new ClibCmacSTCPoint[num];
            }
        }
        ClibCmacSTCPoint[] oldPoints = mCmacSTC.getPoints();
        for (int i = 0; i < newPoints.length; i++) {
            ClibCmacSTCPoint newPoint = new ClibCmacSTCPoint();
            // Hours that are new to the period get only the current mode; the point's other fields
            // keep the defaults of a new ClibCmacSTCPoint.
            newPoint.setMode(mModeValue);
            // 查找同一小时的旧点
            int targetHour = (beginHourTime + i) % 24;
            for (int j = 0; oldPoints != null && j < oldPoints.length; j++) {
                // The old hour is computed from the still-unchanged begin hour. The begin hour
                // must therefore be updated only after this loop, or the match would use the new
                // offset.
                int oldHour = (mCmacSTC.getBeginHour() + j) % 24;
                if (targetHour != oldHour) {
                    continue;
                }
                // Temperature, mode, wind and wind direction of the first old point at the same
                // hour are copied.
                newPoint.setTemp(oldPoints[j].getTemp());

                newPoint.setMode(oldPoints[j].getMode());
                newPoint.setWind(oldPoints[j].getWind());
                newPoint.setWindDir(oldPoints[j].getWindDir());
                break;
            }
            newPoints[i] = newPoint;
        }

        mCmacSTC.setBeginHour(beginHourTime);
        mCmacSTC.setEndHour(endHourTime);
        mCmacSTC.setInterval((byte) 60);
        mCmacSTC.setPoints(newPoints);
    }

    /**
     * Wheel id 2 lists the mode descriptions, preselected at the description of mModeValue.
     */
    private void doCfgMode() {
        final WheelDialogFragment dialogFragment = DialogFactory.buildWheelDialog(ThemeManager.getString(R.string.cmac_mode), null);
        WheelDialogFragment.Item item = WheelDialogFragment.buildItem(2);
        List<String> descs = new ArrayList<>();
        String curValue = "";
        for (ICommonAirconCtrl.ACSmartMode m : mAcModes) {
            descs.add(m.modeDesc);
            if (m.modeValue == mModeValue) {
                curValue = m.modeDesc;
            }
        }
        item.setDataSource(descs).currentValue(curValue);
        dialogFragment.addItems(item);
        dialogFragment.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String desc = dialogFragment.getSelectedValue(2);
                // Matching is by description text. If nothing matches, mModeValue stays as it was,
                // while the row still shows the selected text.
                for (ICommonAirconCtrl.ACSmartMode m : mAcModes) {
                    if (SysUtils.Text.equals(desc, m.modeDesc)) {
                        mModeValue = m.modeValue;
                        break;
                    }
                }
                mModeData.rightDesc = SysUtils.Text.stringNotNull(desc);
                mModeData.notifyDataChanged();
            }
        });
        dialogFragment.show(this);
    }

    private void doCfgRepeat() {
        // The dialog is seeded with the current week byte. On OK the new value is stored as a byte
        // and the row text is rebuilt.
        final WeekChoseDialogFragment weekChoseDialogFragment = DialogFactory.buildWeekChoseDialog(mCmacSTC.mWeek);
        weekChoseDialogFragment.setTitle(ThemeManager.getString(R.string.cmac_date_repeat));
        weekChoseDialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCmacSTC.mWeek = (byte) weekChoseDialogFragment.getWeekValue();
                refreshRepeat();
            }
        });
        weekChoseDialogFragment.setNegativeMsg(R.string.bsvw_comm_cancel);
        weekChoseDialogFragment.show(this);
    }

    private void refreshTime() {
        // Builds "begin:00~end:00" with unpadded hours and adds the next-day label whenever begin
        // >= end. For example 22 and 8 give "22:00~" + next-day + "8:00"; equal hours also get the
        // label, since they mean a full day.
        byte st = mCmacSTC.getBeginHour();
        byte et = mCmacSTC.getEndHour();
        StringBuilder builder = new StringBuilder();
        builder.append(String.valueOf(st)).append(":00~");
        if (st >= et) {
            builder.append(ThemeManager.getString(R.string.cmac_next_day));
        }
        builder.append(String.valueOf(et)).append(":00");
        mTimeData.rightDesc = builder.toString();
        mTimeData.notifyDataChanged();
    }

    /**
     * Stores the mode and shows its description. If no mode matches, the row keeps its previous
     * text.
     */
    private void refreshMode(byte mode) {
        mModeValue = mode;
        if (!SysUtils.Arrays.isEmpty(mAcModes)) {
            for (ICommonAirconCtrl.ACSmartMode m : mAcModes) {
                if (m.modeValue == mModeValue) {
                    mModeData.rightDesc = SysUtils.Text.stringNotNull(m.modeDesc);
                    break;
                }
            }
        }
        mModeData.notifyDataChanged();
    }

    private void refreshRepeat() {
        mRepeatData.rightDesc = UiUtils.TimeEnh.getLongWeek(mCmacSTC.mWeek);
        // An empty week description falls back to the run-once text.
        if (SysUtils.Text.isEmpty(mRepeatData.rightDesc)) {
            mRepeatData.rightDesc = getStringSafely(R.string.cmac_exe_once);
        }
        mRepeatData.notifyDataChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled returns and returns without extras leave the curve unchanged.
        if (resultCode != Activity.RESULT_OK || data.getExtras() == null) {
            return;
        }

        // 设置页面返回
        CmacTempCurve60TpSettingFragment.SettingParams param =
                (CmacTempCurve60TpSettingFragment.SettingParams) data.getExtras().getSerializable(CmacTempCurve60TpSettingFragment.KEY_DATA);
        if (param == null) {
            Log.Fragment.e("error back param");
            return;
        }

        // Temperatures are applied only when the array lengths match, so a result that doesn't
        // line up point for point is dropped; no row is refreshed, since no row shows the
        // temperatures.
        if (mCmacSTC.mPoints != null && mCmacSTC.mPoints.length == param.temps.length) {
            for (int i = 0; i < mCmacSTC.mPoints.length; i++) {
                mCmacSTC.mPoints[i].setTemp(param.temps[i]);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Id 1 is stamped on the curve before it is sent.
        mCmacSTC.setId((byte)1);
        // Each point is re-moded before sending. A temperature below mMinTemp (such as the 0 that
        // the setting page stores for its off position) becomes standby, and every other point
        // takes mModeValue. With mMinTemp 16, temps [0, 24] become [standby, mModeValue]. A mode
        // value of 0 skips this step.
        if (mCmacSTC.mPoints != null && mModeValue != 0) {
            for (ClibCmacSTCPoint point : mCmacSTC.mPoints) {
                // 低于最低温度要设置待机
                if (point.getTemp() < mMinTemp) {
                    point.setMode(mStandbyMode);
                } else {
                    point.setMode(mModeValue);
                }
            }
        }
        // Runs on every back press, whether or not anything changed; the returned code is only
        // logged.
        int result = mCommonAirconCtrl.ctrlSmartCurve(mCmacSTC);
        Log.Tools.i("control temp curve,result : " + result);
        return super.onBackPressed();
    }

}
