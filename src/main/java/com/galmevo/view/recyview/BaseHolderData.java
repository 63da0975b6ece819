package com.galmevo.view.recyview;

import android.support.annotation.LayoutRes;

import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.recyview.impl.IItemLongClickListener;
import com.galmevo.view.recyview.swipe.SwipeMenuItem;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 列表 item 数据基类。
 * <p>
 * 子类提供布局 {@link #getLayoutId()}，并在类内声明一个 public static 的 {@link BaseHolder}
 * 子类(构造参数为 View)，适配器据此创建视图。
 * </p>
 */
public abstract class BaseHolderData {
    /** item 点击监听 */
    public IItemClickListener mItemClickListener = null;
    /** item 长按监听 */
    public IItemLongClickListener mItemLongClickListener = null;
    /** 调用者附带的对象 */
    public Object extraObj = null;
    /** 生成此 item 的原始数据 */
    public Object mOriData = null;
    /** item 外边距(px)，0 表示使用布局自身的边距 */
    public int mMarginLeft = 0;
    public int mMarginTop = 0;
    public int mMarginRight = 0;
    public int mMarginBottom = 0;
    /** 侧滑菜单, 空则不能侧滑 */
    public List<SwipeMenuItem> mSwipeMenuList = null;
    /** 网格布局下此 item 占据的列数，0 表示默认（1 列） */
    public int mItemSpanSize = 0;

    /** 显示样式, 由 holder 的 setStyle 解释 */
    protected byte mStyle = 0;

    /** 当前展示此数据的适配器 */
    private WeakReference<BaseRecyclerAdapter> mAdapterRef = null;

    public BaseHolderData() {
    }

    /**
     * 复制监听、附带对象和边距
     */
    public BaseHolderData(BaseHolderData src) {
        if (src == null) {
            return;
        }
        mItemClickListener = src.mItemClickListener;
        mItemLongClickListener = src.mItemLongClickListener;
        extraObj = src.extraObj;
        mOriData = src.mOriData;
        mMarginLeft = src.mMarginLeft;
        mMarginTop = src.mMarginTop;
        mMarginRight = src.mMarginRight;
        mMarginBottom = src.mMarginBottom;
        mSwipeMenuList = src.mSwipeMenuList;
        mStyle = src.mStyle;
    }

    public void setStyle(byte style) {
        mStyle = style;
    }

    public byte getStyle() {
        return mStyle;
    }

    /**
     * 设置侧滑菜单(由 SwipeItemHelper 创建)
     */
    public void setSwipeMenuItem(List<SwipeMenuItem> menuList) {
        mSwipeMenuList = menuList;
    }

    /**
     * @return item 布局
     */
    @LayoutRes
    public abstract int getLayoutId();

    /**
     * 网格布局下此 item 占据的列数
     *
     * @param spanCount 网格总列数
     * @return mItemSpanSize，没有设置时占 1 列
     */
    public int getItemSpanSize(int spanCount) {
        return mItemSpanSize > 0 ? mItemSpanSize : 1;
    }

    /**
     * 数据变化后刷新展示此数据的 item
     */
    public void notifyDataChanged() {
        BaseRecyclerAdapter adapter = mAdapterRef == null ? null : mAdapterRef.get();
        if (adapter != null) {
            adapter.notifyDataChanged(this);
        }
    }

    void attachAdapter(BaseRecyclerAdapter adapter) {
        if (mAdapterRef == null || mAdapterRef.get() != adapter) {
            mAdapterRef = new WeakReference<>(adapter);
        }
    }

    BaseRecyclerAdapter getAdapter() {
        return mAdapterRef == null ? null : mAdapterRef.get();
    }
}
