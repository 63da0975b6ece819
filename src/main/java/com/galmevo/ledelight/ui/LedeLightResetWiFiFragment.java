/*
 * Screen for sending a new router name and password to a LEDE light. showThisPage starts it with
 * the device handle in the bundle, and initDatas resolves that handle to a LedeLightDev. A button
 * click sends both fields through resetWifi, shows a toast for the result and closes the page only
 * on success.
 */
package com.galmevo.ledelight.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.ledelight.R;
import com.galmevo.ledelight.dev.LedeLightDev;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.data.KitRs;

/**
 * 重设 LEDE 灯连接的 WiFi：输入路由器名称和密码后下发
 */
public class LedeLightResetWiFiFragment extends BaseFragment {
    private LedeLightDev mDev;
    private EditText mEdtSsid;
    private EditText mEdtPwd;
    private Button mBtnOk;

    /**
     * The handle is passed under KEY_HANDLE, and initDatas looks the device up by mHandle.
     */
    public static void showThisPage(Context context, int handle) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_HANDLE, handle);
        SimpleActivity.startFragment(context, LedeLightResetWiFiFragment.class, bundle);
    }

    @Override
    protected void initField() {
        setTitle(R.string.wlgt_reset_wifi);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.wlgt_fragment_reset_wifi);
    }

    @Override
    protected void initView() {
        mEdtSsid = (EditText) findViewById(R.id.edt_wlgt_ssid);
        mEdtPwd = (EditText) findViewById(R.id.edt_wlgt_pwd);
        mBtnOk = (Button) findViewById(R.id.btn_wlgt_reset_wifi);
        setOnClickListener(mBtnOk);
    }

    @Override
    protected boolean initDatas() {
        mDev = LedeLightDev.getDevByHandle(mHandle);
        // False when no device has this handle; mDev then stays null and clicks do nothing.
        return mDev != null;
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        if (v == mBtnOk && mDev != null) {
            // Both fields are sent exactly as typed, with no trimming and no check for empty text.
            int rs = mDev.resetWifi(mEdtSsid.getText().toString(), mEdtPwd.getText().toString());
            AlertToast.showAlert(ThemeManager.getString(rs == KitRs.RS_OK
                    ? R.string.wlgt_reset_wifi_sent : R.string.bsvw_comm_fail));
            // On failure the page stays open with the entered text, so the user can try again.
            if (rs == KitRs.RS_OK) {
                finish();
            }
        }
    }
}
