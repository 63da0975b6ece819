/*
 * Stacks its children top to bottom inside a FrameLayout and can keep its last child pinned to the
 * top of the visible area of a scrolling parent. onMeasure adds up child heights and gives each
 * MATCH_PARENT child the full available height minus the floating view's height, so that child
 * fills the space below it. When fll_lastview_float is on, onLayout places the last child first,
 * at mCurScrollY, and stacks the others below its height. PreferScrollView calls layoutTagView
 * with each scroll offset and supplies the outer float view through setTagMarginView.
 */
package com.galmevo.view.vpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.galmevo.base.R;

import java.util.ArrayList;

/**
 * <pre>
 *     desc   : 跟随{@link PreferScrollView}填充容器
 * </pre>
 */

public class FullLinearLayout extends FrameLayout {

    private static final String TAG = "FullLinearLayout";

    /**
     * Fade-in length in milliseconds for the pinned last child.
     */
    private static final int ANIM_DURATION = 400;

    private ArrayList<View> matchParentChildren = new ArrayList<>();
    /**
     * Read from fll_lastview_float; when true the last child floats and is left out of the normal
     * stacking loop.
     */
    private boolean mLastFloatEnable;
    /**
     * Set while the last child is pinned, so its fade-in plays once per crossing and not on every
     * scroll event.
     */
    private boolean mShowFloat = false;
    /**
     * Outer float view whose height is taken from MATCH_PARENT children; when set it takes
     * priority over the last child's height.
     */
    private View mTagView;
    /**
     * Top offset for the floating child: 0 at rest, the scroll offset while pinned.
     */
    private int mCurScrollY;

    public FullLinearLayout(@NonNull Context context) {
        this(context, null);
    }

    public FullLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ty = context.obtainStyledAttributes(attrs, R.styleable.FullLinearLayout);
        mLastFloatEnable = ty.getBoolean(R.styleable.FullLinearLayout_fll_lastview_float, false);
        ty.recycle();
    }

    public void setTagMarginView(View view) {
        mTagView = view;
    }

    /**
     * With a last child 120 px tall, scrollY 80 keeps it at the top of the content at full
     * opacity. scrollY 300 moves it to 300 so it stays at the top of the visible area, and it
     * fades in from transparent the first time.
     */
    void layoutTagView(int scrollY) {
        if (!mLastFloatEnable || getChildCount() == 0) {
            return;
        }

        View tagView = getChildAt(getChildCount() - 1);
        if (scrollY < tagView.getMeasuredHeight()) {
            mCurScrollY = 0;
            mShowFloat = false;
            // Cancels a fade still running, so a quick scroll back does not leave the child partly
            // transparent.
            tagView.animate().cancel();
            tagView.setAlpha(1f);
            layoutTagView(tagView);
        } else {
            mCurScrollY = scrollY;
            layoutTagView(tagView);
            if (!mShowFloat) {
                mShowFloat = true;
                tagView.setAlpha(0f);
                tagView.animate()
                        .alpha(1f)
                        .setDuration(ANIM_DURATION)
                        .start();
            }
        }
    }

    /**
     * Places the view at mCurScrollY plus its top margin, clipped on the right to the padding and
     * margin. It returns the height plus vertical margins, which onLayout uses as the start for
     * the other children.
     */
    private int layoutTagView(View view) {
        int childLeft = getPaddingLeft();
        int childTop;

        int width = getMeasuredWidth();

        int childRight = width - getPaddingRight();
        childTop = mCurScrollY;

        LayoutParams lp = (LayoutParams) view.getLayoutParams();

        childTop += lp.topMargin;
        view.layout(childLeft + lp.leftMargin,
                childTop,
                Math.min(childLeft + lp.leftMargin + view.getMeasuredWidth(), childRight - lp.rightMargin),
                childTop + view.getMeasuredHeight());

        return view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
    }

    /**
     * The last child's height is read before this pass measures it, so it is the height from the
     * previous measure pass.
     */
    private int getTagViewHeight() {
        if (mTagView != null) {
            return mTagView.getMeasuredHeight();
        }

        if (mLastFloatEnable) {
            if (getChildCount() > 0) {
                View tagView = getChildAt(getChildCount() - 1);
                return tagView.getMeasuredHeight();
            }
        }

        return 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int count = getChildCount();
        if (count == 0) {
            return;
        }

        // When floating, the last child is laid out on its own and left out of the loop.
        final int childCount = mLastFloatEnable ? count - 1 : count;

        // child positions are relative to this view
        int parentLeft = getPaddingLeft();
        int parentRight = right - left - getPaddingRight();
        int childTop = 0;
        if (mLastFloatEnable) {
            View tagView = getChildAt(childCount);
            // Other children start below the floating child's height and margins, whatever the
            // scroll offset, so pinning the child never moves them.
            childTop = layoutTagView(tagView);
        }

        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            final LayoutParams lp = (LayoutParams) child.getLayoutParams();

            childTop += lp.topMargin;
            child.layout(parentLeft + lp.leftMargin,
                    childTop,
                    Math.min(parentLeft + lp.leftMargin + child.getMeasuredWidth(), parentRight - lp.rightMargin),
                    childTop + child.getMeasuredHeight());

            // Advances past the child and its bottom margin so the next child starts directly
            // below.
            childTop += child.getMeasuredHeight() + lp.bottomMargin;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getChildCount();
        int maxHeight = 0;
        int childState = 0;

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // A zero size, such as the size of an unspecified spec, falls back to ordinary FrameLayout
        // measuring.
        if (width == 0 || height == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int tagHeight = getTagViewHeight();

        matchParentChildren.clear();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            // Every visible child is first measured against the parent specs; MATCH_PARENT
            // children are measured again at the end with their final height.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            childState = combineMeasuredStates(childState, child.getMeasuredState());
            if (lp.height == LayoutParams.MATCH_PARENT) {
                matchParentChildren.add(child);
                // For example, with height 1000 and a 120 px float view, a MATCH_PARENT child adds
                // 880 and its margins are not counted.
                maxHeight += height - tagHeight;
            } else {
                maxHeight += lp.topMargin +
                        lp.bottomMargin +
                        child.getMeasuredHeight();
            }
        }

        // The summed height becomes the measured height even when it exceeds the given height,
        // which is what lets the scrolling parent scroll.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

        // Re-measures full-height children exactly, so each one fills the visible height minus the
        // floating view.
        for (View child : matchParentChildren) {
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height - tagHeight, MeasureSpec.EXACTLY));
        }
    }


}
