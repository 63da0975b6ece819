/*
 * Shows a device's last 24 hours of temperature as a list. initDatas queries the record through
 * JNI before the page is built, and the page is not shown if the query fails or returns no
 * temperatures. onFirstRefreshPageUi then turns each temperature into one row, labelled with its
 * hour and a Celsius text.
 */
package com.galmevo.commonaircon.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.R;
import com.galmevo.commonaircon.data.ClibCmac24HourRecord;
import com.galmevo.commonaircon.theme.CommonAirconProvider;
import com.galmevo.commonaircon.ui.holder.CmacProgressTitleData;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备最近 24 小时的温度：每小时一行（时段和温度）
 */
public class CmacCurve24Fragment extends BaseListFragment {
    /**
     * Set only when the query succeeded with data; it is read later by onFirstRefreshPageUi.
     */
    private ClibCmac24HourRecord mRecord;

    public static void showThisPage(@NonNull BaseFragment fromFrag, int handle) {
        Bundle bd = new Bundle();
        bd.putBoolean("bf.k.st", true);
        bd.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(fromFrag.getContext(), CmacCurve24Fragment.class, bd);
    }

    @Override
    protected void initField() {
        setTitle(R.string.cmac_curve_title);
    }

    /** 查询失败或没有记录时页面不打开 */
    @Override
    protected boolean initDatas() {
        ClibCmac24HourRecord record = new ClibCmac24HourRecord();
        // The raw SDK result is mapped to a KitRs code; the JNI-form class name tells the native
        // call which Java class the record belongs to.
        int rs = KitRs.clibRsMap(ClibCmac24HourRecord.jniQuery24HourRecord(mHandle,
                JniUtil.toJniClassName(ClibCmac24HourRecord.class), record));
        // An empty array is treated as a failure, so onFirstRefreshPageUi can rely on having at
        // least one temperature.
        if (rs != 0 || record.mTemps == null || record.mTemps.length == 0) {
            return false;
        }
        mRecord = record;
        return true;
    }

    @Override
    protected void onFirstRefreshPageUi() {
        super.onFirstRefreshPageUi();
        List<BaseHolderData> list = new ArrayList<>();
        int color = CommonAirconProvider.getProvider().getCtrlStateColor(true);
        for (int i = 0; i < mRecord.mTemps.length; i++) {
            // Hours wrap past midnight: with mBeginHour 20, the temperature at i = 4 is labelled
            // hour (20 + 4) % 24 = 0.
            int hour = (mRecord.mBeginHour + i) % 24;
            CmacProgressTitleData row = new CmacProgressTitleData();
            row.mMarginLeft = ThemeManager.getDimens(R.dimen.dp_16);
            row.mMarginRight = ThemeManager.getDimens(R.dimen.dp_16);
            // The hour is formatted with 0 minutes as the row title; the temperature byte becomes
            // the description.
            row.mTitle = SysUtils.Time.getFormatTime((byte) hour, 0);
            row.mTitleColor = color;
            row.mDesc = UiUtils.TempHum.getCentTempDesc(mRecord.mTemps[i]);
            list.add(row);
        }
        updateListDatas(list);
    }
}
