/*
 * Shows a loading panel with a spinning image or a donut progress ring, an optional center icon or
 * text, and an optional tip line. Setters only store fields. initArguments fills the tip from the
 * bundle if none was set. initSelfStyle picks the background and default text color from mStyle.
 * getContentView binds the views and calls refreshDialog, which pushes every field onto them.
 * Calling refreshDialog again later shows changed settings. dismiss stops both animations before
 * closing.
 */
package com.galmevo.view.dialog.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.progress.CustomDonutProgress;

/**
 * 等待对话框：转圈图标(或环形进度) + 中心图标/文字 + 提示文字。
 * 设置后调用 {@link #refreshDialog()} 更新已显示的界面。
 */
public class WaitDialogFragment extends BaseDialogFragment {
    protected static final String KEY_CONTENT = "key.wdf.content";

    @DrawableRes protected int mRoundRid = R.drawable.comm_loading;
    /**
     * 0 means no center icon, and refreshDialog then hides that image.
     */
    @DrawableRes protected int mCenterRid = 0;
    /** 界面背景 */
    @DrawableRes protected int mShapeBgRid = R.drawable.bsvw_dialog_wait_bg;
    /**
     * Stays 0 until initSelfStyle fills in a themed default. A nonzero color from setContentColor
     * is kept.
     */
    @ColorInt protected int mContentColor;
    /**
     * For this and mCenterColor, 0 means no tint is applied.
     */
    @ColorInt protected int mRoundColor = 0;
    @ColorInt protected int mCenterColor = 0;
    protected String mContentTips;
    protected String mCenterMsg;
    protected int mMaxProgress = 100;
    protected int mCurProgress = 0;
    protected boolean mShowProgress = false;
    protected Animation mAnimationRound;
    protected Animation mAnimationCenter;
    /** 1 浅色, 2 深色 */
    protected byte mStyle = 1;

    protected ImageView mImgVRound;
    protected ImageView mImgVClear;
    protected TextView mTxtTips;
    protected CustomDonutProgress mDonutProgress;
    protected TextView mCenterText;
    private View mOutLayout;

    /**
     * An empty content string is not stored, so initArguments finds no tip.
     */
    static WaitDialogFragment newInstance(String content) {
        WaitDialogFragment f = new WaitDialogFragment();
        Bundle b = new Bundle();
        if (!TextUtils.isEmpty(content)) {
            b.putString(KEY_CONTENT, content);
        }
        f.setArguments(b);
        return f;
    }

    public WaitDialogFragment() {
        super();
        setAutoHandleLayout(false);
        setTouchCancelEnable(false);
    }

    /**
     * @param style 1 浅色, 2 深色
     */
    public void setStyle(byte style) {
        mStyle = style;
    }

    public void setAnimationRound(@NonNull Animation animationRound) {
        mAnimationRound = animationRound;
    }

    public void setAnimationCenter(@NonNull Animation animationCenter) {
        mAnimationCenter = animationCenter;
    }

    public void setRoundRid(@DrawableRes int round) {
        mRoundRid = round;
    }

    public void setRoundColor(@ColorInt int roundColor) {
        mRoundColor = roundColor;
    }

    public void setCenterRid(@DrawableRes int center) {
        mCenterRid = center;
    }

    public void setCenterColor(@ColorInt int centerColor) {
        mCenterColor = centerColor;
    }

    public void setContentTips(String tips) {
        mContentTips = tips;
    }

    public void setCenterMsg(String msg) {
        mCenterMsg = msg;
    }

    public void setContentColor(@ColorInt int color) {
        mContentColor = color;
    }

