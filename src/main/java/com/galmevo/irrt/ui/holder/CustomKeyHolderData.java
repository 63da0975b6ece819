/*
 * Holds and binds one cell of the custom-key grid. The add cell shows a plus, and a key cell shows
 * its name and an optional description. Unlearned keys are dimmed, and chosen cells get a
 * translucent white background.
 */
package com.galmevo.irrt.ui.holder;

import android.view.View;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.irrt.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 自定义按键网格的一格：按键名和"未学习"说明；isAddItem 为末尾的添加格，isChoosed 为联动选中
 */
public class CustomKeyHolderData extends BaseHolderData {
    public String title;
    public String desc;
    public boolean isAddItem;
    /**
     * Defaults to learned, so cells that never set it are drawn at full opacity.
     */
    public boolean isLearned = true;
    public boolean isChoosed;

    @Override
    public int getLayoutId() {
        return R.layout.irrt_item_custom_key;
    }

    public static class CustomKeyHolder extends BaseHolder<CustomKeyHolderData> {
        private final TextView mTvTitle;
        private final TextView mTvDesc;

        public CustomKeyHolder(View itemView) {
            super(itemView);
            mTvTitle = findViewById(R.id.irrt_key_title);
            mTvDesc = findViewById(R.id.irrt_key_desc);
        }

        @Override
        public void onBindView(CustomKeyHolderData data, int position) {
            super.onBindView(data, position);
            if (data.isAddItem) {
                mTvTitle.setText("+");
                mTvDesc.setVisibility(View.GONE);
            } else {
                mTvTitle.setText(data.title);
                // Visibility is set on every bind because holders are reused. A cell without a
                // description must hide a line that a previous cell showed.
                boolean hasDesc = data.desc != null && !data.desc.isEmpty();
                mTvDesc.setVisibility(hasDesc ? View.VISIBLE : View.GONE);
                mTvDesc.setText(data.desc);
            }
            mTvTitle.setAlpha(data.isLearned ? 1f : 0.5f);
            // 0 is a fully transparent color, which clears a highlight left by a reused holder.
            itemView.setBackgroundColor(data.isChoosed
                    ? ThemeManager.getColor(R.color.comm_white_40) : 0);
        }
    }
}
