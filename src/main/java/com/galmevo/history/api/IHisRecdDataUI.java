package com.galmevo.history.api;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.view.recyview.BaseGroupHolderData;

import java.util.List;

/**
 * Hist 的数据视图UI适配服务器
 */
public interface IHisRecdDataUI<T extends BaseHisRecdItem> {
    /**
     * 获取入口页面的布局ID
     * @return 布局ID
     */
    @LayoutRes
    int getLayoutId();

    /**
     * 处理Inflater的根布局中的额外的view
     * @param rootView 根布局
     * @param listener 点击监听
     */
    void handExtraView(View rootView, View.OnClickListener listener);

    /**
     * 根据滤波器，数据解析器来返回UI数据集合
     * @param filter 滤波器
     * @param parser 数据解析器
     * @param items 最基本的历史记录数据集合
     * @param filterType 滤波类型
     * @return UI层的数据集合
     */
    @NonNull
    List<BaseGroupHolderData> parseFilterData2UI(
            IHisRecdFilter<T> filter, IHisRecdParser<T> parser, List<T> items, int filterType);
}
