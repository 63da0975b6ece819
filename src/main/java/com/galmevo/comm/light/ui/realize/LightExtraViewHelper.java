/*
 * Builds a row of three color-temperature preset buttons inside a light view's extra container and
 * keeps their highlight in step with the device. updateWcInterface must come before bindLightView,
 * which creates the buttons and applies the first highlight. A click sends either the preset's
 * mode or only its temperature, reports the command and refreshes the page. refresh then
 * recomputes which button looks selected.
 */
package com.galmevo.comm.light.ui.realize;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.comm.light.R;
import com.galmevo.comm.light.data.BaseLight;
import com.galmevo.comm.light.impl.LightWcInterface;
import com.galmevo.comm.light.ui.CommLightBaseFragment;
import com.galmevo.view.custom.light.LightControlView;

/**
 * 旧版灯控制页面的附加控件: 色温面板上的三个色温预设(暖光 11, 自然光 9, 白光 10)。
 * 点中的预设高亮; 预设带亮度时(默认)按预设全亮发送, 否则保持当前亮度只改色温。
 */
public class LightExtraViewHelper {
    /**
     * MODES and TEXTS are parallel: index i of each describes the same button.
     */
    private static final byte[] MODES = new byte[]{11, 9, 10};
    private static final int[] TEXTS = new int[]{R.string.cmlt_light_warm, R.string.cmlt_light_nature,
            R.string.cmlt_light_white};

    private final BaseFragment mFragment;
    /** 预设行距附加容器顶部的距离(px) */
    private final int mMarginTop;
    private LightWcInterface mWcImpl;
    private boolean mWcModeLightEnable = true;
    /**
     * Filled by bindLightView; the slots stay null before that, and refresh skips them.
     */
    private final TextView[] mModeViews = new TextView[MODES.length];

    public LightExtraViewHelper(BaseFragment fragment, int marginTop) {
        mFragment = fragment;
        mMarginTop = marginTop;
    }

    public void updateWcInterface(LightWcInterface wcImpl) {
        mWcImpl = wcImpl;
    }

    /** 预设是否带全亮 */
    public void setWcModeLightEnable(boolean enable) {
        mWcModeLightEnable = enable;
    }

    /** 把预设按钮放进灯控件的附加容器 */
    public void bindLightView(LightControlView lightView) {
        FrameLayout container = lightView.getExtraContainer();
        if (container == null || mWcImpl == null) {
            return;
        }
        // Clearing first keeps repeated binds from stacking rows.
        container.removeAllViews();
        LinearLayout row = new LinearLayout(container.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = mMarginTop;
        for (int i = 0; i < MODES.length; i++) {
            final byte mode = MODES[i];
            TextView tv = new TextView(container.getContext());
            tv.setText(ThemeManager.getString(TEXTS[i]));
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, 24, 0, 24);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onModeClick(mode);
                }
            });
            // Zero width with weight 1 splits the row into three equal columns.
            row.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            mModeViews[i] = tv;
        }
        container.addView(row, lp);
        refresh(lightView);
    }

    private void onModeClick(byte mode) {
        if (mWcImpl == null) {
            return;
        }
        if (mWcModeLightEnable) {
            mWcImpl.setModeId(mode);
        } else {
            // Keeps the current brightness and changes only the temperature value mapped from the
            // preset mode.
            mWcImpl.setColdAndLight(BaseLight.getColdValueByModeId(mode), mWcImpl.getColdLight());
        }
        // Only the shared base page gets the command notice; every fragment gets a page refresh.
        if (mFragment instanceof CommLightBaseFragment) {
            ((CommLightBaseFragment) mFragment).onCmdHappened();
        }
        mFragment.refreshPageUi();
    }

    /** 高亮当前预设 */
    public void refresh(LightControlView lightView) {
        if (mWcImpl == null) {
            return;
        }
        byte cold = mWcImpl.getCold();
        for (int i = 0; i < MODES.length; i++) {
            if (mModeViews[i] == null) {
                continue;
            }
            // Matching follows the send path: by mode id when presets carry brightness, otherwise
            // by temperature value. Selected buttons are fully opaque, others are at half alpha,
            // and all follow the light view's enabled state.
            boolean selected = mWcModeLightEnable ? mWcImpl.getModeId() == MODES[i]
                    : cold == BaseLight.getColdValueByModeId(MODES[i]);
            mModeViews[i].setAlpha(selected ? 1f : 0.5f);
            mModeViews[i].setEnabled(lightView.isEnabled());
        }
    }
}
