/*
 * Builds one card in the gateway sub-device list for a single category of devices: its icon,
 * title, online count, total count and upgrade state. The data object only carries values and
 * names its layout, while the nested holder looks up its views and builds one repeating slide
 * animation when it is created. On each bind the holder picks one of three looks from isUpgrading
 * and canUpgrade: a themed normal card, a white card with a still upgrade icon, or a white card
 * with the icon sliding. Every bind sets each color and visibility again because a recycled holder
 * may still show an earlier item's look.
 */
package com.galmevo.mcbgw.ui.data;

import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.theme.McbGwThemeProvider;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 描述：      网关子设备-某一类设备数据holder
 */

public class McbGw60SlaveTypeDataData extends BaseHolderData {
    /**
     * Drawable resource id, handed straight to setImageResource on every bind.
     */
    public @DrawableRes
    int typeIconRid;
    public String title;
    /**
     * Shown as plain decimal text next to totalNum; nothing here checks that it stays at or below
     * the total.
     */
    public int onlineNum;
    public int totalNum;
    /**
     * Takes priority over isUpgrading: when both are true the still upgrade icon is shown, not the
     * animation.
     */
    public boolean canUpgrade;
    /**
     * Only read when canUpgrade is true, where it shows or hides the failure text.
     */
    public boolean upgradeFail;
    public int extType;
    public McbSlaveType mcbSlaveType;
    public int mUpgradeType;
    /**
     * Only true with canUpgrade false selects the sliding upgrade icon.
     */
    public boolean isUpgrading;

    @Override
    public int getLayoutId() {
        return R.layout.mbgw_item_slave_type_60;
    }

    public static class McbGw60SlaveTypeDataHolder extends BaseHolder<McbGw60SlaveTypeDataData> {
        private ShadowLayout mShadowLayout;
        private ImageView mImgVIcon;
        private TextView mTxtType;
        private TextView mTxtTotal;
        private TextView mTxtOnline;
        private ImageView mImgUpgrade;
        private TextView mTxtUpgradeFail;
        private ConstraintLayout mCslSlaveType;
        private View mViewLine;
        /**
         * One instance per holder, reused across binds and cancelled or restarted as the bound
         * item changes.
         */
        private TranslateAnimation mTranslateAnimation;

        public McbGw60SlaveTypeDataHolder(View convertView) {
            super(convertView);
            mShadowLayout = findViewById(R.id.shadow_slave_bind_all);
            mImgVIcon = findViewById(R.id.imgv_mcbgw_slave_icon);
            mTxtType = findViewById(R.id.txt_mcbgw_slave_type);
            mTxtOnline = findViewById(R.id.txt_mcbgw_slave_online);
            mTxtTotal = findViewById(R.id.txt_mcbgw_slave_total);
            mImgUpgrade = findViewById(R.id.imgv_mcbgw_slave_upgrade);
            mTxtUpgradeFail = findViewById(R.id.txt_mcbgw_upgrade_fail);
            mCslSlaveType = findViewById(R.id.csl_slave_type);
            mViewLine = findViewById(R.id.view_mcbgw_slave_divide);

            // The shadow color does not depend on item data, so it is set once here rather than on
            // every bind.
            mShadowLayout.setShadowColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_list_shadow,
                    mMainColor));

            // upgrade icon slides up from below, repeating while upgrading
            mTranslateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            // Each pass lasts 1000 ms, and the infinite repeat keeps it running until the
            // canUpgrade branch clears and cancels it.
            mTranslateAnimation.setDuration(1000);
            mTranslateAnimation.setRepeatCount(TranslateAnimation.INFINITE);
        }

        @Override
        public void onBindView(McbGw60SlaveTypeDataData data, int pos) {
            super.onBindView(data, pos);
            mImgVIcon.setImageResource(data.typeIconRid);
            mTxtType.setText(SysUtils.Text.stringNotNull(data.title));
            mTxtOnline.setText(String.valueOf(data.onlineNum));
            mTxtTotal.setText(String.valueOf(data.totalNum));
            // Example: isUpgrading false and canUpgrade false gives the normal card; canUpgrade
            // true gives the still icon, plus the failure text when upgradeFail is set;
            // isUpgrading true with canUpgrade false gives the sliding icon.
            if (!data.isUpgrading && !data.canUpgrade) {
                mImgUpgrade.setVisibility(View.GONE);
                mTxtUpgradeFail.setVisibility(View.GONE);
                // Resetting every color here matters because a holder last bound in the upgrade
                // look would otherwise keep white text, a white divider and a white icon tint.
                mCslSlaveType.setBackgroundResource(McbGwThemeProvider.getProvider().getSlaveTypeItemBgRid());
                mTxtType.setTextColor(UiShareData.sThemeManager.getColor(
                        R.styleable.CustomTheme_color_ui_text_1, 0xD9000000));
                int color = UiShareData.sThemeManager.getColor(
                        R.styleable.CustomTheme_color_ui_text_6, 0x99000000);
                mTxtTotal.setTextColor(color);
                mTxtOnline.setTextColor(color);
                mViewLine.setBackgroundColor(color);
                mImgVIcon.setColorFilter(UiShareData.sThemeManager.getColor(
                        R.styleable.CustomTheme_color_ui_other_1,
                        mMainColor));
            } else {
                mCslSlaveType.setBackgroundResource(R.drawable.mbgw_shape_slave_type_upgrade);
                mTxtType.setTextColor(Color.WHITE);
                mTxtTotal.setTextColor(Color.WHITE);
                mTxtOnline.setTextColor(Color.WHITE);
                mViewLine.setBackgroundColor(Color.WHITE);
                mImgVIcon.setColorFilter(Color.WHITE);

                if (data.canUpgrade) {
                    // The holder may have been bound before to an upgrading item, so its running
                    // animation is stopped before the icon is shown still.
                    mImgUpgrade.clearAnimation();
                    mTranslateAnimation.cancel();
                    mImgUpgrade.setVisibility(View.VISIBLE);
                    if (data.upgradeFail) {
                        mTxtUpgradeFail.setVisibility(View.VISIBLE);
                    } else {
                        mTxtUpgradeFail.setVisibility(View.GONE);
                    }
                } else {
                    mImgUpgrade.setVisibility(View.VISIBLE);
                    mTxtUpgradeFail.setVisibility(View.GONE);
                    // Reset first so the shared animation starts again from its first frame
                    // instead of from where an earlier bind left it.
                    mTranslateAnimation.reset();
                    mImgUpgrade.startAnimation(mTranslateAnimation);
                }
            }
        }
    }

}
