/*
 * Holds one community's display data as public fields with read-only getters: handle, id, name,
 * the current user's role, and whether joining needs approval.
 */
package com.galmevo.community.api;

/**
 * 账号下的一个社区 (家庭) 的显示信息 (native 填充): 句柄, ID, 名称, 当前用户在其中的角色, 加入是否需要审批
 */
public class CmntyUiInfo {
    public int mHandle;
    public int mId;
    public String mName;
    /** 当前用户的角色 */
    public int mRoleId;
    /** 扫码加入社区时是否需要管理员审批 */
    public boolean mApprovalEnable;

    /**
     * Names the fields as plain strings in a fixed order, so renaming or reordering a field needs
     * the same change here.
     */
    public static String[] memberSequence() {
        return new String[]{"mHandle", "mId", "mName", "mRoleId", "mApprovalEnable"};
    }

    public int getHandle() {
        return mHandle;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public int getRoleId() {
        return mRoleId;
    }

    public boolean isApprovalEnable() {
        return mApprovalEnable;
    }
}
