/*
 * A RecyclerView whose constructors all lead to the three-argument one, so every construction path
 * leaves nested scrolling disabled.
 */
package com.galmevo.view.recyview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 嵌在其它滚动容器或列表 item 中的列表：不参与嵌套滚动，由外层负责滚动。
 */
public class SimpleRecyclerView extends RecyclerView {

    public SimpleRecyclerView(Context context) {
        this(context, null);
    }

    public SimpleRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // With nested scrolling off, it does not dispatch nested scroll events to an enclosing
        // parent such as a NestedScrollView.
        setNestedScrollingEnabled(false);
    }
}
