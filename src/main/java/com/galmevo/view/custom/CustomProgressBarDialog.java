/*
 * A titleless dialog whose content is a dark, translucent vertical panel holding a spinner above a
 * white message. The window background is made transparent so only the panel shows, and the
 * activity behind it is dimmed by half. The constructor is private, so instances come only from
 * DimProgressDialog.
 */
package com.galmevo.view.custom;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 转圈等待框：圆形进度 + 提示文字，背景变暗，不能点外部关闭。
 */
public class CustomProgressBarDialog extends Dialog {
    private final TextView mTxtMsg;

    private CustomProgressBarDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // This converts 20dp to pixels, so the padding looks the same on every screen density.
        int pad = Math.round(20 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(0xCC000000);
        root.addView(new ProgressBar(activity));
        mTxtMsg = new TextView(activity);
        mTxtMsg.setTextColor(Color.WHITE);
        mTxtMsg.setGravity(Gravity.CENTER);
        root.addView(mTxtMsg);
        setContentView(root);
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            // The transparent window background removes the default dialog frame around the panel.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setDimAmount(0.5f);
        }
    }

    /**
     * 创建背景变暗的等待框
     */
    public static CustomProgressBarDialog DimProgressDialog(Activity activity) {
        return new CustomProgressBarDialog(activity);
    }

    public void setMsg(String msg) {
        mTxtMsg.setText(msg);
    }
}
