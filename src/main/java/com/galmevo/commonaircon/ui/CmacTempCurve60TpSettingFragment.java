/*
 * Shows one title row and one slider for each hourly temperature of a curve and hands the edited
 * values back to the page that opened it. The caller passes a SettingParams under KEY_DATA and
 * opens this page with request code 1001. initField reads the parameters, initDatas refuses to
 * load without them, and onFirstRefreshPageUi builds two rows per entry of temps. Slider moves
 * write straight into the shared SettingParams, and onBackPressed returns that object with
 * RESULT_OK.
 */
package com.galmevo.commonaircon.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.R;
import com.galmevo.commonaircon.theme.CommonAirconProvider;
import com.galmevo.commonaircon.ui.holder.CmacProgressTitleData;
import com.galmevo.commonaircon.ui.holder60.TmcProgress60Data;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleSpaceItemDecoration;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置时间和温度界面
 */
public class CmacTempCurve60TpSettingFragment extends BaseListFragment {
    public static final String KEY_DATA = "key.data";
    private SettingParams mSetParam;

    /**
     * Serializable so that it can travel in a Bundle both ways. temps[i] is the temperature for
     * hour startTime + i, and a value of 0 marks a point as off. toString leaves temps out.
     */
    public static class SettingParams implements Serializable {
        public byte minTemp;
        public byte maxTemp;
        public byte mode;
        public byte startTime;
        public byte endTime;
        public byte[] temps;

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("min=");
            sb.append(minTemp).append(", max=");
            sb.append(maxTemp).append(", st=");
            sb.append(startTime).append(", et=");
            sb.append(endTime).append(", md=");
            sb.append(mode);
            return sb.toString();
        }
    }

    public static void showThisPage(@NonNull BaseFragment fromFrag, SettingParams param) {
        // A null or empty temps array shows the minimum-period alert instead of opening the page.
        if (param == null || param.temps == null || param.temps.length == 0) {
            AlertToast.showAlert(ThemeManager.getString(R.string.cmac_temp_curve_period_min));
            return;
        }
        Bundle extra = new Bundle();
        extra.putSerializable(KEY_DATA, param);
        SimpleActivity.startFragmentForResult(fromFrag, CmacTempCurve60TpSettingFragment.class, extra, 1001);
    }

    @Override
    protected void initField() {
        mSetParam = (SettingParams) mExtra.getSerializable(KEY_DATA);
        Log.Fragment.d("param=%s", String.valueOf(mSetParam));
    }

    @Override
    protected boolean initDatas() {
        return mSetParam != null;
    }

    @Override
    protected void initView() {
        super.initView();
        getBarHelper().setTitleBarNewStyle();
        setItemDecoration(new SimpleSpaceItemDecoration());
        setTitle(R.string.cmac_temp);
    }

    @Override
    protected void onFirstRefreshPageUi() {
        super.onFirstRefreshPageUi();

        List<BaseHolderData> lstData = new ArrayList<>();
        for (int i = 0; i < mSetParam.temps.length; i++) {
            initOneItem(lstData, i);
        }
        updateListDatas(lstData);
    }

    /**
     * Adds the title/slider pair for point idx. The title shows the hour range from startTime +
     * idx to the next hour; for example, startTime 22 and idx 2 give hours 0 and 1.
     */
    private void initOneItem(List<BaseHolderData> lstData, final int idx) {
        byte temp = mSetParam.temps[idx];
        byte st = getNextHourTime(mSetParam.startTime, (byte) idx);
        byte ed = getNextHourTime(mSetParam.startTime, (byte) (idx + 1));

        final CmacProgressTitleData title = new CmacProgressTitleData();
        title.mMarginTop = ThemeManager.getDimens(R.dimen.dp_16);
        title.mMarginLeft = ThemeManager.getDimens(R.dimen.dp_16);
        title.mMarginRight = ThemeManager.getDimens(R.dimen.dp_16);
        title.mTitle = SysUtils.Time.getFormatTime(st, 0)+"-"+  SysUtils.Time.getFormatTime((byte)(ed), 0);
        title.mTitleColor = CommonAirconProvider.getProvider().getCtrlStateColor(true);
        // A stored value below minTemp is shown as powered off rather than as a temperature.
        title.mDesc = temp < mSetParam.minTemp ? ThemeManager.getString(R.string.cmac_power_off)
                : UiUtils.TempHum.getDisplayTemp(temp) + UiUtils.TempHum.getTempUnit();
        title.mDescColor = ThemeManager.getColor(R.color.cmac_btn_mode_cold_start);
        lstData.add(title);

        TmcProgress60Data progress = new TmcProgress60Data();
        // The lower limit sits one step below minTemp, and that extra position means off.
        progress.setLimit(mSetParam.minTemp - 1, mSetParam.maxTemp);
        progress.setAcState(true, temp, (byte) 1);
        progress.mListener = new TmcProgress60Data.OnProgressListener() {
            @Override
            public void onProgress(ColorfulProgressView v, float process, boolean fromUser) {
                // Below minTemp the point is stored as 0 and labelled off. Otherwise the float is
                // narrowed to byte, so 24.7 is stored as 24 while the label shows the unrounded
                // value.
                if (process < mSetParam.minTemp) {
                    title.mDesc = ThemeManager.getString(R.string.cmac_power_off);
                    mSetParam.temps[idx] = 0;
                } else {
                    title.mDesc = UiUtils.TempHum.getDisplayTemp(process)+UiUtils.TempHum.getTempUnit();
                    mSetParam.temps[idx] = (byte) process;
                }
                title.notifyDataChanged();
            }
        };
        lstData.add(progress);
    }

    /**
     * Always returns RESULT_OK with the same params object, edited or not, and consumes the back
     * press by finishing itself.
     */
    @Override
    public boolean onBackPressed() {
        Intent intent = new Intent();
        Bundle bd = new Bundle();
        bd.putSerializable(KEY_DATA, mSetParam);
        intent.putExtras(bd);
        setResult(Activity.RESULT_OK, intent);
        finish();
        return true;
    }

    /**
     * Adds the offset and wraps a sum past 23 back by one day: start 22 plus 3 gives 25, which
     * becomes 1.
     */
    private byte getNextHourTime(byte ptTime, byte deltaTime) {
        byte time = 0;
        time += (ptTime + deltaTime);
        if (time > 23) {
            time -= 24;
        }
        return time;
    }

}
