/*
 * Draws a grid of circles (columns by rows) with numbered ticks along the bottom and both sides,
 * and lets the user tap or drag across the circles. The grid is rebuilt lazily inside onDraw
 * whenever the measured size changes, and each circle's look comes from the adapter's
 * getPositionState. Touches are hit-tested against circles and newly reached ones are appended to
 * mLightPoint; gaps along a drag are filled by smoothTouchPath, and each circle is reported to
 * adapter.onPositionTouched. mLightPoint is drawn as a polyline and emptied a fixed delay after
 * the finger lifts. The adapter's notifyChange pushes grid size back and forces a rebuild.
 */
package com.galmevo.sdlm.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/*
 * 灯板试灯控件
 */
public class LightBoardView extends View {
    private static String TAG = "LightBoardView";
    /* 定义灯板外圈灯颜色 */
    private int mUnbindingColor = 0xffff323c;
    /**
     * Off color is used while no finger is down; getOffLightColor switches to the brighter touch
     * color while one is.
     */
    private int mLightOffColor = 0x33ffffff;
    private int mLightOffTouchColor = 0x7fffffff;
    private int mLightOnColor = 0xffffffff;

    private Paint mPaint;
    private Paint mAxisPaint;
    private Paint mConnectLinePaint;

    private boolean mMovingTouchAdded = false; /* 是否在move的过程中添加过元素 */

    private BasePositionAdapter mAdapter;

    /**
     * Pixel threshold (2dp): a shift at or past it on either axis makes a drag, and staying below
     * it on both axes makes a click.
     */
    private int mTouchArea; /* 将触摸区域设置为点击事件判定依据 */
    private float mDownX, mDownY; /* 记录点击时，按下的xy坐标 */
    private boolean isMoving; /* 是否正在移动 */

    private int mWidth;
    private int mHeight;

    /**
     * Pixel center of the circle at column 0, row 0, set by initFirstPointOffset.
     */
    private float mOrigX, mOrigY;

    /**
     * Default grid size, kept until setRowInfo supplies positive, different values.
     */
    private int mXTotalNum = 20;
    private int mYTotalNum = 5;

    /**
     * Distance between adjacent circle centers in pixels; the radius is 0.4 of it.
     */
    private float mCheckSize; /* 方格宽度 */

    /**
     * Every circle in row-major order, so a circle's index equals its mPosition.
     */
    private List<LightCircle> mCirclePoint;
    /**
     * Touched circles in touch order, drawn as connected segments; it is emptied by any layout
     * rebuild.
     */
    private List<LightCircle> mLightPoint;

    private boolean mOnTouched; /* 是否触摸监听 */
    private float mCircleSmallScale = 0.82f; /* 状态2的小圆占整个外圆的比例 */

    /**
     * Milliseconds from finger lift until the path is cleared.
     */
    private int mDelayDismissLine = 3000; /* 触摸后连接绘制点的存在时间 */

    private int mAxisTextSize;
    private int mAxisLineSize;
    private float mNormalStrokeSize;

    /**
     * Posted on lift and removed by clearDrawPath, so a new touch cancels a pending clear.
     */
    private Runnable mClearConnectLines = new Runnable() {
        @Override
        public void run() {
            mLightPoint.clear();
            invalidate();
        }
    };

    public LightBoardView(Context context) {
        this(context, null);
    }

    public LightBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        float scale = getResources().getDisplayMetrics().density;
        mNormalStrokeSize = Math.round(1 * scale);
        mAxisTextSize = Math.round(10 * scale);
        mAxisLineSize = Math.round(5 * scale);
        mTouchArea = Math.round(2 * scale);

        mCirclePoint = new ArrayList<>();
        mLightPoint = new LinkedList<>();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStrokeWidth(mNormalStrokeSize);

        /* 底部标尺画笔 */
        mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Read once here while mOnTouched is still false, so the axis keeps the untouched off
        // color.
        mAxisPaint.setColor(getOffLightColor());
        mAxisPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mAxisPaint.setTextSize(mAxisTextSize);

        mConnectLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mConnectLinePaint.setColor(mLightOnColor);
        mConnectLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mConnectLinePaint.setStrokeWidth(mNormalStrokeSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Runs first so circles exist and match the current size; it does nothing unless the size
        // changed.
        initOrRefreshLayout();
        for (LightCircle circle : mCirclePoint) {
            circle.draw(canvas, mPaint);
        }

        drawLineAxis(canvas);
        // Joins each touched circle to the next; a single touched circle draws no line.
        if (mLightPoint.size() > 1) {
            LightCircle circle1 = mLightPoint.get(0);
            for (int i = 1; i < mLightPoint.size(); i++) {
                LightCircle circle2 = mLightPoint.get(i);
                circle1.drawLineToNextCircle(canvas, mConnectLinePaint, circle2);
                circle1 = circle2;
            }
        }
    }

    /**
     * 绘制XY坐标轴
     */
    private void drawLineAxis(Canvas canvas) {
        int bottom = mHeight;
        float baseLine = getPaintBaseLine(mAxisPaint);

        // Ticks rise mAxisLineSize from the bottom edge, with the label centered half a text size
        // above the tick top.
        int yTop = bottom - mAxisLineSize;
        int yText = yTop - mAxisTextSize / 2;
        float x;

        mAxisPaint.setTextAlign(Paint.Align.CENTER);
        /* 绘制x轴, 位置锁定为底部, 无需关注x坐标值*/
        for (int i = 0; i < mXTotalNum; i++) {
            x = mOrigX + (i * mCheckSize);
            canvas.drawLine(x, yTop, x, bottom, mAxisPaint);
            drawText(canvas, mAxisPaint, baseLine, x, yText, String.valueOf(i + 1));
        }

        float left = 0;
        int right = mWidth;
        int leftEnd = 0 + mAxisLineSize;
        int rightStart = right - mAxisLineSize;
        float y;

        /* 绘制y轴, 位置锁定为左右两侧，无需关注y坐标值 */
        for (int i = 0; i < mYTotalNum; i++) {
            // Side ticks line up with row centers, so they share mOrigY and mCheckSize with the
            // circles.
            y = mOrigY + (i * mCheckSize);
            canvas.drawLine(left, y, leftEnd, y, mAxisPaint);
            canvas.drawLine(rightStart, y, right, y, mAxisPaint);
            // The left label starts where the left tick ends and the right label ends where the
            // right tick starts, so the alignment is set before each call.
            mAxisPaint.setTextAlign(Paint.Align.LEFT);
            drawText(canvas, mAxisPaint, baseLine, leftEnd, y, String.valueOf(i + 1));
            mAxisPaint.setTextAlign(Paint.Align.RIGHT);
            drawText(canvas, mAxisPaint, baseLine, rightStart, y, String.valueOf(i + 1));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        float x = event.getX();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mOnTouched = true;
                isMoving = false;
                // A new touch removes any pending clear and empties the previous path at once.
                clearDrawPath();
                invalidate();
                mDownX = x;
                mDownY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isMoving) {
                    // A drag begins only once the finger passes mTouchArea; the down point is then
                    // hit-tested first, so the circle where the drag started joins the path.
                    isMoving = isMoveAction(x, y);
                    if (isMoving) {
                        notifyAxisChanged(mDownX, mDownY, false);
                    }
                } else {
                    // The current point is hit-tested only after a drag has begun.
                    notifyAxisChanged(x, y, false);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mOnTouched = false;
                // Clearing is scheduled on both lift and cancel.
                postDelayed(mClearConnectLines, mDelayDismissLine);
                // A click requires that no drag began and that the finger is still within
                // mTouchArea of the down point.
                if (!isMoving && isClickAction(x, y)) {
                    notifyAxisChanged(x, y, true);
                }
                // Reset so the next gesture's first circle is not linked by smoothTouchPath to the
                // old path's last circle.
                mMovingTouchAdded = false;
                mDownX = mDownY = 0;
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
        }
        // Consuming every event keeps the whole gesture coming to this view.
        return true;
    }

