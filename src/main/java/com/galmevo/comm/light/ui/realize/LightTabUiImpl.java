/*
 * Tab style for color and color-temperature lights: sets a translucent black tab bar with 0xCC
 * alpha and hides the indicator line by using color 0.
 */
package com.galmevo.comm.light.ui.realize;

import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.comm.light.ui.impl.LightTabUiInterface;

/**
 * 彩光/色温灯的 Tab 样式: 半透明黑色 Tab 栏, 不画指示线
 */
public class LightTabUiImpl implements LightTabUiInterface {
    @Override
    public void onTabPageChange(@NonNull String name, @NonNull BaseTabFragment fragment) {
        fragment.setTabBackgroundColor(0xCC000000);
        fragment.setTabLineColor(0);
    }
}
