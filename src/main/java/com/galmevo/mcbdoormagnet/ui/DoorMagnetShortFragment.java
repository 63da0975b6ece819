/*
 * Short control page for a door magnet, built on the shared short-page frame. updateDev keeps the
 * slave, createDevChildView adds the door text and the arm button, refreshDevPageUi fills the
 * description, battery, door and button texts, and clicks toggle arming. Status events for the
 * slave or its gateway refresh the page while it is resumed.
 */
package com.galmevo.mcbdoormagnet.ui;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbdoormagnet.R;
import com.galmevo.mcbdoormagnet.dev.DoorMagnetSlave;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;

/**
 * 门磁的快捷控制页：门的开关状态、布防状态、电量，布防/撤防按钮
 */
public class DoorMagnetShortFragment extends CmpgDevShortFragment implements KitEventHandler {
    private DoorMagnetSlave mSlave;
    private TextView mTxtDoor;
    private Button mBtnGuard;

    @Override
    protected boolean updateDev(@NonNull BaseDev dev) {
        // Devices that are not door magnets are rejected.
        if (!(dev instanceof DoorMagnetSlave)) {
            return false;
        }
        mSlave = (DoorMagnetSlave) dev;
        return true;
    }

    @Override
    protected boolean createDevChildView(@NonNull LinearLayout container) {
        // Inflated without attaching, then added on its own, so the container's layout parameters
        // still apply.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.drmg_layout_short, container, false);
        container.addView(view);
        mTxtDoor = (TextView) view.findViewById(R.id.txt_drmg_door);
        mBtnGuard = (Button) view.findViewById(R.id.btn_drmg_guard);
        setOnClickListener(mBtnGuard);
        return true;
    }

    @Override
    protected void refreshDevPageUi() {
        if (mSlave == null) {
            return;
        }
        // Description and battery go to the frame's shared fields. Only the door text lives in
        // this page's own view.
        setDevDesc(mSlave.getShortDesc().toString());
        setDevBattery(mSlave.getBattery());
        mTxtDoor.setText(mSlave.isDoorOpen() ? R.string.drmg_door_open : R.string.drmg_door_close);
        // 按钮做相反的操作
        mBtnGuard.setText(mSlave.isGuardState() ? R.string.bsvw_swipe_menu_offence : R.string.bsvw_swipe_menu_defence);
    }

    @Override
    protected boolean onClickChildView(View v) {
        // Returns false for any view other than the arm button, and also while there is no slave.
        if (v != mBtnGuard || mSlave == null) {
            return false;
        }
        // Sends the inverse of the current guard state. On failure a short tip is shown, and a
        // success shows up later through events.
        int rs = mSlave.ctrlGuardState(!mSlave.isGuardState());
        if (rs != KitRs.RS_OK) {
            showShortMsgTips(ThemeManager.getString(R.string.drmg_ctrl_failed));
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
        // Removed on pause to match the registration on resume.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        // Events outside the range 1 to 4 are ignored.
        if (event < 1 || event > 4) {
            return;
        }
        // Refreshes for this device or its gateway, and also while the slave is still null.
        if (handle == mHandle || mSlave == null || handle == mSlave.getMasterHandle()) {
            refreshPageUi(true);
        }
    }
}
