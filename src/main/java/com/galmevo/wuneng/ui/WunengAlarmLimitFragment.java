/*
 * Edits the S8 power and temperature alarm limits. It finds the device by handle and stops if the
 * device is not an S8. It fills the two inputs with the current limits. On save it parses both
 * fields and passes them to ctrlAlarmLimit, which also checks the ranges. The page shows a range
 * toast on invalid input, a failure toast on other errors, and closes only on success.
 */
package com.galmevo.wuneng.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wuneng.R;
import com.galmevo.wuneng.dev.WunengS8Dev;

/**
 * S8 告警上限：功率（W）和温度（℃），0 或空为不告警
 */
public class WunengAlarmLimitFragment extends BaseFragment {
    private WunengS8Dev mDev;
    private EditText mEtPower;
    private EditText mEtTemp;
    private Button mBtnSave;

    /**
     * Puts the device handle and a flag into the arguments and opens this fragment inside a
     * SimpleActivity.
     */
    public static void showThisPage(@NonNull BaseFragment from, int handle) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putBoolean("bf.k.st", true);
        SimpleActivity.startFragment(from.getContext(), WunengAlarmLimitFragment.class, bundle);
    }

    @Override
    protected void initField() {
        setTitle(R.string.wung_alarm_limit_title);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.wung_fragment_alarm_limit);
    }

    @Override
    protected void initView() {
        mEtPower = (EditText) findViewById(R.id.et_wung_alarm_power);
        mEtTemp = (EditText) findViewById(R.id.et_wung_alarm_temp);
        mBtnSave = (Button) findViewById(R.id.btn_wung_alarm_save);
        setOnClickListener(mBtnSave);
        // Reads the current limits through mDev, which initDatas sets, so 0 shows up when a limit
        // is off.
        mEtPower.setText(String.valueOf(mDev.getAlarmPowerLimit()));
        mEtTemp.setText(String.valueOf(mDev.getAlarmTempLimit()));
    }

    @Override
    protected boolean initDatas() {
        // Returns false for a missing device or any device that is not an S8, so mDev is set only
        // for an S8.
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(dev instanceof WunengS8Dev)) {
            return false;
        }
        mDev = (WunengS8Dev) dev;
        return true;
    }

    /** 空为 0，不是数字为 -1 */
    private static int parse(EditText et) {
        // Empty means "no alarm" (0). -1 for text that is not a number, or too large for int,
        // always fails the range check in ctrlAlarmLimit.
        String s = et.getText().toString().trim();
        if (s.isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        if (v != mBtnSave) {
            return;
        }
        // Validation happens in ctrlAlarmLimit, so this page needs no range checks of its own. For
        // example, power "4000" returns RS_INVALID_PARAM and shows the allowed ranges; a native
        // failure shows the generic message; RS_OK closes the page.
        int rs = mDev.ctrlAlarmLimit(parse(mEtPower), parse(mEtTemp));
        if (rs == KitRs.RS_INVALID_PARAM) {
            AlertToast.showAlert(ThemeManager.getString(R.string.wung_alarm_limit_range,
                    WunengS8Dev.ALARM_POWER_MAX, WunengS8Dev.ALARM_TEMP_MIN, WunengS8Dev.ALARM_TEMP_MAX));
        } else if (rs != KitRs.RS_OK) {
            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
        } else {
            finish();
        }
    }
}
