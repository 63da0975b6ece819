/*
 * One row of the re-matching list, pairing a candidate code panel with a flag for whether it is
 * the one in use. The nested holder binds a row by showing the panel's description, or its id when
 * there is none, and showing a selected mark on the current entry.
 */
package com.galmevo.wukong.ui.match;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukong.R;
import com.galmevo.wukong.data.ClibWukongIrPanel;

/**
 * 重新对码列表的一行：候选编码和是否是当前使用的编码
 */
public class WukongEditIrtData extends BaseHolderData {
    public ClibWukongIrPanel mIrtInfo;
    public boolean mSelected;

    @Override
    public int getLayoutId() {
        return R.layout.wukg_item_edit_irt;
    }

    /**
     * Finds the name label and the selected mark once, at construction; onBindView then only
     * updates their content for each row it is reused for.
     */
    public static class WukongEditIrtHolder extends BaseHolder<WukongEditIrtData> {
        private final TextView mTvName;
        private final ImageView mImgSelected;

        public WukongEditIrtHolder(View itemView) {
            super(itemView);
            mTvName = findViewById(R.id.wukg_irt_name);
            mImgSelected = findViewById(R.id.wukg_irt_selected);
        }

        @Override
        public void onBindView(WukongEditIrtData data, int position) {
            super.onBindView(data, position);
            String desc = data.mIrtInfo.mDesc;
            // A null or empty description falls back to the numeric id, so the label is never
            // blank (for example mDesc "" with mId 12 shows "12").
            mTvName.setText(desc == null || desc.isEmpty() ? String.valueOf(data.mIrtInfo.mId) : desc);
            // INVISIBLE rather than GONE keeps the mark's space, so names stay aligned whether a
            // row is selected or not.
            mImgSelected.setVisibility(data.mSelected ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
