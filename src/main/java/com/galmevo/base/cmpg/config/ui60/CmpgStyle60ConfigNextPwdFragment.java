/*
 * Asks for a new device password as a middle step of the configuration flow, taking the step count
 * and current step from the name page. A confirmed password is sent to the native layer, a
 * 30-second timeout is posted and kit events are awaited: event 7 moves on to the label page or
 * the next page, while event 8 or the timeout shows an alert. checkInput refuses the default
 * password, but the notice dialog can still send it. When the label page returns OK, this page
 * forwards the result and closes, so the name page's onActivityResult finishes the flow.
 */
package com.galmevo.base.cmpg.config.ui60;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.widget.ClearableEditText;
import com.galmevo.view.widget.PageIndicatorView;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.Clib;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;

public class CmpgStyle60ConfigNextPwdFragment extends BaseFragment implements KitEventHandler, Runnable {


    /**
     * Milliseconds to wait for a password result event before run() reports failure.
     */
    private static final int DEF_MODIFY_TIME = 30000;
    /**
     * Password that checkInput refuses; entering it opens the default-password notice instead.
     */
    private static final String DEF_PWD = "123456";

    protected WifiDev mWifiDev;
    private TextView mTvSn;
    private ClearableEditText mCet;
    private EditText mEtPwd;
    protected PageIndicatorView mPivView;


    private int mTotalStep;
    private int mCurStep;
    protected Button mBtnOk;

    /**
     * 修改的状态. 本页面修改设备密码
     */
    protected enum MOD_STATE {
        /** 没有修改 */
        NONE,
        /** 开始新修改 */
        START,
        /** 修改成功 */
        SUCCESS,
        /** 修改失败 */
        FAIL
    }
    /** 密码修改状态 */
    protected MOD_STATE modPasswd = MOD_STATE.NONE;


    public CmpgStyle60ConfigNextPwdFragment() {
    }

    public static void showThisPage(@NonNull BaseFragment context, Bundle bundle) {
        // The label result comes back through this page to the name page (its onActivityResult).
        SimpleActivity.startFragmentForResult(context, CmpgStyle60ConfigNextPwdFragment.class, bundle,
                CmpgStyle60ConfigNextFragment.REQUEST_CODE_PICK_LABEL);
    }


    @Override
    protected void initField() {
        // Bundle.getInt gives 0 for a missing key; buildNextPageBundle on the name page writes
        // both values.
        mTotalStep = mExtra.getInt(CmpgStyle60ConfigNextFragment.KEY_TOTAL_ID);
        mCurStep = mExtra.getInt(CmpgStyle60ConfigNextFragment.KEY_CUR_ID);
        setTitle(getStringSafely(R.string.bsvw_dev_setting_dev_info));
    }

