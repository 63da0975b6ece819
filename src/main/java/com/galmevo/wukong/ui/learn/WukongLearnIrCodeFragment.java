/*
 * The IR capture step of key learning. initDatas registers for the helper's ready, success and
 * failure events and then commits the learn job. Events update the status text: success closes the
 * page, failure leaves it showing the error. Pressing back while learning is still running stops
 * it, and listeners are removed on destroy.
 */
package com.galmevo.wukong.ui.learn;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukong.R;
import com.galmevo.wukong.event.WukongKeyLearnHelper;

/**
 * 学习红外：开始学习后提示用遥控器对准悟空按键，等待成功或失败；返回时停止学习
 */
public class WukongLearnIrCodeFragment extends BaseFragment implements KitEventHandler {
    private WukongKeyLearnHelper mHelper;
    private TextView mTvState;
    /**
     * Becomes true once a success or failure event arrives; after that, back no longer sends stop.
     */
    private boolean mDone;

    public static void showThisPage(Context context, WukongKeyLearnHelper helper) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", helper.getHandle());
        bundle.putSerializable(WukongLearnFragment.KEY_HELPER, helper);
        SimpleActivity.startFragment(context, WukongLearnIrCodeFragment.class, bundle);
    }

    @Override
    protected void initField() {
        mHelper = (WukongKeyLearnHelper) mExtra.getSerializable(WukongLearnFragment.KEY_HELPER);
        setTitle(R.string.wukg_learn_dialog_title);
    }

    @Override
    protected void setContent() {
        LinearLayout root = new LinearLayout(getContext());
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        mTvState = new TextView(getContext());
        mTvState.setText(R.string.wukg_learn_wait);
        root.addView(mTvState);
        setContentView(root);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected boolean initDatas() {
        if (mHelper == null) {
            return false;
        }
        // Listeners are registered before the commit below so that a ready event arriving right
        // after the send is not missed.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, WukongKeyLearnHelper.EVENT_LEARN_READY);
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, WukongKeyLearnHelper.EVENT_LEARN_OK);
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, WukongKeyLearnHelper.EVENT_LEARN_FAIL);
        // If the send fails, initDatas returns false and onInitDataFailed closes the page.
        if (mHelper.commit() != 0) {
            AlertToast.showAlert(getStringSafely(R.string.bsvw_comm_fail));
            return false;
        }
        return true;
    }

    @Override
    protected void onInitDataFailed() {
        finish();
    }

    @Override
    public boolean onBackPressed() {
        // Learning is stopped only while it is still running; after success or failure there is
        // nothing to cancel.
        if (!mDone && mHelper != null) {
            mHelper.stop();
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        super.onDestroy();
    }

    @Override
    public void onKitEventReceived(int event, int handle, int param) {
        // Events that arrive while the page is closing are dropped, so the UI is not touched after
        // finish.
        if (isFinishing()) {
            return;
        }
        switch (event) {
            case WukongKeyLearnHelper.EVENT_LEARN_READY:
                mTvState.setText(R.string.wukg_learn_press_key);
                break;
            case WukongKeyLearnHelper.EVENT_LEARN_OK:
                mDone = true;
                AlertToast.showAlert(getStringSafely(R.string.wukg_learn_success));
                finish();
                break;
            // After a failure the page stays open with the error shown; the user leaves with back.
            case WukongKeyLearnHelper.EVENT_LEARN_FAIL:
                mDone = true;
                mTvState.setText(R.string.wukg_learn_failed);
                break;
            default:
                break;
        }
    }
}
