/*
 * Data and view holder for a round grid item. The data fields are read on each bind to set up the
 * connector lines, the centre text or image, the selected states, the bottom text and a top-right
 * marker, and to attach click handling. A tap on the centre goes to the item's own centre listener
 * if one is set, and to the general item listener otherwise. The top-right marker has a listener
 * of its own.
 */
package com.galmevo.mcbctrlbox.ui.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.mcbctrlbox.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;

/**
 * 网格中的一个圆形选项：中间文字或图片，下方描述，左右连接线，右上角可另有一个选中标记
 */
public class CircleDoubleSelectHolderData extends BaseHolderData {
    /** 调用者的序号 */
    public int mIndex;
    /** 下方描述 */
    public String mBottomDesc;
    /** 圆中文字 */
    public String mCenterText;
    /** 圆中图片（没有文字时显示），0 为没有 */
    public int mCenterBitmapRes;
    /** 圆是否选中 */
    public boolean mIsCenterSelected;
    /** 是否显示右上角标记 */
    public boolean mIsShowTopRight;
    /** 右上角标记是否选中 */
    public boolean mIsTopRightSelected;
    /** 是否显示左、右连接线 */
    public boolean mIsShowLeftLine;
    public boolean mIsShowRightLine;
    /** 点圆的监听，为 null 时点圆按点整项处理 */
    public IItemClickListener<CircleDoubleSelectHolderData> mCenterClickListener;
    /** 点右上角的监听 */
    public IItemClickListener<CircleDoubleSelectHolderData> mTopRightClickListener;
    /** 在网格中占的列数，0 为默认 */
    public int mItemSpanSize;

    @Override
    public int getLayoutId() {
        return R.layout.cbox_item_circle_double_select;
    }

    @Override
    public int getItemSpanSize(int spanCount) {
        // A positive mItemSpanSize overrides the span. Zero or a negative value falls back to the
        // base class.
        return mItemSpanSize > 0 ? mItemSpanSize : super.getItemSpanSize(spanCount);
    }

    /**
     * Finds every child view once in the constructor. onBindView then only sets state and
     * listeners.
     */
    public static class CircleDoubleSelectHolder extends BaseHolder<CircleDoubleSelectHolderData> {
        private View mLeftLine, mRightLine;
        private TextView mTxtCenter, mTxtBottom;
        private ImageView mImgCenter, mImgTopRight;

        public CircleDoubleSelectHolder(View itemView) {
            super(itemView);
            mLeftLine = findViewById(R.id.v_cbox_left_line);
            mRightLine = findViewById(R.id.v_cbox_right_line);
            mTxtCenter = (TextView) findViewById(R.id.txt_cbox_center);
            mImgCenter = (ImageView) findViewById(R.id.img_cbox_center);
            mImgTopRight = (ImageView) findViewById(R.id.img_cbox_top_right);
            mTxtBottom = (TextView) findViewById(R.id.txt_cbox_bottom);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindView(final CircleDoubleSelectHolderData d, int position) {
            super.onBindView(d, position);
            // INVISIBLE rather than GONE, so a hidden line still keeps its space in the layout.
            mLeftLine.setVisibility(d.mIsShowLeftLine ? View.VISIBLE : View.INVISIBLE);
            mRightLine.setVisibility(d.mIsShowRightLine ? View.VISIBLE : View.INVISIBLE);
            // Text takes priority. If both text and an image resource are set, only the text is
            // shown.
            if (d.mCenterText != null) {
                mTxtCenter.setVisibility(View.VISIBLE);
                mTxtCenter.setText(d.mCenterText);
                mImgCenter.setVisibility(View.GONE);
            } else {
                mTxtCenter.setVisibility(View.GONE);
                // With no text and a resource of 0, neither the text nor the image is visible.
                mImgCenter.setVisibility(d.mCenterBitmapRes != 0 ? View.VISIBLE : View.GONE);
                if (d.mCenterBitmapRes != 0) {
                    mImgCenter.setImageResource(d.mCenterBitmapRes);
                }
            }
            // Both centre views get the selected state, whichever one is visible.
            mTxtCenter.setSelected(d.mIsCenterSelected);
            mImgCenter.setSelected(d.mIsCenterSelected);
            mTxtBottom.setText(d.mBottomDesc);
            mImgTopRight.setVisibility(d.mIsShowTopRight ? View.VISIBLE : View.GONE);
            mImgTopRight.setSelected(d.mIsTopRightSelected);

            // New listeners are made on each bind and capture d. A recycled holder therefore
            // always reports the item it was last bound to.
            View.OnClickListener centerClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Falls back to the inherited mItemClickListener when there is no centre
                    // listener. If both are null the tap does nothing.
                    IItemClickListener l = d.mCenterClickListener != null ? d.mCenterClickListener
                            : d.mItemClickListener;
                    if (l != null) {
                        l.onItemClick(v, d);
                    }
                }
            };
            mTxtCenter.setOnClickListener(centerClick);
            mImgCenter.setOnClickListener(centerClick);
            mImgTopRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // There is no fallback here. Without mTopRightClickListener, a tap on the
                    // marker is ignored.
                    if (d.mTopRightClickListener != null) {
                        d.mTopRightClickListener.onItemClick(v, d);
                    }
                }
            });
        }
    }
}
