/*
 * Holds one reading of temperature, humidity and noise as floats and binds it into the
 * v3_ctrl_other layout. The holder picks the temperature title once, when it is constructed, from
 * the user's temperature unit setting. onBindView writes each value as text.
 */
package com.galmevo.mcblightenv.ui3.data;

import android.view.View;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcblightenv.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.storage.helper.UserConfigHelper;

public class LightEnvCtrlEnvData extends BaseHolderData {
    public float mTemp;
    public float mNoise;
    public float mHumi;

    /**
     * The constructor takes its arguments in the order temp, humi, noise, which differs from the
     * order the fields are declared in.
     */
    public LightEnvCtrlEnvData(float temp, float humi, float noise) {
        mTemp = temp;
        mHumi = humi;
        mNoise = noise;
    }

    @Override
    public int getLayoutId() {
        return R.layout.v3_ctrl_other;
    }

    public static class LightEnvCtrlEnvHolder extends BaseHolder<LightEnvCtrlEnvData> {
        private TextView mTxtTemperTitle;
        private TextView mTxtTemper;
        private TextView mTxtHumidity;
        private TextView mTxtNoise;

        public LightEnvCtrlEnvHolder(View itemView) {
            super(itemView);
            mTxtTemperTitle = (TextView) findViewById(R.id.txt_ctrl_new_temper_title);
            mTxtTemper = (TextView) findViewById(R.id.txt_ctrl_new_temper);
            mTxtHumidity = (TextView) findViewById(R.id.txt_ctrl_new_humidity);
            mTxtNoise = (TextView) findViewById(R.id.txt_ctrl_new_noise);

            // The title is chosen only when the holder is built, so a unit change does not relabel
            // holders that already exist.
            if (ShareData.sUserConfigHelper.getTempUnit() == UserConfigHelper.TempUnit.TEMP_UNIT_CEN) {
                mTxtTemperTitle.setText(ThemeManager.getString(R.string.lightenv_stat_temper_new));
            } else {
                mTxtTemperTitle.setText(ThemeManager.getString(R.string.lightenv_stat_temper_new2));
            }
        }

        @Override
        public void onBindView(LightEnvCtrlEnvData data, int position) {
            super.onBindView(data, position);
            // Exactly zero counts as missing and shows an em dash, so a real reading of 0.0 also
            // shows a dash; for example 23.5f shows "23.5" and 0f shows the dash.
            mTxtTemper.setText(data.mTemp == 0 ? "\u2014" : String.valueOf(data.mTemp));
            mTxtHumidity.setText(data.mHumi == 0 ? "\u2014" : String.valueOf(data.mHumi));
            mTxtNoise.setText(data.mNoise == 0 ? "\u2014" : String.valueOf(data.mNoise));
        }
    }
}
