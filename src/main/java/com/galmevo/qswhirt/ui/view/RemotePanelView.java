/*
 * Draws a square, round remote-control pad made of an optional centre "OK" button and a ring cut
 * into mPanelItem wedge buttons, and reports taps on them by button id. The geometry is built
 * lazily by initIfNeed on the first draw after measuring gives a nonzero size. It is built only
 * once, so the item count, centre flag and stroke settings must be set before then. Touch handling
 * hit-tests the list of buttons, presses the one under the finger and calls the listener when the
 * finger lifts on that same button. The disabled flags in mSparseUnable, keyed by button id, dim
 * buttons and outlines and block presses.
 */
package com.galmevo.qswhirt.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 遥控面板
 */
public class RemotePanelView extends View implements IndexButton {

    /**
     * Four wedges give ids 1 to 4 at top, right, bottom and left, which match the KEY_ constants
     * below.
     */
    private static final int DEF_PANEL_ITEM = 4;

    private static final int DEF_ENABLE_ALPHA = 0xFF000000;
    /**
     * Alpha 0x34 in the top byte, used for disabled buttons and outlines.
     */
    private static final int DEF_UNABLE_ALPHA = 0x34000000;

    public static final int KEY_CENTER = 0;
    public static final int KEY_TOP = 1;
    public static final int KEY_RIGHT = 2;
    public static final int KEY_BOTTOM = 3;
    public static final int KEY_LEFT = 4;

    private IndexButtonListener mListener;

    private Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<BtnInterface> mList = new ArrayList<>();

    private int mStrokeColor = Color.WHITE;
    private int mStrokeWidth = 1;

    private int mDefColor = Color.WHITE;
    /**
     * Semi-transparent white used to fill the area of a pressed button.
     */
    private int mPressedColor = 0x66ffffff;

    private int mPanelItem = DEF_PANEL_ITEM;
    /**
     * Radius in pixels of the small dot drawn on each ring button.
     */
    private int mLitRad;
    /**
     * Radius of the inner outline circle. It is set only when the centre item is shown and
     * otherwise stays 0.
     */
    private float mInnerRad;

    private boolean mShowCenterItem = true;

    /**
     * Maps a button index to a value bound by the caller, through the IndexButton methods.
     */
    private SparseIntArray mSparseBind = new SparseIntArray();
    private SparseBooleanArray mSparseUnable = new SparseBooleanArray();

    public RemotePanelView(Context context) {
        super(context);
    }

    public RemotePanelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RemotePanelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be at least 1, because initIfNeed divides 360 by it.
     */
    public void setPanelItemNum(int num) {
        mPanelItem = num;
    }

    public void setShowCenterItem(boolean show) {
        mShowCenterItem = show;
    }

    public void setDefColor(int color) {
        mDefColor = color;
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
    }

    public void setStrokeWidth(int width) {
        mStrokeWidth = width;
    }

    private void initIfNeed() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // A non-empty list means the layout is already built, so later setter changes do not
        // rebuild it.
        if (width == 0 || height == 0 || mList.size() > 0) {
            return;
        }

        mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStrokePaint.setColor(mStrokeColor);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(mStrokeWidth);

        // Dot radius of 3 dp, for example 6 px at density 2.
        mLitRad = (int) (getResources().getDisplayMetrics().density * 3.0f);

        // For width 500: inner radius 100, outer radius 250, and dots at radius 175, halfway
        // across the ring.
        int innerRad = width / 5;
        int outerRad = width / 2;
        int arrowRad = innerRad + (outerRad - innerRad) / 2;
        float centerX = width / 2.0f;
        // The width is used for the y centre too, because onMeasure always makes the view square.
        float centerY = width / 2.0f;

        // 内圈大圆框
        RectF innerRect = new RectF(centerX - innerRad, centerY - innerRad,
                centerX + innerRad, centerY + innerRad);
        // 外圈大圆框
        RectF outRect = new RectF(0, 0, width, width);

        // 将整个圆环分为 mPanelItem 份， 计算每一份的角度范围和中间角度
        // 中间角度就是每个键显示的中心
        int sweepAngle = 360 / mPanelItem;
        int item = sweepAngle / 2;
        int startAngle = -90 - item;
        int endAngle = item - 90;
        int middleAngle = 180 / mPanelItem;

        //  如果要显示确认按键，就将中心点附加至列表。
        if (mShowCenterItem) {
            mInnerRad = innerRad;
            CenterPoint centerPoint = new CenterPoint(0, width, innerRad, "OK");
            mList.add(centerPoint);
        }

