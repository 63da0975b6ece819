/*
 * A row model for a titled seek bar with optional value text, left and right icons, and an arrow,
 * together with the holder that binds it. The copy constructor duplicates every field, sharing the
 * listener reference. SeekBarChoseHolder finds its views once and, on each bind, sets the bar's
 * maximum and progress, the icons and the arrow. It forwards container clicks to the item click
 * listener and seek-bar events to OnSeekBarListener. Within a bind, the seek-bar listener is
 * detached before progress is set and attached afterwards.
 */
package com.galmevo.view.recyview.data;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

public class SeekBarChoseData extends BaseHolderData {
    /** 标题 */
    public CharSequence title = null;
    /** 显示值 */
    public CharSequence valueDesc = null;
    /** 进度条值 */
    public int value = 0;
    /** 进度条最大值 */
    public int maxValue = 100;

    /** 左侧图标 */
    public int leftIcon = 0;
    /** 右侧图标 */
    public int rightIcon = 0;

    /** 是否显示箭头 */
    public boolean showArrow = true;

    /** 进度条回调 */
    public OnSeekBarListener onSeekBarListener = null;


    public SeekBarChoseData() {}

    /**
     * 拷贝构造
     * @param copy SeekBarChoseData对象
     */
    public SeekBarChoseData(SeekBarChoseData copy) {
        // Fields declared in the base class are handled by super(copy); the lines below copy this
        // class's own fields.
        super(copy);
        title = copy.title;
        valueDesc = copy.valueDesc;
        value = copy.value;
        maxValue = copy.maxValue;
        leftIcon = copy.leftIcon;
        rightIcon = copy.rightIcon;
        showArrow = copy.showArrow;

        // The listener is shared rather than cloned, so the copy and the original report to the
        // same callback.
        onSeekBarListener = copy.onSeekBarListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bsvw_recv_item_seekbar_chose;
    }

    /**
     * onTracking is forwarded from every progress change, including ones made in code (fromUser is
     * false for those). onStopTrack is called when a touch ends, with the bar's current progress.
     */
    public interface OnSeekBarListener {

        public abstract void onTracking(SeekBar seekBar, int progress, boolean fromUser);

        public abstract void onStopTrack(SeekBar seekBar, int progress);
    }

    public static class SeekBarChoseHolder extends BaseHolder<SeekBarChoseData> {

        private TextView mTxtTitle = null;
        private TextView mTxtValue = null;
        private ImageView mImgvArrow = null;
        private ImageView mImgvLeftIcon = null;
        private ImageView mImgvRightIcon = null;
        private SeekBar mSkbValue = null;
        private RelativeLayout mRelContainer = null;

        public SeekBarChoseHolder(View itemView) {
            super(itemView);
            mTxtTitle = (TextView) findViewById(R.id.txt_recv_item_title);
            mTxtValue = (TextView) findViewById(R.id.txt_recv_item_value);
            mImgvArrow = (ImageView) findViewById(R.id.imgv_recv_item_arrow);
            mImgvLeftIcon = (ImageView) findViewById(R.id.imgv_recv_item_left_icon);
            mImgvRightIcon = (ImageView) findViewById(R.id.imgv_recv_item_right_icon);
            mSkbValue = (SeekBar) findViewById(R.id.skb_recv_item_progress);
            mRelContainer = (RelativeLayout) findViewById(R.id.rel_recv_item_container);
        }

        @Override
        public void onBindView(SeekBarChoseData data, int position) {
            super.onBindView(data, position);

            mTxtTitle.setText(data.title);
            if (TextUtils.isEmpty(data.valueDesc)) {
                mTxtValue.setVisibility(View.INVISIBLE);
            } else {
                mTxtValue.setVisibility(View.VISIBLE);
                mTxtValue.setText(data.valueDesc);
            }

            // A nonpositive maxValue falls back to 100. For example, with maxValue 0 and value 50,
            // the bar shows half.
            if (data.maxValue <= 0) {
                mSkbValue.setMax(100);
            } else {
                mSkbValue.setMax(data.maxValue);
            }
            // setProgress triggers onProgressChanged. Detaching first keeps a recycled holder from
            // reporting this row's value to the previous row's listener, and means that setting
            // the initial value produces no onTracking call.
            mSkbValue.setOnSeekBarChangeListener(null);
            mSkbValue.setProgress(data.value);

            // Clearing the drawable when the icon is 0 stops a recycled row from showing the
            // previous row's icon; the ImageView stays visible.
            if (data.leftIcon != 0) {
                mImgvLeftIcon.setImageResource(data.leftIcon);
            } else {
                mImgvLeftIcon.setImageDrawable(null);
            }

            if (data.rightIcon != 0) {
                mImgvRightIcon.setImageResource(data.rightIcon);
            } else {
                mImgvRightIcon.setImageDrawable(null);
            }

            if (data.showArrow) {
                mImgvArrow.setVisibility(View.VISIBLE);
            } else {
                mImgvArrow.setVisibility(View.INVISIBLE);
            }
            // Clicks on the row container go to the item click listener with this row's data.
            // Without a listener, the container's click handler is removed.
            if (data.mItemClickListener != null) {
                mRelContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        data.mItemClickListener.onItemClick(v, data);
                    }
                });
            } else {
                mRelContainer.setOnClickListener(null);
            }

            // The listener is captured at bind time, so replacing data.onSeekBarListener later
            // takes effect only on the next bind.
            final OnSeekBarListener listener = data.onSeekBarListener;
            if (listener != null) {
                mSkbValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        listener.onTracking(seekBar, progress, fromUser);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The progress at release is read from the bar itself, giving the value
                        // where the user let go.
                        listener.onStopTrack(seekBar, seekBar.getProgress());
                    }
                });
            }

        }

        /**
         * Returns null; item clicks for this row are handled instead by the container listener set
         * in onBindView.
         */
        @Override
        protected View.OnClickListener getItemClickListener() {
            return null;
        }
    }
}
