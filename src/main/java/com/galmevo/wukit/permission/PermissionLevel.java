package com.galmevo.wukit.permission;

/**
 * 用户权限级别，从低到高
 */
public enum PermissionLevel {
    /** 访客：只能查看 */
    GUEST,
    /** 普通成员：可以控制 */
    MEMBER,
    /** 管理员：可以修改设置、添加删除设备 */
    ADMIN;

    /** 是否不低于 level */
    public boolean covers(PermissionLevel level) {
        return compareTo(level) >= 0;
    }
}
