/*
 * Runs a password-recovery screen: the user enters an account name and an email address, and a
 * reset request is sent by HTTPS GET once the email passes a format check. The reset button is
 * enabled only while both fields are non-empty, tracked through two Boolean view tags on the
 * button. The request callbacks arm and cancel a 30-second timeout message and post the parsed
 * result code through the same Handler, so both paths end in handleMessage. A result of 0 returns
 * the entered account name to the caller with RESULT_OK and closes the page; other codes show an
 * error text.
 */
package com.galmevo.aprivate.ui.ui60;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.aprivate.PrivShareData;
import com.galmevo.aprivate.R;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.text.MediumBoldButton;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.LanguageManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.https.CommHttpsHelper;
import com.galmevo.wukit.tools.https.ICallBack;
import com.galmevo.wukit.tools.system.SysUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码页面
 */
public class PrivRetrievePwd60Fragment extends BaseFragment {

    /**
     * Message kinds: the timeout is posted with a delay, and the result message carries the server
     * result code in arg1.
     */
    private static final int MSG_WHAT_RETRIEVE_PWD_TIMEOUT = 0X01;
    private static final int MSG_WHAT_RETRIEVE_PWD_RESULT = 0X02;
    // 请求总的超时时间 (30s)
    private static final int TIMEOUT_DELAY = 30 * 1000;
    /**
     * Created lazily by startTimeOut or dispatchResult, whichever runs first, and shared so
     * removeTimeOut can cancel a pending timeout on the same queue.
     */
    private TimeOutHandler mTimeOutHandler;

    // init filed
    private MsgDialogFragment mLoadingDialog = null;
    /**
     * Account name passed in the extras; null is shown as an empty string in initView.
     */
    private String  mTrsUserName;
    /**
     * When false, the account field is locked and the button's user-name tag is preset to true, so
     * only the email field decides whether the button is enabled.
     */
    private boolean mAllowModifyName = true;
    /**
     * mUserName and mEmail are trimmed snapshots of the two fields, taken on each reset click and
     * read by doRetrievePwd.
     */
    private String  mUserName;
    private String  mEmail;

    // controller
    private EditText            mEdtAccount;
    private EditText            mEdtEmail;
    private ShadowLayout        mSlReset;
    private MediumBoldButton    mBtRetrievePwd;
    private TextView            mTxtNoEmail;
    private TextView            mTxtErr;

