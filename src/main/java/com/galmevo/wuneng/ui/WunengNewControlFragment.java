/*
 * Shows a power socket's state and current power, and switches its power with one button.
 * initDatas binds mDev from the page handle, and refreshPageUi redraws every view from mDev. The
 * button asks for the opposite of the cached power state. While the page is resumed it listens for
 * kit events and redraws on device list and info events. Subclasses add one extra line of text by
 * overriding getExtraText.
 */
package com.galmevo.wuneng.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.event.KitUeEventProc;
import com.galmevo.wuneng.R;
import com.galmevo.wuneng.dev.WunengDev;

/**
 * 万能插座控制面板：通电状态、当前功率和电源开关。S8、F1 配电箱的面板扩展它，在附加行显示
 * 各自的参数
 */
public class WunengNewControlFragment extends BaseFragment implements KitEventHandler {
    /**
     * Set only by initDatas, and only when the handle's device is a WunengDev; while it is null,
     * refreshes and clicks do nothing.
     */
    protected WunengDev mDev;
    private TextView mTxtState;
    private TextView mTxtPower;
    /**
     * Protected so subclasses can reach it; it is shown only when getExtraText returns non-null.
     */
    protected TextView mTxtExtra;
    private Button mBtnPower;

    @Override
    protected void initField() {
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.wung_fragment_control);
    }

    @Override
    protected void initView() {
        mTxtState = (TextView) findViewById(R.id.txt_wung_state);
        mTxtPower = (TextView) findViewById(R.id.txt_wung_power);
        mTxtExtra = (TextView) findViewById(R.id.txt_wung_extra);
        mBtnPower = (Button) findViewById(R.id.btn_wung_power);
        setOnClickListener(mBtnPower);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // A missing device or one of another type returns false and leaves mDev null.
        if (!(dev instanceof WunengDev)) {
            return false;
        }
        mDev = (WunengDev) dev;
        return true;
    }

    /** 附加行的文字，没有时为 null（不显示） */
    protected String getExtraText() {
        return null;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        if (mDev == null) {
            return;
        }
        boolean on = mDev.isPowerOn();
        // Offline takes precedence, so an offline socket never shows on or off.
        mTxtState.setText(!mDev.isOnline() ? R.string.bsvw_comm_offline
                : (on ? R.string.wung_state_on : R.string.wung_state_off));
        // The raw power is divided by 1000 for display, so 1500 is formatted as 1.5.
        mTxtPower.setText(ThemeManager.getString(R.string.wung_power_desc, mDev.getPower() / 1000f));
        String extra = getExtraText();
        // GONE rather than INVISIBLE, so a null extra text takes no space in the layout.
        mTxtExtra.setVisibility(extra == null ? View.GONE : View.VISIBLE);
        mTxtExtra.setText(extra);
        // The label names the action rather than the state: a socket that is on offers turn off.
        mBtnPower.setText(on ? R.string.wung_turn_off : R.string.wung_turn_on);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        if (v == mBtnPower && mDev != null) {
            // Sends the inverse of the cached state. Nothing is redrawn here, so the label changes
            // only on a later refresh; a non-OK result only shows a toast.
            int rs = mDev.ctrlPower(!mDev.isPowerOn());
            if (rs != KitRs.RS_OK) {
                AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
            }
        }
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registering on resume and unregistering on pause keeps events from reaching the page
        // while it is paused.
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        // Any event code from EV_DEV_LIST to EV_DEV_INFO inclusive redraws the page; handle and
        // err are ignored, so events from other devices also cause a refresh.
        if (event >= KitUeEventProc.EV_DEV_LIST && event <= KitUeEventProc.EV_DEV_INFO) {
            refreshPageUi(true);
        }
    }
}
