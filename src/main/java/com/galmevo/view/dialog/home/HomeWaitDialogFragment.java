/*
 * Shows a centered home-screen loading dialog. Its middle is either a numeric donut progress bar
 * or a rotating icon, with an optional static center icon, center text and a tip below. Setters
 * only store values in fields inherited from WaitDialogFragment, and refreshDialog applies them to
 * the views. refreshDialog runs from getContentView and again whenever a caller invokes it once
 * the views exist. initSelfStyle supplies theme colors and backgrounds, onStart adjusts the window
 * after the base class, and dismiss cancels any stored animations before closing.
 */
package com.galmevo.view.dialog.home;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.fragment.WaitDialogFragment;
import com.galmevo.view.progress.CustomDonutProgress;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 主界面的等待对话框
 */
public class HomeWaitDialogFragment extends WaitDialogFragment {
    // 主界面等待对话框的外层布局
    private LinearLayout mOutLayout;
    private BsvwHomeThemeProvider mProvider;

    public HomeWaitDialogFragment() {
        // Default drawables for the rotating icon and the static center icon; refreshDialog shows
        // each one while its id is non-zero.
        mRoundRid = R.drawable.bsvw_home_dialog_loading;
        mCenterRid = R.drawable.bsvw_comm_dialog_clear;
        mProvider = BsvwHomeThemeProvider.getProvider();
        setContentGravity(Gravity.CENTER);
        setAutoHandleLayout(false);
        setAutoPadding(false);
        // 边距为屏幕宽度的四分之一
        setAutoPaddingPx(SysUtils.Screen.getScreenWidth() / 4);
        setTouchCancelEnable(false);
    }

    /**
     * 创建等待中的对话框
     * @param content 对话框的内容
     * @return 等待对话框
     */
    static HomeWaitDialogFragment newInstance(String content) {
        // Package-private, so only classes in this package create it this way. An empty content
        // leaves the key out, and the tip then stays hidden.
        HomeWaitDialogFragment f = new HomeWaitDialogFragment();
        Bundle b = new Bundle();

        if (!TextUtils.isEmpty(content)) {
            b.putString("key.wdf.content", content);
        }

        f.setArguments(b);
        return f;
    }

