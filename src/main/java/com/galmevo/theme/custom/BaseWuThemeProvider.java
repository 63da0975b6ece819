package com.galmevo.theme.custom;

import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.WuThemeStyle;

/**
 * 模块自定义主题提供者的基类.
 * <p>子类根据 {@link #mThemeStyle} 返回当前主题下的资源; 注册到 {@link WuThemeManager} 后,
 * 主题切换时 {@link #onThemeChanged(WuThemeStyle)} 会更新 mThemeStyle.</p>
 */
public abstract class BaseWuThemeProvider {
    /** 当前主题样式 */
    protected WuThemeStyle mThemeStyle;

    protected BaseWuThemeProvider() {
        mThemeStyle = WuThemeManager.getManager().getWuTheme();
    }

    /**
     * 主题切换回调
     * @param style 新的主题样式
     */
    public void onThemeChanged(WuThemeStyle style) {
        mThemeStyle = style;
    }

    public WuThemeStyle getThemeStyle() {
        return mThemeStyle;
    }
}
