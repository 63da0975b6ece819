/*
 * Recolors the button's image with a color filter taken from a ColorStateList, which comes from
 * the custom_tint attribute at construction or from setCustomTintColorList. Each time the view's
 * drawable state changes, drawableStateChanged looks up the color for the current state and
 * applies it, falling back to transparent when no entry matches. When no list has been set, no
 * filter is applied and the button draws as a plain AppCompatImageButton.
 */
package com.galmevo.view.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import com.galmevo.base.R;

public class FreeTintImageButton extends AppCompatImageButton {

    private ColorStateList mCustomTintStateList = null;

    public FreeTintImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public FreeTintImageButton(Context context) {
        this(context, null);
    }

    public FreeTintImageButton(Context context, AttributeSet attrs) {
        // Passing imageButtonStyle as the default style attribute lets a theme's image button
        // style, including a custom_tint it sets, reach obtainStyledAttributes in init.
        this(context, attrs, R.attr.imageButtonStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FreeTintImageButton,
                defStyleAttr, 0);
        mCustomTintStateList = ta.getColorStateList(R.styleable.FreeTintImageButton_custom_tint);
        ta.recycle();
        // Applies the filter right away, because the first drawableStateChanged may not come until
        // the state changes.
        if (mCustomTintStateList != null) {
            updateTintColor();
        }
    }

    /**
     * 设置新的tint给这个控件，理论上也可以设置一个单独的tint，但一般不需要
     * @param tintStateList 新的tint
     */
    public void setCustomTintColorList(@Nullable ColorStateList tintStateList) {
        // A null argument is ignored, so a list that was set cannot be cleared through this
        // method.
        if (tintStateList != null) {
            this.mCustomTintStateList = tintStateList;
            // Applies the new list immediately, whether or not it is stateful.
            drawableStateChanged();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // 只有存在tint颜色列表才会修改图片资源
        // 如果存在tint颜色列表，通知修改图片资源
        if (mCustomTintStateList != null) {
            updateTintColor();
        }
    }

    /**
     * Callers must ensure the list is non-null; both call sites check first.
     */
    private void updateTintColor() {
        setColorFilter(mCustomTintStateList.getColorForState(getDrawableState(), Color.TRANSPARENT));
    }

}
