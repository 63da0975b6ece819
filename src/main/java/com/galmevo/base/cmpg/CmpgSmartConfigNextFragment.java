/*
 * After device configuration, lets the user name the device and, when supported, set its password,
 * then moves on once the device confirms. A click runs checkInput, then doChangeOk sends the name
 * and onSendCmdOK sends the password, shows a wait dialog, arms a 30-second timeout and listens
 * for events 5 to 8. Result events move modNickname and modPasswd, and once every needed change
 * has succeeded doFinishModify cancels the wait and calls doSwitchPage. A failure event or the
 * timeout in run() closes the dialog with an alert and keeps the page open. EV_DEV_INFO keeps the
 * OK button enabled only while the device data is valid.
 */
package com.galmevo.base.cmpg;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.widget.ClearableEditText;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.Clib;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.event.KitUeEventProc;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;

import java.nio.charset.StandardCharsets;

/**
 * 旧界面配网成功后的下一页：给设备起名，设备支持时同时修改设备密码，然后进入下一页（标签页或控制页）。
 * 名称结果为事件 5/6，密码结果为事件 7/8，设备数据变化（事件 4）时按连接状态刷新页面。
 * 子类可改写 onSendCmdOK / onPasswordOk / doSwitchPage 改变流程。
 */
public class CmpgSmartConfigNextFragment extends BaseFragment implements KitEventHandler, Runnable {
    /** 标签选择页的请求码 */
    protected static final int REQUEST_CODE_PICK_LABEL = 0xF0;
    /** 等待名称/密码修改结果的时间 */
    private static final int DEF_MODIFY_TIME = 30000;

    /** 名称/密码修改的状态 */
    protected enum MOD_STATE {
        /** 没有修改 */
        NONE,
        /** 开始修改 */
        START,
        /** 修改成功 */
        SUCCESS,
        /** 修改失败 */
        FAIL
    }

    /**
     * Set only when the device is a WifiDev; the view code below assumes initDatas succeeded.
     */
    protected WifiDev mWifiDev;
    protected Button mBtnOk;
    protected EditText mEtName;
    protected EditText mEtPwd;
    private View mPwdLayout;

    /** 设备名称修改状态 */
    protected MOD_STATE modNickname = MOD_STATE.NONE;
    /** 设备密码修改状态 */
    protected MOD_STATE modPasswd = MOD_STATE.NONE;
    private boolean mSupportModifyPwd;
    /** 最近一次刷新时设备是否已连上 */
    private boolean mConnected;