        for (int i = 0; i < mPanelItem; ++i) {
            // With 4 items: sweep 90, start -135, middle 45, so the first wedge is centred at -90
            // degrees (the top). Angles run clockwise because y grows downward.
            int angle = startAngle + middleAngle;
            float su = (float) Math.sin(Math.toRadians(angle));
            float cu = (float) Math.cos(Math.toRadians(angle));
            Path p = new Path();
            // Traces the inner arc forward, then the outer arc backward. Because forceMoveTo is
            // false, the arcs are joined by straight edges into one wedge outline.
            p.arcTo(innerRect, startAngle, endAngle - startAngle, false);
            p.arcTo(outRect, endAngle, startAngle - endAngle, false);

            float x = cu * arrowRad + centerX;
            float y = arrowRad * su + centerY;
            // Ring ids start at 1 because id 0 is kept for the centre button.
            RingBtn btn = new RingBtn(i + 1, p, x, y);
            mList.add(btn);

            startAngle += sweepAngle;
            endAngle += sweepAngle;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Builds the buttons on the first draw that has a measured size.
        initIfNeed();

        for (BtnInterface btn : mList) {
            btn.draw(canvas);
        }

        boolean enable = true;
        // The outline stays at full alpha only if none of ids 0 to 4 is disabled.
        for (int i = 0; i < 5; ++i) {
            enable = enable & !mSparseUnable.get(i);
        }

        int alpha = enable ? DEF_ENABLE_ALPHA : DEF_UNABLE_ALPHA;
        mStrokePaint.setColor(alpha | (mStrokeColor & 0x00ffffff));
        canvas.save();
        canvas.translate(getMeasuredWidth() / 2.0f, getMeasuredHeight() / 2.0f);
        // The outer circle is shrunk by the stroke width so the stroke is not cut off at the view
        // edge.
        canvas.drawCircle(0, 0, getMeasuredWidth() / 2.0f - mStrokeWidth, mStrokePaint);
        canvas.drawCircle(0, 0, mInnerRad, mStrokePaint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the spec modes and takes the smaller size, so 600x400 becomes 400x400.
        int min = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize
                (heightMeasureSpec));
        setMeasuredDimension(min, min);
    }

    private BtnInterface mTouchDownBtn;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        int action = event.getAction();
        float eventX = event.getX();
        float eventY = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Returning true only for an enabled button claims the gesture. Otherwise the
                // event goes to the superclass.
                mTouchDownBtn = findBtnByCoor(eventX, eventY);
                if (mTouchDownBtn != null && !mSparseUnable.get(mTouchDownBtn.getId())) {
                    mTouchDownBtn.setPressed(true);
                    result = true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchDownBtn != null) {
                    BtnInterface btn = findBtnByCoor(eventX, eventY);
                    // A click fires only on ACTION_UP over the same button that got the down
                    // event. CANCEL only clears the pressed state.
                    if (action == MotionEvent.ACTION_UP && btn == mTouchDownBtn
                            && mListener != null) {
                        mListener.onIndexClick(this, mTouchDownBtn.getId());
                    }
                    mTouchDownBtn.setPressed(false);
                    mTouchDownBtn = null;
                    result = true;
                }
                break;

