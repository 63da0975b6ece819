/*
 * Draws a vertical index strip whose height is split into equal rows, one letter per row, and
 * reports the row under the finger. onTouchEvent turns the touch y into a row index and stores it
 * in mChoose. It calls the listener with dismiss false only when that row changes. On up or cancel
 * it reports the last chosen letter once with dismiss true, then resets mChoose to -1. onDraw
 * reads mChoose to draw the chosen letter in fake bold, so every selection change invalidates the
 * view.
 */
package com.galmevo.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖向字母索引条：手指按在某个字母上回调该字母，抬起时再回调一次并标记结束。
 */
public class SideLetterBar extends View {
    private static final String[] DEF_LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * 字母选择监听
     */
    public interface IOnLetterChangedListener {
        /**
         * @param letter  选中的字母
         * @param dismiss 是否为手指抬起
         */
        void onLetterChanged(String letter, boolean dismiss);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Never null and never empty, because setLetterDesc falls back to DEF_LETTERS; onDraw and
     * onTouchEvent both divide by its length.
     */
    private String[] mLetters = DEF_LETTERS;
    /**
     * Row under the finger, or -1 when no gesture is active; -1 means no letter is bold and no
     * final dismiss callback is sent.
     */
    private int mChoose = -1;
    private IOnLetterChangedListener mListener;

    public SideLetterBar(Context context) {
        this(context, null);
    }

    public SideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.GRAY);
        // 12 scaled pixels converted to px with scaledDensity, so the default size follows the
        // user's font scale.
        mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** 字母字号(px) */
    public void setTextSise(int sizePx) {
        mPaint.setTextSize(sizePx);
        invalidate();
    }

    /** 显示的字母, null 或空使用 #A~Z */
    public void setLetterDesc(String[] letters) {
        mLetters = letters == null || letters.length == 0 ? DEF_LETTERS : letters;
        invalidate();
    }

    public void setOnLetterChangedListener(IOnLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemH = (float) getHeight() / mLetters.length;
        for (int i = 0; i < mLetters.length; i++) {
            mPaint.setFakeBoldText(i == mChoose);
            // Centres the glyph in its row: the row middle is shifted down by half of
            // -(ascent+descent), because the baseline sits below the glyph's visual centre.
            float y = itemH * i + itemH / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(mLetters[i], getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Row index is y as a fraction of the height times the letter count, e.g. height 540, 27
        // letters, y=100 gives 100/540*27=5, which is "E"; Math.max(1, ...) avoids dividing by
        // zero before layout.
        int idx = (int) (event.getY() / Math.max(1, getHeight()) * mLetters.length);
        // A finger dragged above or below the view still selects the first or last letter instead
        // of indexing out of range.
        idx = Math.max(0, Math.min(mLetters.length - 1, idx));
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Moving inside the same row sends no repeat callbacks.
            if (idx != mChoose) {
                mChoose = idx;
                invalidate();
                if (mListener != null) {
                    mListener.onLetterChanged(mLetters[idx], false);
                }
            }
            return true;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // The final callback needs a chosen row; with mChoose at -1 nothing is reported.
            if (mListener != null && mChoose >= 0) {
                mListener.onLetterChanged(mLetters[mChoose], true);
            }
            mChoose = -1;
            invalidate();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
