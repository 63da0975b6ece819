/*
 * Callback on a tab switch that lets an implementation restyle the given tab fragment.
 */
package com.galmevo.comm.light.ui.impl;

import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseTabFragment;

/**
 * 灯控制 Tab 页切换时调整标题栏与 Tab 栏的样式
 */
public interface LightTabUiInterface {
    void onTabPageChange(@NonNull String name, @NonNull BaseTabFragment fragment);
}