    /**
     * 显示找回页面
     * @param base 依赖页面
     * @param extra 额外数据
     * @param requestCode 请求码
     */
    public static void showThisPage(BaseFragment base, Bundle extra, int requestCode) {
        // The caller gets this page's result through requestCode; on success the intent holds the
        // account text under "resetInputName".
        SimpleActivity.startFragmentForResult(base, PrivRetrievePwd60Fragment.class, extra, requestCode);
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitleBarNewStyle();
        setTitle(R.string.priv_retrieve_title);
        // Both keys are read from the extras; the modify flag defaults to true when it is absent.
        mTrsUserName = mExtra.getString("k.user.name");
        mAllowModifyName = mExtra.getBoolean("k.user.name.modify", true);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.priv_fragment_retrieve_pwd_60);
    }

    @Override
    protected void initView() {
        mEdtAccount         = (EditText) findViewById(R.id.priv_edit_retrieve_pwd_account);
        mEdtEmail           = (EditText) findViewById(R.id.priv_edit_retrieve_pwd_mail);
        mSlReset            = (ShadowLayout) findViewById(R.id.priv_Layout_retrieve_pwd);
        mBtRetrievePwd      = (MediumBoldButton) findViewById(R.id.priv_btn_retrieve_pwd_reset);
        mTxtNoEmail         = (TextView) findViewById(R.id.priv_txt_retrieve_pwd_help);
        mTxtErr             = (TextView) findViewById(R.id.priv_txt_err);

        setOnClickListener(mBtRetrievePwd, mTxtNoEmail);
        // Watchers are attached before the account is prefilled, so the setText below runs the
        // account watcher and records whether the prefilled name is non-empty.
        setButtonEnableListener();

        mEdtAccount.setText(SysUtils.Text.stringNotNull(mTrsUserName));

        if (!mAllowModifyName) {
            mEdtAccount.setEnabled(false);
            mEdtEmail.requestFocus();
            // Overwrites the tag the watcher just set, so the button enables on email alone even
            // if the passed name was empty.
            mBtRetrievePwd.setTag(R.string.bsvw_user_name ,true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen cancels the pending timeout and closes the loading dialog.
        removeTimeOut();
        dismissLoadingDialog();
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v == mBtRetrievePwd) {
            // 点击“找回”按钮
            onClickRetrievePwd();
        } else if (v == mTxtNoEmail) {
            // 点击无法打开邮箱或手机按钮
            onClickNoEmail();
        }
    }

    /**
     * 点击【重置密码】按钮
     */
    private void onClickRetrievePwd() {
        // Clears any previous error before the new attempt is validated.
        mTxtErr.setText("");
        UiUtils.View.tryHideSoftInput(getContext(), mBtRetrievePwd);

        mUserName = mEdtAccount.getText().toString().trim();
        mEmail = mEdtEmail.getText().toString().trim();

        // Only the email format is checked here; the account name relies on the button's non-empty
        // rule, which counts untrimmed text.
        if(!SysUtils.Text.isEmailValid(mEmail)) {
            showErrinfo(
                    getStringSafely(R.string.priv_retrieve_invalid_email_tips));
            return;
        }
        doRetrievePwd();
    }

    private void showErrinfo(String errInfo) {
        mTxtErr.setText(errInfo);
    }

    private void doRetrievePwd() {
        Map<String, String> params = new HashMap<>();
        params.put(ResetPwdRequest.KEY_USER_NAME, mUserName);
        // Contact type 0 marks the contacts value as an email address, and the mode asks for a
        // password reset.
        params.put(ResetPwdRequest.KEY_TYPE, String.valueOf(ResetPwdRequest.TYPE_EMAIL)); // 邮箱
        params.put(ResetPwdRequest.KEY_CONTACTS, mEmail);
        params.put(ResetPwdRequest.KEY_MODE, ResetPwdRequest.MODE_RST_PWD);
        params.put(ResetPwdRequest.KEY_APP_NAME, getString(R.string.app_name));
        // Language code 0 when the current UI language matches Chinese, otherwise 1.
        if (ShareData.sLanguageManager.currentSameLanguage(LanguageManager.LanguageId.LANG_ZH)) {
            params.put(ResetPwdRequest.KEY_LANGUAGE, String.valueOf(ResetPwdRequest.LANGUAGE_CN));
        } else {
            params.put(ResetPwdRequest.KEY_LANGUAGE, String.valueOf(ResetPwdRequest.LANGUAGE_EN));
        }

        CommHttpsHelper.getInstance().get(getRetrieveUrl(),
                params, new ICallBack<String>() {
                    @Override
                    public ResultType getResultType() {
                        return ResultType.TEXT_STR;
                    }

                    @Override
                    public Class<String> getGenericClass() {
                        return String.class;
                    }

                    @Override
                    public void onStart() {
                        // Arms the 30-second timer before the dialog appears; if neither onSuccess
                        // nor onError removes it first, the handler shows the send-failed text.
                        startTimeOut();
                        showLoadingDialog(getStringSafely(R.string.priv_retrieve_email_sending));
                    }

                    @Override
                    public void progress(String src, long progress, long max) {

                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.Activity.d("DEBUG result = " + result);
                        removeTimeOut();
                        // Parsing does not throw: a missing key or a non-JSON body gives -1.
                        // Example: {"result":3} yields 3, which the handler shows as the too-often
                        // text.
                        RetrievePwdResult resetResult = new RetrievePwdResult(result);
                        dispatchResult(resetResult.result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.Activity.e("DEBUG onError " + e.toString());
                        removeTimeOut();
                        // Transport errors map to -1 and end in the same generic failure text as
                        // the timeout.
                        dispatchResult(RetrievePwdResult.RC_ERROR);
                    }

                    @Override
                    public void onFinish() {

                    }
                });


    }

    /**
     * 点击无法接受邮箱/短信的处理按钮
     */
    private void onClickNoEmail() {
        // Shows a static help text with a single positive button that only dismisses the dialog.
        final MsgDialogFragment dialogFragment = DialogFactory.buildMsgDialog(
                getStringSafely(R.string.priv_retrieve_pwd_help_desc), 0);
        dialogFragment.setTitle(getStringSafely(R.string.priv_retrieve_pwd_help_text));
        dialogFragment.setPositiveMsg(R.string.priv_retrieve_pwd_help_got_it, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFragment.dismiss();
            }
        });
        dialogFragment.show(this);
    }

    private void setButtonEnableListener() {
        // Each tag records whether one field is non-empty; string resource ids are reused as tag
        // keys. Both start false and the button starts disabled, so the casts in the watchers
        // never unbox null.
        mBtRetrievePwd.setTag(R.string.bsvw_user_name, false);
        mBtRetrievePwd.setTag(R.string.priv_retrieve_email_hint, false);
        mBtRetrievePwd.setEnabled(false);

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables only if this field is non-empty and the other field's tag is true, then
                // stores this field's state. Example: account "bob" and empty email leave it
                // disabled; typing "a" into the email field sees the user-name tag true and
                // enables it.
                boolean userNameEmpty = s == null || s.length() <= 0;
                mBtRetrievePwd.setEnabled(!userNameEmpty && (Boolean) mBtRetrievePwd.getTag(R.string.priv_retrieve_email_hint));
                mBtRetrievePwd.setTag(R.string.bsvw_user_name, !userNameEmpty);
                // The shadow follows the enabled state after each edit.
                mSlReset.setIsShadowed(mBtRetrievePwd.isEnabled());
            }
        };
        mEdtAccount.addTextChangedListener(textWatcher);

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean emailEmpty = s == null || s.length() <= 0;
                // Same rule as the account watcher, with the roles of the two tags swapped.
                mBtRetrievePwd.setEnabled(!emailEmpty && (Boolean)mBtRetrievePwd.getTag(R.string.bsvw_user_name));
                mBtRetrievePwd.setTag(R.string.priv_retrieve_email_hint, !emailEmpty);
                mSlReset.setIsShadowed(mBtRetrievePwd.isEnabled());
            }
        };
        mEdtEmail.addTextChangedListener(textWatcher);

    }

    @Override
    protected boolean initDatas() {
        // No data is loaded; returns true.
        return true;
    }

    /**
     * 控制显示等待对话框
     * @param msg 提示语
     */
    private void showLoadingDialog(String msg) {
        // Built once and reused; later calls only replace the message text and show it if it is
        // not already visible.
        if (mLoadingDialog == null) {
            mLoadingDialog = DialogFactory.buildMsgDialog(msg, R.drawable.comm_loading);
            mLoadingDialog.setViewHzMode(false);
            mLoadingDialog.setStyle((byte) 2);
            mLoadingDialog.setDrawableColor(ThemeManager.getColor(R.color.comm_item_white));
            // Spins about its own centre, 800 ms per turn, repeated Integer.MAX_VALUE times and
            // held at its end state.
            RotateAnimation animation = new RotateAnimation(0f, 359f,
                    Animation.RELATIVE_TO_SELF, .5f,
                    Animation.RELATIVE_TO_SELF, .5f);
            animation.setDuration(800);
            animation.setRepeatCount(Integer.MAX_VALUE);
            animation.setFillAfter(true);
            mLoadingDialog.setAnimation(animation);
        }
        mLoadingDialog.setMsgContent(msg);
        if (!mLoadingDialog.isVisible()) {
            mLoadingDialog.show(this);
        }
    }

    /**
     * 等待对话框消失
     */
    private void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    //------------超时机制部分代码---------------------------
    private void startTimeOut() {
        if (mTimeOutHandler == null) {
            mTimeOutHandler = new TimeOutHandler(this);
        }
        // Each call queues another delayed timeout; removeTimeOut clears every pending message of
        // that kind at once.
        mTimeOutHandler.sendEmptyMessageDelayed(MSG_WHAT_RETRIEVE_PWD_TIMEOUT, TIMEOUT_DELAY);
    }

    private void removeTimeOut() {
        if (mTimeOutHandler != null) {
            mTimeOutHandler.removeMessages(MSG_WHAT_RETRIEVE_PWD_TIMEOUT);
        }
    }

    private void dispatchResult(int result) {
        // Creates the handler here too in case a result is dispatched before any timeout was
        // armed.
        if (mTimeOutHandler == null) {
            mTimeOutHandler = new TimeOutHandler(this);
        }
        // Posting instead of handling inline runs the result on the Looper of the thread that
        // created the handler, the same place the timeout is handled.
        Message message = mTimeOutHandler.obtainMessage();
        message.what = MSG_WHAT_RETRIEVE_PWD_RESULT;
        message.arg1 = result;
        mTimeOutHandler.sendMessage(message);
    }

    /**
     * Holds the fragment weakly; a message that arrives after the fragment has been collected is
     * ignored.
     */
    private class TimeOutHandler extends Handler {
        private WeakReference<Fragment> activityWeakReference;
        private TimeOutHandler(Fragment activity) {
            activityWeakReference = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            PrivRetrievePwd60Fragment fragment = (PrivRetrievePwd60Fragment) activityWeakReference.get();
            if (fragment != null) {
                // The loading dialog is dismissed for both message kinds before branching.
                fragment.dismissLoadingDialog();
                Log.Activity.e("DEBUG what = " + msg.what + ", arg1 = " + msg.arg1);
                if (MSG_WHAT_RETRIEVE_PWD_TIMEOUT == msg.what) {
                    showErrinfo(getStringSafely(
                            R.string.priv_retrieve_email_send_failed));
                } else if (MSG_WHAT_RETRIEVE_PWD_RESULT == msg.what) {
                    // 0 matches RC_OK; the account text is returned untrimmed, as it currently
                    // stands in the field.
                    if (msg.arg1 == 0) {
                        Intent result = new Intent();
                        result.putExtra("resetInputName", fragment.mEdtAccount.getText().toString());
                        fragment.setResult(Activity.RESULT_OK, result);
                        fragment.finish();
                    } else if (RetrievePwdResult.RC_WRONG_PARAMS == msg.arg1
                            || RetrievePwdResult.RC_BIND_ERR == msg.arg1) {
                        showErrinfo(getStringSafely(
                                R.string.priv_retrieve_param_error));
                    } else if (RetrievePwdResult.RC_TOO_OFTEN == msg.arg1) {
                        showErrinfo(getStringSafely(
                                R.string.priv_retrieve_too_often));
                    } else {
                        showErrinfo(getStringSafely(
                                R.string.priv_retrieve_email_send_failed));
                    }
                }
            }
        }
    }

    /**
     * 获取找回密码请求地址，优先使用已经绑定的 do 的域名
     */
    private String getRetrieveUrl() {
        // A non-empty domain from the shared data manager replaces the host of the fixed API_URL,
        // and the same path is appended.
        String doDomin = PrivShareData.sDataManager.getDoName();

        if (!TextUtils.isEmpty(doDomin))
            return "https://" + doDomin + "/cgi-bin/linkuser";
        else
            return ResetPwdRequest.API_URL;
    }

    /**
     * 找回密码请求参数
     */
    private class ResetPwdRequest {
        /**
         * Endpoint used when no domain is stored.
         */
        public static final String API_URL = "https://api.service.example/cgi-bin/linkuser";

        public static final String KEY_USER_NAME = "user_name";
        public static final String KEY_TYPE = "type"; // 联系方式
        public static final String KEY_CONTACTS = "contacts"; // 联系方式值
        public static final String KEY_MODE = "mode"; // 模式
        public static final String KEY_APP_NAME = "app_name"; // APP 应用名称
        public static final String KEY_URL = "url";
        public static final int TYPE_EMAIL = 0;
        public static final int TYPE_PHONE = 1;
        public static final String KEY_LANGUAGE = "language";
        /**
         * Values sent under KEY_LANGUAGE.
         */
        public static final int LANGUAGE_CN = 0; // 中文
        public static final int LANGUAGE_EN = 1; // 英文
        public static final String MODE_RST_PWD = "resetpasswd";
    }

    private class RetrievePwdResult {
        public static final String KEY_RESULT = "result";
        public static final String KEY_ERROR_DESC = "errordesc";

        /**
         * Result codes sent back by the server, plus -1, which is assigned locally for missing or
         * unparsable responses.
         */
        public static final int RC_OK = 0x00;
        public static final int RC_ERROR = -1;
        public static final int RC_WRONG_PARAMS = 1;
        public static final int RC_BIND_ERR = 2;
        public static final int RC_TOO_OFTEN = 3;

        /**
         * Annotations map the fields to the response keys for fastjson; the constructor below
         * fills result with org.json instead.
         */
        @JSONField(name = KEY_RESULT)
        public int result;
        @JSONField(name = KEY_ERROR_DESC)
        public String errordesc;

        public RetrievePwdResult(String string) {
            try {
                JSONObject object = new JSONObject(string);
                // A response without a result key counts as -1.
                if (object.has(KEY_RESULT)) {
                    this.result = object.getInt(KEY_RESULT);
                } else {
                    this.result = RC_ERROR;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A body that is not a JSON object also yields -1, which ends in the generic
                // failure text.
                this.result = RC_ERROR;
            }
        }
    }

}
