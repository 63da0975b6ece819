/*
 * Row data for one history record, together with its view holder. The holder fills type,
 * description and time from itemData and shows the type icon only when a drawable id is set. It
 * hides the bottom connecting line when lastItem is true.
 */
package com.galmevo.history.ui.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.history.R;
import com.galmevo.history.data.HisRecordLvItemData;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 一条历史记录行：类型图标、类型描述、内容和时间；最后一条不画下方连线
 */
public class HisRecdChildData extends BaseHolderData {
    /**
     * True hides the bottom line for this row.
     */
    public boolean lastItem;
    /**
     * May be null, in which case the holder blanks every text in the row.
     */
    public HisRecordLvItemData itemData;

    @Override
    public int getLayoutId() {
        return R.layout.hsry_list_child_item;
    }

    public static class HisRecdChildHolder extends BaseHolder<HisRecdChildData> {
        private ImageView mImgVType;
        private TextView mTxtType;
        private TextView mTxtDesc;
        private TextView mTxtTime;
        private View mViewLine;

        public HisRecdChildHolder(View itemView) {
            super(itemView);
            mImgVType = findViewById(R.id.imgv_history_record_type);
            mTxtType = findViewById(R.id.txt_history_record_type);
            mTxtDesc = findViewById(R.id.txt_history_record_title);
            mTxtTime = findViewById(R.id.txt_history_record_time);
            mViewLine = findViewById(R.id.view_history_record_bottom);
        }

        @Override
        public void onBindView(HisRecdChildData data, int position) {
            super.onBindView(data, position);
            HisRecordLvItemData item = data.itemData;
            // Holders are reused, so every view is written on both branches. Without the clearing,
            // a recycled row would keep the previous record's texts.
            if (item == null) {
                mTxtType.setText(null);
                mTxtDesc.setText(null);
                mTxtTime.setText(null);
                mImgVType.setVisibility(View.INVISIBLE);
            } else {
                mTxtType.setText(item.itemTypeDesc);
                mTxtDesc.setText(item.itemDesc);
                mTxtTime.setText(item.itemTimeStamp);
                // A drawable id of 0 means no icon. INVISIBLE, unlike GONE, keeps the icon's
                // layout space.
                if (item.itemTypeDrawable != 0) {
                    mImgVType.setImageResource(item.itemTypeDrawable);
                    mImgVType.setVisibility(View.VISIBLE);
                } else {
                    mImgVType.setVisibility(View.INVISIBLE);
                }
            }
            // Set on every bind, because a reused holder may still hold the previous row's
            // visibility.
            mViewLine.setVisibility(data.lastItem ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
