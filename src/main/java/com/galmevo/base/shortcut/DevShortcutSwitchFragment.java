/*
 * Shortcut page built around one power switch and up to three state slots, each an icon plus text.
 * It caches the power state in mPowerOn, reads it once from isPowerOn when updateDev accepts the
 * device, and flips it only after ctrlPower reports success. refreshDevPageUi paints the slots and
 * the switch's icon, tint, background and shadow from that cached state, using the subclass's
 * arrays and resource hooks. A tap on the switch runs ctrlPower, then showControlResult, then a
 * refresh, in that order.
 */
package com.galmevo.base.shortcut;

import android.graphics.PorterDuff;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 设备开关类的快捷页面
 */

public abstract class DevShortcutSwitchFragment extends CmpgDevShortFragment {


    /*-------------------------------------------------- 界面 ui ------------------------------------------*/
    // 开关按钮及其容器
    private ShadowLayout mShadowSwitch;
    private ImageView mImgVSwitch;

    // 状态容器和显示
    private LinearLayout mLlStateContainer;
    private LinearLayout mLlStateLeft;
    private ImageView mImgVStateLeft;
    private TextView mTxtStateLeft;

    private LinearLayout mLlStateCenter;
    private ImageView mImgVStateCenter;
    private TextView mTxtStateCenter;

    private LinearLayout mLlStateRight;
    private ImageView mImgVStateRight;
    private TextView mTxtStateRight;

    /**
     * Device accepted by updateDev. It is stored before isPowerOn is called, so a subclass can
     * read it there.
     */
    protected BaseDev mBaseDev;
    /**
     * Cached switch state. Refreshes read this value, not isPowerOn, so it changes only at init or
     * after a successful ctrlPower.
     */
    private boolean mPowerOn = false;

    @Override
    protected boolean createDevChildView(@NonNull LinearLayout container) {
        // Passing the container as root attaches the switch layout to it, so the lookups search
        // the new children.
        View newView = View.inflate(getContext(), R.layout.bsvw_layout_dev_short_switch, container);
        // 状态容器及其内容
        mLlStateContainer = (LinearLayout) newView.findViewById(R.id.ll_state_container);
        mLlStateLeft = (LinearLayout) newView.findViewById(R.id.ll_state_left);
        mImgVStateLeft = (ImageView) newView.findViewById(R.id.imgv_state_left);
        mTxtStateLeft = (TextView) newView.findViewById(R.id.txt_state_left);
        mLlStateCenter = (LinearLayout) newView.findViewById(R.id.ll_state_center);
        mImgVStateCenter = (ImageView) newView.findViewById(R.id.imgv_state_center);
        mTxtStateCenter = (TextView) newView.findViewById(R.id.txt_state_center);
        mLlStateRight = (LinearLayout) newView.findViewById(R.id.ll_state_right);
        mImgVStateRight = (ImageView) newView.findViewById(R.id.imgv_state_right);
        mTxtStateRight = (TextView) newView.findViewById(R.id.txt_state_right);
        // 开关和阴影
        mShadowSwitch = (ShadowLayout) newView.findViewById(R.id.shadow_short_ctrl_switch);
        mImgVSwitch = (ImageView) newView.findViewById(R.id.btn_ctrl_switch);
        // Only the switch is clickable here; the state slots are display only.
        setOnClickListener(mImgVSwitch);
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
        // 主页面点击回调
        if (view == mImgVSwitch) {
            // 先控制一把，然后更新 UI
            int ret = ctrlPower(!mPowerOn);
            // Success means a zero return. For example, when off, a tap calls ctrlPower(true); a 0
            // sets mPowerOn to true, then showControlResult(true) and the redraw follow. Any other
            // value keeps the cached state and shows a failure tip. Both paths return true, so the
            // base handler never sees the switch tap.
            if (ret == 0) {
                mPowerOn = !mPowerOn;
                showControlResult(mPowerOn);
                refreshDevPageUi();
            } else {
                showShortMsgTips(ThemeManager.getString(R.string.bsvw_comm_ctrl_failure_tips));
            }
            return true;
        }
        return false;
    }

    /*-------------------------------------------------- 生命周期 ------------------------------------------*/
    @Override
    protected boolean updateDev(@NonNull BaseDev dev) {
        // 第一次进来我们需要记录开关状态
        mBaseDev = dev;
        // Always returns true, so any device found by its handle is accepted.
        mPowerOn = isPowerOn();
        return true;
    }

