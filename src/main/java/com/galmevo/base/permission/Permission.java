/*
 * Named arrays of runtime permissions, passed as the varargs groups of requestDynamicPermissions.
 * Each group here holds one permission.
 */
package com.galmevo.base.permission;

import android.Manifest;

/**
 * 运行时权限组, 用于 {@link WuPermission#requestDynamicPermissions}.
 */
public final class Permission {
    /** 相机 */
    public static final String[] CAMERA = {Manifest.permission.CAMERA};
    /** 麦克风 */
    public static final String[] MICROPHONE = {Manifest.permission.RECORD_AUDIO};

    private Permission() {
    }
}
