/*
 * Builds a side-by-side pair of image buttons with a centre label, framed together by a rounded
 * white border, and reports touches on either half to one IndexButtonListener. The two halves
 * share a single touch handler. A short touch sends index 0 for left or 1 for right. When long
 * clicks are enabled, a press held past the system long-press timeout sends the index ORed with
 * 256, and the later release or cancel sends it ORed with 768. A pressed, enabled half shows a
 * white gradient from its OvalDrawable background. The view also keeps a per-index map of bound
 * int values that callers can read by index or search by value.
 */
package com.galmevo.qswhirt.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.StateSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.qswhirt.R;

public class OvalHorizontalButtonGroupView extends FrameLayout
        implements View.OnTouchListener, IndexButton {

    /**
     * Index of the left half; these two values also form the low bits of every code sent to the
     * listener.
     */
    public static final int IDX_LEFT = 0;
    public static final int IDX_RIGHT = 1;

    private ImageView mImg1;
    private ImageView mImg2;
    private TextView mTvDesc;
    private IndexButtonListener mListener;

    // 功能索引参数绑定
    // key: 按钮索引
    // val: 绑定的属性值
    private SparseIntArray mSparseBind = new SparseIntArray();

    public OvalHorizontalButtonGroupView(@NonNull Context context) {
        this(context, null);
    }

    public OvalHorizontalButtonGroupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so init runs once per instance and the child views exist
     * as soon as construction returns.
     */
    public OvalHorizontalButtonGroupView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout straight into this FrameLayout, then gives each half its own
     * OvalDrawable, because each drawable caches its own path and current state.
     */
    private void init(Context context) {
        inflate(context, R.layout.wfir_layout_horiz_oval_btn_item, this);

        mImg1 = (ImageView) findViewById(R.id.ic_left);
        mImg2 = (ImageView) findViewById(R.id.ic_right);
        mTvDesc = (TextView) findViewById(R.id.tv_hor_center);
        mImg1.setBackgroundDrawable(new OvalDrawable(true));
        mImg2.setBackgroundDrawable(new OvalDrawable(false));

        // Both halves share this view as their touch listener; onTouch and the callbacks tell them
        // apart by comparing the view with mImg1.
        mImg1.setOnTouchListener(OvalHorizontalButtonGroupView.this);
        mImg2.setOnTouchListener(OvalHorizontalButtonGroupView.this);

        // 边框
        setBackgroundDrawable(UiUtils.View.buildShapeStrokeDrawable(Color.WHITE,
                Color.TRANSPARENT, 1,
                ThemeManager.getDimens(R.dimen.wfir_oval_btn_corner)));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setCenterText(String text) {
        mTvDesc.setText(text);
    }

    /**
     * Any index other than IDX_LEFT, including out-of-range values, sets the right icon.
     */
    public void setIcon(int index, @DrawableRes int res) {
        ImageView img = index == IDX_LEFT ? mImg1 : mImg2;
        img.setImageResource(res);
    }

    /**
     * Off by default, so only plain clicks are reported until setLongClickenable(true) is called;
     * mLongPressed records that the delayed check already fired during the current touch.
     */
    private boolean mLongClickEnable = false;
    private boolean mLongPressed = false;
    public void setLongClickenable(boolean enable) {
        mLongClickEnable = enable;
    }

    /**
     * Forwards the group state to both halves and recomputes their alpha; the null check skips the
     * forwarding when init has not yet found the image views.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (mImg1 != null) {
            mImg1.setEnabled(enabled);
            mImg2.setEnabled(enabled);
        }
        refreshEnableAlpha();
    }

    private void onClick(View v) {
        if (mListener != null) {
            boolean isLeft = mImg1 == v;
            mListener.onIndexClick(OvalHorizontalButtonGroupView.this, isLeft ? IDX_LEFT : IDX_RIGHT);
        }
    }

    /**
     * A long press is reported as index | 256 when it starts and index | 768 when it ends; for the
     * right half these are 257 and 769, and masking with 0xff gives back 1.
     */
    private void onLongPressed(View v, boolean pressed) {
        if (mListener != null) {
            boolean isLeft = mImg1 == v;
            mListener.onIndexClick(OvalHorizontalButtonGroupView.this, (isLeft ? IDX_LEFT : IDX_RIGHT)
                    | (pressed ? 768 : 256));
        }
    }

    /**
     * Cancels any pending long-press check so it cannot fire after release, clears the highlight,
     * sends either the long-press end code or a plain click, then resets the per-touch state for
     * the next DOWN.
     */
    private void doTouchUpAction(View v) {
        removeCallbacks(mLongClickDetect);
        v.setPressed(false);
        if (mLongPressed) {
            onLongPressed(v, true);
        } else {
            onClick(v);
        }

        mLongPressed = false;
        mLongTouchView = null;
    }

    private View mLongTouchView;
    /**
     * Posted on the group view rather than on the touched half, so removeCallbacks on this view
     * can cancel it; the null check skips a touch that has already been finished.
     */
    private Runnable mLongClickDetect = new Runnable() {
        @Override
        public void run() {
            if (mLongTouchView != null) {
                mLongPressed = true;
                onLongPressed(mLongTouchView, false);
            }
        }
    };

    /**
     * Returns true for every event, so each image view consumes its whole gesture; other actions,
     * such as ACTION_MOVE, change nothing, so a half stays pressed until UP or CANCEL.
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // ACTION_CANCEL reports no click; a started long press still sends its release, which
        // stops the repeating IR send.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mLongTouchView = v;
                // Setting pressed hands the OvalDrawable a state set containing state_pressed,
                // which makes it draw the highlight.
                v.setPressed(true);

                // 开启长按检测
                if (mLongClickEnable) {
                    postDelayed(mLongClickDetect, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Once the long-press start code has gone out, a cancel takes the normal release
                // path so the 768 code is sent and the flags are reset.
                if (mLongPressed) {
                    doTouchUpAction(v);
                    break;
                }
                removeCallbacks(mLongClickDetect);
                v.setPressed(false);
                mLongTouchView = null;
                break;
            case MotionEvent.ACTION_UP:
                doTouchUpAction(v);
                break;
        }
        return true;
    }

    /**
     * Only one listener is kept; a later call replaces it, and null stops all callbacks.
     */
    public void setIndexClickListener(IndexButtonListener listener) {
        this.mListener = listener;
    }

    /**
     * 按照索引, 获取真正的按钮View.
     *
     * @param index 左按钮或右按钮索引
     * @return View
     */
    public View getRealView(int index) {
        if (index == IDX_LEFT) {
            return mImg1;
        } else if (index == IDX_RIGHT) {
            return mImg2;
        }
        // Indices other than the two constants give null.
        return null;
    }

    /**
     * 设置按钮的可用/不可用状态
     *
     * @param index 按钮索引, {@link #IDX_LEFT}/{@link #IDX_RIGHT}/其他值: 设置左右按钮状态
     * @param enable 状态
     */
    @Override
    public void setEnable(int index, boolean enable) {
        // Unlike setIcon, values other than the two constants act on both halves.
        if (index == IDX_LEFT) {
            mImg1.setEnabled(enable);
        } else if (index == IDX_RIGHT) {
            mImg2.setEnabled(enable);
        } else {
            mImg1.setEnabled(enable);
            mImg2.setEnabled(enable);
        }
        refreshEnableAlpha();
    }

    /**
     * 刷新不透明度
     */
    private void refreshEnableAlpha() {
        // 不可用时图标不透明度置为 20%
        mImg1.setAlpha(mImg1.isEnabled() ? 1.0f : 0.2f);
        mImg2.setAlpha(mImg2.isEnabled() ? 1.0f : 0.2f);
        // 中间文本不透明度
        if (!mImg1.isEnabled() && !mImg2.isEnabled()) {
            // The label is dimmed only when both halves are disabled; one usable half keeps it
            // fully opaque.
            mTvDesc.setAlpha(0.2f);
        } else {
            mTvDesc.setAlpha(1.0f);
        }
    }

    /**
     * Reverse lookup: the byte is widened to int and compared with the stored values in ascending
     * key order, so the lowest index sharing a value is returned; -1 means no match.
     */
    @Override
    public int getBindValueIndex(byte attr) {
        int idx = mSparseBind.indexOfValue(attr);
        if (idx != -1) {
            return mSparseBind.keyAt(idx);
        }
        return -1;
    }

    /**
     * Masks the index to its low 8 bits first, so a code such as 769 reads the binding of index 1;
     * an unbound index returns 0.
     */
    @Override
    public int getBindValue(int idx) {
        return mSparseBind.get(idx & 0xff);
    }

    /**
     * Stores under the same masked key, replacing any earlier value for that index.
     */
    @Override
    public void bindValue(int idx, int attr) {
        mSparseBind.put(idx & 0xff, attr);
    }

    /**
     * Background for one half: it draws only in the pressed state, tracking a single value reduced
     * from the view's state set.
     */
    private class OvalDrawable extends Drawable {

        private boolean mDirectLeft;
        /**
         * Checked in this order, so a disabled view matches -state_enabled first and never shows
         * the highlight, even while pressed.
         */
        private int[] mStates = {
                -android.R.attr.state_enabled,
                android.R.attr.state_pressed
        };
        /**
         * Value 0 serves both as the no-match state and as the index of the single slot in the
         * array passed to onStateChange.
         */
        private static final int FLAG_NO_STATE = 0;

        private Paint mPaint;
        private Path mPath;
        private int mCurState = FLAG_NO_STATE;

        OvalDrawable(boolean left) {
            mDirectLeft = left;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (mCurState == mStates[1]) {
                drawPressedStat(canvas);
            }
        }

        /**
         * The path and paint are built once, from the bounds at the first pressed draw, and reused
         * afterwards.
         */
        private void drawPressedStat(Canvas canvas) {
            if (mPath == null) {
                final Rect bounds = getBounds();
                final int boundsW = bounds.width();
                RectF rectF;
                float cornerAngle = boundsW / 2.0f;
                // The rectangle is widened by half the width past the inner edge: for a 100-wide
                // left half at the origin it spans x 0 to 150 with radius 50, so its right-hand
                // curves begin at x 100, the bounds edge, and the inner side stays straight; the
                // right half extends 50 leftward instead.
                if (mDirectLeft) {
                    rectF = new RectF(bounds.left, bounds.top, bounds.right + (boundsW / 2), bounds.bottom);
                } else {
                    rectF = new RectF(bounds.left - (boundsW / 2), bounds.top, bounds.right, bounds.bottom);
                }
                mPath = new Path();
                mPath.addRoundRect(rectF, cornerAngle, cornerAngle, Path.Direction.CCW);
                // The gradient spans the bounds, not rectF; with evenly spaced colours the left
                // half fades from white at x 0 to transparent at x 50 and stays clear to x 100,
                // and the right half runs the other way.
                Shader shader = new LinearGradient(bounds.left,  0, bounds.right, 0,
                        getGradientColors(), null, Shader.TileMode.CLAMP);
                mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mPaint.setShader(shader);
            }
            canvas.drawPath(mPath, mPaint);
        }

        private int[] getGradientColors() {
            // 自外侧向中间由白色渐变为透明
            return mDirectLeft
                    ? new int[] {Color.WHITE, 0x00000000, 0x00000000}
                    : new int[] {0x00000000, 0x00000000, Color.WHITE};
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }

        // ------------------------- 状态变化 start ---------------------------------------------
        @Override
        public boolean isStateful() {
            return true;
        }

        /**
         * Keeps only the first entry of the array and invalidates on every call, even when the
         * value is unchanged.
         */
        @Override
        protected boolean onStateChange(int[] state) {
            if (state != null) {
                mCurState = state[0];
                invalidateSelf();
                return true;
            }
            return false;
        }

        /**
         * Takes the first entry of mStates that the incoming set satisfies, or FLAG_NO_STATE if
         * none does, and returns true in every case; an enabled pressed view yields state_pressed,
         * a disabled pressed one yields -state_enabled and draws nothing.
         */
        @Override
        public boolean setState(int[] stateSet) {
            boolean success = false;
            int[] result = new int[] {FLAG_NO_STATE};
            if (stateSet != null) {
                for (int i = 0; i < stateSet.length; i++) {
                    for (int j = 0; j < mStates.length; j++) {
                        if (StateSet.stateSetMatches(new int[] {mStates[j]}, stateSet)) {
                            result[FLAG_NO_STATE] = mStates[j];
                            success = onStateChange(result);
                            return success;
                        }
                    }
                }
            }
            success = onStateChange(result);
            return success;
        }
        // ------------------------- 状态变化 end ---------------------------------------------
    }
}