    /**
     * 判断是否为滑动事件
     */
    private boolean isMoveAction(float x, float y) {
        return Math.abs(mDownX - x) >= mTouchArea
                || Math.abs(mDownY - y) >= mTouchArea;
    }

    /**
     * 判断是否为点击事件
     */
    private boolean isClickAction(float x, float y) {
        return Math.abs(mDownX - x) < mTouchArea
                && Math.abs(mDownY - y) < mTouchArea;
    }

    /**
     * 获取最近一次点亮坐标轴对象
     */
    private LightCircle getLastCircle() {
        int lastIndex = mLightPoint.size();
        if (lastIndex > 0) {
            return mLightPoint.get(lastIndex - 1);
        }
        return null;
    }

    /**
     * 遍历判断是否有轴的中心在目标位置
     *
     * @param isClick true=click, false=move
     */
    private void notifyAxisChanged(float x, float y, boolean isClick) {
        for (LightCircle line : mCirclePoint) {
            // Only the first circle containing the point is handled; unbound circles are skipped.
            if (!line.inCircleArea(x, y)) {
                continue;
            }

            if (line.isUnbindState()) {
                continue;
            }

            // An already touched circle is not added again; it is reported with isClick true only
            // on a click.
            if (mLightPoint.contains(line)) {
                if (isClick && mAdapter != null) {
                    /* 仅当点击事件时, 才通知adapter */
                    Log.d(TAG, "touch position x=" + line.xPosition + ",y=" + line.yPosition + ", isClick=" + isClick);
                    mAdapter.onPositionTouched(line.xPosition, line.yPosition, true);
                }
            } else {
                // After the first circle of a gesture, cells skipped between the last touched
                // circle and this one are filled in before this one is added.
                if (mMovingTouchAdded) {
                    /* 尝试对滑动路径进行补全 */
                    smoothTouchPath(getLastCircle(), line);
                }

                mMovingTouchAdded = true;
                notifyCircle(line, isClick);
            }

            break;
        }
    }

    private void notifyCircle(LightCircle line, boolean isClick) {
        if (line.isUnbindState()) {
            return;
        }

        // Adds when the circle is new to the path, or on any click even if present, and reports it
        // with the given click flag.
        if (!mLightPoint.contains(line) || isClick) {
            mLightPoint.add(line);
            if (mAdapter != null) {
                Log.d(TAG, "touch position x=" + line.xPosition + ",y=" + line.yPosition + ", isClick=" + isClick);
                mAdapter.onPositionTouched(line.xPosition, line.yPosition, isClick);
            }
        }
    }

