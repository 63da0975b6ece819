/*
 * Shortcut page layout with a title and three round buttons: left, center power and right. Each
 * button is an image inside a ShadowLayout, placed into the base container by createDevChildView.
 * Subclasses style the buttons through the setXRid, size and shadow helpers, and react by
 * overriding onClickLeft, onClickCenter and onClickRight, which onClickChildView dispatches to.
 * The helpers use the view fields, so they work only after createDevChildView has run.
 */
package com.galmevo.base.shortcut;

import android.graphics.PorterDuff;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 带左、中、右三个按钮的设备快捷页面
 */

public abstract class DevShortcutPlayFragment extends CmpgDevShortFragment {

    /*-------------------------------------------------- 界面 ui ------------------------------------------*/
    // 左、中、右三个 shadow 容器
    private ShadowLayout mShadowBtnLeft;
    private ShadowLayout mShadowBtnCenter;
    private ShadowLayout mShadowBtnRight;
    // 图标
    private ImageView mImgVLeft;
    private ImageView mImgVPower;
    private ImageView mImgVRight;
    // 展示名称
    private TextView mTxtName;
    // 底部容器
    private ConstraintLayout mCslBottomContainer;

    @Override
    protected boolean createDevChildView(@NonNull LinearLayout container) {
        // Passing the container as root attaches the inflated layout to it, so the returned view
        // is the container and the lookups search its new children.
        View contentView = View.inflate(getContext(), R.layout.bsvw_layout_dev_short_play, container);
        mCslBottomContainer = (ConstraintLayout) contentView.findViewById(R.id.csl_bottom_container);
        mImgVLeft = (ImageView) contentView.findViewById(R.id.imgv_bottom_left);
        mImgVPower = (ImageView) contentView.findViewById(R.id.imgv_btn_power);
        mImgVRight = (ImageView) contentView.findViewById(R.id.imgv_bottom_right);
        mTxtName = (TextView) contentView.findViewById(R.id.txt_title_name);
        mShadowBtnLeft = (ShadowLayout) contentView.findViewById(R.id.shadow_bottom_left);
        mShadowBtnCenter = (ShadowLayout) contentView.findViewById(R.id.shadow_bottom_center);
        mShadowBtnRight = (ShadowLayout) contentView.findViewById(R.id.shadow_bottom_right);
        // Only the three images get click listeners here; the title and shadow containers are not
        // handled by this class.
        setOnClickListener(mImgVLeft, mImgVPower, mImgVRight);
        return true;
    }

    /**
     * 子 View 按钮点击事件回调<br/>
     *
     * @param view 点击的 View
     * @return true - 事件被处理  false - 事件没有被处理
     */
    @Override
    protected boolean onClickChildView(View view) {
        // The image named power routes to onClickCenter. A view that is none of the three returns
        // false so the base class can handle it.
        if (mImgVLeft == view) {
            return onClickLeft();
        } else if (mImgVPower == view) {
            return onClickCenter();
        } else if (mImgVRight == view) {
            return onClickRight();
        }

        return false;
    }

    /**
     * 设置标题名称，为空时隐藏
     *
     * @param name 标题名称
     */
    protected void setTitleName(String name) {
        // Null or empty text hides the title with GONE so it takes no space.
        if (SysUtils.Text.isNotEmpty(name)) {
            mTxtName.setVisibility(View.VISIBLE);
            mTxtName.setText(SysUtils.Text.stringNotNull(name));
        } else {
            mTxtName.setVisibility(View.GONE);
        }
    }

    /**
     * 设置右侧按钮的阴影颜色
     *
     * @param shadowColor 阴影颜色
     */
    protected void setRightShadowColor(@ColorInt int shadowColor) {
        mShadowBtnRight.setShadowColor(shadowColor);
    }

    /**
     * 设置中间电源按钮的阴影颜色
     *
     * @param shadowColor 阴影颜色
     */
    protected void setCenterShadowColor(@ColorInt int shadowColor) {
        mShadowBtnCenter.setShadowColor(shadowColor);
    }

    /**
     * 设置左侧按钮的阴影颜色
     *
     * @param shadowColor 阴影颜色
     */
    protected void setLeftShadowColor(@ColorInt int shadowColor) {
        mShadowBtnLeft.setShadowColor(shadowColor);
    }

    /**
     * 设置三个按钮的阴影颜色相同
     *
     * @param shadowColor 阴影颜色
     */
    protected void setShadowColor(@ColorInt int shadowColor) {
        setLeftShadowColor(shadowColor);
        setCenterShadowColor(shadowColor);
        setRightShadowColor(shadowColor);
    }

