/*
 * Shortcut card for a body sensor. updateDev keeps the device only if it is a BodySensorSlave.
 * createDevChildView inflates the card body into the base container. refreshDevPageUi passes the
 * description and battery to the base header, then fills the count and the button label.
 * onClickChildView handles only the guard button, and events 1 to 4 for this device or its master
 * refresh the card while it is resumed.
 */
package com.galmevo.mcbbodysensor.ui;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbbodysensor.R;
import com.galmevo.mcbbodysensor.dev.BodySensorSlave;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;

/**
 * 人体传感器的快捷控制页：布防状态、探测次数、电量，布防/撤防按钮
 */
public class BodySensorShortFragment extends CmpgDevShortFragment implements KitEventHandler {
    private BodySensorSlave mSlave;
    private TextView mTxtDetected;
    private Button mBtnGuard;

    @Override
    protected boolean updateDev(@NonNull BaseDev dev) {
        if (!(dev instanceof BodySensorSlave)) {
            // Returning false tells the base this device cannot be shown here; mSlave keeps its
            // earlier value.
            return false;
        }
        mSlave = (BodySensorSlave) dev;
        return true;
    }

    @Override
    protected boolean createDevChildView(@NonNull LinearLayout container) {
        // Inflated with attachToRoot false so the layout params come from the container, then
        // added explicitly.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.bdsr_layout_short, container, false);
        container.addView(view);
        mTxtDetected = (TextView) view.findViewById(R.id.txt_bdsr_detected);
        mBtnGuard = (Button) view.findViewById(R.id.btn_bdsr_guard);
        setOnClickListener(mBtnGuard);
        return true;
    }

    @Override
    protected void refreshDevPageUi() {
        if (mSlave == null) {
            return;
        }
        boolean guard = mSlave.getGuardState();
        // The short description is converted to a String for the base header.
        setDevDesc(mSlave.getShortDesc().toString());
        setDevBattery(mSlave.getBatteryValue());
        mTxtDetected.setText(ThemeManager.getString(R.string.bdsr_detected_count, mSlave.getDetectedCount()));
        // 按钮做相反的操作
        mBtnGuard.setText(guard ? R.string.bsvw_swipe_menu_offence : R.string.bsvw_swipe_menu_defence);
    }

    @Override
    protected boolean onClickChildView(View v) {
        if (v != mBtnGuard || mSlave == null) {
            // Returning false lets the base handle clicks on any other view.
            return false;
        }
        // Requests the opposite of the current guard state; the card updates when a status event
        // arrives.
        int rs = mSlave.setGuard(!mSlave.getGuardState());
        if (rs != KitRs.RS_OK) {
            // Failure uses the card's short tip instead of a toast.
            showShortMsgTips(ThemeManager.getString(R.string.bdsr_ctrl_failed));
        }
        return true;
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
        // Paired with the registration in onCompatResume.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        // Only events 1 to 4 are handled.
        if (event < 1 || event > 4) {
            return;
        }
        // A null mSlave lets any event 1 to 4 refresh; otherwise only this handle or the master
        // handle does.
        if (handle == mHandle || mSlave == null || handle == mSlave.getMasterHandle()) {
            refreshPageUi(true);
        }
    }
}
