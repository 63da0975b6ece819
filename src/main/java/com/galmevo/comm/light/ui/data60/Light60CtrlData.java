/*
 * Describes one control button in a list and binds it to a row view. The data object holds either
 * an icon or a text label, a width, a background, a shadow colour and a tint, all chosen from the
 * enabled, selected and mode flags. The nested holder copies these onto the row's shadow layout,
 * click background, icon and label on each bind. Calling setAcState before a bind fills in the
 * background, shadow colour and tint; without it they stay null or zero.
 */
package com.galmevo.comm.light.ui.data60;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.comm.light.R;
import com.galmevo.comm.light.theme.CommonLightProvider;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.system.SysUtils;

public class Light60CtrlData extends BaseHolderData {

    public static class Light60CtrlHolder extends BaseHolder<Light60CtrlData> {

        private LinearLayout.LayoutParams mLayoutParams;
        private ShadowLayout mShadowLayout;
        private View mViewClick;
        private ImageView mIvIc;
        private TextView mTvTxt;

        public Light60CtrlHolder(View itemView) {
            super(itemView);
            mShadowLayout = (ShadowLayout) findViewById(R.id.shadow_short_ctrl);
            mViewClick = findViewById(R.id.view_click_bg);
            mIvIc = (ImageView) findViewById(R.id.iv_ic);
            mTvTxt = (TextView) findViewById(R.id.tv_desc);
        }

        @Override
        public void onBindView(Light60CtrlData data, int position) {
            super.onBindView(data, position);
            itemView.setEnabled(data.mEnable);
            // A new LayoutParams on each bind gives the shadow layout the data's width,
            // WRAP_CONTENT by default, with a wrapping height.
            mLayoutParams = new LinearLayout.LayoutParams(data.mWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            mShadowLayout.setLayoutParams(mLayoutParams);
            // Background and shadow colour are reset only when the drawable differs by reference.
            // A drawable newly built by setAcState always counts as different, while a changed
            // shadow colour that comes with the same drawable is not applied.
            if (mViewClick.getBackground() != data.mBackground) {
                mViewClick.setBackground(data.mBackground);
                mShadowLayout.setShadowColor(data.mShadowColor);
            }
            // With tinting off, any colour filter left from an earlier bind of this recycled
            // holder is cleared.
            if (data.mIsTint) {
                UiUtils.View.tintImage(data.getIconTintColor(), mIvIc);
            } else {
                mIvIc.clearColorFilter();
            }

            // An icon id of 0 means text mode; INVISIBLE rather than GONE keeps the icon's space
            // in the layout.
            if(data.mIcRes != 0){
                mIvIc.setVisibility(View.VISIBLE);
                mIvIc.setImageResource(data.mIcRes);
            }else {
                mIvIc.setVisibility(View.INVISIBLE);
            }

            // The label uses the same tint colour as the icon, even when icon tinting is switched
            // off.
            mTvTxt.setTextColor(data.getIconTintColor());
            if(data.mDesc != null) {
                mTvTxt.setVisibility(View.VISIBLE);
                mTvTxt.setText(data.mDesc);
            }else {
                mTvTxt.setVisibility(View.INVISIBLE);
            }
        }
    }

    private String mDesc;
    public Drawable mBackground;
    private int mIcRes;
    public int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    public boolean mSelected;
    public boolean mEnable;

    private CommonLightProvider mProvider = CommonLightProvider.getProvider();
    public boolean mIsTint = true;
    public int mIconTintColor;
    public int mShadowColor;

    @Override
    public int getLayoutId() {
        return R.layout.cmlt_list_ctrl_item_60;
    }

    /**
     * A null or empty text is ignored; otherwise the icon is cleared, so whichever of setDesc and
     * setIc last got a usable value decides the mode.
     */
    public void setDesc(String desc) {
        if (SysUtils.Text.isNotEmpty(desc)) {
            mIcRes = 0;
            mDesc = desc;
        }
    }

    /**
     * An id of 0 is ignored; any other id clears the text, so the icon and the label never both
     * show.
     */
    public void setIc(int ic) {
        if (ic != 0) {
            mIcRes = ic;
            mDesc = null;
        }
    }

    public void setIsTint(boolean isTint) {
        this.mIsTint = isTint;
    }

    /**
     * A disabled control gets the provider's off shape. An enabled one that is selected, or not in
     * AC mode, gets a filled shape in the unable colour with a 12dp radius. Otherwise the
     * background set just before by setAcState is kept. The tint is the unable colour when
     * disabled, the selected colour when selected, and opaque white in all other cases.
     */
    private void setState(boolean isAc, boolean enable, boolean selected) {
        this.mEnable = enable;
        this.mSelected = selected;
        if (!mEnable) {
            mBackground = ThemeManager.getDrawable(mProvider.getOffCtrlShapeRid());
        } else if (mSelected || !isAc) {
            int colorDisableBg = mProvider.getCtrlUnableColor();
            int radus = ThemeManager.getDimens(R.dimen.dp_12);
            mBackground = UiUtils.View.buildShapeStrokeDrawable(colorDisableBg,
                    colorDisableBg, 0, radus);
        }
        // 设置 icon 的图标颜色
        if (!mEnable) {
            mIconTintColor = mProvider.getCtrlUnableColor();
        } else if (mSelected) {
            mIconTintColor = mProvider.getCtrlSelectedColor();
        } else {
            mIconTintColor = 0xffffffff;
        }
    }

    public void setAcState(boolean isAc, boolean enable, boolean selected) {
        // Shadow and default background are set first because setState replaces the background
        // only in some cases.
        mShadowColor = mProvider.getShadowColor(isAc);
        mBackground = ThemeManager.getDrawable(R.drawable.cmlt_shape_60wt_ctrl);
        setState(isAc, enable, selected);
    }

    private int getIconTintColor() {
        return mIconTintColor;
    }

}
