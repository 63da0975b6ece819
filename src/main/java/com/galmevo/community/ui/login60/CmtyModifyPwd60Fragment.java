/*
 * A password-change screen that collects the old password, a new one and its confirmation, then
 * asks the community user interface to make the change. The OK button is enabled only while all
 * three fields hold text. A click checks the fields locally and verifies the old password
 * synchronously, then submits the change. A zero return starts a 60-second timeout and shows a
 * spinning loading dialog. While the fragment is resumed, kit events 535 (failure) and 536
 * (success) cancel the timer, close the dialog and show a message; the timeout shows failure if
 * neither event arrives first.
 */
package com.galmevo.community.ui.login60;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.R;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.api.CmntyUserInterface;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.text.MediumBoldButton;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;

import java.lang.ref.WeakReference;

/**
 * Receives the modify-result events through KitEventHandler; the base class drives setup through
 * initField, initDatas, setContent and initView.
 */
public class CmtyModifyPwd60Fragment extends BaseFragment implements KitEventHandler {

    protected EditText          mEdtOldPwd;
    protected EditText          mEdtNewPwd;
    protected EditText          mEdtNewPwdConfirm;
    protected ShadowLayout      mSlOk;
    protected MediumBoldButton  mBtOk;
    private TextView            mTxtErr;

