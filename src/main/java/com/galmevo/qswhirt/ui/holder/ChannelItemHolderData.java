/*
 * Holds one channel row's id, name, value and validity flag for a recycler list, and the nested
 * swipeable holder renders that row. getLayoutId supplies the row layout. onBindView writes the
 * name and value into two text views, then styles the left bar and the name color according to
 * mVaild.
 */
package com.galmevo.qswhirt.ui.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.galmevo.qswhirt.R;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.swipe.BaseSwipeHolder;

public class ChannelItemHolderData extends BaseHolderData {
    public byte mId;
    public String mName;
    public String mValue;
    public boolean mVaild;

    @Override
    public int getLayoutId() {
        return R.layout.wfir_remoter_channel_item;
    }

    public static class ChannelItemHolder extends BaseSwipeHolder<ChannelItemHolderData> {
        private TextView mTvName;
        private View     mViewBarLeft;
        private TextView mTvValue;

        public ChannelItemHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) findViewById(R.id.txt_channel_desc);
            mTvValue = (TextView) findViewById(R.id.txt_channel_value);
            mViewBarLeft = findViewById(R.id.rel_channel_left);
        }

        @Override
        public void onBindView(ChannelItemHolderData holderData, int pos) {
            super.onBindView(holderData, pos);
            // String.valueOf turns a null name or value into the literal text "null" instead of
            // clearing the view.
            mTvName.setText(String.valueOf(holderData.mName));
            mTvValue.setText(String.valueOf(holderData.mValue));

            // Valid channels get the solid white left bar and the base holder's mMainColor for the
            // name. Invalid ones get the white40 bar drawable and plain white name text.
            if (holderData.mVaild) {
                mViewBarLeft.setBackgroundResource(R.drawable.wfir_shape_rectangle_white_left);
                mTvName.setTextColor(mMainColor);
            } else {
                mViewBarLeft.setBackgroundResource(R.drawable.wfir_shape_rectangle_white40_left);
                mTvName.setTextColor(Color.WHITE);
            }
        }
    }
}