    /**
     * Move连接轴对象时，调用此方法，可以对手势的部分移动路径进行补全
     *
     * @param startAxis 起始位置点
     * @param endAxis   终点位置点
     */
    private void smoothTouchPath(LightCircle startAxis, LightCircle endAxis) {
        // Null when the path is empty, so there is nothing to bridge from.
        if (startAxis == null) {
            return;
        }

        // The walk goes diagonally (one step on both axes) until the smaller offset is used up,
        // reaching the corner (tmpX, tmpY), then goes straight along the remaining axis; example:
        // from (0,0) to (3,1) the corner is (1,1), reached in one diagonal step, then a recursive
        // call walks straight and adds (2,1), while the caller adds (3,1).
        int offsetX = endAxis.xPosition - startAxis.xPosition;
        int offsetY = endAxis.yPosition - startAxis.yPosition;
        int incX = 0, incY = 0;
        if (offsetX != 0) {
            incX = offsetX / Math.abs(offsetX);
        }

        if (offsetY != 0) {
            incY = offsetY / Math.abs(offsetY);
        }

        LightCircle lastCircle = startAxis;
        int tmpX, tmpY;
        // With equal offsets the else branch makes the corner the end itself, giving a pure
        // diagonal.
        if (Math.abs(offsetX) > Math.abs(offsetY)) {
            tmpX = startAxis.xPosition + (incX * Math.abs(offsetY));
            tmpY = startAxis.yPosition + offsetY;
        } else {
            tmpX = startAxis.xPosition + offsetX;
            tmpY = startAxis.yPosition + (incY * Math.abs(offsetX));
        }
        while (true) {
            // The corner equals the start only when the path is purely horizontal or vertical, so
            // the walk steps straight until the end or the grid edge.
            if (startAxis.isPosition(tmpX, tmpY)) {
                lastCircle = getPointByAxis(lastCircle.xPosition + incX,
                        lastCircle.yPosition + incY);
                if (lastCircle == null || lastCircle.isPosition(endAxis)) {
                    break;
                }

                notifyCircle(lastCircle, false);
            } else {
                lastCircle = getPointByAxis(lastCircle.xPosition + incX,
                        lastCircle.yPosition + incY);
                // A null lookup means the next step left the grid.
                if (lastCircle == null) {
                    break;
                }
                if (lastCircle.isPosition(tmpX, tmpY)) {
                    notifyCircle(lastCircle, false);
                    if (!lastCircle.isPosition(endAxis)) {
                        // At the corner, the straight remainder is handled by recursing from the
                        // corner.
                        smoothTouchPath(lastCircle, endAxis);
                    }
                    break;
                } else {
                    notifyCircle(lastCircle, false);
                }
            }
        }

    }

    /**
     * 清除已绘制的连接线
     */
    private void clearDrawPath() {
        removeCallbacks(mClearConnectLines);
        // Runs the clear synchronously after removing the pending post.
        mClearConnectLines.run();
    }

    /**
     * 计算每个轴点所在位置的x, y坐标
     *
     * @return 布局是否重新计算
     */
    private boolean initOrRefreshLayout() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Until measured there are no circles, so touches hit nothing.
        if (width == 0 || height == 0) {
            return false;
        }

        // setRowInfo zeroes mWidth and mHeight so this check fails and the grid is rebuilt.
        if (width == mWidth && mHeight == height) {
            return false;
        }
        mWidth = width;
        mHeight = height;

        /*垂直方向预留空间,无需要求尺寸相互匹配，对高度进行拉伸*/
        int offset = mAxisLineSize + mAxisTextSize * 2;
        float w = (mWidth - 2.0f * offset) * 1.0f / mXTotalNum;
        float h = (mHeight - offset) * 1.0f / mYTotalNum;
        // The smaller cell size makes circles fit in both directions; example at density 1: offset
        // 25, width 1000 and 20 columns give 47.5, height 200 and 5 rows give 35, so step is 35.
        float step = Math.min(w, h);

        mCheckSize = step;
        // A radius of 0.4 step leaves 0.2 step between neighboring circles.
        float r = step * 0.4f;
        float r2 = r * mCircleSmallScale;

        /* 计算第一个点的坐标 */
        initFirstPointOffset();