    public void setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
    }

    public void setCurProgress(int curProgress) {
        mCurProgress = curProgress;
    }

    public void setShowProgress(boolean showProgress) {
        mShowProgress = showProgress;
    }

    @Override
    protected boolean initArguments(@NonNull Bundle arguments) {
        // A tip set through setContentTips before the arguments are read is kept.
        if (TextUtils.isEmpty(mContentTips)) {
            mContentTips = arguments.getString(KEY_CONTENT);
        }
        return true;
    }

    @Override
    protected void initSelfStyle() {
        // Style 2 swaps in the dark background and light default text. Any other value keeps the
        // light background with the message color.
        if (mStyle == 2) {
            mShapeBgRid = R.drawable.bsvw_dialog_wait_bg_dark;
            if (mContentColor == 0) {
                mContentColor = ThemeManager.getColor(R.color.bsvw_dialog_text_on_dark);
            }
        } else if (mContentColor == 0) {
            mContentColor = ThemeManager.getColor(R.color.bsvw_dialog_msg);
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.bsvw_dialog_wait, container, false);
        mOutLayout = view.findViewById(R.id.bsvw_home_waiting_out_layout);
        mImgVRound = (ImageView) view.findViewById(R.id.bsvw_imgv_dialog_round);
        mImgVClear = (ImageView) view.findViewById(R.id.bsvw_imgv_dialog_clear);
        mTxtTips = (TextView) view.findViewById(R.id.bsvw_txt_dialog_tips);
        mDonutProgress = (CustomDonutProgress) view.findViewById(R.id.bsvw_donut_progress);
        mCenterText = (TextView) view.findViewById(R.id.bsvw_donut_center_txt);
        refreshDialog();
        return view;
    }

    /**
     * 把当前设置刷新到界面
     */
    public void refreshDialog() {
        // mTxtTips is bound only in getContentView, so calls made before the view exists just
        // return. Their settings are picked up at that first refresh.
        if (mTxtTips == null) {
            return;
        }
        mOutLayout.setBackgroundResource(mShapeBgRid);
        if (!TextUtils.isEmpty(mContentTips)) {
            mTxtTips.setVisibility(View.VISIBLE);
            mTxtTips.setText(mContentTips);
            mTxtTips.setTextColor(mContentColor);
        } else {
            mTxtTips.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mCenterMsg)) {
            mCenterText.setText(mCenterMsg);
            mCenterText.setVisibility(View.VISIBLE);
        } else {
            mCenterText.setVisibility(View.GONE);
        }
        if (mCenterRid != 0) {
            mImgVClear.setVisibility(View.VISIBLE);
            mImgVClear.setImageResource(mCenterRid);
            if (mCenterColor != 0) {
                mImgVClear.setColorFilter(mCenterColor, PorterDuff.Mode.SRC_IN);
            }
            // Starts the animation only if it never ran or has finished. Repeated refreshes then
            // do not restart a running animation from its first frame.
            if (mAnimationCenter != null && (!mAnimationCenter.hasStarted() || mAnimationCenter.hasEnded())) {
                mImgVClear.startAnimation(mAnimationCenter);
            }
        } else {
            mImgVClear.setVisibility(View.GONE);
        }
        // Progress mode and the spinning image are exclusive: showing the ring hides the image.
        // For example, max 100 with current 40 shows 40% of the ring.
        if (mShowProgress) {
            mDonutProgress.setVisibility(View.VISIBLE);
            mDonutProgress.setMax(mMaxProgress);
            mDonutProgress.setProgress(mCurProgress);
            mImgVRound.setVisibility(View.GONE);
        } else {
            mDonutProgress.setVisibility(View.GONE);
            if (mRoundRid != 0) {
                mImgVRound.setVisibility(View.VISIBLE);
                mImgVRound.setImageResource(mRoundRid);
                if (mRoundColor != 0) {
                    mImgVRound.setColorFilter(mRoundColor, PorterDuff.Mode.SRC_IN);
                }
                if (mAnimationRound != null && (!mAnimationRound.hasStarted() || mAnimationRound.hasEnded())) {
                    mImgVRound.startAnimation(mAnimationRound);
                }
            } else {
                mImgVRound.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void dismiss() {
        // Both animations are cancelled before the base dismiss runs, so they do not keep running
        // after the panel closes.
        if (mAnimationRound != null) {
            mAnimationRound.cancel();
        }
        if (mAnimationCenter != null) {
            mAnimationCenter.cancel();
        }
        super.dismiss();
    }
}
