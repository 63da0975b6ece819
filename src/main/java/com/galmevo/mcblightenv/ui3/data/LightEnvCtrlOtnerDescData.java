/*
 * Carries a UV index and shows the matching one of five UV chart images in layout
 * v3_ctrl_other_desc.
 */
package com.galmevo.mcblightenv.ui3.data;

import android.view.View;
import android.widget.ImageView;

import com.galmevo.mcblightenv.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 太阳光谱说明
 */
public class LightEnvCtrlOtnerDescData extends BaseHolderData {
    /**
     * Used directly as an index into the holder's five-image array, so only 0 to 4 are valid.
     */
    public int mUviIndex;

    /**
     * 构造函数
     */
    public LightEnvCtrlOtnerDescData(int uviIndex) {
        mUviIndex = uviIndex;
    }

    @Override
    public int getLayoutId() {
        return R.layout.v3_ctrl_other_desc;
    }

    /**
     * 列表Holder
     */
    public static class LightEnvCtrlSpectrumDescHolder extends BaseHolder<LightEnvCtrlOtnerDescData> {
        /**
         * Entries are in order, so index 0 gives lightenv_chart_uv1 and index 4 gives
         * lightenv_chart_uv5.
         */
        private int[] mChartUvImgRids = {
                R.drawable.lightenv_chart_uv1,
                R.drawable.lightenv_chart_uv2,
                R.drawable.lightenv_chart_uv3,
                R.drawable.lightenv_chart_uv4,
                R.drawable.lightenv_chart_uv5
        };

        private ImageView mImgUv;

        public LightEnvCtrlSpectrumDescHolder(View itemView) {
            super(itemView);
            mImgUv = (ImageView) findViewById(R.id.img_cur_uv);
        }

        @Override
        public void onBindView(LightEnvCtrlOtnerDescData data, int position) {
            super.onBindView(data, position);
            // An index outside 0 to 4 throws an ArrayIndexOutOfBoundsException, because it is not
            // range-checked.
            mImgUv.setImageResource(mChartUvImgRids[data.mUviIndex]);
        }
    }
}
