/*
 * Runs the screen that adds a fingerprint, password or card credential to a lock user. Pressing
 * the button builds an add-user request, for passwords only on a second press with a validated
 * six-character entry, and once ctrlAddUser returns 0 it shows a spinner and a 60-second
 * countdown. A 1119 event with error code 0, 1 or 2, or the countdown running out, calls
 * setResult, which shows success or failure for three seconds and then closes the page or returns
 * to the idle screen. One timer field holds whichever timer is active; pause stops it and resume
 * restarts it or replays the last result.
 */
package com.galmevo.htllock.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.htllock.R;
import com.galmevo.htllock.data.ClibAddUserParam;
import com.galmevo.htllock.data.ClibUserManage;
import com.galmevo.htllock.dev.HtlLockSlave;
import com.galmevo.htllock.ui.theme.HtlLockThemeProvider;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

public class HtlLockAddUserFragment extends BaseFragment implements
        KitEventHandler {
    /**
     * Adding-wait length in seconds; the countdown runs DOWN_DEF_TIMER * 1000 ms with 1 s ticks.
     */
    private static final int DOWN_DEF_TIMER = 60;
    public static final int ACTION_TYPE_FINGER = 1;
    public static final int ACTION_TYPE_PWD = 2;
    public static final int ACTION_TYPE_NFC = 3;
    /**
     * Seconds the success or failure screen stays before the page closes or resets.
     */
    private static final int RESULT_DEF_TIME = 3;

    private TextView mTips;
    private TextView mCountDown;
    private ImageView mType;
    private Button mAddUser;
    private RelativeLayout mAddPwdLayout;
    private EditText mPasswd;
    private EditText mPsdAgain;

    private HtlLockSlave mHtlLockSlave = null;
    /**
     * Holds either the 60-second adding countdown or the 3-second result timer, never both, so
     * stopCountDownTimer cancels whichever is running.
     */
    private CountDownTimer mDownTimer;
    private int mCntDownTime;
    private int mActionType;
    /**
     * True once the password fields are shown, so the next button press validates and sends
     * instead of opening them.
     */
    private boolean isEnterPwd = false;
    private String mPwd = "";
    private long lastBackTime = 0;
    private static final String KEY_PAGE_ACTION_TYPE = "key.page.action.type";
    private static final String KEY_USER_CREATE_ID = "key.user.create.id";
    /**
     * Milliseconds within which a second back press leaves the page while adding.
     */
    private static final int EXIT_TIME_DURTION = 2000;
    private short mUserCreateId;
    private ClibUserManage mUserManage;
    private Animation mAnimation;
    /**
     * Set on pause when a timer was running, so resume knows to restart it.
     */
    private boolean mTimerPaused = false;
    /**
     * Last result shown, replayed on resume if the pause hit the result screen.
     */
    private boolean mLastResult = false;

    /**
     * Puts the handle, action type and create id into the argument bundle and opens the fragment
     * in a SimpleActivity; initField reads the action type and id back from mExtra.
     */
    public static void showThisPage(BaseFragment baseFragment, int devHandle, short userCreateId, int actionType) {
        Bundle args = new Bundle();
        args.putBoolean("bf.k.st", true);
        args.putInt("bf.k.handle", devHandle);
        args.putInt(KEY_PAGE_ACTION_TYPE, actionType);
        args.putShort(KEY_USER_CREATE_ID, userCreateId);
        SimpleActivity.startFragment(baseFragment.getContext(), HtlLockAddUserFragment.class, args);
    }

    @Override
    protected void initField() {
        mActionType = mExtra.getInt(KEY_PAGE_ACTION_TYPE);
        mUserCreateId = mExtra.getShort(KEY_USER_CREATE_ID);

        // Full turn around the view's centre every 800 ms, repeating and linear, used as the
        // loading spinner.
        mAnimation = new RotateAnimation(0, 359,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimation.setDuration(800);
        mAnimation.setInterpolator(new LinearInterpolator());
        mAnimation.setRepeatCount(Integer.MAX_VALUE);
        mAnimation.setFillAfter(true);
    }

    private void startCountDownTimer() {
        // Cancels any running timer first, including a result timer, so only one drives the
        // screen.
        stopCountDownTimer();

        mCntDownTime = DOWN_DEF_TIMER;
        mDownTimer = new CountDownTimer(DOWN_DEF_TIMER * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // Each tick lowers the counter before showing it, so the first value displayed is
                // 59.
                mCountDown.setText(String
                        .valueOf(--mCntDownTime));
            }

            @Override
            public void onFinish() {
                mCountDown.setVisibility(View.GONE);
                // No result event arrived in time, so this counts as a failure.
                setResult(false);
            }
        };
        mDownTimer.start();
    }

    private void stopCountDownTimer(){
        if(null != mDownTimer){
            mDownTimer.cancel();
            mDownTimer = null;
        }
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // Only an HtlLockSlave is accepted; the user whose create id matches is remembered, and
        // mUserManage stays null when none matches or the list is empty or null.
        if (dev != null && dev instanceof HtlLockSlave) {
            mHtlLockSlave = (HtlLockSlave) dev;
            ClibUserManage[] clibUserManages = mHtlLockSlave.getUserManages();
            if(null != clibUserManages && clibUserManages.length > 0) {
                for(ClibUserManage userManage : clibUserManages) {
                    if(mUserCreateId == userManage.getCreateId()) {
                        mUserManage = userManage;
                        break;
                    }
                }
            }
        } else {
            return false;
        }

        return mHtlLockSlave != null;
    }

    @Override
    protected void initView() {
        mType = (ImageView) findViewById(R.id.hlck_iv_add_user_type);
        mCountDown = (TextView) findViewById(R.id.hlck_iv_add_user_count_down);
        mAddUser = (Button) findViewById(R.id.hlck_btn_add_user);
        mTips = (TextView) findViewById(R.id.hlck_tv_add_user_tips);
        mAddPwdLayout = (RelativeLayout) findViewById(R.id.hlck_addUser_pwd_layout);
        mPasswd = (EditText) findViewById(R.id.hlck_add_user_pwd_input);
        mPsdAgain = (EditText) findViewById(R.id.hlck_add_user_pwd_input_again);

        mAddPwdLayout.setVisibility(View.GONE);
        mAddUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addUser();
            }
        });

        mTips.setTextColor(ThemeManager.getColor(HtlLockThemeProvider.getProvider().getAddTipTextColor()));

        resetText();
    }

    private boolean isPwdType() {
        return mActionType == ACTION_TYPE_PWD;
    }

    /**
     * Casts each char to byte, keeping its low 8 bits: "123456" becomes 49, 50, 51, 52, 53, 54.
     */
    private byte[] parsePwd2Byte(String p) {
        int len = p.length();
        byte[] ret = new byte[len];
        for (int i = 0; i < len; i++) {
            ret[i] = (byte) p.charAt(i);
        }
        return ret;
    }

    private void addUser() {

        ClibAddUserParam userParam = new ClibAddUserParam();
        // The role comes from the matched user, or (byte) 2 when no user matched; id is always
        // sent as -1.
        if(mUserManage != null) {
            userParam.setRoll(mUserManage.mIdType);
        } else {
            userParam.setRoll((byte) 2);
        }
        userParam.setType((byte) mActionType);
        userParam.setId((short) -1);
        if (isPwdType()) {
            // Password adding takes two presses: the first swaps the icon and tips for the entry
            // fields and returns without sending.
            if (!isEnterPwd) {
                isEnterPwd = true;
                mTips.setVisibility(View.GONE);
                mType.setVisibility(View.GONE);
                mAddUser.setText(getString(R.string.bsvw_comm_ok));
                mAddPwdLayout.setVisibility(View.VISIBLE);
                return;
            } else {
                mPwd = mPasswd.getText().toString();
                String psd2 = mPsdAgain.getText().toString();
                if (SysUtils.Text.isEmpty(mPwd) || SysUtils.Text.isEmpty(psd2)) {
                    AlertToast.showAlert(getString(R.string.bsvw_null_pwd_msg_desp));
                    return;
                }
                // Only length is checked: exactly six characters, which must also match the second
                // entry.
                if(mPwd.length() != 6){
                    AlertToast.showAlert(getString(R.string.hlck_l12_numb_pwd_no_length));
                    return;
                }
                if (!mPwd.equals(psd2)) {
                    AlertToast.showAlert(getString(R.string.bsvw_new_old_pwd_not_equals));
                    return;
                }
            }
            userParam.setKeys(parsePwd2Byte(mPwd));
        } else {
            // Finger and card adding send no key bytes.
            userParam.setKeys(new byte[0]);
        }

        // Only a 0 return switches to the loading screen; otherwise the screen stays, and for
        // passwords the entry fields remain open.
        if(0 == mHtlLockSlave.ctrlAddUser(userParam)) {
            loadingUI();
        }
    }

    /**
     * Shows the adding tips, starts the countdown and spinner, and hides the button and password
     * fields; the hidden button is what onBackPressed and onCompatResume test to know adding is
     * under way.
     */
    private void loadingUI() {
        switch (mActionType) {
            case ACTION_TYPE_FINGER:
                mTips.setText(getString(R.string.hlck_l12_adding_user_tips1));
                break;
            case ACTION_TYPE_PWD:
                mTips.setText(getString(R.string.hlck_l12_adding_user_tips3));
                break;
            case ACTION_TYPE_NFC:
                mTips.setText(getString(R.string.hlck_l12_adding_user_tips2));
                break;
        }

        startCountDownTimer();

        mCountDown.setVisibility(View.VISIBLE);
        mType.setImageResource(R.drawable.hlck_add_user_loading);
        mType.startAnimation(mAnimation);

        mAddUser.setVisibility(View.GONE);
        mAddPwdLayout.setVisibility(View.GONE);
    }

    private void resetText() {
        // Clearing isEnterPwd makes the next password attempt open the entry fields again.
        isEnterPwd = false;
        mType.clearAnimation();

        mTips.setVisibility(View.VISIBLE);
        mAddUser.setVisibility(View.VISIBLE);

        mCountDown.setVisibility(View.GONE);

        mAddUser.setText(R.string.hlck_l12_add_user);
        switch (mActionType) {
            case ACTION_TYPE_NFC:
                mCtrlBarHelper.setTitle(getString(R.string.hlck_l12_add_card_psd));
                mType.setImageResource(R.drawable.hlck_type_card);
                mTips.setText(getString(R.string.hlck_l12_add_user_tips2));
                break;
            case ACTION_TYPE_FINGER:
                mCtrlBarHelper.setTitle(getString(R.string.hlck_l12_add_finger_psd));
                mType.setImageResource(R.drawable.hlck_type_finger);
                mTips.setText(getString(R.string.hlck_l12_add_user_tips1));
                break;
            case ACTION_TYPE_PWD:
                mCtrlBarHelper.setTitle(getString(R.string.hlck_l12_add_num_psd));
                mType.setImageResource(R.drawable.hlck_type_pwd);
                mTips.setText(getString(R.string.hlck_l12_add_user_tips3));
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // A hidden button means adding is under way or a result is showing; then two presses
        // within 2000 ms are needed, and the first only arms the window and shows a toast.
        if(mAddUser.getVisibility() == View.GONE) {
            if(System.currentTimeMillis() - lastBackTime < EXIT_TIME_DURTION) {
                if (mDownTimer != null) {
                    mDownTimer.cancel();
                }
                finish();
            } else {
                lastBackTime = System.currentTimeMillis();
                AlertToast.showAlert(ThemeManager.getString(R.string.hlck_l12_adding_user_press_back));
            }
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();

        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        // The timer stops on pause and resume starts it again. No events arrive until
        // resume registers again.
        mTimerPaused = null != mDownTimer;
        // Must follow the flag read above, since it sets mDownTimer to null.
        stopCountDownTimer();
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();

        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1100, 1199);
        if (mTimerPaused) {
            mTimerPaused = false;
            // A visible countdown means the pause came during adding, so the countdown restarts
            // from the full 60 seconds; otherwise the result screen is shown again with a fresh
            // 3-second timer.
            if (mAddUser.getVisibility() == View.GONE) {
                if (mCountDown.getVisibility() == View.VISIBLE) {
                    startCountDownTimer();
                } else {
                    setResult(mLastResult);
                }
            }
        }
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.hlck_fragment_add_user);
    }

    @Override
    public void onKitEventReceived(int kitEvent, int handle, int kitError) {
        Log.Fragment.d("htl add user kitevent = %d,kitError=%d", kitEvent, kitError);
        // 1119: add-user result from the lock
        if (kitEvent == 1119) {
            // Code 0 means success and codes 1 and 2 mean failure; any other code leaves the
            // countdown running until it times out as a failure.
            if (kitError == 0) {
                setResult(true);
            } else if(kitError == 1) {
                setResult(false);
            } else if(kitError == 2) {
                setResult(false);
            }
        }
    }

    private void setResult(boolean isSuccess) {

        stopCountDownTimer();
        mLastResult = isSuccess;

        mCountDown.setVisibility(View.GONE);

        // The result timer reuses mDownTimer, so pause and back cancel it too; when it finishes,
        // success closes the page and failure returns to the idle screen.
        mDownTimer = new CountDownTimer(RESULT_DEF_TIME * 1000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                if(isSuccess) {
                    finish();
                } else {
                    resetText();
                }
            }
        };

        mAddUser.setVisibility(View.GONE);
        mType.clearAnimation();
        mType.setVisibility(View.VISIBLE);
        mTips.setVisibility(View.VISIBLE);
        // Entered passwords are cleared so a retry starts empty.
        mPasswd.setText("");
        mPsdAgain.setText("");
        if(isSuccess) {
            mType.setImageResource(R.drawable.hlck_add_user_success);
            mTips.setText(getString(R.string.hlck_l12_add_success));
        } else {
            mType.setImageResource(R.drawable.hlck_add_user_failed);
            mTips.setText(getString(R.string.hlck_l12_add_failed));
        }
        mDownTimer.start();
    }
}
