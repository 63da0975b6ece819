/*
 * Supplies a list row that shows a battery level, a timestamp and a refresh button. The data
 * object carries the three values, and its nested holder looks up the three views once in its
 * constructor and pushes the values into them on every bind. setRefreshListener can swap the
 * listener after construction; the new one reaches the view only on the next bind.
 */
package com.galmevo.mcblightenv.ui3.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.mcblightenv.R;
import com.galmevo.view.custom.SlashBatteryView;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;

public class LightEnvCtrlTimeData extends BaseHolderData {

    public byte mBattery;
    public int mTime;
    public View.OnClickListener mRefreshListener;

    public LightEnvCtrlTimeData(byte battery, int time, View.OnClickListener refreshListener) {
        mBattery = battery;
        mTime = time;
        mRefreshListener = refreshListener;
    }


    @Override
    public int getLayoutId() {
        return R.layout.v3_ctrl_time;
    }

    public void setRefreshListener(View.OnClickListener refreshListener) {
        mRefreshListener = refreshListener;
    }

    public static class LightEnvCtrlTimeHolder extends BaseHolder<LightEnvCtrlTimeData> {

        private SlashBatteryView mSbvBattery;
        private TextView mTxtTime;
        private ImageView mImgRefresh;

        public LightEnvCtrlTimeHolder(View itemView) {
            super(itemView);
            mSbvBattery = (SlashBatteryView) findViewById(R.id.sbv_battery);
            mTxtTime = (TextView) findViewById(R.id.txt_ctl_time);
            mImgRefresh = (ImageView) findViewById(R.id.img_ctl_refresh);
        }

        @Override
        public void onBindView(LightEnvCtrlTimeData data, int position) {
            super.onBindView(data, position);
            // The battery view reports whether it accepted the level; on false it becomes
            // INVISIBLE rather than GONE, so it keeps its layout space and the row does not shift.
            if (mSbvBattery.setMacbeeV2Power(data.mBattery)) {
                mSbvBattery.setVisibility(View.VISIBLE);
            } else {
                mSbvBattery.setVisibility(View.INVISIBLE);
            }
            // A time of 0 means no reading and shows an em dash instead of a formatted date.
            mTxtTime.setText(data.mTime == 0 ? "\u2014" : SysUtils.Time.getFormatTime("yyyy-MM-dd HH:mm:ss", data.mTime));
            // A null listener leaves whatever listener the refresh image already had in place.
            if (data.mRefreshListener != null) {
                mImgRefresh.setOnClickListener(data.mRefreshListener);
            }
        }
    }
}
