/*
 * Shows the lock battery level and lets an admin request a 30-minute temporary password. A tap
 * checks permission and online state, then calls ctrlSetPin. A zero return only marks the request
 * as pending; the outcome arrives later as a kit event. The page listens for events between resume
 * and pause, refreshes on device info, and opens the temporary password result page when its own
 * request succeeds.
 */
package com.galmevo.htllock.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.htllock.HtlLockEventMapper;
import com.galmevo.htllock.R;
import com.galmevo.htllock.data.ClibHtlLockSetPin;
import com.galmevo.htllock.dev.HtlLockSlave;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.event.KitUeEventProc;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;

/**
 * 门锁的控制标签: 电量, 以及生成临时密码 (门锁设置成功后打开临时密码页面).
 */
public class HtlLockControlFragment extends BaseFragment implements KitEventHandler {
    /** 临时密码有效时长, 分钟 */
    private static final short TEMP_PWD_MINUTES = 30;

    private HtlLockSlave mHtlLockSlave;
    private TextView mTxtBattery;
    private Button mBtnTempPwd;
    /** 已请求临时密码, 等待门锁结果 */
    private boolean mWaitPin = false;

    @Override
    protected void initField() {
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof HtlLockSlave) {
            mHtlLockSlave = (HtlLockSlave) dev;
            return true;
        }
        return false;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.hlck_fragment_control);
    }

    @Override
    protected void initView() {
        mTxtBattery = (TextView) findViewById(R.id.txt_lock_battery);
        mBtnTempPwd = (Button) findViewById(R.id.btn_lock_temp_pwd);
        setOnClickListener(mBtnTempPwd);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registration lasts from resume until pause, when unRegisterEvent removes it. The master
        // handle is added only once the lock is known.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1100, 1199);
        if (mHtlLockSlave != null) {
            ShareData.sKitEventDispatcher.registerEvent(this, mHtlLockSlave.getMasterHandle(), 0, 99);
        }
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    protected void refreshPageUi(boolean isInit) {
        // On the initial refresh the lock is looked up again; if the handle no longer maps to a
        // lock, nothing is refreshed.
        if (isInit && !initDatas()) {
            return;
        }
        checkDevOffline(mHtlLockSlave);
        super.refreshPageUi(isInit);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // Skipped until initDatas has found the lock.
        if (mHtlLockSlave == null) {
            return;
        }
        mTxtBattery.setText(ThemeManager.getString(R.string.hlck_battery, mHtlLockSlave.getBattery()));
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v == mBtnTempPwd && mHtlLockSlave != null) {
            // Permission is checked before online state, so an offline lock is reported only to
            // admins.
            if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                return;
            }
            if (!mHtlLockSlave.isOnline()) {
                AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_device_offline));
                return;
            }
            // A zero return only means the request was sent; mWaitPin is what lets HE_SET_PIN_OK
            // open the result page.
            if (mHtlLockSlave.ctrlSetPin(TEMP_PWD_MINUTES) == 0) {
                mWaitPin = true;
            } else {
                AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
            }
        }
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        UiUtils.Dev.logKitEvent(this, event, handle, err);
        switch (event) {
            case KitUeEventProc.EV_DEV_LIST:
            case KitUeEventProc.EV_DEV_ONLINE:
            case KitUeEventProc.EV_DEV_OFFLINE:
                checkDevOffline();
                break;
            case KitUeEventProc.EV_DEV_INFO:
                // Passing true makes refreshPageUi look the lock up again before redrawing.
                refreshPageUi(true);
                break;
            case HtlLockEventMapper.HE_SET_PIN_OK:
                // Ignored unless this page asked for a pin and the lock is still found. The flag
                // is cleared before the page opens, so a repeated event opens nothing.
                if (mWaitPin && initDatas()) {
                    mWaitPin = false;
                    ClibHtlLockSetPin pin = mHtlLockSlave.getLastPin();
                    // A missing or invalid last pin ends the wait without any message.
                    if (pin != null && pin.isDataValid()) {
                        HtlLockTempPwdResultFragment.showThisPage(this, mHandle, pin);
                    }
                }
                break;
            case HtlLockEventMapper.HE_SET_PIN_FAIL:
                // Clears the wait and shows the failure even when this page had not asked.
                mWaitPin = false;
                AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                break;
            default:
                break;
        }
    }
}
