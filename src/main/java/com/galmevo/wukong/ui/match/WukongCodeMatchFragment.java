/*
 * Runs automatic code matching for a device. A button click starts the match natively, disables
 * the button and schedules mPoll through mHandler. Each poll reads the match state into a
 * ClibCmacPair. An error stops the match and shows failure, a non-zero IR id means success and
 * closes the page, and otherwise progress is shown and the next poll is scheduled. stopMatch
 * cancels the pending poll and the native match, and runs on destroy.
 */
package com.galmevo.wukong.ui.match;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.commonaircon.CommAirconModule;
import com.galmevo.commonaircon.data.ClibCmacPair;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukong.R;

/**
 * 悟空自动对码：用户用原遥控器对准悟空按开关，悟空识别编码。开始后每秒查询匹配状态，
 * 得到编码 id 即成功；出错或返回时停止
 */
public class WukongCodeMatchFragment extends BaseFragment {
    private static final int POLL_MS = 1000;

    private TextView mTvState;
    private Button mBtnStart;
    /**
     * True from a successful start until stopMatch. It blocks repeat starts and ends the poll
     * loop.
     */
    private boolean mMatching;

    private final Runnable mPoll = new Runnable() {
        @Override
        public void run() {
            pollMatchState();
        }
    };

    public static void showThisPage(Context context, int handle) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(context, WukongCodeMatchFragment.class, bundle);
    }

    @Override
    protected void initField() {
        setTitle(R.string.wukg_match_type);
    }

    @Override
    protected void setContent() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        mTvState = new TextView(getContext());
        mTvState.setText(R.string.wukg_match_guide);
        root.addView(mTvState);
        mBtnStart = new Button(getContext());
        mBtnStart.setId(R.id.wukg_match_start);
        mBtnStart.setText(R.string.wukg_edit_start_match);
        root.addView(mBtnStart);
        setContentView(root);
        setOnClickListener(mBtnStart);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected boolean initDatas() {
        return getBaseDev() != null;
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        // Clicks are ignored while a match is running, so the native start is never called twice.
        if (v.getId() != R.id.wukg_match_start || mMatching) {
            return;
        }
        if (KitRs.clibRsMap(CommAirconModule.jniCmacMatchStart(mHandle)) != 0) {
            AlertToast.showAlert(getStringSafely(R.string.bsvw_comm_fail));
            return;
        }
        mMatching = true;
        mBtnStart.setEnabled(false);
        mTvState.setText(R.string.wukg_match_press_remote);
        // The first poll waits one interval, giving the device time to begin matching.
        mHandler.postDelayed(mPoll, POLL_MS);
    }

    private void pollMatchState() {
        // A poll that fires after the match has ended or while the page is closing does nothing
        // and schedules no more polls.
        if (!mMatching || isFinishing()) {
            return;
        }
        ClibCmacPair pair = new ClibCmacPair();
        // The state is queried with the device serial number as a string along with the handle.
        // The result fields are read from the ClibCmacPair passed in.
        int rs = KitRs.clibRsMap(CommAirconModule.jniGetCmacMatchStat(pair, String.valueOf(getBaseDev().getSn()), mHandle));
        // A failed call or a non-zero error code in the result both stop matching; the button is
        // re-enabled so the user can start again.
        if (rs != 0 || pair.mError != 0) {
            stopMatch();
            mTvState.setText(R.string.wukg_match_failed);
            return;
        }
        if (pair.mIrId != 0) {
            stopMatch();
            AlertToast.showAlert(getStringSafely(R.string.wukg_match_success_title));
            finish();
            return;
        }
        // Progress is shown only when the device reports a maximum step; for example, step 3 of 8
        // fills the step string. Otherwise the previous text stays.
        if (pair.mMaxStep > 0) {
            mTvState.setText(getStringSafely(R.string.wukg_match_step, pair.mStep, pair.mMaxStep));
        }
        mHandler.postDelayed(mPoll, POLL_MS);
    }

    private void stopMatch() {
        mHandler.removeCallbacks(mPoll);
        // The native stop is sent only while a match is running. Calling stopMatch again, for
        // example from onDestroy after a success, removes callbacks without sending another stop.
        if (mMatching) {
            CommAirconModule.jniCmacMatchStop(mHandle);
        }
        mMatching = false;
        mBtnStart.setEnabled(true);
    }

    @Override
    public void onDestroy() {
        stopMatch();
        super.onDestroy();
    }
}
