/*
 * Runs infrared code matching for one device. onFirstRefreshPageUi asks the SDK to start and, if
 * that succeeds, schedules mPoll. Each poll reads the status into mPair and either ends (on an
 * error or a matched code) or shows the step and schedules the next read one second later.
 * mMatching is the shared switch: polls do nothing once it is false. A back press clears it,
 * cancels the pending poll and tells the SDK to stop, but only while matching is still running.
 */
package com.galmevo.commonaircon.ui.match;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.commonaircon.CommAirconModule;
import com.galmevo.commonaircon.R;
import com.galmevo.commonaircon.data.ClibCmacPair;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;

/**
 * 空调遥控编码匹配页：打开即让设备开始匹配，每秒读一次匹配状态（步骤、错误、匹配到的编码），
 * 返回时停止匹配
 */
public class CmacCodeMatchFragment extends BaseFragment {
    /** 读匹配状态的间隔 */
    private static final int POLL_MS = 1000;

    private TextView mTvState;
    /**
     * True from a successful start until an error, a match or a back press.
     */
    private boolean mMatching;
    /**
     * One object is passed to every status read to be filled.
     */
    private final ClibCmacPair mPair = new ClibCmacPair();

    public static void showThisPage(Context context, int handle) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.st", true);
        bundle.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(context, CmacCodeMatchFragment.class, bundle);
    }

    private final Runnable mPoll = new Runnable() {
        @Override
        public void run() {
            refreshState();
        }
    };

    @Override
    protected void initField() {
        setTitle(R.string.cmac_code_match);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cmac_fragment_code_match);
    }

    @Override
    protected void initView() {
        mTvState = findViewById(R.id.tv_match_state);
    }

    @Override
    protected boolean initDatas() {
        // A zero handle means there is no device, so the page does not open.
        return mHandle != 0;
    }

    @Override
    protected void onFirstRefreshPageUi() {
        super.onFirstRefreshPageUi();
        int rs = KitRs.clibRsMap(CommAirconModule.jniCmacMatchStart(mHandle));
        if (rs != 0) {
            mTvState.setText(ThemeManager.getString(R.string.cmac_code_match_fail));
            return;
        }
        mMatching = true;
        mTvState.setText(ThemeManager.getString(R.string.cmac_code_matching));
        // The first status read happens one second after the start succeeds.
        postDelay(mPoll, POLL_MS);
    }

    /** 读匹配状态：出错或匹配到编码时结束，否则继续读 */
    private void refreshState() {
        // A poll that was already queued when matching ended returns without reading.
        if (!mMatching) {
            return;
        }
        int rs = KitRs.clibRsMap(CommAirconModule.jniGetCmacMatchStat(mPair,
                JniUtil.toJniClassName(ClibCmacPair.class), mHandle));
        // Either a failed read or a nonzero error code ends matching as failed; the error is
        // checked before the code id.
        if (rs != 0 || mPair.mError != 0) {
            mMatching = false;
            mTvState.setText(ThemeManager.getString(R.string.cmac_code_match_fail));
            return;
        }
        // A nonzero code id is the matched result; it is shown and polling ends.
        if (mPair.mIrId != 0) {
            mMatching = false;
            mTvState.setText(String.format(ThemeManager.getString(R.string.cmac_code_match_ok), mPair.mIrId));
            return;
        }
        // Still running: shows, for example, step 2 of 5, then reads again after POLL_MS.
        mTvState.setText(String.format(ThemeManager.getString(R.string.cmac_code_match_step),
                mPair.mStep, mPair.mMaxStep));
        postDelay(mPoll, POLL_MS);
    }

    @Override
    public boolean onBackPressed() {
        // The queued poll is removed first, so no read runs after the stop call.
        removePost(mPoll);
        if (mMatching) {
            mMatching = false;
            CommAirconModule.jniCmacMatchStop(mHandle);
        }
        return super.onBackPressed();
    }
}
