/*
 * Data for one grid control button, plus the holder that draws it. A caller sets either an icon or
 * a text label, because setIc and setDesc clear each other. It then calls setAcState, which picks
 * the shadow and the mode background, and then lets setState replace the background and set the
 * icon tint from the enabled, selected and power flags. On each bind the holder copies the enable
 * state, background, shadow, tint, icon and label onto its views.
 */
package com.galmevo.commonaircon.ui.holder60;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.R;
import com.galmevo.commonaircon.theme.CommonAirconProvider;
import com.galmevo.commonaircon.ui.utils.AcUiUtil;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.widget.ShadowLayout;

public class Tmc60CtrlData extends BaseHolderData {
    public boolean mEnable;
    public boolean mSelected;
    private CommonAirconProvider mProvider = CommonAirconProvider.getProvider();

    public int mIconTintColor;
    public Drawable mBackground;

    public int mShadowColor;

    private String mDesc;
    private int mIcRes;

    /**
     * Setting the icon id to 0 makes the holder hide the icon and show only the text.
     */
    public void setDesc(String str) {
        mIcRes = 0;
        mDesc = str;
    }

    public void setIc(int res) {
        mIcRes = res;
        mDesc = null;
    }

    /**
     * Background precedence: a disabled item gets the mode-off shape. An enabled item that is
     * selected, or whose power is off, gets a filled rounded shape in the unable color. Otherwise
     * the mode background set by setAcState is kept.
     */
    private void setState(boolean power, boolean enable, boolean selected) {
        mEnable = enable;
        mSelected = selected;
        if (!mEnable) {
            mBackground = ThemeManager.getDrawable(mProvider.getModeOffCtrlShapeRid());
        } else if (selected || !power) {
            int color = CommonAirconProvider.getProvider().getCtrlUnableColor();
            int radius = ThemeManager.getDimens(R.dimen.dp_12);
            // Fill and stroke use the same color, the stroke width is 0 and the corner radius is
            // dp_12.
            mBackground = UiUtils.View.buildShapeStrokeDrawable(color, color, 0, radius);
        }

        if (!mEnable) {
            mIconTintColor = CommonAirconProvider.getProvider().getCtrlUnableColor();
        } else {
            if(selected) {
                mIconTintColor = CommonAirconProvider.getProvider().getCtrlSelectedColor();
            } else {
                mIconTintColor = -1;
            }
        }
    }

    /**
     * The mode background is set first so that setState can then replace it for disabled, selected
     * or power-off items.
     */
    public void setAcState(boolean power, boolean enable, boolean selected, byte mode) {
        mShadowColor = mProvider.getModeShadowColor(power, mode);
        mBackground = ThemeManager.getDrawable(AcUiUtil.getModeCtrlBackgroundRid(mode));
        setState(power, enable, selected);
    }

    private int getIconTintColor() {
        return mIconTintColor;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmac_list_60_ctrl_item;
    }

    public static class Tmc60CtrlHolder extends BaseHolder<Tmc60CtrlData> {
        private ShadowLayout mShadowLayout;
        private View mViewClick;
        private ImageView mIvIc;
        private TextView mTvTxt;

        public Tmc60CtrlHolder(View itemView) {
            super(itemView);

            mShadowLayout = (ShadowLayout) itemView;
            mViewClick = findViewById(R.id.view_click_bg);
            mIvIc = findViewById(R.id.iv_ic);
            mTvTxt = findViewById(R.id.tv_desc);
        }

        @Override
        public void onBindView(Tmc60CtrlData data, int position) {
            super.onBindView(data, position);
            itemView.setEnabled(data.mEnable);
            // Drawables are compared by reference. The shadow color is updated only together with
            // a new background object.
            if (mViewClick.getBackground() != data.mBackground) {
                mViewClick.setBackground(data.mBackground);
                mShadowLayout.setShadowColor(data.mShadowColor);
            }

            UiUtils.View.tintImage(data.getIconTintColor(), mIvIc);
            // An icon id of 0 makes the icon INVISIBLE, not GONE, so it keeps its space and the
            // label does not move.
            if (data.mIcRes != 0) {
                mIvIc.setVisibility(View.VISIBLE);
                mIvIc.setImageResource(data.mIcRes);
            } else {
                mIvIc.setVisibility(View.INVISIBLE);
            }

            if (data.mDesc != null) {
                mTvTxt.setVisibility(View.VISIBLE);
                mTvTxt.setText(data.mDesc);
            } else {
                mTvTxt.setVisibility(View.INVISIBLE);
            }
        }
    }

}
