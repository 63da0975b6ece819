/*
 * Full control page for a door magnet. It resolves the slave by handle, fills the guard, door and
 * battery texts from it, and toggles arming when the button is pressed. Status events for this
 * slave or its gateway trigger a refresh, and the listener is registered only between resume and
 * pause.
 */
package com.galmevo.mcbdoormagnet.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbdoormagnet.R;
import com.galmevo.mcbdoormagnet.dev.DoorMagnetSlave;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;

/**
 * 门磁控制页（{@link DoorMagnetTabFragment} 的第一个 tab）：门的开关、布防状态、电量，布防/撤防
 */
public class DoorMagnetControlFragment extends BaseFragment implements KitEventHandler {
    private DoorMagnetSlave mSlave;
    private TextView mTxtGuard;
    private TextView mTxtDoor;
    private TextView mTxtBattery;
    private Button mBtnGuard;

    @Override
    protected void initField() {
    }

    @Override
    protected void setContent() {
        // Sets the layout before initView looks up its views.
        setContentView(R.layout.drmg_layout_control);
    }

    @Override
    protected void initView() {
        mTxtGuard = (TextView) findViewById(R.id.txt_drmg_guard);
        mTxtDoor = (TextView) findViewById(R.id.txt_drmg_door);
        mTxtBattery = (TextView) findViewById(R.id.txt_drmg_battery);
        mBtnGuard = (Button) findViewById(R.id.btn_drmg_guard);
        // Routes button clicks to baseViewOnClickListerCallBack.
        setOnClickListener(mBtnGuard);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // A handle that does not resolve to a door magnet stops the page from loading.
        if (!(dev instanceof DoorMagnetSlave)) {
            return false;
        }
        mSlave = (DoorMagnetSlave) dev;
        return true;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        if (mSlave == null) {
            return;
        }
        // The guard text reuses the slave's list description.
        mTxtGuard.setText(mSlave.getMajorDesc(getContext()));
        mTxtDoor.setText(mSlave.isDoorOpen() ? R.string.drmg_door_open : R.string.drmg_door_close);
        mTxtBattery.setText(ThemeManager.getString(R.string.drmg_battery, mSlave.getBattery()));
        // The label names the opposite action. An armed device shows the disarm text, and a
        // disarmed one shows the arm text.
        mBtnGuard.setText(mSlave.isGuardState() ? R.string.bsvw_swipe_menu_offence : R.string.bsvw_swipe_menu_defence);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        if (v == mBtnGuard && mSlave != null) {
            // Sends the inverse of the current guard state. The page itself is not refreshed here;
            // the new state shows up through later events.
            int rs = mSlave.ctrlGuardState(!mSlave.isGuardState());
            // Only a failure gives feedback, as a toast.
            if (rs != KitRs.RS_OK) {
                AlertToast.showAlert(ThemeManager.getString(R.string.drmg_ctrl_failed));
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
        // Unregistering on pause stops callbacks while the page is hidden.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        // Events outside the range 1 to 4 are dropped.
        if (event < 1 || event > 4) {
            return;
        }
        // Refreshes for this device's own handle or its gateway's handle, and also whenever the
        // slave has not been resolved yet.
        if (handle == mHandle || mSlave == null || handle == mSlave.getMasterHandle()) {
            refreshPageUi(true);
        }
    }
}
