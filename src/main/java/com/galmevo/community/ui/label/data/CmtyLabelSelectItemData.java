/*
 * Holds one label block in the label selection list, which is laid out as a flow, and binds it so
 * that the name is shown and the block is highlighted while selected.
 */
package com.galmevo.community.ui.label.data;

import android.view.View;
import android.widget.TextView;

import com.galmevo.community.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 标签选择页中的一个标签(流式排列的标签块), 选中时高亮
 */
public class CmtyLabelSelectItemData extends BaseHolderData {
    /** 标签名称 */
    public String mLabelName;
    /** 标签id */
    public int mLabelId;
    /** 是否选中 */
    public boolean isSelected = false;

    @Override
    public int getLayoutId() {
        return R.layout.cmty_item_labal_flow_item;
    }

    public static class CmtyLabelSelectItemHolder extends BaseHolder<CmtyLabelSelectItemData> {
        private TextView mTvDesc;

        public CmtyLabelSelectItemHolder(View itemView) {
            super(itemView);
            mTvDesc = (TextView) findViewById(R.id.cmty_smart_config_labal_text);
        }

        @Override
        public void onBindView(CmtyLabelSelectItemData item, int position) {
            super.onBindView(item, position);
            // A null name is shown as empty text.
            mTvDesc.setText(item.mLabelName != null ? item.mLabelName : "");
            // The selected flag is set on the text and on the whole item, so selectors on either
            // view follow it. The holder only reads isSelected, so whoever toggles it must rebind
            // the item for the highlight to change.
            mTvDesc.setSelected(item.isSelected);
            itemView.setSelected(item.isSelected);
        }
    }
}