    @Override
    protected void initField() {
        setTitle(getStringSafely(R.string.bsvw_dev_setting_dev_info));
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = getBaseDev();
        if (dev instanceof WifiDev) {
            mWifiDev = (WifiDev) dev;
        }
        // False for a missing or non-WifiDev device; the event handler also calls this again to
        // re-read the device.
        return mWifiDev != null;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.bsvw_layout_config_next);
    }

    @Override
    protected void initView() {
        TextView tvSn = (TextView) findViewById(R.id.bsvw_tv_sn);
        ClearableEditText cetName = (ClearableEditText) findViewById(R.id.bsvw_cet);
        ClearableEditText cetPwd = (ClearableEditText) findViewById(R.id.bsvw_cet_pwd);
        mPwdLayout = findViewById(R.id.bsvw_ll_pwd);
        mBtnOk = (Button) findViewById(R.id.bsvw_btn_ok);

        tvSn.setText(BsLogicUtils.Business.formatSnShow(mWifiDev.getSn()));
        // The same Clib limit is enforced again in checkInput as a UTF-8 byte count.
        cetName.setMaxLength(Clib.jniGetMaxNameLen(mHandle, 0), true);
        mEtName = cetName.getInputEditView();
        String name = mWifiDev.getNickName();
        // An empty nickname falls back to the device type's default name.
        mEtName.setText(TextUtils.isEmpty(name) ? ThemeManager.getString(mWifiDev.getNameRid()) : name);
        // Places the caret after the prefilled name.
        mEtName.setSelection(mEtName.getEditableText().length());

        cetPwd.setHint(getStringSafely(R.string.bsvw_comm_password));
        cetPwd.setMaxLength(32);
        cetPwd.setShowLenLimit(false);
        mEtPwd = cetPwd.getInputEditView();
        // The visible-password variation shows the typed password as plain text.
        mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        setOnClickListener(mBtnOk);
        // Must run after mPwdLayout is found, since it sets that view's visibility.
        refreshModifyPwd();
        // 设备数据变化时看连接状态
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, KitUeEventProc.EV_DEV_INFO);
    }

    /**
     * 刷新是否同时修改密码：联动应用中支持联动的设备不用设备密码
     */
    protected void refreshModifyPwd() {
        // True outside a linkage app; inside one, true only for devices without linkage support.
        mSupportModifyPwd = !ShareData.sAppConfigHelper.isLnkgApp() || !mWifiDev.isSupportLnkg();
        mPwdLayout.setVisibility(mSupportModifyPwd ? View.VISIBLE : View.GONE);
    }

    protected boolean supportModifyPwd() {
        return mSupportModifyPwd;
    }

    /**
     * @param isConnected 设备是否已连上（页面打开时为 true）
     */
    @Override
    protected void refreshPageUi(boolean isConnected) {
        super.refreshPageUi(isConnected);
        mConnected = isConnected;
        // The button follows connection, so the name cannot be submitted while the device is
        // disconnected.
        mBtnOk.setEnabled(isConnected);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v.getId() == R.id.bsvw_btn_ok && checkInput()) {
            doChangeOk();
        }
    }

    private boolean checkInput() {
        // Trimmed the same way doChangeOk trims before sending.
        String name = mEtName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            AlertToast.showAlertCenter(this, getString(R.string.bsvw_nickname_empty));
            return false;
        }
        // Counts bytes, not characters: with a limit of 32, ten CJK characters (30 bytes) pass but
        // eleven (33 bytes) fail.
        if (name.getBytes(StandardCharsets.UTF_8).length > Clib.jniGetMaxNameLen(mHandle, 0)) {
            AlertToast.showAlertCenter(this, getString(R.string.bsvw_nickname_toolong));
            return false;
        }
        if (supportModifyPwd() && TextUtils.isEmpty(mEtPwd.getText().toString().trim())) {
            AlertToast.showAlertCenter(this, getString(R.string.bsvw_passwd_empty));
            return false;
        }
        return true;
    }

    private void doChangeOk() {
        // A non-zero mapped result means the command could not be sent; no waiting starts and the
        // state stays NONE.
        int ret = KitRs.clibRsMap(Clib.jniModifyNickname(mHandle, mEtName.getText().toString().trim()));
        if (ret != 0) {
            showAlert(getStringSafely(R.string.bsvw_comm_settings_nickname_fail));
            return;
        }
        modNickname = MOD_STATE.START;
        UiUtils.View.tryHideSoftInput(getActivity());
        onSendCmdOK();
    }

    /**
     * 名称已下发：支持时下发密码，然后等待结果
     */
    protected void onSendCmdOK() {
        if (supportModifyPwd()) {
            // If this send fails, the name is already sent and modNickname stays START, but no
            // wait or timeout is armed.
            int ret = KitRs.clibRsMap(Clib.jniModifyPassword(mHandle, mEtPwd.getText().toString().trim()));
            if (ret != 0) {
                showAlert(getStringSafely(R.string.bsvw_change_pwd_fail));
                return;
            }
            modPasswd = MOD_STATE.START;
        }
        showWaitDialog("");
        // Removing first keeps a single timeout pending when the button is pressed again.
        removePost(this);
        postDelay(this, DEF_MODIFY_TIME);
        // Registers the range of result events 5 to 8 for this device.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 5, 8);
    }

    /** 名称修改成功 */
    protected void onNicknameOk() {
        // Without password support the name result alone finishes; otherwise both must have
        // succeeded, in either order.
        if (!supportModifyPwd() || modPasswd == MOD_STATE.SUCCESS) {
            doFinishModify();
        }
    }

    /** 密码修改成功 */
    protected void onPasswordOk() {
        if (modNickname == MOD_STATE.SUCCESS) {
            doFinishModify();
        }
    }

    private void doFinishModify() {
        ShareData.sKitEventDispatcher.unRegisterEvent(this, mHandle, 5);
        ShareData.sKitEventDispatcher.unRegisterEvent(this, mHandle, 7);
        // Cancels the timeout so run() cannot report failure after success.
        removePost(this);
        dismissWaitDialog();
        doSwitchPage();
    }

    /**
     * 下一页：配置了标签页时先选标签，否则进入控制页
     */
    protected void doSwitchPage() {
        // When a label page is configured, the control page is entered only after it returns
        // RESULT_OK.
        if (UiShareData.sCmpgManager.getPickLabelPage() != null) {
            android.os.Bundle extra = new android.os.Bundle();
            extra.putInt(KEY_HANDLE, mHandle);
            SimpleActivity.startFragmentForResult(this, UiShareData.sCmpgManager.getPickLabelPage(), extra,
                    REQUEST_CODE_PICK_LABEL);
        } else {
            gotoNextPage();
        }
    }

    private void gotoNextPage() {
        // Enters the control page only with valid device data, but closes this page in both cases.
        if (mWifiDev.checkDataValid()) {
            mWifiDev.gotoControlPage(this, true);
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result from the label page leaves this page open.
        if (requestCode == REQUEST_CODE_PICK_LABEL && resultCode == Activity.RESULT_OK) {
            gotoNextPage();
        }
    }

    @Override
    public boolean onBackPressed() {
        // 设备数据有效时, 返回进入设备控制页
        if (mWifiDev.checkDataValid()) {
            mWifiDev.gotoControlPage(this, true);
        }
        return super.onBackPressed();
    }

    @Override
    public void onKitEventReceived(int event, int arg1, int arg2) {
        switch (event) {
            case KitUeEventProc.EV_DEV_INFO:
                // initDatas re-reads the device; the page refreshes only when validity differs
                // from the last state, and !mConnected then equals the new validity.
                if (initDatas() && mWifiDev.checkDataValid() != mConnected) {
                    refreshPageUi(!mConnected);
                }
                break;
            case 5:
                // Ignores repeated success events so onNicknameOk runs once.
                if (modNickname != MOD_STATE.SUCCESS) {
                    modNickname = MOD_STATE.SUCCESS;
                    onNicknameOk();
                }
                break;
            case 6:
                modNickname = MOD_STATE.FAIL;
                onModifyFailed(R.string.bsvw_comm_settings_nickname_fail);
                break;
            case 7:
                // Same guard for the password result.
                if (modPasswd != MOD_STATE.SUCCESS) {
                    modPasswd = MOD_STATE.SUCCESS;
                    onPasswordOk();
                }
                break;
            case 8:
                modPasswd = MOD_STATE.FAIL;
                onModifyFailed(R.string.bsvw_change_pwd_fail);
                break;
            default:
                break;
        }
    }

    private void onModifyFailed(int msgRid) {
        removePost(this);
        dismissWaitDialog();
        showAlert(getStringSafely(msgRid));
    }

    /** 修改结果超时 */
    @Override
    public void run() {
        // Fires DEF_MODIFY_TIME after the last send unless a result cancelled it; the states stay
        // START.
        dismissWaitDialog();
        showAlert(getStringSafely(R.string.bsvw_comm_fail));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending timeout and every event registration so nothing calls back into a
        // destroyed page.
        removePost(this);
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }
}
