/*
 * Power page for one control box, or for a whole branch when a branch id is given. initDatas
 * resolves the target as IMcbWunengCtrl. refreshPageUi shows its state and puts the opposite
 * action on the button, and a click sends the toggle. Kit events received while the page is
 * resumed trigger a refresh, so the shown state follows the device's reported state, not the
 * click.
 */
package com.galmevo.mcbwuneng.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.BranchDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbwuneng.R;
import com.galmevo.mcbwuneng.dev.IMcbWunengCtrl;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;

/**
 * 控制盒控制页：单个控制盒，或带分组ID时整个分组（任一打开即显示为开）的电源开关
 */
public class McbWnNewControlFragment extends BaseFragment implements KitEventHandler {
    /**
     * Set only by initDatas. It is null when the handle or branch does not resolve to a control
     * box, and then refreshes and clicks do nothing.
     */
    private IMcbWunengCtrl mCtrl;
    private TextView mTxtState;
    private Button mBtnPower;

    @Override
    protected void initField() {
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.mbwn_fragment_control);
    }

    @Override
    protected void initView() {
        mTxtState = (TextView) findViewById(R.id.txt_mbwn_state);
        mBtnPower = (Button) findViewById(R.id.btn_mbwn_power);
        setOnClickListener(mBtnPower);
    }

    @Override
    protected boolean initDatas() {
        // 带分组ID时控制整个分组
        BaseDev dev = mBranchId != null ? UiShareData.sApiFactory.getBranchDevs(mBranchId)
                : UiShareData.sApiFactory.getDev(mHandle);
        // Returning false means the page has no usable target.
        if (!(dev instanceof IMcbWunengCtrl)) {
            return false;
        }
        mCtrl = (IMcbWunengCtrl) dev;
        // A branch has no single device name, so the title is set only for a single device.
        if (!(dev instanceof BranchDev)) {
            setTitle(UiUtils.Dev.getDevShowName(dev));
        }
        return true;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        if (mCtrl == null) {
            return;
        }
        boolean on = mCtrl.isPowerOn();
        // The button label is the action a click will take, the reverse of the state: when on, it
        // reads "turn off".
        mTxtState.setText(on ? R.string.mbwn_state_on : R.string.mbwn_state_off);
        mBtnPower.setText(on ? R.string.mbwn_turn_off : R.string.mbwn_turn_on);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        if (v == mBtnPower && mCtrl != null) {
            // The toggle target comes from the current reported state. Local state is not changed
            // here; the new state appears when an event refreshes the page.
            int rs = mCtrl.ctrlPower(!mCtrl.isPowerOn());
            // Only failures are reported; success stays silent.
            if (rs != KitRs.RS_OK) {
                AlertToast.showAlert(ThemeManager.getString(R.string.mbwn_ctrl_failed));
            }
        }
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registered only while resumed and removed in onCompatPause, so a paused page receives no
        // events.
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        // Only event codes 1 to 4 trigger a refresh; all others are ignored.
        if (event >= 1 && event <= 4) {
            refreshPageUi(true);
        }
    }
}
