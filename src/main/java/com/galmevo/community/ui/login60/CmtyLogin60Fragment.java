/*
 * Runs the account login screen: it checks the typed name and password, sends the login request
 * through the community user interface taken from the shared API factory, and then waits behind a
 * loading dialog that cannot be cancelled, with a 60-second timeout. While resumed it listens for
 * kit events 531, 532 and 544; these are handled only while that dialog is visible. Event 531
 * starts polling CmtyAccountHelper for a valid account, and success opens the main page. Events
 * 532 and 544 show an error. The flags mLoginErr and mPostChecking, reset by each new request, let
 * only one poll start per request and block polling after a failure or timeout.
 */
package com.galmevo.community.ui.login60;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.R;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.api.CmntyUserInterface;
import com.galmevo.community.ui.gesture.CmtyLogicUiUtil;
import com.galmevo.community.ui.helper.CmtyAccountHelper;
import com.galmevo.community.ui.menu.CmtyAccountManageFragment;
import com.galmevo.community.ui.menu.utils.CmtyMenuUtils;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.text.MediumBoldButton;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.lang.ref.WeakReference;

public class CmtyLogin60Fragment extends BaseFragment implements KitEventHandler {

    /**
     * Bundle key that showThisPage writes and initField reads into mFlag; a missing key gives
     * FLAG_INPUT_NORMAL.
     */
    protected static final String KEY_ACC_FLAG = "account.login.flag";

    /** 登录超时类型 */
    protected static final int TIMEOUT_TYPE_LOGIN = 1;

    /**
     * The constant FLAG_INPUT_NORMAL.
     */
    public static final int FLAG_INPUT_NORMAL = 0;
    /**
     * The constant FLAG_INPUT_PWD.
     */
    public static final int FLAG_INPUT_PWD = 1;
    /**
     * 来自手势密码的跳转
     */
    public static final int FLAG_FROM_GESTURE = 2;
    /**
     * 切换用户的跳转
     */
    public static final int FLAG_SWITCH_USER = 3;

    /**
     * 60000 ms, so the timeout message fires 60 seconds after a request is accepted.
     */
    private static final int TIMEOUT_DELAY = 60000;

    private EditText mEdtUserName;
    private EditText mEdtPwd;
    private MediumBoldButton mBtLogin;
    private ShadowLayout mSlLogin;
    private TextView mTxtErr;
    private TextView mTxtFindPwd;

    /**
     * 用户名最大长度.
     */
    private static final int MAX_LINKAGE_USER_NAME_LEN = 16;
    /**
     * Set only in initDatas, which returns false while it stays null; doLogin, doLogout and
     * onClickLogin still check it for null.
     */
    protected CmntyUserInterface mCmntyUserInterface;

    /**
     * 页面来源标志.
     */
    protected int mFlag;

    /**
     * 用户名.
     */
    protected String mUserName;

    /**
     * 密码.
     */
    protected String mPwd;

    /**
     * 登录失败标志.
     */
    protected boolean mLoginErr;


    /**
     * Created on the first startTimeOut call and reused after that.
     */
    private TimeOutHandler mTimeOutHandler;

