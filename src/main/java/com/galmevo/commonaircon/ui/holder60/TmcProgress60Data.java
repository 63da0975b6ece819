/*
 * Data for a temperature slider row, plus its holder around ColorfulProgressView. Values are kept
 * in degrees and scaled by divFac: the limits and progress are multiplied on bind, and the
 * progress reported by the view is divided back before it reaches mListener. setAcState sets the
 * enable state, value, shadow and gradient from the power state, the set temperature and the mode.
 */
package com.galmevo.commonaircon.ui.holder60;

import android.view.View;

import com.galmevo.base.api.UiShareData;
import com.galmevo.commonaircon.R;
import com.galmevo.commonaircon.theme.CommonAirconProvider;
import com.galmevo.commonaircon.ui.utils.AcUiUtil;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.widget.ShadowLayout;

public class TmcProgress60Data extends BaseHolderData {
    /** value limit */
    public int mLimitMin = 16;
    public int mLimitMax = 30;
    public boolean mFloatEnable;

    public float mProgress;
    public boolean mEnable;
    public int[] mShaderColor;
    public int mShadowColor;

    public OnProgressListener mListener;

    public interface OnProgressListener {

        void onProgress(ColorfulProgressView v, float progress, boolean fromUser);
    }

    /**
     * Values are stored as given, and min is not checked against max.
     */
    public void setLimit(int min, int max) {
        mLimitMin = min;
        mLimitMax = max;
    }

    private float divFac() {
        return mFloatEnable ? 2.0f : 1.0f;
    }

    public void setAcState(boolean power, byte temp, byte mode) {
        mEnable = power;
        // The temperature arrives as a whole-degree byte, so progress never holds a half degree
        // here.
        mProgress = temp;

        mShadowColor = CommonAirconProvider.getProvider().getModeProgressShadowColor(power, mode);
        mShaderColor = AcUiUtil.parseModeShaderColor(mode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmac_list_60_progress;
    }

    public static class TmcProgress60Holder extends BaseHolder<TmcProgress60Data> {
        private ShadowLayout mShadowLayout;
        private ColorfulProgressView mCpv;

        public TmcProgress60Holder(View itemView) {
            super(itemView);

            mShadowLayout = (ShadowLayout) itemView;
            mCpv = findViewById(R.id.cpv_progress);
            mCpv.setUnableColor(CommonAirconProvider.getProvider().getModeOffShaderColors());

            // The view listener is installed once per holder and reads the bound data on each
            // callback, so a recycled holder reports to the listener of the item it now shows.
            mCpv.setOnProgressListener(new ColorfulProgressView.OnProgressListener() {
                @Override
                public void onProgress(ColorfulProgressView v, int progress, boolean fromUser) {
                    TmcProgress60Data data = getBindData();
                    // With no bound data or no listener the progress change is dropped.
                    if (data == null || data.mListener == null) {
                        return;
                    }
                    // Example: with float enabled, a view progress of 49 is reported as 24.5.
                    data.mListener.onProgress(v, progress / data.divFac(), fromUser);
                }
            });
        }

        @Override
        public void onBindView(TmcProgress60Data data, int position) {
            super.onBindView(data, position);

            mCpv.setEnabled(data.mEnable);
            mCpv.setLimit((int)(data.mLimitMin * data.divFac()),
                    (int)(data.mLimitMax * data.divFac()));
            // The track background color is read from the theme on each bind.
            mCpv.setNormalBackgroundColor(UiShareData.sThemeManager.getColor(
                    R.styleable.CustomTheme_color_text_set, -1));
            mCpv.setShaderColors(data.mShaderColor);
            mCpv.setProgress((int) (data.mProgress * data.divFac()));

            mShadowLayout.setShadowColor(data.mShadowColor);
        }
    }

}
