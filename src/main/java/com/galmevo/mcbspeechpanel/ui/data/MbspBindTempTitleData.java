/*
 * Describes a title row for the template binding list, holding a title and an optional span count.
 * The span count decides how many columns the row takes: a positive value is returned directly,
 * and otherwise the base class's span size applies. The nested holder shows the title on each
 * bind.
 */
package com.galmevo.mcbspeechpanel.ui.data;

import android.view.View;
import android.widget.TextView;

import com.galmevo.mcbspeechpanel.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;

public class MbspBindTempTitleData extends BaseHolderData {
    private String tempTitle;
    /***
     * 占用横向页面的个数，小于等于0普通占用
     */
    private int mSpanSize = 0;

    public MbspBindTempTitleData() {
    }

    public MbspBindTempTitleData(String tempTitle, int spanSize) {
        this.tempTitle = tempTitle;
        mSpanSize = spanSize;
    }

    @Override
    public int getItemSpanSize(int position) {
        // For example, a title built with spanSize 3 reports 3 for any position. The no-argument
        // constructor leaves 0, so that row defers to the base class.
        return mSpanSize > 0 ? mSpanSize : super.getItemSpanSize(position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mbsp_item_bind_temp_title;
    }

    public static class MbspBindTempTitleHolder extends BaseHolder<MbspBindTempTitleData> {
        private TextView mTxtTitle;
        public MbspBindTempTitleHolder(View itemView) {
            super(itemView);
            mTxtTitle = (TextView) findViewById(R.id.txt_temp_title);
        }

        @Override
        public void onBindView(MbspBindTempTitleData data, int position) {
            super.onBindView(data, position);
            mTxtTitle.setText(SysUtils.Text.stringNotNull(data.tempTitle));
        }
    }
}
