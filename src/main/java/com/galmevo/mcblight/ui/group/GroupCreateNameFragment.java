/*
 * Asks for a group name and saves the group through the gateway's native call. Callers pass a
 * group id and a member serial list. Id 0 creates a group and requires a nonempty serial list. A
 * nonzero id edits an existing group, and its stored serials are used when none are passed.
 * initField reads the extras and sets the title, initDatas resolves the group, initView prefills
 * the current name, and onClickOk builds the record and sends it.
 */
package com.galmevo.mcblight.ui.group;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseSingleEditFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mcbgw.data.ClibMcbGwGroup;
import com.galmevo.mcbgw.dev.McbGroupDev;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.mcblight.R;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 创建灯组的命名页面
 */
public class GroupCreateNameFragment extends BaseSingleEditFragment {

    private static final String KEY_GW_GROUP_ID = "gw.group.id";
    private static final String KEY_GW_GROUP_SN = "gw.group.sn";
    private McbGwDev mMcbGwDev;
    private McbGroupDev mGroupDev;
    private ClibMcbGwGroup mGwGroup;
    private byte mGroupId;
    private long[] mSns;

    static void showThisPage(@NonNull BaseFragment fragment, int handle, byte groupId, long[] sn){
        // Creating with no serials is refused before launch, because the page could not build a
        // group from them.
        if ((groupId == 0) && (sn == null || sn.length == 0)) {
            Log.Fragment.e("GroupCreateNameFragment cannot create empty group!");
            return;
        }

        SimpleActivity.startFragmentInSameTask(fragment, GroupCreateNameFragment.class,
                getExtraDataBundle(handle, groupId, sn));
    }

    public static void showThisPage(@NonNull Context context, int handle, byte groupId, long[] sn){
        if ((groupId == 0) && (sn == null || sn.length == 0)) {
            Log.Fragment.e("GroupCreateNameFragment cannot create empty group!");
            return;
        }

        SimpleActivity.startFragment(context, GroupCreateNameFragment.class,
                getExtraDataBundle(handle, groupId, sn));
    }

    /**
     * Shared by both launch paths; sn may be null when an existing group is only being renamed.
     */
    public static Bundle getExtraDataBundle(int handle, byte groupId, long[] sn){
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putByte(KEY_GW_GROUP_ID, groupId);
        bundle.putLongArray(KEY_GW_GROUP_SN, sn);
        return bundle;
    }

    @Override
    protected void initField() {
        super.initField();
        mGroupId = mExtra.getByte(KEY_GW_GROUP_ID);
        mSns = mExtra.getLongArray(KEY_GW_GROUP_SN);

        // The title switches between naming and renaming depending on whether a group id was
        // passed.
        setTitle(mGroupId == 0 ? R.string.mlgt_group_set_name : R.string.mlgt_group_modify_name);
    }

    @Override
    protected boolean initDatas() {
        final BaseDev dev = getBaseDev();
        if (!(dev instanceof McbGwDev)) {
            return false;
        }

        mMcbGwDev = (McbGwDev)dev;
        if (mGroupId != 0) {
            mGroupDev = mMcbGwDev.getGroup(mGroupId);
            if (mGroupDev == null) {
                return false;
            }

            mGwGroup = mGroupDev.getMcbGwGroup();
            if (mGwGroup == null) {
                return false;
            }

            // A rename without a new member list keeps the group's stored serials.
            if (mSns == null || mSns.length == 0) {
                mSns = mGwGroup.getSlaveSn();
            }
        }
        // In edit mode the page fails unless some serial list, passed or stored, is nonempty.
        return mMcbGwDev != null && (mGroupId == 0 || (mSns != null && mSns.length > 0));
    }

    @Override
    protected void initView() {
        super.initView();
        // Names are limited to 32 characters in the edit box.
        mClearableLinedEditText.setMaxLength(32);
        mClearableLinedEditText.setHint(R.string.mlgt_group_input_name);
        if (mGwGroup != null) {
            mClearableLinedEditText.setInputText(mGwGroup.getName());
        }
    }

    @Override
    public void onClickOk(final String groupName) {
        // An empty name does nothing and the page stays open.
        if (SysUtils.Text.isEmpty(groupName)) {
            return;
        }

        // An unchanged name on an existing group skips the native call and closes the task.
        if (mGroupDev != null && groupName.equals(mGroupDev.getNickName())) {
            finishTask();
            return;
        }

        // 组装参数
        ClibMcbGwGroup group = new ClibMcbGwGroup();
        group.setName(groupName);
        group.setType(groupType());
        group.setId(mGroupId);
        group.setSlaveSn(mSns);

        // Same native call as the selection page; 0 means success, and any other value is logged
        // and shown as a failure.
        int ret = McbGwDev.jniMcbGroupSet(getHandle(), JniUtil.toJniClassName(ClibMcbGwGroup.class), group);
        if (ret == 0) {
            // 设置灯组成功, 直接退出
            finishTask();
        } else {
            // 设置失败
            Log.Fragment.i("group set failed, ret=" + ret);
            showAlert(getStringSafely(R.string.bsvw_comm_fail));
        }
    }

    /**
     * Group type written into the record; subclasses can override it just as they can the
     * selection page's groupType.
     */
    protected byte groupType() {
        return 1;
    }
}
