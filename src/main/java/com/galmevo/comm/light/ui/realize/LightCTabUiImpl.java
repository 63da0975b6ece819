/*
 * Applies the parent style, then replaces its zero tab line color with opaque white; calling super
 * afterwards would remove the line again.
 */
package com.galmevo.comm.light.ui.realize;

import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseTabFragment;

/**
 * 单色温灯的 Tab 样式: 在彩光灯样式上画出指示线(单色温灯 Tab 少, 需要标出当前页)
 */
public class LightCTabUiImpl extends LightTabUiImpl {
    @Override
    public void onTabPageChange(@NonNull String name, @NonNull BaseTabFragment fragment) {
        super.onTabPageChange(name, fragment);
        fragment.setTabLineColor(0xFFFFFFFF);
    }
}
