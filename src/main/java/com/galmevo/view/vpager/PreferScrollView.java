/*
 * A NestedScrollView built to hold a single FullLinearLayout, with an optional pair of float
 * views. It registers itself as its own scroll listener. Each scroll forwards the offset to the
 * child's layoutTagView, then fades the outer float view in once the offset passes the tag float
 * view's height and out again when it drops below. onInterceptTouchEvent adds its own slop check
 * that takes vertical drags unless the content sits at its bottom edge, and sets the base class's
 * private drag flag through reflection to match. setInterceptMeasure lets callers skip the base
 * measuring.
 */
package com.galmevo.view.vpager;

import android.animation.Animator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.galmevo.wukit.tools.Log;

import java.lang.reflect.Field;

/**
 * <pre>
 *     desc   : {@link FullLinearLayout}容器根视图
 * </pre>
 */
public class PreferScrollView extends NestedScrollView implements NestedScrollView.OnScrollChangeListener {

    private static final String TAG = "PreferScrollView";

    /**
     * Fade-in length in milliseconds for the outer float view; the fade-out uses 200.
     */
    private static final int ANIM_DURATION = 600;

    private View mTagFloatView;
    private View mOuterFloatView;
    private FullLinearLayout mFullLinearLayout;

    /** 是否显示顶部浮现 */
    private boolean mShowFloat = false;
    private boolean mInterceptMeasure;
    /**
     * True once a drag in the current gesture has been taken here; reset on ACTION_DOWN.
     */
    private boolean mIntercepted;
    private int mLastMotionY;
    private int mTouchSlop;
    /**
     * Handle to NestedScrollView's private drag flag; it stays null when the field cannot be
     * found, and then setIsBeingDragged does nothing.
     */
    private Field mIsBeingDraggedField;

    public PreferScrollView(Context context) {
        this(context, null);
    }

    public PreferScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreferScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        try {
            // Looks up the private field by name through reflection so this class can set the base
            // class's drag state.
            mIsBeingDraggedField = NestedScrollView.class.getDeclaredField("mIsBeingDragged");
            mIsBeingDraggedField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // Calls the base method directly, because this class's override does not register
        // listeners.
        super.setOnScrollChangeListener(this);
    }

    /**
     * 拦截子view测量
     * @param interceptMeasure true: 自己测量宽、高
     */
    public void setInterceptMeasure(boolean interceptMeasure) {
        this.mInterceptMeasure = interceptMeasure;
    }

    @Override
    public void setOnScrollChangeListener(@Nullable OnScrollChangeListener l) {
        // Outside listeners are only logged and not registered, so this view stays its own scroll
        // listener.
        Log.Tools.i("not support!!!");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mInterceptMeasure) {
            // Uses the given specs directly as the size; the child is measured only when
            // fillViewport is on and the height is bounded, otherwise it keeps its earlier
            // measurement.
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

            if (!isFillViewport()) {
                return;
            }

            final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            if (heightMode == MeasureSpec.UNSPECIFIED) {
                return;
            }

            if (getChildCount() > 0) {
                final View child = getChildAt(0);
                child.measure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Resets mShowFloat so the next scroll works out visibility again, and passes the outer view
     * to the FullLinearLayout so its height is taken from full-height children.
     */
    public void setFloatView(View tagFloatView, View outerFloatView) {
        this.mTagFloatView = tagFloatView;
        this.mOuterFloatView = outerFloatView;
        mShowFloat = false;
        initTagView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // At inflation the outer float view is usually not set yet, so setFloatView repeats this
        // step later.
        initTagView();
    }

    private void initTagView() {
        // Only a single FullLinearLayout child is linked; any other child layout leaves
        // mFullLinearLayout null and turns off pinning.
        if (getChildCount() == 1) {
            View childView = getChildAt(0);
            if (childView instanceof FullLinearLayout) {
                mFullLinearLayout = (FullLinearLayout) childView;
                mFullLinearLayout.setTagMarginView(mOuterFloatView);
            }
        }
    }

    private boolean isTagViewValid() {
        return mTagFloatView != null && mOuterFloatView != null;
    }

    private void setIsBeingDragged(boolean isBeingDragged) {
        if (mIsBeingDraggedField == null) {
            return;
        }
        try {
            mIsBeingDraggedField.set(this, isBeingDragged);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The base call runs first so NestedScrollView keeps its own touch state for every event.
        boolean shouldIntercept = super.onInterceptTouchEvent(ev);
        final int action = ev.getActionMasked();

        // After this class has taken a drag, later moves in the same gesture follow the base
        // result.
        if (mIntercepted && action == MotionEvent.ACTION_MOVE) {
            return shouldIntercept;
        }

        if (action == MotionEvent.ACTION_MOVE && shouldIntercept) {
            return true;
        }

        // Content that cannot scroll in either direction never takes the gesture.
        if (getScrollY() == 0 && !canScrollVertically(1)) {
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                int y = (int) ev.getY();
                int yDiff = Math.abs(y - mLastMotionY);
                if (yDiff > mTouchSlop) {
                    // Takes the drag unless the content sits at its bottom edge. For example,
                    // child 2000, view 800, scrollY 1200 gives 2000 equal to 2000, so the drag is
                    // left to the parent.
                    mIntercepted = !((getScrollY() + getMeasuredHeight()) == getChildAt(0).getMeasuredHeight());
                    shouldIntercept = mIntercepted;
                }

                // Keeps the base class's drag flag in step with this decision so its touch
                // handling treats the gesture the same way.
                setIsBeingDragged(mIntercepted);

                if (mIntercepted) {
                    // The last position moves only while intercepting; otherwise the distance
                    // keeps counting from the ACTION_DOWN point.
                    mLastMotionY = y;
                }

                ViewParent parent = getParent();
                if (parent != null) {
                    // While dragging here, ancestors are blocked from intercepting; otherwise they
                    // may take the gesture.
                    parent.requestDisallowInterceptTouchEvent(mIntercepted);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = (int) ev.getY();
                mIntercepted = false;
                break;
            default:
                break;
        }

        return shouldIntercept;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (mFullLinearLayout != null) {
            // Pinning runs before the float view check, so the last child stays pinned even
            // without float views.
            mFullLinearLayout.layoutTagView(scrollY);
        }

        if (!isTagViewValid()) {
            return;
        }
        int tagY = mTagFloatView.getMeasuredHeight();
        
        // For example, with a tag float view 150 px tall, scrollY 200 fades the outer view in and
        // scrolling back to 100 fades it out.
        if (scrollY >= tagY && !mShowFloat) {
            mShowFloat = true;
            mOuterFloatView.animate()
                    .alpha(1f)
                    .setDuration(ANIM_DURATION)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // Made visible at alpha 0 when the animation starts, so the view
                            // appears by fading from transparent.
                            mOuterFloatView.setVisibility(VISIBLE);
                            mOuterFloatView.setAlpha(0f);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .start();
        } else if (scrollY < tagY && mShowFloat) {
            mShowFloat = false;
            mOuterFloatView.animate()
                    .alpha(0f)
                    .setDuration(200)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Hidden only after the fade-out finishes, so the view keeps its space
                            // in the layout but stops showing.
                            mOuterFloatView.setVisibility(INVISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .start();
        }
    }
}
