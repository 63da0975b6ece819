/*
 * Lets the user choose which authorized lights of a gateway belong to a light group, either for a
 * new group (group id 0) or for an existing one. initField reads the group id from the extras,
 * initDatas resolves the gateway and the candidate lights, and refreshPageUi builds one checkable
 * row per light, pre-checking current members and sorting online lights first, then by title. The
 * right bar button collects the checked serial numbers: editing sends the new member list straight
 * to the native group call, while creating passes the list on to the naming page. Subclasses can
 * override the light filters, the group type and the native call.
 */
package com.galmevo.mcblight.ui.group;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbgw.data.ClibMcbGwGroup;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.mcbgw.dev.McbGroupDev;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.mcblight.R;
import com.galmevo.mcblight.dev.McbLightSlave;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.data.SimpleCheckStateData;
import com.galmevo.view.recyview.impl.CheckState;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 创建灯组设备列表页面
 */
public class GroupCreateListFragment extends BaseListFragment {
    /**
     * Extra key for the group id; initField reads it back, so both showThisPage overloads must
     * write the id under this key.
     */
    public static final String KEY_GW_GROUP_LIST_ID = "gw.group.list.id";
    private McbGwDev mMcbGwDev;
    private McbGroupDev mGroupDev;
    private List<MacbeeSlave> mAllLightList;
    private List<SimpleCheckStateData> mListData;
    private byte mGroupId;

