/*
 * Describes a list row whose content comes only from the v3_ctrl_strobe_desc layout; its nested
 * holder adds no binding of its own beyond BaseHolder.
 */
package com.galmevo.mcblightenv.ui3.data;

import android.view.View;

import com.galmevo.mcblightenv.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

public class LightEnvCtrlStrobeDescData extends BaseHolderData {
    @Override
    public int getLayoutId() {
        return R.layout.v3_ctrl_strobe_desc;
    }


    public static class LightEnvCtrlSpectrumDescHolder extends BaseHolder<LightEnvCtrlStrobeDescData> {

        public LightEnvCtrlSpectrumDescHolder(View itemView) {
            super(itemView);
        }
    }
}
