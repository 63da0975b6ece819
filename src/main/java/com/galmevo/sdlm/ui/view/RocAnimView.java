/*
 * Slides its first child image upward from the bottom and out past the top while the child's frame
 * animation plays, then hides itself and calls a one-shot listener. onFinishInflate builds the
 * translation animator once; startAnim sets its values from the measured heights, and both end and
 * cancel finish through doAnimStop.
 */
package com.galmevo.sdlm.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class RocAnimView extends FrameLayout {
    private ImageView mAnimView;

    private ObjectAnimator animator;
    private AnimListener mListener;

    public RocAnimView(@NonNull Context context) {
        this(context, null);
    }

    public RocAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RocAnimView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mAnimView = (ImageView) getChildAt(0);
        // startAnim replaces both translation values before each start.
        animator = ObjectAnimator.ofObject(mAnimView, "translationY", new FloatEvaluator(), 0, 0);
        animator.setDuration(2000);
        animator.setInterpolator(new AccelerateInterpolator(1.5f));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                doAnimStop();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                doAnimStop();
            }
        });
    }

    private void doAnimStop() {
        setVisibility(View.INVISIBLE);
        // The child's drawable must be an AnimationDrawable or this cast throws.
        AnimationDrawable drawable = (AnimationDrawable) mAnimView.getDrawable();
        drawable.stop();

        if (mListener != null) {
            mListener.onAnimationEnd(RocAnimView.this);
            // Cleared so the listener fires once per startAnim.
            mListener = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Swallows all touches so views beneath get none while this is shown.
        return true;
    }

    public void startAnim(AnimListener listener) {
        mListener = listener;
        setVisibility(View.VISIBLE);

        int height = getMeasuredHeight();
        // When not yet measured it stays visible without animating, and the listener is kept but
        // not called.
        if (height == 0) {
            return;
        }

        AnimationDrawable drawable = (AnimationDrawable) mAnimView.getDrawable();
        drawable.start();
        // Runs from the child's bottom touching the container's bottom to the child fully above
        // the top; example: container 800 and child 200 give 600 to -200.
        animator.setFloatValues(height - mAnimView.getMeasuredHeight(), -mAnimView.getMeasuredHeight());
        animator.start();
    }

    public interface AnimListener {
        void onAnimationEnd(RocAnimView view);
    }
}
