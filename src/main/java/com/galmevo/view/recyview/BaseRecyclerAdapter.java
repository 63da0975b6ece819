/*
 * Turns the caller's BaseHolderData list into RecyclerView rows. updateData copies the non-null
 * items into mDatas and rebuilds mShowDatas, which is the list that positions refer to. In
 * expandable mode, each expanded BaseGroupHolderData is followed in mShowDatas by its children.
 * Each distinct pair of data class and layout id becomes a view type. Holders are created by
 * reflection from a static BaseHolder subclass nested in the data class or one of its ancestors.
 * Items keep a weak link to this adapter so they can refresh their own row.
 */
package com.galmevo.view.recyview;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器。
 * <p>
 * 每种 {@link BaseHolderData} 类和布局 id 组成一个视图类型，视图由数据类(或其父类)内声明的
 * public static {@link BaseHolder} 子类创建。可展开模式下，展开的
 * {@link BaseGroupHolderData} 后面紧跟它的子 item。
 * </p>
 */
public class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseHolder> {
    /** 调用者给出的数据 */
    private final List<BaseHolderData> mDatas = new ArrayList<>();
    /** 实际展示的数据(可展开模式下含展开分组的子 item) */
    private final List<BaseHolderData> mShowDatas = new ArrayList<>();
    /** 视图类型到 (数据类, 布局 id); 数据类和布局都相同的 item 共用一个视图类型 */
    private final List<Class<?>> mTypeClasses = new ArrayList<>();
    /**
     * Parallel to mTypeClasses: a view type is the index shared by both lists. Entries are only
     * appended, so a type number stays valid for the adapter's lifetime.
     */
    private final List<Integer> mTypeLayouts = new ArrayList<>();
    /** 是否可展开 */
    private final boolean mExpandable;
    /** 分组 key 对应的展开状态 */
    private final SparseBooleanArray mGroupExpandStates = new SparseBooleanArray();

    public BaseRecyclerAdapter() {
        this(false);
    }

    public BaseRecyclerAdapter(boolean expandable) {
        mExpandable = expandable;
    }

    /**
     * 更新数据，不刷新界面
     */
    public void updateData(List<? extends BaseHolderData> datas) {
        mDatas.clear();
        if (datas != null) {
            for (BaseHolderData d : datas) {
                if (d != null) {
                    mDatas.add(d);
                }
            }
        }
        rebuildShowDatas(true);
    }

    /**
     * 更新数据并刷新界面
     */
    public void updateAndNotifyData(List<? extends BaseHolderData> datas) {
        updateData(datas);
        notifyDataSetChanged();
    }

    /**
     * 调用者给出的数据
     */
    public List<BaseHolderData> getDatas() {
        return mDatas;
    }

    /**
     * @return 展示位置上的数据，越界返回 null
     */
    public BaseHolderData getItem(int position) {
        if (position < 0 || position >= mShowDatas.size()) {
            return null;
        }
        return mShowDatas.get(position);
    }

    @Override
    public int getItemCount() {
        return mShowDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Registers view types on demand: the first item of a new (class, layout) pair appends
        // both and gets the next index. Example: a SimpleExpandData row then a SimpleExpChildData
        // row get types 0 and 1, and a later SimpleExpandData reuses 0.
        BaseHolderData data = mShowDatas.get(position);
        int layout = data.getLayoutId();
        for (int i = 0; i < mTypeClasses.size(); i++) {
            if (mTypeClasses.get(i) == data.getClass() && mTypeLayouts.get(i) == layout) {
                return i;
            }
        }
        mTypeClasses.add(data.getClass());
        mTypeLayouts.add(layout);
        return mTypeClasses.size() - 1;
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mTypeLayouts.get(viewType), parent, false);
        Class<?> dataClass = mTypeClasses.get(viewType);
        return createHolder(dataClass, view);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        BaseHolderData data = mShowDatas.get(position);
        // Attaching on every bind keeps the weak link current, so notifyDataChanged on the item
        // reaches the adapter that shows it.
        data.attachAdapter(this);
        holder.mAdapter = this;
        holder.onBindView(data, position);
    }

    /**
     * 刷新一个数据对应的 item
     */
    void notifyDataChanged(BaseHolderData data) {
        // Matches by identity. An item not currently shown, such as a child of a collapsed group,
        // gives -1, and nothing is refreshed.
        int idx = indexOfShow(data);
        if (idx >= 0) {
            notifyItemChanged(idx);
        }
    }

    /**
     * 切换分组的展开状态并刷新
     */
    void toggleGroup(BaseGroupHolderData group) {
        group.changeExpanded();
        // The state is saved only for a non-zero key. Rebuilding with false then uses the group's
        // flag exactly as just changed.
        if (group.getGroupHolderDataKey() != 0) {
            mGroupExpandStates.put(group.getGroupHolderDataKey(), group.isExpanded());
        }
        rebuildShowDatas(false);
        notifyDataSetChanged();
    }

    private int indexOfShow(BaseHolderData data) {
        for (int i = 0; i < mShowDatas.size(); i++) {
            if (mShowDatas.get(i) == data) {
                return i;
            }
        }
        return -1;
    }

    private void rebuildShowDatas(boolean restoreStates) {
        mShowDatas.clear();
        for (BaseHolderData d : mDatas) {
            mShowDatas.add(d);
            d.attachAdapter(this);
            if (!mExpandable || !(d instanceof BaseGroupHolderData)) {
                continue;
            }
            BaseGroupHolderData group = (BaseGroupHolderData) d;
            int key = group.getGroupHolderDataKey();
            // A saved state is applied only when the group has a non-zero key, supports expanding,
            // and a state was actually recorded for that key.
            if (restoreStates && key != 0 && group.isSupportExpand()
                    && mGroupExpandStates.indexOfKey(key) >= 0) {
                group.setExpanded(mGroupExpandStates.get(key));
            }
            if (group.isExpanded()) {
                // Children go directly after their group and null entries are skipped, so a group
                // and its open children stay contiguous in shown positions.
                for (BaseHolderData child : group.getChildList()) {
                    if (child != null) {
                        child.attachAdapter(this);
                        mShowDatas.add(child);
                    }
                }
            }
        }
    }

    /**
     * 找到数据类(或父类)中声明的 BaseHolder 子类并以 item 视图构造
     */
    private static BaseHolder createHolder(Class<?> dataClass, View view) {
        // Walks from the data class up to, but not including, Object, so a subclass without its
        // own holder uses an ancestor's. Candidates must be static, non-abstract BaseHolder
        // subclasses, and those without a View constructor are skipped. Within one class, which
        // candidate wins follows getDeclaredClasses order, which Java does not specify.
        for (Class<?> c = dataClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Class<?> inner : c.getDeclaredClasses()) {
                if (!BaseHolder.class.isAssignableFrom(inner)
                        || !Modifier.isStatic(inner.getModifiers())
                        || Modifier.isAbstract(inner.getModifiers())) {
                    continue;
                }
                try {
                    Constructor<?> cons = inner.getDeclaredConstructor(View.class);
                    cons.setAccessible(true);
                    return (BaseHolder) cons.newInstance(view);
                } catch (NoSuchMethodException e) {
                    // 不是以 View 构造的 holder, 继续查找
                } catch (Exception e) {
                    throw new IllegalStateException("create holder " + inner.getName() + " failed", e);
                }
            }
        }
        throw new IllegalStateException("no BaseHolder declared for " + dataClass);
    }
}