    private CmntyUserInterface  mCmntyUserInterface;
    private String              mOldPwd;
    private String              mNewPwd;
    private String              mNewPwdConfirm;
    /**
     * Built on the first showLoadingDialog call and reused on every later show.
     */
    private MsgDialogFragment   mLoadingDialog = null;
    /**
     * Created lazily by startTimeOut; it stays null until the first successful submit, so
     * removeTimeOut checks for null.
     */
    private TimeOutHandler      mTimeOutHandler;
    // 60s
    protected static final int TIMEOUT_DELAY = 60 * 1000;
    //  修改密码的超时事件
    private static final int TIMEOUT_TYPE_MODIFY_PWD    = 1;

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitleBarNewStyle();
        setTitle(R.string.cmty_modify_pwd_title);
    }

    @Override
    protected boolean initDatas() {
        // Returns false when the shared factory is not a CmntyApiFactory or gives a null
        // interface, since every later call needs mCmntyUserInterface.
        if(UiShareData.sApiFactory instanceof CmntyApiFactory){
            CmntyUserInterface cmntyUserInterface = ((CmntyApiFactory) UiShareData.sApiFactory).getLnkgInterface();
            if(cmntyUserInterface !=null) {
                mCmntyUserInterface = cmntyUserInterface;
            }
        }
        return mCmntyUserInterface != null;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cmty_fragment_modify_pwd_60);
    }

    @Override
    protected void initView() {
        mEdtOldPwd = (EditText) findViewById(R.id.cmty_edit_old_pwd);
        // The two new-password fields use the ids cmty_edit_login_account and cmty_edit_login_pwd;
        // their hints and input types are set below so both act as password fields.
        mEdtNewPwd = (EditText) findViewById(R.id.cmty_edit_login_account);
        mEdtNewPwdConfirm = (EditText) findViewById(R.id.cmty_edit_login_pwd);
        mSlOk = (ShadowLayout) findViewById(R.id.cmty_Layout_login);
        mBtOk = (MediumBoldButton) findViewById(R.id.cmty_btn_login);
        mTxtErr = (TextView) findViewById(R.id.cmty_txt_account_login_err);

        View txtFindPwd = findViewById(R.id.cmty_txt_find_pwd);
        // The find-password link in this layout is hidden on this screen.
        txtFindPwd.setVisibility(View.GONE);

        // TYPE_CLASS_TEXT combined with TYPE_TEXT_VARIATION_PASSWORD masks the typed characters.
        mEdtOldPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEdtNewPwd.setHint(R.string.cmty_modify_pwd_new_edit_hint);
        mEdtNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEdtNewPwdConfirm.setHint(R.string.cmty_modify_pwd_new_confirm_edit_hint);
        mEdtNewPwdConfirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        setOnClickListener(mBtOk);
        setButtonEnableListener();
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Events are registered here and unregistered in onCompatPause, so a result that arrives
        // while paused is not delivered; the timeout can still fire, and onStop cancels it.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 536);
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 535);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling the pending timeout and closing the dialog on stop stops a stale timeout from
        // writing a failure message later.
        removeTimeOut();
        dismissLoadingDialog();
    }

    @Override
    public void onKitEventReceived(int eventId, int err, int param) {
        UiUtils.Dev.logKitEvent(this, eventId, err, param);
        switch (eventId) {
            // Treated as failure: the request was accepted but the change did not go through.
            case 535:
                //  取消定时器，关闭等待对话框
                removeTimeOut();
                dismissLoadingDialog();
                // 显示错误信息
                showErrInfo(getStringSafely(R.string.cmty_modify_pwd_failed));
                break;
            // Treated as success: the message is set just before finish closes the screen.
            case 536:
                //  取消定时器，关闭等待对话框
                removeTimeOut();
                dismissLoadingDialog();
                // 修改成功
                showErrInfo(getStringSafely(R.string.cmty_modify_pwd_success));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v == mBtOk) {
            // 确定
            onClickOk();
        }
    }

    private void onClickOk() {
        // Clears any message left by the previous attempt.
        mTxtErr.setText("");
        UiUtils.View.tryHideSoftInput(getContext(), mBtOk);
        // Values are trimmed, so " abc " and "abc" compare as equal in both checks below.
        mOldPwd = mEdtOldPwd.getText().toString().trim();
        mNewPwd = mEdtNewPwd.getText().toString().trim();
        mNewPwdConfirm = mEdtNewPwdConfirm.getText().toString().trim();
        // The same-as-old check runs first: with old "a", new "a" and confirm "b", only the
        // same-as-old message is shown.
        if (mOldPwd.equals(mNewPwd)) {
            String tips = getString(R.string.cmty_modify_pwd_same);
            showErrInfo(tips);
            return;
        }

        if (!mNewPwd.equals(mNewPwdConfirm)) {
            String tips = getString(R.string.cmty_modify_pwd_new_pwd_not_same);
            showErrInfo(tips);
            return;
        }

        // Starts at -1, so a null interface falls into the failure branch below.
        int iRet = -1;
        if(mCmntyUserInterface != null) {
            String name = mCmntyUserInterface.getUserName();
            // The old password is checked synchronously before modifyUserPwd runs; a wrong old
            // password returns early with no timer and no dialog.
            if(!mCmntyUserInterface.verifyUserPwd(name, mOldPwd)) {
                String tips = getStringSafely(R.string.cmty_modify_pwd_old_error);
                showErrInfo(tips);
                return;
            }
            iRet = mCmntyUserInterface.modifyUserPwd(name, mNewPwd);
        }
        //  操作失败，直接显示失败信息，不等待事件回复
        if (iRet != 0) {
            Log.Activity.e("DEBUG modify password failed, ret = " + iRet);
            // Clears any timer still pending from an earlier submit, so its timeout cannot
            // overwrite this message.
            removeTimeOut();
            String tips = getStringSafely(R.string.cmty_modify_pwd_failed);
            showErrInfo(tips);
        }
        else {
            startTimeOut();
            showLoadingDialog();
        }
    }

    private void setButtonEnableListener() {
        //  OK 按钮是否允许响应的标记位
        mBtOk.setTag(R.string.cmty_modify_pwd_old_edit_hint, false);
        mBtOk.setTag(R.string.cmty_modify_pwd_new_edit_hint, false);
        mBtOk.setTag(R.string.cmty_modify_pwd_new_confirm_edit_hint, false);
        //  OK 默认不响应，编辑框有输入时响应
        mBtOk.setEnabled(false);

        mEdtOldPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean isEmpty = (s == null || s.length() <= 0);
                // For example, with new and confirm both filled, typing into the old field gives
                // true; clearing it gives false whatever the other flags say.
                boolean isEnable = !isEmpty
                                && (boolean) mBtOk.getTag(R.string.cmty_modify_pwd_new_edit_hint)
                                && (boolean) mBtOk.getTag(R.string.cmty_modify_pwd_new_confirm_edit_hint);
                mBtOk.setEnabled(isEnable);
                // This field's own flag is written after isEnable is computed; the computation
                // uses isEmpty directly, so the order does not change the result.
                mBtOk.setTag(R.string.cmty_modify_pwd_old_edit_hint, !isEmpty);
                // The shadow follows the enabled state, so a disabled button is drawn flat.
                mSlOk.setIsShadowed(mBtOk.isEnabled());
            }
        });

        mEdtNewPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean isEmpty = (s == null || s.length() <= 0);
                // Same rule as the old-password watcher, with this field's emptiness in place of
                // the old field's.
                boolean isEnable = !isEmpty
                        && (boolean) mBtOk.getTag(R.string.cmty_modify_pwd_old_edit_hint)
                        && (boolean) mBtOk.getTag(R.string.cmty_modify_pwd_new_confirm_edit_hint);
                mBtOk.setEnabled(isEnable);
                mBtOk.setTag(R.string.cmty_modify_pwd_new_edit_hint, !isEmpty);
                mSlOk.setIsShadowed(mBtOk.isEnabled());
            }
        });

        mEdtNewPwdConfirm.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean isEmpty = (s == null || s.length() <= 0);
                // Same rule again, for the confirmation field.
                boolean isEnable = !isEmpty
                        && (boolean) mBtOk.getTag(R.string.cmty_modify_pwd_old_edit_hint)
                        && (boolean) mBtOk.getTag(R.string.cmty_modify_pwd_new_edit_hint);
                mBtOk.setEnabled(isEnable);
                mBtOk.setTag(R.string.cmty_modify_pwd_new_confirm_edit_hint, !isEmpty);
                mSlOk.setIsShadowed(mBtOk.isEnabled());
            }
        });
    }

    /**
     * 显示加载对话框
     */
    protected void showLoadingDialog() {
        // Only the first call configures the dialog; later calls show the same instance.
        if (mLoadingDialog == null) {
            String msg = getString(R.string.bsvw_please_wait);
            mLoadingDialog = DialogFactory.buildMsgDialog(msg, R.drawable.comm_loading);
            mLoadingDialog.setViewHzMode(false);
            mLoadingDialog.setStyle((byte) 2);
            mLoadingDialog.setDrawableColor(Color.WHITE);

            // Rotates from 0 to 359 degrees around the view centre every 800 ms and repeats
            // Integer.MAX_VALUE times, so it spins for as long as the dialog is shown.
            Animation roundAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            roundAnimation.setDuration(800);
            roundAnimation.setRepeatCount(Integer.MAX_VALUE);
            roundAnimation.setFillAfter(true);
            mLoadingDialog.setAnimation(roundAnimation);
        }
        // Called on every show, including when the instance is reused.
        mLoadingDialog.show(this);
    }

    /**
     * 隐藏加载对话框
     */
    protected void dismissLoadingDialog() {
        if (mLoadingDialog != null){
            mLoadingDialog.dismiss();
        }
    }
    /**
     * Returns false when the dialog was never built.
     */
    protected boolean isShowLoadingDialog() {
        if (mLoadingDialog != null){
            return mLoadingDialog.isVisible();
        }

        return false;
    }

    /**
     *  开启超时定时器
     */
    private void startTimeOut() {
        if (mTimeOutHandler == null) {
            mTimeOutHandler = new TimeOutHandler(this);
        }

        // Posts message what=1 to run after 60 * 1000 = 60000 ms; a later removeTimeOut or a
        // result event cancels it.
        mTimeOutHandler.sendEmptyMessageDelayed(TIMEOUT_TYPE_MODIFY_PWD, TIMEOUT_DELAY);
    }

    /**
     *  移除超时定时器
     */
    private void removeTimeOut() {
        if (mTimeOutHandler != null) {
            // Removes only pending messages of the modify type; a message already being handled is
            // not affected.
            mTimeOutHandler.removeMessages(TIMEOUT_TYPE_MODIFY_PWD);
        }
    }

    /**
     *  超时定时器
     */
    private class TimeOutHandler extends Handler {
        private WeakReference<Fragment> activityWeakReference;

        private TimeOutHandler(Fragment handler) {
            activityWeakReference = new WeakReference<>(handler);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the fragment has been collected, in which case the message is ignored.
            CmtyModifyPwd60Fragment modifyFragment = (CmtyModifyPwd60Fragment) activityWeakReference.get();
            if (modifyFragment == null) {
                return;
            }
            modifyFragment.dismissLoadingDialog();
            // Any message closes the dialog, but only the modify type sets the failure text.
            if (TIMEOUT_TYPE_MODIFY_PWD == msg.what) {
                showErrInfo(getStringSafely(R.string.cmty_modify_pwd_failed));
            }
        }
    }

    /**
     * One text view shows both error messages and the success message.
     */
    protected void showErrInfo(String errInfo) {
        mTxtErr.setText(errInfo);
    }
}
