/*
 * Recycler item with no data fields that only names the spectrum description layout; its holder
 * adds nothing to BaseHolder.
 */
package com.galmevo.mcblightenv.ui3.data;

import android.view.View;

import com.galmevo.mcblightenv.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

public class LightEnvCtrlSpectrumDescData extends BaseHolderData {
    @Override
    public int getLayoutId() {
        return R.layout.v3_ctrl_spectum_desc;
    }

    public static class LightEnvCtrlSpectrumDescHolder extends BaseHolder<LightEnvCtrlSpectrumDescData> {

        public LightEnvCtrlSpectrumDescHolder(View itemView) {
            super(itemView);
        }

    }
}
