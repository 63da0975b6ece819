/*
 * Base view holder that binds a BaseHolderData to a list row. onBindView records the data and
 * position, applies the data's style, installs click and long-click handlers that forward to the
 * data's listeners, and adjusts the row's margins. Margins from the inflated layout are captured
 * once in the constructor, so a data margin of 0 falls back to the layout's margin instead of
 * forcing 0. The click wrappers read the bound data when the tap happens. drawDecoration lets a
 * divider decoration hand over drawing of the line under this row.
 */
package com.galmevo.view.recyview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;

/**
 * 列表 item 视图基类，与 {@link BaseHolderData} 配对使用。
 *
 * @param <T> 绑定的数据类型
 */
public class BaseHolder<T extends BaseHolderData> extends RecyclerView.ViewHolder {
    /** 主题主色 */
    protected int mMainColor;
    /** 当前绑定的数据 */
    private T mBindData = null;
    /** 当前绑定的位置 */
    private int mBindPosition = -1;
    /** 当前样式 */
    protected byte mStyle = 0;
    /** 绑定本 holder 的适配器, 绑定时设置 */
    protected BaseRecyclerAdapter mAdapter;
    /** 布局自身的边距，数据边距为 0 时恢复 */
    private int[] mOriMargins = null;

    public BaseHolder(View itemView) {
        super(itemView);
        // Main colour is looked up once, when the holder is created.
        mMainColor = ThemeManager.getColor(R.color.comm_main);
        // Taken from the layout params the view has at creation; if it has none or they are not
        // margin params, mOriMargins stays null and zeros become the fallback.
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mOriMargins = new int[]{mlp.leftMargin, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin};
        }
    }

    /**
     * 在 item 视图中查找控件
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(@IdRes int id) {
        // Unchecked cast: asking for the wrong view type fails with ClassCastException where the
        // result is assigned.
        return (V) itemView.findViewById(id);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    /**
     * 绑定数据，子类复写时需先调用 super
     */
    public void onBindView(T data, int position) {
        mBindData = data;
        mBindPosition = position;
        if (data != null) {
            // A null data keeps the style from the previous bind.
            setStyle(data.getStyle());
        }
        // 没有监听时保留 holder 自己设置的点击处理
        View.OnClickListener click = getItemClickListener();
        // A listener installed by an earlier bind also stays in place; its wrapper then finds no
        // listener on the new data and does nothing.
        if (click != null) {
            itemView.setOnClickListener(click);
        }
        View.OnLongClickListener longClick = getItemLongClickListener();
        if (longClick != null) {
            itemView.setOnLongClickListener(longClick);
        }
        applyMargins(data);
    }

    /**
     * 按数据的样式调整视图, 每次绑定时在 onBindView 开头调用
     */
    public void setStyle(byte style) {
        mStyle = style;
    }

    /**
     * @return 当前绑定的数据
     */
    public T getBindData() {
        return mBindData;
    }

    /**
     * @return 当前绑定的位置
     */
    public int getBindPosition() {
        return mBindPosition;
    }

    /**
     * item 点击：转给数据的 mItemClickListener，未设置则返回 null
     */
    @SuppressWarnings("unchecked")
    protected View.OnClickListener getItemClickListener() {
        // Returning null leaves whatever click listener the view already has.
        if (mBindData == null || mBindData.mItemClickListener == null) {
            return null;
        }
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                T data = getBindData();
                if (data != null && data.mItemClickListener != null) {
                    data.mItemClickListener.onItemClick(v, data);
                }
            }
        };
    }

    /**
     * item 长按：转给数据的 mItemLongClickListener，未设置则返回 null
     */
    @SuppressWarnings("unchecked")
    protected View.OnLongClickListener getItemLongClickListener() {
        if (mBindData == null || mBindData.mItemLongClickListener == null) {
            return null;
        }
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                T data = getBindData();
                // Returns false when no listener handles the long press, so it is not consumed.
                return data != null && data.mItemLongClickListener != null
                        && data.mItemLongClickListener.onItemLongClick(v, data);
            }
        };
    }

    /**
     * 由分隔线装饰调用，画出此 item 下方的分隔线。
     *
     * @param canvas       画布
     * @param parent       列表
     * @param itemIndex    item 在 parent 中的子视图下标
     * @param defaultPaint 装饰的画笔
     * @return 是否画了分隔线
     */
    public boolean drawDecoration(Canvas canvas, RecyclerView parent, int itemIndex, Paint defaultPaint) {
        // itemIndex is an index among attached child views, not an adapter position; an index out
        // of range returns false with nothing drawn.
        View child = parent.getChildAt(itemIndex);
        if (child == null) {
            return false;
        }
        // Moves the line down half a stroke so the whole stroke lies below the child: a 2 px
        // stroke and a child bottom of 100 give y = 101.
        float offset = defaultPaint.getStrokeWidth() / 2;
        float y = child.getBottom() + offset;
        canvas.drawLine(child.getLeft(), y, child.getRight(), y, defaultPaint);
        return true;
    }

    private void applyMargins(T data) {
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        if (data == null || !(lp instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
        // Without captured layout margins the fallback is all zeros.
        int[] ori = mOriMargins == null ? new int[4] : mOriMargins;
        // A non-zero data margin wins and zero means use the layout's own: data left 0 with layout
        // left 16 gives 16, data left 8 gives 8.
        int l = data.mMarginLeft != 0 ? data.mMarginLeft : ori[0];
        int t = data.mMarginTop != 0 ? data.mMarginTop : ori[1];
        int r = data.mMarginRight != 0 ? data.mMarginRight : ori[2];
        int b = data.mMarginBottom != 0 ? data.mMarginBottom : ori[3];
        // Layout params are reassigned only when a margin changed, which avoids a layout request
        // on every bind.
        if (mlp.leftMargin != l || mlp.topMargin != t || mlp.rightMargin != r || mlp.bottomMargin != b) {
            mlp.setMargins(l, t, r, b);
            itemView.setLayoutParams(mlp);
        }
    }
}
