/*
 * Models the title row of the environment result in layout v3_ctrl_item_title. It shows a
 * description, a serial number and a time. A zero serial number or zero time is displayed as an em
 * dash.
 */
package com.galmevo.mcblightenv.ui3.data;

import android.view.View;
import android.widget.TextView;

import com.galmevo.mcblightenv.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 环境质量 结果标题的 实体类
 */
public class LightEnvCtrlResultTitleData extends BaseHolderData {
    public String mTitleDesc;
    /**
     * Zero means absent; any other value is shown through SysUtils.Format.formatSnShow.
     */
    public long mSn;
    /**
     * Zero means absent; any other value is formatted by SysUtils.Time.getFormatTime with a fixed
     * pattern.
     */
    public int mTime;

    /**
     * 构造函数
     * @param titleDesc
     * @param sn
     * @param time
     */
    public LightEnvCtrlResultTitleData(String titleDesc, long sn, int time) {
        mTitleDesc = titleDesc;
        mSn = sn;
        mTime = time;
    }

    @Override
    public int getLayoutId() {
        return R.layout.v3_ctrl_item_title;
    }

    /**
     * 列表Holder
     */
    public static class LightEnvCtrlResultTitleHolder extends BaseHolder<LightEnvCtrlResultTitleData> {
        private TextView mTxtDesc;
        private TextView mTxtSn;
        private TextView mTxtTime;

        public LightEnvCtrlResultTitleHolder(View itemView) {
            super(itemView);
            mTxtDesc = (TextView) findViewById(R.id.txt_result);
            mTxtSn = (TextView) findViewById(R.id.txt_title_sn);
            mTxtTime = (TextView) findViewById(R.id.txt_title_time);
        }

        @Override
        public void onBindView(LightEnvCtrlResultTitleData data, int position) {
            super.onBindView(data, position);
            // A null description is shown as the text "null".
            mTxtDesc.setText(String.valueOf(data.mTitleDesc));
            mTxtSn.setText(data.mSn == 0 ? "\u2014" : String.valueOf(SysUtils.Format.formatSnShow(data.mSn)));
            // The pattern yyyy-MM-dd HH:mm:ss gives a date followed by a 24-hour time.
            mTxtTime.setText(data.mTime == 0 ? "\u2014" : SysUtils.Time.getFormatTime("yyyy-MM-dd HH:mm:ss", data.mTime));
        }
    }
}