    /*-------------------------------------------------- Show ------------------------------------------*/
    /**
     * 按当前开关状态刷新状态描述、开关按钮及其阴影.
     */
    @Override
    protected void refreshDevPageUi() {
        // 先刷新状态图标
        int[] drawables = getStateDrawableRids(mPowerOn);
        String[] texts = getStateDescTexts(mPowerOn);
        // Both arrays must be non-null, non-empty and the same length, or the whole state row is
        // GONE. For example, two icons with two texts fill left and center and hide right, while
        // two icons with three texts hide everything.
        if (SysUtils.Arrays.isEmpty(drawables)
                || SysUtils.Arrays.isEmpty(texts)
                || drawables.length != texts.length) {
            mLlStateContainer.setVisibility(View.GONE);
        } else {
            mLlStateContainer.setVisibility(View.VISIBLE);
            // At most three entries are used. Slots beyond the array length are hidden.
            if (drawables.length > 0) {
                // On this branch the length is at least one, so the left slot is always made
                // visible; this method never hides that slot itself.
                mLlStateLeft.setVisibility(View.VISIBLE);
                mImgVStateLeft.setImageResource(drawables[0]);
                mTxtStateLeft.setText(texts[0]);
            }
            if (drawables.length > 1) {
                mLlStateCenter.setVisibility(View.VISIBLE);
                mImgVStateCenter.setImageResource(drawables[1]);
                mTxtStateCenter.setText(texts[1]);
            } else {
                mLlStateCenter.setVisibility(View.GONE);
            }
            if (drawables.length > 2) {
                mLlStateRight.setVisibility(View.VISIBLE);
                mImgVStateRight.setImageResource(drawables[2]);
                mTxtStateRight.setText(texts[2]);
            } else {
                mLlStateRight.setVisibility(View.GONE);
            }
        }

        // 刷新中央的开关按钮
        mImgVSwitch.setImageResource(getPowerDrawableRid(mPowerOn));
        if (mPowerOn) {
            // When on, the icon is tinted white. When off, it takes the theme's color_bg_set with
            // SRC_IN, with 0xffffffff passed as the default.
            mImgVSwitch.setColorFilter(0xffffffff);
        } else {
            mImgVSwitch.setColorFilter(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_set, 0xffffffff), PorterDuff.Mode.SRC_IN);
        }

        // 刷新按钮背景
        if (mPowerOn) {
            // The three state icons get the offline tint when off and have it cleared when on, but
            // only if isPowerOffDisableState returns true; otherwise their filters are left
            // untouched.
            if (isPowerOffDisableState()) {
                mImgVStateLeft.clearColorFilter();
                mImgVStateCenter.clearColorFilter();
                mImgVStateRight.clearColorFilter();
            }
            mImgVSwitch.setBackgroundResource(getPowerOnShapeRid());
        } else {
            if (isPowerOffDisableState()) {
                mImgVStateLeft.setColorFilter(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_offline_icon, 0x33000000));
                mImgVStateCenter.setColorFilter(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_offline_icon, 0x33000000));
                mImgVStateRight.setColorFilter(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_offline_icon, 0x33000000));
            }
            mImgVSwitch.setBackgroundResource(BsvwThemeProvider.getProvider().getDisableBtnDrawable());
        }

        // 刷新阴影
        if (mPowerOn) {
            // When off, a transparent color means no shadow shows. When on, getPowerOnShadowColor
            // supplies the color, which pairs with the getPowerOnShapeRid background.
            mShadowSwitch.setShadowColor(getPowerOnShadowColor());
        } else {
            mShadowSwitch.setShadowColor(ThemeManager.getColor(R.color.comm_transparent));
        }
    }

    /**
     * 设置电源开启状态下的阴影颜色<br/>
     * 开启状态下的 shape rid 见
     * {@link DevShortcutSwitchFragment#getPowerOnShapeRid()}
     *
     * @return 颜色
     */
    protected int getPowerOnShadowColor() {
        return ThemeManager.getColor(BsvwThemeProvider.getProvider().getMainColorShadowColor());
    }

    /*-------------------------------------------------- 子类接口 ------------------------------------------*/

    /**
     * 进行一些控制。<br/>
     * 控制方法已经内部调用，子类无需调用
     * @param powerIsOn 控制状态
     * @return jni 控制返回值，返回 0 表示控制成功，其他值表示控制失败
     */
    protected abstract int ctrlPower(boolean powerIsOn);

    /**
     * 电源状态
     * @return true - 开启
     */
    protected abstract boolean isPowerOn();

    /**
     * 电源关闭时是否将状态图标置为离线颜色<br/>
     * 开启后，关闭状态下三个状态图标会被设置为同一种颜色，开启状态下清除该颜色
     *
     * @return false-默认状态图标不需要变色
     */
    protected boolean isPowerOffDisableState() {
        return false;
    }

    /**
     * 获取状态描述图片的 rid
     *
     * @param powerIsOn 开启状态
     */
    @Nullable
    protected abstract int[] getStateDrawableRids(boolean powerIsOn);

    /**
     * 获取状态描述文字
     *
     * @param powerIsOn 开启状态
     */
    @Nullable
    protected abstract String[] getStateDescTexts(boolean powerIsOn);

    /**
     * 获取中间开关按钮的图片资源
     *
     * @param powerIsOn true - 开启 false - 关闭
     * @return 图片 rid
     */
    @DrawableRes
    protected int getPowerDrawableRid(boolean powerIsOn) {
        // The default uses the same drawable for both states; the on/off difference comes from the
        // tint, background and shadow set in refreshDevPageUi.
        return R.drawable.bsvw_colorful_short_power_80;
    }

    /**
     * 获取电源打开状态下的 shape rid<br/>
     * 设置阴影颜色可复写
     * {@link DevShortcutSwitchFragment#getPowerOnShadowColor()}
     * @return drawable rid
     */
    @DrawableRes
    protected int getPowerOnShapeRid() {
        return R.drawable.bsvw_shape_state_round_blue;
    }

    /**
     * 显示控制结果<br/>
     * 调用时机 {@link DevShortcutSwitchFragment#ctrlPower(boolean)} 控制成功后
     *
     * @param ctrlIsOpen 控制开关的状态，即刚刚控制完毕的状态
     */
    protected abstract void showControlResult(boolean ctrlIsOpen);
}
