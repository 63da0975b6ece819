package com.galmevo.theme;

/**
 * 主题样式
 * <p>WHITE/BLACK 为旧界面的浅色/深色主题, LIGHT/DARK 为新界面(6.0)的浅色/深色主题.</p>
 */
public enum WuThemeStyle {
    /** 旧界面 浅色 */
    WHITE,
    /** 新界面 浅色 */
    LIGHT,
    /** 旧界面 深色 */
    BLACK,
    /** 新界面 深色 */
    DARK;

    /** 是否为深色主题 */
    public boolean isDeep() {
        return this == BLACK || this == DARK;
    }

    /** 是否为新界面(6.0)的主题 */
    public boolean isNewUI() {
        return this == LIGHT || this == DARK;
    }
}