    /**
     * Opens this page in the caller's task; the handle goes under the base handle key so
     * getBaseDev can find the gateway, and groupId 0 means a new group.
     */
    static void showThisPage(@NonNull BaseFragment fragment, int handle, byte groupId) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putByte(KEY_GW_GROUP_LIST_ID, groupId);
        SimpleActivity.startFragmentInSameTask(fragment,
                GroupCreateListFragment.class, bundle);
    }

    /**
     * Same extras as the fragment overload, but starts from a plain Context.
     */
    public static void showThisPage(@NonNull Context context, int handle, byte groupId) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putByte(KEY_GW_GROUP_LIST_ID, groupId);
        SimpleActivity.startFragment(context, GroupCreateListFragment.class, bundle);
    }

    @Override
    protected void initField() {
        // A missing extra reads as 0, which puts the page in create mode.
        mGroupId = mExtra.getByte(KEY_GW_GROUP_LIST_ID);
    }

    @Override
    protected boolean initDatas() {
        final BaseDev dev = getBaseDev();
        if (!(dev instanceof McbGwDev)) {
            return false;
        }
        mMcbGwDev = (McbGwDev)dev;
        // Only an existing group (nonzero id) needs its device; otherwise mGroupDev stays null,
        // and getGroupSlaveList treats that as no current members.
        if (mGroupId != 0) {
            McbGroupDev group = mMcbGwDev.getGroup(mGroupId);
            if (group != null) {
                mGroupDev = group;
            }
        }
        mAllLightList = getAllSlaveList(mMcbGwDev);
        // Fails the page when there are no authorized lights, or when editing and the group id no
        // longer resolves to a group.
        return mMcbGwDev != null && mAllLightList.size() > 0 && (mGroupId == 0 || mGroupDev != null);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(R.string.mlgt_group_select_dev);
        // The button reads complete when editing and next when creating, matching where doComplete
        // sends the result.
        getBarHelper().addRightTextButton(isEdit() ? R.string.bsvw_comm_complete :
                R.string.bsvw_comm_next, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked;
                List<Long> slaveSn = new ArrayList<>();
                for (SimpleCheckStateData data : mListData) {
                    isChecked = (data.isChecked());
                    if (isChecked) {
                        // mOriData holds the light's serial number, set in refreshPageUi, so the
                        // cast to Long matches.
                        slaveSn.add((Long) data.mOriData);
                    }
                }
                // An empty selection is refused with an alert instead of being saved, so this page
                // never submits a group with zero lights.
                if (slaveSn.size() > 0) {
                    doComplete(slaveSn);
                } else {
                    showAlert(getStringSafely(R.string.mlgt_check_one_at_least));
                }
            }
        });
        setItemDecoration(new SimpleItemDecoration(getContext()));
    }

    /**
     * Unboxes the selected serials into the long array that ClibMcbGwGroup and the naming page
     * both take.
     */
    protected void doComplete(List<Long> slaveSn) {
        long[] sn = new long[slaveSn.size()];
        for (int i = 0; i < slaveSn.size(); i++) {
            sn[i] = slaveSn.get(i);
        }

        if (isEdit()) {
            ClibMcbGwGroup gwGroup = mGroupDev.getMcbGwGroup();
            if (gwGroup != null) {
                long[] oldSn = gwGroup.getSlaveSn();
                // If compareLongArray reports the stored and selected serial arrays as equal,
                // nothing is sent and the page just closes.
                if (SysUtils.Arrays.compareLongArray(oldSn, sn)) {
                    finish();
                    return;
                }
            }

            // Rebuilds the whole group record with the current nickname, type and id, so only the
            // member list changes.
            ClibMcbGwGroup group = new ClibMcbGwGroup();
            group.setName(mGroupDev.getNickName());
            group.setType(groupType());
            group.setId(mGroupId);
            group.setSlaveSn(sn);

            int ret = setJniGroup(group);
            // A return of 0 from the native call counts as success; any other value is logged and
            // shown as a generic failure, and the page stays open so the user can retry.
            if (ret == 0) {
                finish();
            } else {
                // 设置失败
                Log.Fragment.i("group set failed, ret=" + ret);
                showAlert(getStringSafely(R.string.bsvw_comm_fail));
            }
        } else {
            showGroupNameFragment(mGroupId, sn);
        }
    }

    /**
     * Overridable hook that sends the group record through the gateway's native call, passing the
     * record's JNI class name to the native side.
     */
    protected int setJniGroup(ClibMcbGwGroup group) {
        return McbGwDev.jniMcbGroupSet(getHandle(), JniUtil.toJniClassName(ClibMcbGwGroup.class), group);
    }

    /**
     * Edit mode depends only on the group id being nonzero.
     */
    private boolean isEdit() {
        return mGroupId != 0;
    }

    @Override
    protected void refreshPageUi(boolean forceRefresh) {
        super.refreshPageUi(forceRefresh);
        // Rows are rebuilt only on a forced refresh, so the user's checks survive ordinary
        // refreshes.
        if (!forceRefresh) {
            return;
        }

        List<SimpleCheckStateData> list = new ArrayList<>();
        // 灯组当前的设备数据
        List<MacbeeSlave> groupSlaveList = getGroupSlaveList(mGroupDev);
        // 初始化列表数据
        for (MacbeeSlave light : mAllLightList) {
            SimpleCheckStateData data = new SimpleCheckStateData();
            data.mIconRes = light.getIconRid();
            data.mIconTintColor = mMainColor;
            data.mTitle = UiUtils.Dev.getDevShowName(light);
            data.mDesc = light.getMajorDesc(getContext()).toString();
            data.mShowCircleBg = false;
            // Stores the serial number for the bar button and the online flag in extraObj for the
            // sort comparator.
            data.mOriData = light.getSn();
            data.extraObj = light.isOnline();

            for (MacbeeSlave groupLight : groupSlaveList) {
                // Members are matched to candidates by serial number.
                if (groupLight.getSn() == light.getSn()) {
                    // 已在灯组中的设备默认选中
                    data.setChecked(CheckState.ALL_CHECKED);
                    break;
                }
            }

            list.add(data);
        }

        // 排序 在线>离线
        if (list.size() > 0) {
            // Example: online "B", offline "A" and online "A" sort to online "A", online "B",
            // offline "A".
            Collections.sort(list, SORT_NAME_COMPARATOR);
        }

        // The same list that goes to the adapter is kept here, and the bar button reads check
        // states from it.
        mListData = list;
        updateListDatas(list);
    }

    /**
     * Sorts online before offline, then by title string order; extraObj must hold a Boolean, or
     * the unboxing cast fails.
     */
    private static final Comparator<SimpleCheckStateData> SORT_NAME_COMPARATOR = new Comparator<SimpleCheckStateData>() {
        @Override
        public int compare(SimpleCheckStateData lhs, SimpleCheckStateData rhs) {
            boolean isLhsOnline = (boolean) lhs.extraObj;
            boolean isRhsOnline = (boolean) rhs.extraObj;
            if (isLhsOnline && !isRhsOnline) {
                return -1;
            } else if (!isLhsOnline && isRhsOnline){
                return 1;
            }
            return lhs.mTitle.compareTo(rhs.mTitle);
        }
    };

    /**
     * 获取用户所有的标准灯列表, 只包含已被授权的标准灯
     */
    protected List<MacbeeSlave> getAllSlaveList(McbGwDev gwDev) {
        // Keeps only McbLightSlave instances that report authorized, in the gateway's order.
        List<MacbeeSlave> list = new ArrayList<>();
        List<MacbeeSlave> slaveList = gwDev.getAllMacbeeSlaves();
        MacbeeSlave slave;
        for (int i = 0; i < slaveList.size(); i++) {
            slave = slaveList.get(i);
            if (!(slave instanceof McbLightSlave)) {
                continue;
            }
            if (!slave.isAuthorized()) {
                continue;
            }

            list.add(slave);
        }

        return list;
    }

    /**
     * 获取灯组的子设备列表
     */
    protected List<MacbeeSlave> getGroupSlaveList(McbGroupDev groupDev) {
        // Returns an empty list for a null group (create mode) and drops any member that is not an
        // McbLightSlave.
        List<MacbeeSlave> list = new ArrayList<>();
        if (groupDev != null) {
            List<?> devList = groupDev.getDevList();
            Object device;
            for (int i = 0; i < devList.size(); i++) {
                device = devList.get(i);
                if (!(device instanceof McbLightSlave)) {
                    continue;
                }
                list.add((MacbeeSlave) device);
            }
        }

        return list;
    }

    /**
     * Overridable hook for create mode; passes the current id (0) and the chosen serials to the
     * naming page.
     */
    protected void showGroupNameFragment(byte groupId, long[] sn) {
        GroupCreateNameFragment.showThisPage(this, getHandle(), groupId, sn);
    }

    /**
     * Group type written into every record this page sends; subclasses override it for other group
     * kinds.
     */
    protected byte groupType() {
        return 1;
    }
}
