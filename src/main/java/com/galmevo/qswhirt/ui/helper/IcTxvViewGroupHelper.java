/*
 * Wraps one layout, holding an image with id ic and a text with id tv, as a button with one index
 * and one bound value. The constructor leaves the root disabled at 0.2 alpha, and bindValue stores
 * the value and enables it. The chained setters return this. With setStyle(true), whichever of
 * setIcRes or setTvStr runs last decides whether the icon or the text is visible, so setStyle has
 * to be called before them. A click reports index 0 to the listener.
 */
package com.galmevo.qswhirt.ui.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.ui.view.IndexButton;
import com.galmevo.qswhirt.ui.view.IndexButtonListener;

public class IcTxvViewGroupHelper implements IndexButton {
    private View mRootView;
    private ImageView mIv;
    private TextView mTv;

    private IndexButtonListener mListener;
    private int mLastData;
    /**
     * When true, the icon and the text are never visible at the same time.
     */
    private boolean mStyleSingleVis;

    public IcTxvViewGroupHelper(View rootView){
        // rootView must not be null: it is dereferenced straight away and again by setEnable.
        mRootView = rootView;
        mRootView.setSoundEffectsEnabled(false);
        if(mRootView != null){
            mIv = (ImageView) rootView.findViewById(R.id.ic);
            mTv = (TextView) rootView.findViewById(R.id.tv);
        }
        setEnable(false);
    }

    public IcTxvViewGroupHelper setStyle(boolean singleVis){
        mStyleSingleVis = singleVis;
        return this;
    }

    public IcTxvViewGroupHelper setImageTint(int color){
        if(mIv != null){
            mIv.setColorFilter(color);
        }
        return this;
    }

    public IcTxvViewGroupHelper setOnclickListener(IndexButtonListener listener){
        mListener = listener;
        // The listener field is read when the click happens, so a later call replaces the target
        // without adding a second click handler.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onIndexClick(IcTxvViewGroupHelper.this, 0);
                }
            }
        });
        return this;
    }

    public IcTxvViewGroupHelper setIcRes(int res){
        if(mIv != null){
            mIv.setImageResource(res);
            refreshContent(true);
        }
        return this;
    }

    public IcTxvViewGroupHelper setTvStr(String str){
        if(mTv != null){
            mTv.setText(str == null ? "" : str);
            refreshContent(false);
        }
        return this;
    }

    public IcTxvViewGroupHelper setEnable(boolean enable) {
        mRootView.setEnabled(enable);
        mRootView.setAlpha(enable ? 1f : 0.2f);
        return this;
    }

    public IcTxvViewGroupHelper setVisible(boolean visible) {
        mRootView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    /** 获取IC背景 */
    public ImageView getIv() {
        return mIv;
    }

    private void refreshContent(boolean isIv){
        // In the default style both views keep whatever visibility the layout gives them.
        if(!mStyleSingleVis){
            return;
        }
        if(mIv != null){
            mIv.setVisibility(isIv ? View.VISIBLE : View.INVISIBLE);
        }
        if(mTv != null){
            mTv.setVisibility(isIv ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void setEnable(int lastGpIdx, boolean enable) {
        setEnable(enable);
    }

    @Override
    public int getBindValueIndex(byte value) {
        // The byte is widened and compared with the stored int, so value 12 returns index 0 only
        // if 12 was bound; before any bind the stored value is 0.
        return mLastData == value ? 0 : -1;
    }

    @Override
    public int getBindValue(int idx) {
        // The index is ignored, because this button holds only one value.
        return mLastData;
    }

    @Override
    public void bindValue(int idx, int value) {
        // Each call overwrites the single stored value whatever idx is, and enables the view.
        mLastData = value;
        setEnable(true);
    }
}