        float y, x;
        mCirclePoint.clear();
        // The path held circles from the old grid, so it is dropped.
        mLightPoint.clear();
        for (int i = 0; i < mYTotalNum; i++) {
            y = mOrigY + (i * step);
            for (int j = 0; j < mXTotalNum; j++) {
                x = mOrigX + (j * step);
                // Index is row * columns + column, the same formula as axisToPosition.
                LightCircle circle = new LightCircle(j, i, mXTotalNum * i + j);
                circle.setAxis(x, y, r, r2, 0);
                mCirclePoint.add(circle);
            }
        }
        return true;
    }

    /**
     * 计算圆心起始位置，防止视图的间隔大于圆形的外径
     */
    private void initFirstPointOffset() {
        float h1, w1;
        int offset = mAxisTextSize * 2 + mAxisLineSize;
        w1 = (mWidth - 2.0f * offset) * 1.0f / mXTotalNum;
        h1 = (mHeight - offset) * 1.0f / mYTotalNum;

        /* 计算圆心的起始位置 */
        mOrigX = offset + mCheckSize / 2.0f;
        // Centers start half a cell inside the reserved left margin and the top edge.
        mOrigY = mCheckSize / 2.0f;

        // Slack on the direction whose cell was larger than step is split evenly to center the
        // grid; continuing the example, the else branch adds (1000 - 35*20 - 50) / 2 = 125, so
        // mOrigX is 25 + 17.5 + 125 = 167.5.
        if (w1 < h1) {
            // Vertical slack subtracts one text size and one tick length.
            mOrigY += (mHeight - (w1 * mYTotalNum) - mAxisTextSize - mAxisLineSize) / 2.0f;
        } else {
            mOrigX += (mWidth - (h1 * mXTotalNum) - 2.0f * offset) / 2.0f;
        }
    }

    private float getPaintBaseLine(Paint paint) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Integer midpoint of top and bottom, usually negative; subtracting it lowers the baseline
        // so text is vertically centered on y.
        return (fm.bottom + fm.top) / 2;
    }

    private void drawText(Canvas canvas, Paint paint, float baseLineOffset, float x, float y, String text) {
        canvas.drawText(text, x, y - baseLineOffset, paint);
    }

    private int getOffLightColor() {
        if (mOnTouched) {
            return mLightOffTouchColor;
        } else {
            return mLightOffColor;
        }
    }

    public void setRowInfo(int xTotalNum, int yTotalNum) {
        // Nonpositive or unchanged sizes are ignored; this only marks the layout stale and does
        // not invalidate.
        if (xTotalNum <= 0 || yTotalNum <= 0 ||
                (xTotalNum == mXTotalNum
                        && yTotalNum == mYTotalNum)) {
            return;
        }

        mXTotalNum = xTotalNum;
        mYTotalNum = yTotalNum;
        mWidth = 0;
        mHeight = 0;
    }

    /**
     * 根据x和y坐标在列表中获取该点对象
     *
     * @param x 要查找的x坐标
     * @param y 要查找的y坐标
     * @return 找到的点对象，没有则为null
     */
    public LightCircle getPointByAxis(int x, int y) {
        // Linear search by column and row; null if outside the grid.
        for (LightCircle circle : mCirclePoint) {
            if (circle.isPosition(x, y)) {
                return circle;
            }
        }
        return null;
    }

    /**
     * 重置某个点的点灯状态
     *
     * @param position 该点在按钮数组中的权重
     */
    public void resetPositionState(int position) {
        for (LightCircle circle : mCirclePoint) {
            if (circle.isPosition(position)) {
                // Only the path link is removed; the circle's fill still comes from the adapter
                // state, and the view is redrawn even if it was not in the path.
                if (mLightPoint.contains(circle)) {
                    boolean success = mLightPoint.remove(circle);
                    Log.d(TAG, "remove circle position=" + position + ", enable=" + success);
                }
                invalidate();
                break;
            }
        }
    }

    public void setAdapter(BasePositionAdapter adapter) {
        mAdapter = adapter;
        if (mAdapter != null) {
            // Back-reference that lets notifyChange reach this view.
            mAdapter.mAttachedView = this;
        }
    }

    /**
     * One grid cell: pixel center and radii for drawing and hit-testing, column and row for
     * adjacency, and a row-major index.
     */
    private class LightCircle {
        private RectF mRect = new RectF();
        private float mRad, mRadSmall;        // 大圆半径，小圆半径
        float mXAxis, mYAxis;
        int xPosition, yPosition;
        int mPosition;

        LightCircle(int x, int y, int position) {
            xPosition = x;
            yPosition = y;
            this.mPosition = position;
        }

        void setAxis(float x, float y, float r, float r2, float height) {
            // The last argument widens the bounds equally on all sides; callers here pass 0, so
            // the rect's center is exactly (x, y).
            mRect.set(x - r - height, y - r - height, x + r + height, y + r + height);
            mXAxis = x;
            mYAxis = y;
            mRad = r;
            mRadSmall = r2;
        }

        /**
         * 判断一点是否在外圆的范围之内
         *
         * @param x 该点的位置x
         * @param y 该点的位置y
         */
        boolean inCircleArea(float x, float y) {
            // 判断两点距离即该点到圆心的距离是否小于半径
            double distance = Math.hypot(mRect.centerX() - x,
                    mRect.centerY() - y);
            // Points exactly on the outer radius still count as inside.
            return distance <= mRad;
        }

        boolean isPosition(int x, int y) {
            return xPosition == x && yPosition == y;
        }

        boolean isPosition(int position) {
            return mPosition == position;
        }

        /**
         * 比较两个点的坐标,是否一致
         */
        boolean isPosition(LightCircle other) {
            return isPosition(other.xPosition, other.yPosition);
        }

        int getState() {
            // Without an adapter every circle is unbound, so all draw in the unbound color and
            // touches are ignored.
            return mAdapter != null
                    ? mAdapter.getPositionState(xPosition, yPosition)
                    : SF_STATE_UNBIND;
        }

        boolean isUnbindState() {
            return getState() == SF_STATE_UNBIND;
        }

        /**
         * 根据该点的状态绘制轴点
         */
        void draw(Canvas canvas, Paint paint) {
            int state = getState();
            // The paint is shared by all circles, so style and color are set on every draw; only
            // the lit state switches to filled.
            paint.setStyle(Paint.Style.STROKE);
            switch (state) {
                // Filled outer disk in the off color with a smaller white disk on top, at
                // mCircleSmallScale of the outer radius.
                case SF_STATE_BIND_ON:
                    /* 外圈背景绘制灰色，内圈绘制为白色 */
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    paint.setColor(mLightOffColor);
                    canvas.drawCircle(mXAxis, mYAxis, mRad, paint);
                    paint.setColor(mLightOnColor);
                    canvas.drawCircle(mXAxis, mYAxis, mRadSmall, paint);
                    break;
                case SF_STATE_BIND_OFF:
                    /* 绘制空心圆 */
                    paint.setColor(getOffLightColor());
                    canvas.drawCircle(mXAxis, mYAxis, mRad, paint);
                    break;
                case SF_STATE_UNBIND:
                    /*绘制未绑定状态，只绘制外圈圆*/
                    paint.setColor(mUnbindingColor);
                    canvas.drawCircle(mXAxis, mYAxis, mRad, paint);
                    break;
                // Unknown states draw nothing.
                default:
                    break;
            }
        }

        void drawLineToNextCircle(Canvas canvas, Paint paint, LightCircle nextCircle) {
            canvas.drawLine(mXAxis, mYAxis, nextCircle.mXAxis, nextCircle.mYAxis, paint);
        }
    }

    /*状态1灯灭*/
    public static final int SF_STATE_BIND_OFF = 0x1;

    /*状态2灯亮*/
    public static final int SF_STATE_BIND_ON = 0x2;

    /* 未绑定 */
    public static final int SF_STATE_UNBIND = 0x0;

    public abstract static class BasePositionAdapter {
        LightBoardView mAttachedView;

        public final void notifyChange() {
            // Grid size is updated before the path is cleared and the view invalidated, so the
            // next onDraw rebuilds the grid.
            if (mAttachedView != null) {
                mAttachedView.setRowInfo(getXTotalNum(), getYTotalNum());
                mAttachedView.clearDrawPath();
                mAttachedView.invalidate();
            }
        }

        public abstract void onPositionTouched(int x, int y, boolean isClick);

        /**
         * 根据x,y轴信息获取对应列表的position值
         */
        public int axisToPosition(int x, int y) {
            // Row-major: column 3, row 2 with 20 columns gives 43, matching the circle's
            // mPosition.
            return getXTotalNum() * y + x;
        }

        public abstract int getXTotalNum();

        public abstract int getYTotalNum();

        /**
         * 获取指定元素位置的状态
         */
        public abstract int getPositionState(int xpos, int ypos);
    }
}
