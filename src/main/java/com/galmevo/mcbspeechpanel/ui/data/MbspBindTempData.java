/*
 * Describes one bound-template row for a recycler list. The data object carries the template name
 * and names its layout. The nested holder finds the name view and applies the theme's bind
 * background once when it is built, then writes the name on each bind.
 */
package com.galmevo.mcbspeechpanel.ui.data;

import android.view.View;
import android.widget.TextView;

import com.galmevo.mcbspeechpanel.R;
import com.galmevo.mcbspeechpanel.theme.MbSpThemeProvider;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;

public class MbspBindTempData extends BaseHolderData {
    public String tempName;

    @Override
    public int getLayoutId() {
        return R.layout.mbsp_item_bind_temp;
    }

    public static class MbspBindTempHolder extends BaseHolder<MbspBindTempData> {
        private TextView mTxtName;
        public MbspBindTempHolder(View itemView) {
            super(itemView);
            mTxtName = (TextView) findViewById(R.id.txt_temp_name);
            itemView.setBackgroundResource(MbSpThemeProvider.getProvider().getTempBindBgRid());
        }

        @Override
        public void onBindView(MbspBindTempData data, int position) {
            super.onBindView(data, position);
            // tempName is public and may never have been set, so it passes through stringNotNull
            // before it reaches the view.
            mTxtName.setText(SysUtils.Text.stringNotNull(data.tempName));
        }
    }
}
