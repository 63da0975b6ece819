/*
 * Carries an icon resource id and a description for one device type entry in a list. The nested
 * holder binds them to the ImageView and TextView it found by the ids ic and tv.
 */
package com.galmevo.qswhirt.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.qswhirt.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

public class IrtTypeData extends BaseHolderData {

    public int mTypeIc;
    public String mTypeDesc;

    @Override
    public int getLayoutId() {
        return R.layout.wfir_list_dev_type_item;
    }

    public static class IrtTypeHolder extends BaseHolder<IrtTypeData> {

        private ImageView mIvImg;
        private TextView mTvDesc;

        public IrtTypeHolder(View itemView) {
            super(itemView);
            mIvImg = (ImageView) findViewById(R.id.ic);
            mTvDesc = (TextView) findViewById(R.id.tv);
        }

        @Override
        public void onBindView(IrtTypeData holderData, int pos) {
            super.onBindView(holderData, pos);
            // mTypeIc is passed to setImageResource unchecked, so it must be set to a drawable
            // resource id before binding.
            mIvImg.setImageResource(holderData.mTypeIc);
            mTvDesc.setText(holderData.mTypeDesc);
        }
    }
}
