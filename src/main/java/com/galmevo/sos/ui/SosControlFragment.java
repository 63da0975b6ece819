/*
 * Shows an SOS button's alarm state and battery and lets the user stop an alarm. initDatas
 * resolves the SosSlave, refreshPageUi fills the views from it, and the stop button sends the
 * command and redraws. While resumed, status events for the device or its gateway trigger a
 * refresh.
 */
package com.galmevo.sos.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.sos.R;
import com.galmevo.sos.dev.SosSlave;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;

/**
 * 求救器控制页（{@link SosTabFragment} 的第一个 tab）：报警状态、电量，停止报警
 */
public class SosControlFragment extends BaseFragment implements KitEventHandler {
    private SosSlave mSlave;
    private TextView mTxtState;
    private TextView mTxtBattery;
    private Button mBtnStop;

    @Override
    protected void initField() {
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.sosr_layout_control);
    }

    @Override
    protected void initView() {
        mTxtState = (TextView) findViewById(R.id.txt_sosr_state);
        mTxtBattery = (TextView) findViewById(R.id.txt_sosr_battery);
        mBtnStop = (Button) findViewById(R.id.btn_sosr_stop);
        // Routes the stop button's clicks to baseViewOnClickListerCallBack.
        setOnClickListener(mBtnStop);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(dev instanceof SosSlave)) {
            return false;
        }
        mSlave = (SosSlave) dev;
        return true;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // Nothing is drawn when the handle did not resolve to a SosSlave.
        if (mSlave == null) {
            return;
        }
        mTxtState.setText(mSlave.getAlarmState() ? R.string.sosr_state_alarm : R.string.sosr_state_normal);
        mTxtBattery.setText(ThemeManager.getString(R.string.sosr_battery, mSlave.getBatteryValue()));
        // 只有报警时才能停止
        mBtnStop.setEnabled(mSlave.getAlarmState());
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        if (v == mBtnStop && mSlave != null) {
            // Any result other than RS_OK shows a failure toast; the page redraws either way.
            int rs = mSlave.setAlarmStop();
            if (rs != KitRs.RS_OK) {
                AlertToast.showAlert(ThemeManager.getString(R.string.sosr_ctrl_failed));
            }
            refreshPageUi();
        }
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // 从设备及其网关的状态事件 (1-4) 刷新本页
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Unregistering on pause keeps events from redrawing a hidden page.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        if (event < 1 || event > 4) {
            return;
        }
        // Before the device is resolved, every handle passes, but refreshPageUi then returns
        // early. Afterwards only this device or its master gateway counts.
        if (handle == mHandle || mSlave == null || handle == mSlave.getMasterHandle()) {
            refreshPageUi(true);
        }
    }
}
