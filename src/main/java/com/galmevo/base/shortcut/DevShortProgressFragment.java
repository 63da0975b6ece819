/*
 * Base for device shortcut pages that show a top icon and text, a colorful progress bar and up to
 * three bottom buttons. createDevChildView inflates the layout into the parent's container and
 * caches every view. It then lets the subclass configure the bar through initProgressParams and
 * registers this class as progress and click listener. Clicks come back through onClickChildView,
 * which dispatches to the overridable onClickLeft, onClickCenter and onClickRight. The protected
 * setters change icons, backgrounds, tints and shadows, and must run after the view is created.
 */
package com.galmevo.base.shortcut;

import android.graphics.PorterDuff;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 带进度条（温度、亮度...）和底部左、中、右三个按钮的设备快捷页面。<br/>
 * 子类在 {@link #initProgressParams(ColorfulProgressView)} 中设置进度条，拖动结果由
 * {@link #onProgress(ColorfulProgressView, int, boolean)} 回调。
 */
public abstract class DevShortProgressFragment extends CmpgDevShortFragment
        implements ColorfulProgressView.OnProgressListener {

    /*-------------------------------------------------- 界面 ui ------------------------------------------*/
    // 顶部图标和描述
    private ImageView mImgVTopIcon;
    private TextView mTxtTopDesc;
    // 进度条及其阴影
    private ShadowLayout mShadowProgress;
    /**
     * Bound in createDevChildView. Every setter below dereferences these fields, so calling one
     * before the page view exists throws NullPointerException.
     */
    private ColorfulProgressView mProgressView;
    // 底部容器和三个按钮
    private LinearLayout mLlBottomContainer;
    private ShadowLayout mShadowBtnLeft;
    private ShadowLayout mShadowBtnCenter;
    private ShadowLayout mShadowBtnRight;
    private ImageView mImgVLeft;
    private ImageView mImgVCenter;
    private ImageView mImgVRight;

    @Override
    protected boolean createDevChildView(@NonNull LinearLayout container) {
        // Passing container as root attaches the inflated layout to it, and the returned view is
        // that container, so the lookups search the whole container.
        View contentView = View.inflate(getContext(), R.layout.bsvw_layout_dev_short_progress, container);
        mImgVTopIcon = (ImageView) contentView.findViewById(R.id.imgv_top_icon);
        mTxtTopDesc = (TextView) contentView.findViewById(R.id.txt_top_desc);
        mShadowProgress = (ShadowLayout) contentView.findViewById(R.id.shadow_progress);
        mProgressView = (ColorfulProgressView) contentView.findViewById(R.id.cpv_short_progress);
        mLlBottomContainer = (LinearLayout) contentView.findViewById(R.id.ll_bottom_container);
        mShadowBtnLeft = (ShadowLayout) contentView.findViewById(R.id.shadow_bottom_left);
        mShadowBtnCenter = (ShadowLayout) contentView.findViewById(R.id.shadow_bottom_center);
        mShadowBtnRight = (ShadowLayout) contentView.findViewById(R.id.shadow_bottom_right);
        mImgVLeft = (ImageView) contentView.findViewById(R.id.imgv_bottom_left);
        mImgVCenter = (ImageView) contentView.findViewById(R.id.imgv_btn_power);
        mImgVRight = (ImageView) contentView.findViewById(R.id.imgv_bottom_right);

        // 进度条由子类设置范围、颜色和初始值
        initProgressParams(mProgressView);
        mProgressView.setOnProgressListener(this);
        // Registers the three button images. onClickChildView compares a clicked view against
        // these same references.
        setOnClickListener(mImgVLeft, mImgVCenter, mImgVRight);
        return true;
    }

    /**
     * 设置进度条的范围、颜色和初始值，在创建页面时调用一次
     *
     * @param progressView 进度条
     */
    protected abstract void initProgressParams(ColorfulProgressView progressView);

    @Override
    protected boolean onClickChildView(View view) {
        // Matches by reference and returns false for any other view, the not-handled result.
        if (mImgVLeft == view) {
            return onClickLeft();
        } else if (mImgVCenter == view) {
            return onClickCenter();
        } else if (mImgVRight == view) {
            return onClickRight();
        }
        return false;
    }

    /*-------------------------------------------------- 顶部 ------------------------------------------*/

    /**
     * 设置进度条上方的描述（温度、亮度...）
     */
    protected void setTopDescText(String desc) {
        mTxtTopDesc.setText(SysUtils.Text.stringNotNull(desc));
    }

    /**
     * 设置进度条上方的图标（模式），0 时隐藏
     */
    protected void setTopIconRid(@DrawableRes int iconRid) {
        // GONE releases the icon's space, so the content below moves up.
        if (iconRid == 0) {
            mImgVTopIcon.setVisibility(View.GONE);
        } else {
            mImgVTopIcon.setVisibility(View.VISIBLE);
            mImgVTopIcon.setImageResource(iconRid);
        }
    }

    /**
     * 设置进度条的阴影颜色
     */
    protected void setProgressShadowColor(@ColorInt int shadowColor) {
        mShadowProgress.setShadowColor(shadowColor);
    }

    /*-------------------------------------------------- 底部按钮 ------------------------------------------*/

    /** 设置三个按钮的阴影颜色 */
    protected void setShadowColor(@ColorInt int shadowColor) {
        // Applies to hidden buttons too, so the color is already in place when setButtonRid later
        // shows them.
        mShadowBtnLeft.setShadowColor(shadowColor);
        mShadowBtnCenter.setShadowColor(shadowColor);
        mShadowBtnRight.setShadowColor(shadowColor);
    }

    /** 设置右侧按钮的阴影颜色 */
    protected void setRightShadowColor(@ColorInt int shadowColor) {
        mShadowBtnRight.setShadowColor(shadowColor);
    }

    /** 设置左侧按钮的图标和背景，0 保持原样 */
    protected void setBottomLeftRid(@DrawableRes int drawableRid, @DrawableRes int bgRid) {
        setButtonRid(mShadowBtnLeft, mImgVLeft, drawableRid, bgRid);
    }

    /** 设置中间按钮的图标和背景，0 保持原样 */
    protected void setBottomCenterRid(@DrawableRes int drawableRid, @DrawableRes int bgRid) {
        setButtonRid(mShadowBtnCenter, mImgVCenter, drawableRid, bgRid);
    }

    /** 设置右侧按钮的图标和背景，0 保持原样 */
    protected void setBottomRightRid(@DrawableRes int drawableRid, @DrawableRes int bgRid) {
        setButtonRid(mShadowBtnRight, mImgVRight, drawableRid, bgRid);
    }

    /** 左侧图标着色，0 清除 */
    protected void setBottomLeftColorFilter(@ColorInt int color) {
        setColorFilter(mImgVLeft, color);
    }

    /** 中间图标着色，0 清除 */
    protected void setBottomCenterColorFilter(@ColorInt int color) {
        setColorFilter(mImgVCenter, color);
    }

    /** 右侧图标着色，0 清除 */
    protected void setBottomRightColorFilter(@ColorInt int color) {
        setColorFilter(mImgVRight, color);
    }

    private void setButtonRid(ShadowLayout shadow, ImageView imgV, int drawableRid, int bgRid) {
        // 设置任一按钮都会显示底部容器和该按钮
        mLlBottomContainer.setVisibility(View.VISIBLE);
        shadow.setVisibility(View.VISIBLE);
        if (drawableRid != 0) {
            imgV.setImageResource(drawableRid);
        }
        if (bgRid != 0) {
            imgV.setBackgroundResource(bgRid);
        }
    }

    private static void setColorFilter(ImageView imgV, int color) {
        if (color == 0) {
            imgV.clearColorFilter();
        } else {
            // SRC_IN keeps the icon's alpha shape and fills it with the color, e.g. 0xFFFF0000
            // turns the whole icon red. Because 0 means clear, fully transparent black cannot be
            // applied as a tint.
            imgV.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /*-------------------------------------------------- 交互事件 ------------------------------------------*/

    /**
     * 左侧按钮被点击，默认消费事件
     *
     * @return true - 事件被处理
     */
    protected boolean onClickLeft() {
        return true;
    }

    /**
     * 中间按钮被点击，默认消费事件
     *
     * @return true - 事件被处理
     */
    protected boolean onClickCenter() {
        return true;
    }

    /**
     * 右侧按钮被点击，默认消费事件
     *
     * @return true - 事件被处理
     */
    protected boolean onClickRight() {
        return true;
    }
}
