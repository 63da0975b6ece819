/*
 * Singleton that resolves linkage-page colors through ThemeManager. One call picks the shadow
 * color for a timer-rule or custom-rule button from its flag; the other returns the background for
 * a template that has no usable device.
 */
package com.galmevo.lnkg.theme;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg.R;

/**
 * 联动页面的主题颜色
 */
public class LnkgThemeProvider {
    private static final LnkgThemeProvider sProvider = new LnkgThemeProvider();

    public static LnkgThemeProvider getProvider() {
        return sProvider;
    }

    /**
     * @param isTimer true: 定时规则按钮; false: 自定义规则按钮
     * @return 按钮阴影颜色
     */
    public int getLnkgCustomShadowColor(boolean isTimer) {
        return ThemeManager.getColor(isTimer ? R.color.lnkg_shadow_timer : R.color.lnkg_shadow_custom);
    }

    /**
     * @return 没有可用设备的模板的背景色
     */
    public int getLnkgModuleDisThenBgColor() {
        return ThemeManager.getColor(R.color.lnkg_module_bg_disable);
    }
}
