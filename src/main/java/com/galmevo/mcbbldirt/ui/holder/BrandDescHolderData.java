/*
 * Pairs a fixed brand-description layout with a holder that adds no binding of its own. The row
 * shows only what that layout defines and carries no per-item data.
 */
package com.galmevo.mcbbldirt.ui.holder;

import android.view.View;

import com.galmevo.mcbbldirt.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

public class BrandDescHolderData extends BaseHolderData {

    @Override
    public int getLayoutId() {
        return R.layout.bld_brand_desc_item;
    }

    public static class BrandDescHolder extends BaseHolder<BrandDescHolderData> {

        public BrandDescHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBindView(BrandDescHolderData data, int position) {
            super.onBindView(data, position);
        }
    }
}
