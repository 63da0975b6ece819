/*
 * Builds a small dialog without a title, all in code, and runs a fixed 10-second countdown on the
 * main thread. show resets the counter and schedules mTick. Each tick lowers the count once per
 * second and either redraws the in-progress text with the seconds left or switches to the finished
 * state. While counting, the dialog cannot be cancelled and the OK button is hidden; once done it
 * becomes cancelable and the button, which dismisses, appears. dismiss removes any pending tick.
 */
package com.galmevo.view.dialog.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.R;

/**
 * 倒计时提示框：显示"进行中"文字和剩余秒数，倒数到 0 后显示"完成"文字和确定按钮。
 */
public class CountDownDialog extends Dialog {
    /** 倒计时秒数 */
    private static final int DEF_COUNT_DOWN_SECONDS = 10;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final TextView mTxtContent;
    private final Button mBtnOk;
    private String mDoingText = "";
    private String mDoneText = "";
    private int mLeftSeconds;

    /**
     * Trace from show: it displays (10s); one second later it shows (9s); after the tenth tick the
     * count reaches 0, the done state appears and nothing is rescheduled.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mLeftSeconds--;
            if (mLeftSeconds <= 0) {
                showDone();
            } else {
                showDoing();
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public CountDownDialog(Context context) {
        super(context);
        // Must come before setContentView, so it runs first in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = context.getResources().getDimensionPixelSize(R.dimen.fmwk_dimen_16);
        root.setPadding(pad, pad, pad, pad);
        mTxtContent = new TextView(context);
        mTxtContent.setGravity(Gravity.CENTER);
        root.addView(mTxtContent);
        mBtnOk = new Button(context);
        mBtnOk.setText(R.string.bsvw_comm_ok);
        mBtnOk.setVisibility(View.GONE);
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(mBtnOk);
        setContentView(root);
        // Outside taps never close the dialog; cancelling with the back key is switched by
        // showDoing and showDone.
        setCanceledOnTouchOutside(false);
    }

    /**
     * @param doingText 倒计时中显示的文字
     * @param doneText  倒计时结束后显示的文字
     */
    public void setContentShow(String doingText, String doneText) {
        mDoingText = doingText == null ? "" : doingText;
        mDoneText = doneText == null ? "" : doneText;
        // If the dialog is already visible the new text shows at once; otherwise it is used at the
        // next show.
        if (isShowing()) {
            if (mLeftSeconds <= 0) {
                showDone();
            } else {
                showDoing();
            }
        }
    }

    @Override
    public void show() {
        mLeftSeconds = DEF_COUNT_DOWN_SECONDS;
        showDoing();
        // Removing any pending tick before posting stops a repeated show from running two
        // countdowns at double speed.
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, 1000);
        super.show();
    }

    @Override
    public void dismiss() {
        // Also stops a countdown that is still running, so showDone never runs after the dialog is
        // closed.
        mHandler.removeCallbacks(mTick);
        super.dismiss();
    }

    private void showDoing() {
        setCancelable(false);
        mBtnOk.setVisibility(View.GONE);
        // For example, text "Saving" with 7 seconds left shows "Saving (7s)".
        mTxtContent.setText(mDoingText + " (" + mLeftSeconds + "s)");
    }

    private void showDone() {
        setCancelable(true);
        mTxtContent.setText(mDoneText);
        mBtnOk.setVisibility(View.VISIBLE);
    }
}
