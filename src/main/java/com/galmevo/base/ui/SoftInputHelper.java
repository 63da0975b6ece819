/*
 * Keeps a root view's content above the soft keyboard by adding the keyboard's height to its
 * bottom padding. A global layout listener, registered by the constructor, measures how far the
 * window's visible frame falls short of the screen bottom. It then takes off the part of the
 * screen that lies below the root view, sets the padding from the values saved at construction,
 * and scrolls a ScrollView root to its end. resetInstance removes the listener.
 */
package com.galmevo.base.ui;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

public final class SoftInputHelper {
    private View mRootView;
    private int mLastPaddingLeft, mLastPaddingTop, mLastPaddingRight, mLastPaddingBottom;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    private Point mScreenRect = new Point();

    static SoftInputHelper newInstance(View rootView) {
        return new SoftInputHelper(rootView);
    }

    static void resetInstance(SoftInputHelper instance) {
        if (instance != null) {
            instance.reset();
        }
    }

    /**
     * The padding saved here is the fixed base, so repeated layouts do not add up extra padding.
     */
    private SoftInputHelper(View rootView) {
        this.mRootView = rootView;
        mLastPaddingLeft = rootView.getPaddingLeft();
        mLastPaddingTop = rootView.getPaddingTop();
        mLastPaddingRight = rootView.getPaddingRight();
        mLastPaddingBottom = rootView.getPaddingBottom();

        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                Activity activity = (Activity) mRootView.getContext();
                activity.getWindowManager().getDefaultDisplay().getSize(mScreenRect);
                Rect r = new Rect();
                mRootView.getWindowVisibleDisplayFrame(r);
                // Example: a display height of 1920 with the visible frame ending at 1100 gives a
                // keyboard height of 820.
                notifyKeyboardHeightChanged(mScreenRect.y - r.bottom);
            }
        };
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    private void notifyKeyboardHeightChanged(int keyboardHeight) {
        Rect rect = new Rect();
        mRootView.getGlobalVisibleRect(rect);
        Activity activity = (Activity) mRootView.getContext();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        // Example: a root ending at 1800 on a 1920 display leaves 120 below it, so 820-120 gives
        // 700. When the keyboard is hidden the result is clamped at 0, which restores the original
        // padding.
        keyboardHeight = Math.max(0, keyboardHeight - (height - rect.bottom));
        mRootView.setPadding(mLastPaddingLeft, mLastPaddingTop, mLastPaddingRight, keyboardHeight + mLastPaddingBottom);
        if (mRootView instanceof ScrollView) {
            ((ScrollView) mRootView).fullScroll(ScrollView.FOCUS_DOWN);
        }
    }

    private void reset() {
        // removeOnGlobalLayoutListener exists from API 16 on, so on older versions the listener
        // stays registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (mRootView != null && mGlobalLayoutListener != null) {
                mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
            }
        }
    }
}
