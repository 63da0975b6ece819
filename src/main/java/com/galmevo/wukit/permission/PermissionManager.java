/*
 * Decides whether the current user may act by comparing a required PermissionLevel with the level
 * reported by an optional provider. Named operations map to required levels in a shared table. The
 * static state is guarded by the class lock.
 */
package com.galmevo.wukit.permission;

import java.util.HashMap;
import java.util.Map;

/**
 * 当前用户的操作权限检查。当前用户的级别由账号/家庭层通过 {@link #setLevelProvider} 提供；
 * 没有提供者时（本地用户即设备主人）为管理员。
 */
public final class PermissionManager {
    /** 提供当前用户的权限级别 */
    public interface LevelProvider {
        PermissionLevel getCurrentLevel();
    }

    private static LevelProvider sProvider;
    /** 命名的操作 -> 需要的级别 */
    private static final Map<String, PermissionLevel> sNamed = new HashMap<>();

    private PermissionManager() {
    }

    public static synchronized void setLevelProvider(LevelProvider provider) {
        sProvider = provider;
    }

    /** 登记命名操作需要的级别 */
    public static synchronized void registerPermission(String name, PermissionLevel level) {
        sNamed.put(name, level);
    }

    public static synchronized PermissionLevel getCurrentLevel() {
        // With no provider set, the user is treated as ADMIN and every check passes.
        if (sProvider == null) {
            return PermissionLevel.ADMIN;
        }
        PermissionLevel level = sProvider.getCurrentLevel();
        // A provider that returns null is treated as GUEST, the lowest level.
        return level == null ? PermissionLevel.GUEST : level;
    }

    /** 当前用户是否有 level 及以上的权限 */
    public static boolean checkPermission(PermissionLevel level) {
        // A null requirement passes without asking the provider.
        return level == null || getCurrentLevel().covers(level);
    }

    /** 当前用户能否做命名的操作；未登记的操作需要管理员权限 */
    public static boolean checkPermission(String name) {
        PermissionLevel need;
        // The lock covers only the map lookup. For example, an unregistered name needs ADMIN, so a
        // MEMBER gets false.
        synchronized (PermissionManager.class) {
            need = sNamed.get(name);
        }
        return checkPermission(need != null ? need : PermissionLevel.ADMIN);
    }
}