            default:
                break;
        }

        if (result) {
            invalidate();
        }

        return result || super.onTouchEvent(event);
    }

    public void setListener(IndexButtonListener listener) {
        mListener = listener;
    }

    /**
     * Copies the centre of the button with the given id into point. Point is left unchanged if no
     * button has that id or the buttons are not built yet.
     */
    public void getClickCenterPoint(int index, Point point) {
        if (point == null) {
            return;
        }

        for (BtnInterface btn : mList) {
            if (btn.getId() == index) {
                btn.getCenterPoint(point);
                break;
            }
        }
    }

    private BtnInterface findBtnByCoor(float x, float y) {
        // Returns the first hit in list order, so the centre button, added first, is checked
        // before the ring buttons.
        for (BtnInterface btn : mList) {
            if (btn.containCoor(x, y)) {
                return btn;
            }
        }

        return null;
    }

    @Override
    public int getBindValue(int index) {
        // Returns 0 for an index that was never bound.
        return mSparseBind.get(index);
    }

    @Override
    public int getBindValueIndex(byte value) {
        // The byte is widened to int and the values are searched linearly. The key of the first
        // match is returned, or -1 if there is none.
        int i = mSparseBind.indexOfValue(value);
        if (i != -1) {
            return mSparseBind.keyAt(i);
        } else {
            return -1;
        }
    }

    @Override
    public void bindValue(int index, int value) {
        mSparseBind.put(index, value);
    }

    @Override
    public void setEnable(int index, boolean enable) {
        // An index of -1 applies the flag to all five keys. Flags are read at the next draw and
        // the next touch.
        if (index == -1) {
            mSparseUnable.put(KEY_CENTER, !enable);
            mSparseUnable.put(KEY_LEFT, !enable);
            mSparseUnable.put(KEY_TOP, !enable);
            mSparseUnable.put(KEY_RIGHT, !enable);
            mSparseUnable.put(KEY_BOTTOM, !enable);
        } else {
            mSparseUnable.put(index, !enable);
        }
    }

    /**
     * The common contract for the centre and ring buttons that are stored in mList.
     */
    private interface BtnInterface {
        int getId();
        void draw(Canvas canvas);
        void setPressed(boolean pressed);
        boolean containCoor(float x, float y);
        void getCenterPoint(@NonNull Point point);
    }

    /**
     * Holds the id, the fill paint and the pressed flag that touch handling toggles.
     */
    private abstract class BaseBtn implements BtnInterface {
        protected Paint mPaint;
        protected boolean mPressed;
        private int mIdx;

        public BaseBtn(int idx) {
            mIdx = idx;
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }

        @Override
        public int getId() {
            return mIdx;
        }

        @Override
        public void setPressed(boolean pressed) {
            mPressed = pressed;
        }
    }

    private class RingBtn extends BaseBtn {
        private Path mPath;
        private Region mReg;
        private float mCenterX;
        private float mCenterY;

        public RingBtn(int idx, Path p, float x, float y) {
            super(idx);

            RectF r = new RectF();
            Region region = new Region();
            p.computeBounds(r, true);
            // Clips the wedge path to its rounded bounding box to build a Region, which
            // containCoor uses for integer hit tests.
            region.setPath(p, new Region((int) r.left, (int) r.top, (int) r.right, (int)
                    r.bottom));

            mPath = p;
            mReg = region;
            mCenterX = x;
            mCenterY = y;
        }

        @Override
        public void draw(Canvas canvas) {
            int color = (mDefColor & 0x00ffffff) |
                    (mSparseUnable.get(getId()) ? DEF_UNABLE_ALPHA : DEF_ENABLE_ALPHA);
            // A pressed button fills its whole wedge. The dot is always drawn, dimmed if the id is
            // disabled.
            if (mPressed) {
                mPaint.setColor(mPressedColor);
                canvas.drawPath(mPath, mPaint);
            }

            mPaint.setColor(color);
            canvas.drawCircle(mCenterX, mCenterY, mLitRad, mPaint);
        }

        @Override
        public void getCenterPoint(@NonNull Point point) {
            point.set((int) mCenterX, (int) mCenterY);
        }

        @Override
        public boolean containCoor(float x, float y) {
            // Touch coordinates are truncated to ints before the region lookup.
            return mReg.contains((int) x, (int) y);
        }
    }

    private class CenterPoint extends BaseBtn {
        private int mCenterX;
        private int mCenterY;
        private int mRad;

        private String mText;
        private TextPaint mTxtPaint;
        private float mBaseLineY;

        public CenterPoint(int idx, int totalWidth, int rad, String name) {
            super(idx);
            mCenterX = totalWidth / 2;
            mCenterY = totalWidth / 2;
            mRad = rad;
            mText = name;

            mTxtPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            mTxtPaint.setColor(Color.WHITE);
            // Text size is half the button radius, for example 50 for radius 100.
            mTxtPaint.setTextSize(mRad / 2.0f);
            mTxtPaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics metrics = mTxtPaint.getFontMetrics();
            // Moves the baseline so the text box is centred vertically. For example, top -40 and
            // bottom 10 put the baseline 15 px below the centre.
            mBaseLineY = totalWidth / 2.0f - metrics.top / 2 - metrics.bottom / 2;
        }

        @Override
        public boolean containCoor(float x, float y) {
            double dis = Math.sqrt(Math.pow(x - mCenterX, 2) + Math.pow(y - mCenterY, 2));
            // Euclidean distance from the centre. A point exactly on the rim counts as inside.
            return dis <= mRad;
        }

        @Override
        public void draw(Canvas canvas) {
            int color = (mDefColor & 0x00ffffff) |
                    (mSparseUnable.get(getId()) ? DEF_UNABLE_ALPHA : DEF_ENABLE_ALPHA);
            if (mPressed) {
                mPaint.setColor(mPressedColor);
                canvas.drawCircle(mCenterX, mCenterY, mRad, mPaint);
            }

            // The text colour is recomputed on each draw from mDefColor, replacing the white set
            // in the constructor.
            mTxtPaint.setColor(color);
            canvas.drawText(mText, mCenterX, mBaseLineY, mTxtPaint);
        }

        @Override
        public void getCenterPoint(@NonNull Point point) {
            point.set(mCenterX, mCenterY);
        }
    }
}
