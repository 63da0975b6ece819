/*
 * Control tab for a body sensor. initDatas looks up the device by handle and accepts only a
 * BodySensorSlave. refreshPageUi fills the guard text, detection count, battery and button label
 * from that slave. A button tap asks the slave to switch to the opposite guard state. While the
 * page is resumed, events 1 to 4 for this device or its master trigger a refresh.
 */
package com.galmevo.mcbbodysensor.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbbodysensor.R;
import com.galmevo.mcbbodysensor.dev.BodySensorSlave;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;

/**
 * 人体传感器控制页（{@link InductionTabFragment} 的第一个 tab）：布防状态、探测次数、电量，布防/撤防
 */
public class BodySensorControlFragment extends BaseFragment implements KitEventHandler {
    private BodySensorSlave mSlave;
    private TextView mTxtGuard;
    private TextView mTxtDetected;
    private TextView mTxtBattery;
    private Button mBtnGuard;

    @Override
    protected void initField() {
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.bdsr_layout_control);
    }

    @Override
    protected void initView() {
        mTxtGuard = (TextView) findViewById(R.id.txt_bdsr_guard);
        mTxtDetected = (TextView) findViewById(R.id.txt_bdsr_detected);
        mTxtBattery = (TextView) findViewById(R.id.txt_bdsr_battery);
        mBtnGuard = (Button) findViewById(R.id.btn_bdsr_guard);
        setOnClickListener(mBtnGuard);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // For any other device, initDatas returns false and mSlave stays null, so refreshes and
        // clicks do nothing.
        if (!(dev instanceof BodySensorSlave)) {
            return false;
        }
        mSlave = (BodySensorSlave) dev;
        return true;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        if (mSlave == null) {
            return;
        }
        // The guard state is read once here and used for the button label.
        boolean guard = mSlave.getGuardState();
        mTxtGuard.setText(mSlave.getMajorDesc(getContext()));
        mTxtDetected.setText(ThemeManager.getString(R.string.bdsr_detected_count, mSlave.getDetectedCount()));
        mTxtBattery.setText(ThemeManager.getString(R.string.bdsr_battery, mSlave.getBatteryValue()));
        // The label names the action a tap will perform, not the current state.
        mBtnGuard.setText(guard ? R.string.bsvw_swipe_menu_offence : R.string.bsvw_swipe_menu_defence);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        if (v == mBtnGuard && mSlave != null) {
            // The page is not refreshed here; the text changes when a later status event triggers
            // refreshPageUi.
            int rs = mSlave.setGuard(!mSlave.getGuardState());
            if (rs != KitRs.RS_OK) {
                AlertToast.showAlert(ThemeManager.getString(R.string.bdsr_ctrl_failed));
            }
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
        // Paired with the registration in onCompatResume, so no events arrive while paused.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        // Events outside 1 to 4 are ignored.
        if (event < 1 || event > 4) {
            return;
        }
        // If mSlave is null, every event 1 to 4 refreshes the page; otherwise only events for this
        // handle or the master handle do.
        if (handle == mHandle || mSlave == null || handle == mSlave.getMasterHandle()) {
            refreshPageUi(true);
        }
    }
}