    // 背景遮罩透明度, 宽度强制为包裹内容
    @Override
    public void onStart() {
        // Runs after super.onStart so these values replace what the window held: a light 0.1 dim
        // and a width that wraps the content.
        super.onStart();
        // getWindow can return null, so the attributes are changed only when a window exists.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = 0.1f;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * 获取内容主体布局
     *
     * @param inflater 给定的inflater
     * @param container 根容器
     * @return 内容布局对象
     */
    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.bsvw_dialog_home_wait, container, false);
        // 获取进度条中心的旋转图标
        mImgVRound = (ImageView) view.findViewById(R.id.bsvw_imgv_dialog_round);
        // 获取进度条中心的静止图标
        mImgVClear = (ImageView) view.findViewById(R.id.bsvw_imgv_dialog_clear);
        // 获取进度条下方的提示文字
        mTxtTips = (TextView) view.findViewById(R.id.bsvw_txt_dialog_tips);
        // 获取进度条
        mDonutProgress = (CustomDonutProgress) view.findViewById(R.id.bsvw_donut_progress);
        // 获取进度条的中心文字
        mCenterText = (TextView) view.findViewById(R.id.bsvw_donut_center_txt);
        // Outer layout whose background refreshDialog sets from mShapeBgRid on every refresh.
        mOutLayout = view.findViewById(R.id.bsvw_home_waiting_out_layout);
        // The shadow color is applied only when the inflated root is a ShadowLayout.
        if (view instanceof ShadowLayout) {
            ((ShadowLayout) view).setShadowColor(ThemeManager.getColor(mProvider.getShadowColor()));
        }
        // The views are bound first so refreshDialog passes its null check and applies values set
        // before the dialog was shown.
        refreshDialog();
        return view;
    }

    @Override
    protected void initSelfStyle() {
        // The base initSelfStyle is not called. The background falls back to comm_black_85 when
        // the theme defines none, and the shape background and tip color come from the home theme
        // provider.
        mColorBgRid = UiShareData.sThemeManager.getThemeResId(R.styleable.CustomTheme_color_dialog_background_black,
                R.color.comm_black_85);
        mShapeBgRid = mProvider.getMsgBgColor();
        mContentColor = ThemeManager.getColor(mProvider.getMsgDescColor());
        mRoundColor = ThemeManager.getColor(R.color.comm_black);
        mCenterColor = ThemeManager.getColor(R.color.comm_main);
    }

    /**
     * 初始化对话框内容
     *
     * @param arguments 对话框参数
     * @return 始终为true
     */
    @Override
    protected boolean initArguments(@NonNull Bundle arguments) {
        // A tip already set through setContentTips is kept over the bundle value.
        if (TextUtils.isEmpty(mContentTips)) {
            mContentTips = arguments.getString("key.wdf.content");
        }
        return true;
    }

    /**
     * 取消动画
     */
    @Override
    public void dismiss() {
        // Both animations are cancelled and cleared before the base dismiss, so a later
        // refreshDialog on this instance finds them null and starts nothing.
        if (null != mAnimationRound) {
            mAnimationRound.cancel();
            mAnimationRound = null;
        }
        if (null != mAnimationCenter) {
            mAnimationCenter.cancel();
            mAnimationCenter = null;
        }
        super.dismiss();
    }

    /**
     * 设置中心圆的旋转动画
     *
     * @param animationRound 动画效果
     */
    @Override
    public void setAnimationRound(@NonNull Animation animationRound) {
        // This setter and those below only store their value; call refreshDialog afterwards for it
        // to reach the views.
        mAnimationRound = animationRound;
    }

    /**
     * 设置中心位置的动画效果
     *
     * @param animationCenter 动画效果
     */
    @Override
    public void setAnimationCenter(@NonNull Animation animationCenter) {
        mAnimationCenter = animationCenter;
    }

    /**
     * 设置图标
     *
     * @param round 中心圆围绕的旋转图标
     */
    @Override
    public void setRoundRid(@DrawableRes int round) {
        // 0 makes refreshDialog hide the rotating icon.
        mRoundRid = round;
    }

    /**
     * 设置中心圆图标的颜色
     *
     * @param roundColor 颜色值
     */
    @Override
    public void setRoundColor(@ColorInt int roundColor) {
        mRoundColor = roundColor;
    }

    /**
     * 设置中心静止的图标
     *
     * @param clear 中心静止的图标
     */
    @Override
    public void setCenterRid(@DrawableRes int clear) {
        // 0 makes refreshDialog hide the static center icon.
        mCenterRid = clear;
    }

    /**
     * 设置中心静止图标的颜色
     *
     * @param clearColor 颜色值
     */
    @Override
    public void setCenterColor(@ColorInt int clearColor) {
        // 0 skips the color filter, so the drawable keeps its own colors; a fully transparent
        // color therefore cannot be applied.
        mCenterColor = clearColor;
    }

    /**
     * 设置进度条下方的提示文字
     *
     * @param progressTips 提示文字
     */
    @Override
    public void setContentTips(String progressTips) {
        mContentTips = progressTips;
    }

    /**
     * 设置进度条中间的文字
     *
     * @param progressMessage 文字内容
     */
    @Override
    public void setCenterMsg(String progressMessage) {
        mCenterMsg = progressMessage;
    }

    /**
     * 设置提示字体颜色
     *
     * @param contentColor 提示字体颜色
     */
    @Override
    public void setContentColor(@ColorInt int contentColor) {
        mContentColor = contentColor;
    }

    /**
     * 设置进度条的最大值
     *
     * @param maxProgress 进度条的最大值
     */
    @Override
    public void setMaxProgress(int maxProgress) {
        // Both the maximum and the current value are passed unchecked to the donut, and only while
        // showing progress is enabled.
        mMaxProgress = maxProgress;
    }

    /**
     * 设置进度条的当前值
     *
     * @param curProgress 当前值
     */
    @Override
    public void setCurProgress(int curProgress) {
        mCurProgress = curProgress;
    }

    /**
     * 是否显示进度
     *
     * @param showProgress true - 显示; false - 不显示
     */
    @Override
    public void setShowProgress(boolean showProgress) {
        // true shows the donut and hides the rotating icon. false hides the donut and shows the
        // rotating icon if mRoundRid is non-zero.
        mShowProgress = showProgress;
    }

    /**
     * 对话框刷新
     */
    @Override
    public void refreshDialog() {
        // Returns quietly until getContentView has bound the views, so setters called earlier take
        // effect on that first refresh. mCenterText and mOutLayout are not part of this check.
        if (null == mTxtTips || null == mImgVRound || null == mImgVClear || null == mDonutProgress) {
            return;
        }
        // 设置提示文字及字体颜色
        if (!TextUtils.isEmpty(mContentTips)) {
            mTxtTips.setVisibility(View.VISIBLE);
            mTxtTips.setText(mContentTips);
            mTxtTips.setTextColor(mContentColor);
        } else {
            mTxtTips.setVisibility(View.GONE);
        }
        // Empty or null center text hides the label.
        if (! TextUtils.isEmpty(mCenterMsg)) {
            mCenterText.setText(mCenterMsg);
            mCenterText.setVisibility(View.VISIBLE);
        } else {
            mCenterText.setVisibility(View.GONE);
        }
        if (0 != mCenterRid) {
            mImgVClear.setVisibility(View.VISIBLE);
            mImgVClear.setImageResource(mCenterRid);
            if (mCenterColor != 0) {
                mImgVClear.setColorFilter(mCenterColor, PorterDuff.Mode.SRC_IN);
            }
            // An animation that has already started is not restarted, so calling refreshDialog
            // repeatedly does not reset it.
            if (null != mAnimationCenter && !mAnimationCenter.hasStarted()) {
                mImgVClear.startAnimation(mAnimationCenter);
            }
        } else {
            mImgVClear.setVisibility(View.GONE);
        }
        if (mShowProgress) {
            mDonutProgress.setVisibility(View.VISIBLE);
            // 设置进度条数值
            mDonutProgress.setMax(mMaxProgress);
            mDonutProgress.setProgress(mCurProgress);
            mImgVRound.setVisibility(View.GONE);
        } else {
            mDonutProgress.setVisibility(View.GONE);
            // 设置中心圆图标
            if (0 != mRoundRid) {
                mImgVRound.setVisibility(View.VISIBLE);
                // The rotating icon is set as the view's background rather than its image. Its
                // animation follows the same start-once rule as the center icon.
                mImgVRound.setBackgroundResource(mRoundRid);
                // 设置动画效果, 保证只启动一次
                if (null != mAnimationRound && !mAnimationRound.hasStarted()) {
                    mImgVRound.startAnimation(mAnimationRound);
                }
            } else {
                mImgVRound.setVisibility(View.GONE);
            }
        }
        // Applied on every refresh, so a changed mShapeBgRid takes effect on the next call.
        mOutLayout.setBackgroundResource(mShapeBgRid);
    }
}