    @Override
    protected boolean initDatas() {
        BaseDev status = getBaseDev();
        if (status instanceof WifiDev) {
            mWifiDev = (WifiDev) status;
        }

        // Returns true only when the device is a WifiDev.
        return mWifiDev != null;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.bsvw_layout_style60_config_next);
    }

    @Override
    protected void initView() {
        getBarHelper().setTitleBarNewStyle();

        mTvSn = (TextView) findViewById(R.id.bsvw_tv_sn);
        mCet = (ClearableEditText) findViewById(R.id.bsvw_cet);
        mCet.setHint(getStringSafely(R.string.bsvw_comm_password));
        // The widget limits the password to 32 characters; unlike the name page, no byte count is
        // checked.
        mCet.setMaxLength(32);
        mCet.setShowLenLimit(false);
        mEtPwd = mCet.getInputEditView();
        // The visible-password type keeps the entered text readable.
        mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        mBtnOk = (Button) findViewById(R.id.bsvw_btn_ok);
        mPivView = (PageIndicatorView) findViewById(R.id.bsvw_page_indict);
        // Shown whatever the step count, unlike the name page, which shows it only for more than
        // one step.
        mPivView.setVisibility(View.VISIBLE);
        mPivView.setTotalIndic(mTotalStep);
        mPivView.setCurrentIndic(mCurStep);

        mTvSn.setText(BsLogicUtils.Business.formatSnShow(mWifiDev.getSn()));
        setOnClickListener(mBtnOk);

        UiUtils.View.tryShowSoftInput(getContext(), mEtPwd, 100);

        // Complete text marks the last step, for example a total of 2 and current step 1 when no
        // label page follows.
        if (mCurStep + 1 == mTotalStep) {
            mBtnOk.setText(getStringSafely(R.string.bsvw_comm_complete));
        }
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (R.id.bsvw_btn_ok == v.getId()) {
            // Only a password that passes checkInput is sent from here; the notice dialog's ignore
            // button sends directly.
            if (checkInput()) {
               doChangeOk();
            }
        }
    }

    private void doChangeOk() {
        // Sends the trimmed text, which is the value checkInput tested.
        String pwd = mEtPwd.getText().toString().trim();
        int ret = Clib.jniModifyPassword(mHandle, pwd);
        // A non-zero mapped result alerts and calls finishTask at once instead of waiting for
        // events.
        ret = KitRs.clibRsMap(ret);

        if (ret != 0) {
            Log.Fragment.e("modify pwd failed, ret=%d", ret);
            showAlert(getStringSafely(R.string.bsvw_change_pwd_fail));
            finishTask();
            return;
        }

        modPasswd = MOD_STATE.START;
        UiUtils.View.tryHideSoftInput(getActivity());
        onSendCmdOK();
    }

    /**
     * 发送完成指令处理
     */
    protected void onSendCmdOK()
    {
        showWaitDialog("");
        // Removing first leaves one pending timeout if the password is sent again.
        removePost(this);
        postDelay(this,  DEF_MODIFY_TIME);
        // 注册监听
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    /**
     *  检查密码输入
     */
    private boolean checkInput() {
        String pwd = mEtPwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            AlertToast.showAlertCenter(this, getString(R.string.bsvw_passwd_empty));
            return false;
        }

        // An exact match with DEF_PWD after trimming opens the notice instead of sending.
        if (DEF_PWD.equals(pwd)) {
            showDefPasswordNotice();
            return false;
        }

        return true;
    }

    private void showDefPasswordNotice() {
        final MsgDialogFragment dialog = DialogFactory.buildMsgDialog(getStringSafely(R.string.bsvw_passwd_is_default), 0);
        dialog.setTitle(R.string.bsvw_comm_remind_tips);
        dialog.setNegativeMsg(R.string.bsvw_comm_reset, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears the field and returns focus for a new password.
                mEtPwd.setText("");
                mEtPwd.setFocusableInTouchMode(true);
                mEtPwd.requestFocus();
                dialog.dismiss();
            }
        });

        dialog.setPositiveMsg(R.string.bsvw_comm_ignore, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore sends the default password without running checkInput again.
                doChangeOk();
                dialog.dismiss();
            }
        });
        dialog.show(CmpgStyle60ConfigNextPwdFragment.this);
    }

    @Override
    public void onKitEventReceived(int event, int error, int handle) {
        UiUtils.Dev.logKitEvent(this, event, error, handle);
        switch (event) {
            case 7: // 修改密码成功
                // Repeated success events are ignored. A success after FAIL still advances,
                // because failures keep the listener registered.
                if (modPasswd != MOD_STATE.SUCCESS) {
                    // 如果状态由失败变为成功, 处理密码修改成功
                    modPasswd = MOD_STATE.SUCCESS;
                    onPasswordOk();
                }
                break;
            case 8: // 修改密码失败
                modPasswd = MOD_STATE.FAIL;
                doFailedEvent();
                break;
            case 4: // 拓展数据注册清理事件
                // Event 4 cleans extended data for the device without touching the password state.
                ShareData.sExtDataManager.cleanUpDev(mWifiDev);
                break;
        }
    }

    private void onPasswordOk() {
        doSuccessEvent();
    }


    /**
     * 处理修改密码成功
     */
    private void doSuccessEvent() {
        // Always passes here, since onPasswordOk is reached only after SUCCESS is set.
        if (!isEffectStat(modPasswd))
            return;

        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        removePost(this);
        dismissWaitDialog();
        doSwitchPage();
    }

    private void doSwitchPage() {
        // The label page receives the next step: with a total of 3 and current step 1 it gets step
        // 2.
        if (UiShareData.sCmpgManager.getPickLabelPage() != null ) {
            // Opened with the rename page's request code; onActivityResult hands the result on.
            SimpleActivity.startFragmentForResult(this,
                    UiShareData.sCmpgManager.getPickLabelPage(), buildNextPageBundle(), CmpgStyle60ConfigNextFragment.REQUEST_CODE_PICK_LABEL);
        } else {
            gotoNextPage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CmpgStyle60ConfigNextFragment.REQUEST_CODE_PICK_LABEL && resultCode == Activity.RESULT_OK) {
            // Returns the label result to the name page, which counts the steps and navigates.
            setResult(resultCode, data);
            finish();
        }
    }

    private void gotoNextPage() {
        // Same order as the name page: an explicit next class, then the control page, otherwise
        // finishTask.
        if (mExtra.getString(CmpgStyle60ConfigNextFragment.KEY_NEXT_PAGE_CLASS) != null) {
            SimpleActivity.startFragment(getContext(), mExtra.getString(CmpgStyle60ConfigNextFragment.KEY_NEXT_PAGE_CLASS), buildNextPageBundle());
        } else if (mWifiDev.checkDataValid()) {
            mWifiDev.gotoControlPage(this, true);
        } else {
            finishTask();
        }

    }

    private Bundle buildNextPageBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", mHandle);
        bundle.putInt(CmpgStyle60ConfigNextFragment.KEY_TOTAL_ID, mTotalStep);
        bundle.putInt(CmpgStyle60ConfigNextFragment.KEY_CUR_ID, mCurStep + 1);
        return bundle;
    }

    /**
     * 处理修改密码失败
     */
    private void doFailedEvent() {
        // 开始修改状态无效
        if (modPasswd == MOD_STATE.START)
            return;

        // The timeout is cancelled and the wait dialog closed before the alert is shown.
        removePost(this);
        dismissWaitDialog();
        // FAIL is always set before this runs, so the failure text is chosen.
        showAlert(modPasswd == MOD_STATE.FAIL ? getStringSafely(R.string.bsvw_change_pwd_fail) : "");

    }

    /**
     * 检查当前状态是否是有效状态. 只有初始或成功的状态是有效的
     */
    private boolean isEffectStat(MOD_STATE stat) {
        return (stat == MOD_STATE.NONE || stat == MOD_STATE.SUCCESS);
    }

    /**
     * 执行密码修改然后没有单播回复的超时任务
     */
    @Override
    public void run() {
        // Reports a timeout DEF_MODIFY_TIME after sending; the listener stays registered, so a
        // late event 7 still advances.
        showAlert(getStringSafely(R.string.bsvw_comm_fail));

        // 释放等待的ProgressDialog
        dismissWaitDialog();
    }

}