    /**
     * 设置左侧按钮大小<br/>
     *
     * @param wPx 宽
     * @param hPx 高
     */
    protected void setLeftBtnSize(int wPx, int hPx) {
        // Sizes are in pixels and go on the ShadowLayout, so the shadow area follows the button.
        // Generic LayoutParams work whatever the parent layout is.
        ViewGroup.LayoutParams params = mShadowBtnLeft.getLayoutParams();
        params.width = wPx;
        params.height = hPx;
        mShadowBtnLeft.setLayoutParams(params);
    }

    /**
     * 设置左侧图标大小<br/>
     *
     * @param wPx 宽
     * @param hPx 高
     */
    protected void setLeftImgSize(int wPx, int hPx) {
        // The cast requires the image's parent to be a RelativeLayout, or a ClassCastException is
        // thrown. Sizing the image leaves the shadow container's size unchanged.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImgVLeft.getLayoutParams();
        params.width = wPx;
        params.height = hPx;
        mImgVLeft.setLayoutParams(params);
    }

    /**
     * 设置右侧按钮大小<br/>
     *
     * @param wPx 宽
     * @param hPx 高
     */
    protected void setRightBtnSize(int wPx, int hPx) {
        ViewGroup.LayoutParams params = mShadowBtnRight.getLayoutParams();
        params.width = wPx;
        params.height = hPx;
        mShadowBtnRight.setLayoutParams(params);
    }

    /**
     * 设置右侧图标大小<br/>
     *
     * @param wPx 宽
     * @param hPx 高
     */
    protected void setRightImgSize(int wPx, int hPx) {
        // Same rules as setLeftImgSize: the parent must be a RelativeLayout, and the shadow
        // container keeps its size.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImgVRight.getLayoutParams();
        params.width = wPx;
        params.height = hPx;
        mImgVRight.setLayoutParams(params);
    }

    /**
     * 设置左侧按钮的图标和显示颜色<br/>
     *
     * @param drawableRid 图标rid
     * @param bgRid       背景图片
     * @param color       颜色
     */
    protected final void setLeftRid(@DrawableRes int drawableRid, @DrawableRes int bgRid, @ColorInt int color) {
        // Each call makes the bottom container and this button visible. A zero drawable or
        // background id keeps the current one, and a zero color clears the tint rather than
        // applying fully transparent black. For example, setLeftRid(0, 0, 0) only shows the button
        // and removes any tint.
        mCslBottomContainer.setVisibility(View.VISIBLE);
        mShadowBtnLeft.setVisibility(View.VISIBLE);
        if (drawableRid != 0) {
            mImgVLeft.setImageResource(drawableRid);
        }
        if (bgRid != 0) {
            mImgVLeft.setBackgroundResource(bgRid);
        }
        if (color == 0) {
            mImgVLeft.clearColorFilter();
        } else {
            // SRC_IN keeps the icon's alpha shape and paints it entirely in the given color.
            mImgVLeft.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * 设置中间按钮的图标和显示颜色
     *
     * @param drawableRid 图标rid
     * @param bgRid       背景图片
     * @param color       颜色
     */
    protected final void setCenterRid(@DrawableRes int drawableRid, @DrawableRes int bgRid, @ColorInt int color) {
        // Same rules as setLeftRid, applied to the center power image and its shadow.
        mCslBottomContainer.setVisibility(View.VISIBLE);
        mShadowBtnCenter.setVisibility(View.VISIBLE);
        if (drawableRid != 0) {
            mImgVPower.setImageResource(drawableRid);
        }
        if (bgRid != 0) {
            mImgVPower.setBackgroundResource(bgRid);
        }
        if (color == 0) {
            mImgVPower.clearColorFilter();
        } else {
            mImgVPower.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * 设置右侧按钮的图标和显示颜色
     *
     * @param drawableRid 图标rid
     * @param bgRid       背景图片
     * @param color       颜色
     */
    protected final void setRightRid(@DrawableRes int drawableRid, @DrawableRes int bgRid, @ColorInt int color) {
        // Same rules as setLeftRid, applied to the right image and its shadow.
        mCslBottomContainer.setVisibility(View.VISIBLE);
        mShadowBtnRight.setVisibility(View.VISIBLE);
        if (drawableRid != 0) {
            mImgVRight.setImageResource(drawableRid);
        }
        if (bgRid != 0) {
            mImgVRight.setBackgroundResource(bgRid);
        }
        if (color == 0) {
            mImgVRight.clearColorFilter();
        } else {
            mImgVRight.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /*-------------------------------------------------- 交互事件 ------------------------------------------*/

    /**
     * 左侧按钮被点击
     *
     * @return true - 事件被处理
     */
    protected boolean onClickLeft() {
        // Returning true marks the click as handled, so the base handler skips it; subclasses
        // override this to act on the press.
        return true;
    }

    /**
     * 中心按钮被点击
     *
     * @return true - 事件被处理
     */
    protected boolean onClickCenter() {
        return true;
    }

    /**
     * 右侧按钮被点击
     *
     * @return true - 事件被处理
     */
    protected boolean onClickRight() {
        return true;
    }
}