    /**
     * Opens this fragment in a single-top host activity, carrying the flag that selects name
     * prefill and the switch-user check.
     */
    static public void showThisPage(Context context, int flag){
        Bundle extra = new Bundle();
        extra.putInt(KEY_ACC_FLAG, flag);
        SimpleActivity.startFragmentSingleTop(context, CmtyLogin60Fragment.class.getName(), extra);
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitleBarNewStyle();
        this.setTitle(this.getStringSafely(R.string.cmty_login));
        mFlag = mExtra.getInt(KEY_ACC_FLAG, FLAG_INPUT_NORMAL);

        mCtrlBarHelper.addRightTextButton(getString(R.string.cmty_register), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRegister();
            }
        });
    }

    @Override
    protected boolean initDatas() {
        // If the shared factory is some other type, or gives no interface, the field keeps its
        // previous value.
        if (UiShareData.sApiFactory instanceof CmntyApiFactory) {
            CmntyApiFactory apiFactory = (CmntyApiFactory) UiShareData.sApiFactory;
            CmntyUserInterface userInterface = apiFactory.getLnkgInterface();
            if (userInterface != null) mCmntyUserInterface = userInterface;
        }
        return mCmntyUserInterface != null;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cmty_fragment_account_login_60);
    }

    @Override
    protected void initView() {
        mEdtUserName = (EditText) findViewById(R.id.cmty_edit_login_account);
        mEdtPwd = (EditText) findViewById(R.id.cmty_edit_login_pwd);
        mSlLogin = (ShadowLayout) findViewById(R.id.cmty_Layout_login);
        mBtLogin = (MediumBoldButton) findViewById(R.id.cmty_btn_login);
        mTxtErr = (TextView) findViewById(R.id.cmty_txt_account_login_err);
        mTxtFindPwd = (TextView) findViewById(R.id.cmty_txt_find_pwd);

        // setMaxEms caps the field's width at 16 ems; it does not limit how many characters can be
        // typed.
        mEdtUserName.setMaxEms(MAX_LINKAGE_USER_NAME_LEN);
        mEdtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        setOnClickListener(mBtLogin, mTxtFindPwd);
        setButtonEnableListener();
        //输入密码或从手势过来则填充原有账号
        if(FLAG_INPUT_PWD == mFlag || (!mCmntyUserInterface.isWeakUser() && FLAG_FROM_GESTURE == mFlag)){
            mEdtUserName.setText(mCmntyUserInterface.getUserName());
        }

        mCtrlBarHelper.setRightButtonTintColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_text_4, ThemeManager.getColor(R.color.comm_black)));
    }

    @Override
    public void onDestroyView() {
        // Removes the pending timeout message so it cannot dismiss or log out after the view is
        // gone.
        removeTimeOut();
        dismissLoadingDialog();
        super.onDestroyView();
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registered on resume and dropped on pause, so events that arrive while paused are never
        // seen here.
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 531);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 532);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 544);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int errCode) {
        UiUtils.Dev.logKitEvent(this, event, handle, errCode);

        //	仅在登录等待中处理事件
        if (!isShowLoadingDialog()) return;

        switch (event) {
            case 531:
                accountLogin();
                break;
            case 532:
            case 544:
                //	登录失败
                removeTimeOut();
                dismissLoadingDialog();
                String errMsg = CmtyMenuUtils.getLnkgErrMsg(errCode);
                showErrInfo(TextUtils.isEmpty(errMsg) ? getStringSafely(R.string.cmty_login_failed) : errMsg);
                mLoginErr = true;
                break;
            default:
                break;
        }
    }

    /**
     * The two flags make repeated 531 events start at most one poll per request. mPostChecking is
     * never set back to false on success; only doLogin resets it.
     */
    protected void accountLogin() {
        if (!mLoginErr && !mPostChecking) {
            mPostChecking = true;
            //校验前清除本地email
            UiShareData.sPrivProvider.cleanLocalEmail();
            postLoopTimes(new Runnable() {

                @Override
                public void run() {
                    //	检查账号登录成功与否
                    postLoopCheckValidData();
                }
            }, 1000L, 1000L, 5);
        }
    }

    /**
     * Does nothing while the account is not yet valid or the screen is finishing, so later runs of
     * the loop can try again. On success the timeout is removed before anything else, so the
     * handler cannot log the new user out. The account management screen and this one are then
     * closed before the main page opens.
     */
    private void postLoopCheckValidData(){
        if(CmtyAccountHelper.getHelper().checkValid(mUserName) && !isFinishing()){
            removeTimeOut();
            dismissLoadingDialog();

            //	写入 登录成功的用户名，同步登录成功的状态值
            CmtyLogicUiUtil.getInstance().setUserName(mUserName);

            //	结束账号管理的界面
            ActivityManager.getInstance().finishSingleFragmentActivity(CmtyAccountManageFragment.class.getName());
            finish();
            UiShareData.sCmpgManager.gotoMainPage(getContext(), null);
        }
    }

    /**
     * True from the first accepted 531 event until the next doLogin.
     */
    private boolean mPostChecking = false;

    @Override
    protected void baseViewOnClickListerCallBack(View v){
        super.baseViewOnClickListerCallBack(v);
        if(mBtLogin == v){
            onClickLogin();
        }else if(mTxtFindPwd == v){
            onRetrievePwd();
        }
    }

    /**
     * 执行账号登录.
     */
    private void doLogin() {
        // -1 is the default, so a missing interface counts as a failed request.
        int ret = -1;
        if (mCmntyUserInterface != null) {
            ret = mCmntyUserInterface.loginUser(mUserName, mPwd);
        }
        // A non-zero result means the request was not accepted: only the error text is shown, with
        // no dialog and no timeout.
        if(ret != 0) {
            Log.Activity.e("DEBUG login failed, ret = " + ret);
            showErrInfo(getStringSafely(R.string.cmty_login_failed));
        } else{
            // 超时定时器
            startTimeOut(TIMEOUT_TYPE_LOGIN);
            // 显示等待对话框
            showLoadingDialog();
            // Clears both flags from any earlier attempt so this attempt's 531 event can start a
            // new poll.
            mLoginErr = false;
            mPostChecking = false;
        }
    }

    /**
     * 执行账号登出.
     */
    private void doLogout() {
        // Called only from the timeout handler; a failure here is only logged.
        int ret = -1;
        if (mCmntyUserInterface != null) {
            ret = mCmntyUserInterface.logoutUser(mUserName);
        }
        if(ret != 0) {
            Log.Activity.e("DEBUG logout failed, ret = " + ret);
        }
    }


    private void onClickLogin() {
        // 清除错误信息
        mTxtErr.setText("");
        // 隐藏软键盘
        UiUtils.View.tryHideSoftInput(getContext(), mBtLogin);

        // Trimmed first, so a name of only spaces counts as empty and the request is never sent.
        mUserName = mEdtUserName.getText().toString().trim();
        if(SysUtils.Text.isEmpty(mUserName)) {
            showErrInfo(ThemeManager.getString(R.string.cmty_err_user_name_empty));
            return;
        }

        // The password is trimmed as well, so leading and trailing spaces never reach loginUser.
        mPwd = mEdtPwd.getText().toString().trim();
        if(SysUtils.Text.isEmpty(mPwd)) {
            showErrInfo(ThemeManager.getString(R.string.bsvw_pwd_not_empty));
            return;
        }

        //	如果是切换账号的时候，输入账号与原有的账号相同则不允许进行登录流程
        if(FLAG_SWITCH_USER == mFlag) {
            if(null != mCmntyUserInterface) {
                if(SysUtils.Text.equals(mUserName, mCmntyUserInterface.getUserName())) {
                    showErrInfo(ThemeManager.getString(R.string.cmty_login_repeat));
                    return;
                }
            } else {
                if(SysUtils.Text.equals(mUserName, CmtyLogicUiUtil.getInstance().getUserName())) {
                    showErrInfo(ThemeManager.getString(R.string.cmty_login_repeat));
                    return;
                }
            }
        }

        doLogin();
    }

    /**
     * Request code sent to the retrieve-password page and checked again in onActivityResult.
     */
    private final int REQUEST_RESET_PWD_OK = 20001;
    protected void onRetrievePwd() {
        UiShareData.sPrivProvider.gotoRetrievePwdPage(this, null, REQUEST_RESET_PWD_OK);
    }

    private void onClickRegister() {
        UiShareData.sCmpgManager.gotoRegisterPage(getContext(), new Bundle());
    }

    /**
     * 设置登录按钮可用监听.
     */
    private void setButtonEnableListener() {
        // 默认是不可用的
        mBtLogin.setTag(R.string.cmty_user_edit_hint, false);
        mBtLogin.setTag(R.string.cmty_user_pwd_edit_hint, false);
        mBtLogin.setEnabled(false);
        mEdtUserName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // isEnable is true when the field is empty. For example, typing "a" with the
                // password empty sets the name tag true but keeps the button off. Typing "x" in
                // the password field then turns it on, because that watcher reads the name tag.
                boolean isEnable = (s == null || s.length() <= 0);
                mBtLogin.setEnabled(!isEnable && (Boolean) mBtLogin.getTag(R.string.cmty_user_pwd_edit_hint));
                mBtLogin.setTag(R.string.cmty_user_edit_hint, !isEnable);
                // The shadow follows the button's enabled state.
                mSlLogin.setIsShadowed(mBtLogin.isEnabled());
            }
        });
        mEdtPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean isEnable = (s == null || s.length() <= 0);
                mBtLogin.setEnabled(!isEnable && (Boolean) mBtLogin.getTag(R.string.cmty_user_edit_hint));
                mBtLogin.setTag(R.string.cmty_user_pwd_edit_hint, !isEnable);
                mSlLogin.setIsShadowed(mBtLogin.isEnabled());
            }
        });

    }

    /**
     * Time for one turn of the loading icon, in milliseconds. It repeats Integer.MAX_VALUE times.
     */
    private final int MAX_LOADING_ANIMATION_MILLIS = 800;
    private MsgDialogFragment mLoadingDialog = null;

    protected void showLoadingDialog() {
        // Built once and then reused, so later calls only show it again.
        if (mLoadingDialog == null) {
            mLoadingDialog = DialogFactory.buildMsgDialog(getString(R.string.cmty_login_doing), R.drawable.comm_loading);
            mLoadingDialog.setViewHzMode(false);
            mLoadingDialog.setStyle((byte) 2);
            mLoadingDialog.setDrawableColor(ThemeManager.getColor(R.color.comm_item_white));

            Animation animation = new RotateAnimation(0.0f, 359.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(MAX_LOADING_ANIMATION_MILLIS);// 设置动画持续时间
            animation.setRepeatCount(Integer.MAX_VALUE);
            animation.setFillAfter(true);
            mLoadingDialog.setAnimation(animation);
            // Neither back nor an outside touch closes the dialog, and its visibility is the gate
            // for kit events.
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.setTouchCancelEnable(false);
        }
        mLoadingDialog.show(this);
    }

    private void dismissLoadingDialog() {
        if(mLoadingDialog != null){
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Visible means a login request is still waiting for its result.
     */
    private boolean isShowLoadingDialog() {
        return mLoadingDialog != null && mLoadingDialog.isVisible();
    }

    /**
     * Holds the fragment only through a WeakReference, so a queued timeout message does not keep a
     * destroyed fragment in memory.
     */
    private static class TimeOutHandler extends Handler {
        private WeakReference<Fragment> activityWeakReference;

        private TimeOutHandler(Fragment fragment) {
            activityWeakReference = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CmtyLogin60Fragment fragment = (CmtyLogin60Fragment) activityWeakReference.get();
            if (fragment != null) {
                fragment.dismissLoadingDialog();
                // The dialog is dismissed for any message, but only TIMEOUT_TYPE_LOGIN runs the
                // cleanup.
                if (TIMEOUT_TYPE_LOGIN == msg.what) {      //  登录超时
                    // Stops posted validity checks, tells the user, and logs out the pending
                    // attempt. mLoginErr then stops any late 531 event from polling.
                    fragment.removeAllPost();
                    AlertToast.showAlert(fragment, getStringSafely(R.string.cmty_register_login_timeout));
                    // 如果发送了登录超时后, 则回调之时，则执行账号登出
                    fragment.doLogout();
                    fragment.mLoginErr = true;
                }
            }
        }
    }

    /**
     * 启动登录处理的超时处理.
     */
    protected void startTimeOut(int timeoutType) {
        if(mTimeOutHandler == null) mTimeOutHandler = new TimeOutHandler(this);
        // Each call queues one more message; removeTimeOut removes all queued messages of the
        // login type.
        mTimeOutHandler.sendEmptyMessageDelayed(timeoutType, TIMEOUT_DELAY);
    }

    /**
     * 删除登录处理的超时处理.
     */
    private void removeTimeOut() {
        if (mTimeOutHandler != null) {
            mTimeOutHandler.removeMessages(TIMEOUT_TYPE_LOGIN);
        }
    }

    @Override
    public boolean onBackPressed() {
        // When this screen is the bottom fragment of the stack, back exits the app instead of only
        // closing this screen.
        if(ActivityManager.getInstance().getBottomFragment() == this) {
            ActivityManager.getInstance().appExit();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful reset, the sent-to-mail notice is shown in the error line. A returned
        // "resetInputName" is filled into the name field, and focus moves to the password.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_RESET_PWD_OK) {
            showErrInfo(getStringSafely(R.string.bsvw_has_send_pwd_to_mail));
            if (data != null) {
                String userName = data.getStringExtra("resetInputName");
                if (!TextUtils.isEmpty(userName)) {
                    mEdtUserName.setText(userName);
                    mEdtPwd.requestFocus();
                }
            }
        }
    }

    /**
     * A single text line; each call replaces the previous message, and onClickLogin clears it
     * first.
     */
    protected void showErrInfo(String info){
        mTxtErr.setText(info);
    }


}
