/*
 * Builds the shared calibration page in code: a description, a start button and a result line.
 * Subclasses supply the title, the description, the calibration item byte and, if they choose, the
 * broadcast action. initDatas binds the page's device as a McbWukongSlave. A tap on the button
 * checks whether the device is online, then calls startAdjust with the item and the after-failure
 * flag. On 0 the page broadcasts KEY_ADJUST_RESULT=true and finishes. On any other code it shows
 * the failure text and stays open.
 */
package com.galmevo.mnwk.ui.adjust;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mnwk.R;
import com.galmevo.mnwk.dev.McbWukongSlave;
import com.galmevo.mnwk.ui.McbWukongTabFragment;

/**
 * 悟空校准页的共同部分：说明文字和"开始"按钮；下发校准项，成功后通知标签页并关闭
 */
public abstract class McbWkAdjustBaseFragment extends BaseFragment {
    /** 标签页读取的校准结果 */
    public static final String KEY_ADJUST_RESULT = "com.galmevo.rf.wukong.adjust_result";
    /**
     * The showThisPage methods of the auto and position pages write this key. A stored value of 1
     * makes isAfterFailed return true.
     */
    protected static final String KEY_ADJUST_TYPE = "mnwk.k.adjust.type";

    /**
     * Stays null when the page's device is not a McbWukongSlave. initDatas then returns false.
     */
    protected McbWukongSlave mSlave;
    private TextView mTvResult;

    /** 页标题 */
    protected abstract int getTitleRid();

    /** 说明 */
    protected abstract int getDescRid();

    /** 校准项 */
    protected abstract byte getAdjustItem();

    /** 成功后发给标签页的广播 */
    protected String getResultAction() {
        return McbWukongTabFragment.SF_ONOFF_ADJUST_PAGE_ACTION;
    }

    @Override
    protected void initField() {
        setTitle(getTitleRid());
    }

    @Override
    protected void setContent() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // Converts 16 dp to pixels; for example, a density of 2.0 gives 32 px on every side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        TextView desc = new TextView(getContext());
        desc.setText(getDescRid());
        root.addView(desc);

        Button start = new Button(getContext());
        start.setId(R.id.mnwk_adjust_start);
        start.setText(R.string.mnwk_adjust_start);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartAdjust();
            }
        });
        root.addView(start);

        // Starts empty. After a tap it holds the failure or success text.
        mTvResult = new TextView(getContext());
        root.addView(mTvResult);
        setContentView(root);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected boolean initDatas() {
        if (getBaseDev() instanceof McbWukongSlave) {
            mSlave = (McbWukongSlave) getBaseDev();
        }
        // False when the device is absent or is of another type.
        return mSlave != null;
    }

    /** 上次控制失败时进入 (参数 1) */
    protected boolean isAfterFailed() {
        // Missing extras and a missing key both read as 0, which means normal entry. Only the
        // exact value 1 counts as entry after a failure.
        return mExtra != null && mExtra.getInt(KEY_ADJUST_TYPE, 0) == 1;
    }

    private void onStartAdjust() {
        // The offline check comes first, so no calibration command is sent to an offline device.
        if (checkDevOffline(mSlave)) {
            return;
        }
        int rs = mSlave.startAdjust(getAdjustItem(), isAfterFailed());
        // Any nonzero code counts as failure. The page stays open, so the user can tap start
        // again.
        if (rs != 0) {
            mTvResult.setText(R.string.bsvw_comm_fail);
            return;
        }
        mTvResult.setText(R.string.mnwk_adjust_success);
        // The broadcast goes out before finish(). Its action comes from getResultAction, which the
        // orientation and position pages override.
        Intent intent = new Intent(getResultAction());
        intent.putExtra(KEY_ADJUST_RESULT, true);
        getContext().sendBroadcast(intent);
        finish();
    }
}
