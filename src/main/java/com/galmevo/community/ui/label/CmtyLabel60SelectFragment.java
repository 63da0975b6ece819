/*
 * Lets the user pick the devices for a community label, either creating a new label (ID 0) or
 * editing an existing one, and then submits the choice. initDatas loads the eligible devices,
 * finds or creates the label and seeds mSelectedSns from it. refreshPageUi turns the grouped
 * devices into expandable group rows and single device rows whose check state is read from
 * mSelectedSns. The group and device listeners keep mSelectedSns, the row states and the group
 * states in step as the user taps. The complete button sends addLabel or editLabel and shows a
 * wait dialog, and a later kit event either closes the page with RESULT_OK or reports failure and
 * leaves it open.
 */
package com.galmevo.community.ui.label;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.BranchDev;
import com.galmevo.base.api.Slave;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.LabelBranchStrategy;
import com.galmevo.community.R;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.api.CmntyInterface;
import com.galmevo.community.data.ClibCmntyLabel;
import com.galmevo.community.ui.label.data.CmtyLabel60ChildData;
import com.galmevo.community.ui.label.data.CmtyLabel60DevData;
import com.galmevo.community.ui.label.data.CmtyLabel60GroupData;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleLineData;
import com.galmevo.view.recyview.impl.CheckState;
import com.galmevo.view.recyview.impl.ICheckListener;
import com.galmevo.view.recyview.impl.ICheckStateSet;
import com.galmevo.view.recyview.impl.IGroupClickListener;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.dev.DevRecordData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p> 新的小区标签相关页面, 该页面的功能是：创建该标签并选择相关设备，或者是编辑该标签的名称和选择的设备。 <p/>
 */
public class CmtyLabel60SelectFragment extends BaseListFragment implements KitEventHandler {
    /** 标签ID */
    private static final String KEY_LABEL_ID = "lbf.k.label_id";
    /** 标签名称 */
    private static final String KEY_LABEL_NAME = "lbf.k.label_name";

    /**
     * Static counter shared by every instance of this fragment; getGroupHolderKey takes its next
     * value for each branch ID it has not seen yet, so keys keep rising across page openings.
     */
    private static int sHolderKey = 1;
    /** 界面接口对象 */
    private CmntyInterface mCmntyInterface;
    /** 设备记录相关数据对象 */
    private DevRecordData mDevRecordData;
    /** 所有待选择的设备列表数据, 子设备会放到其分支设备中 */
    private List<BaseDev> mLabelDevs = new ArrayList<>();
    /** 选择的设备SN */
    private Set<Long> mSelectedSns = new HashSet<>();

    /** 界面编辑的标签 */
    private ClibCmntyLabel mLabelItem;
    /** 编辑标签的ID，0 表示新建标签 */
    private int mLabelId;
    /** 编辑标签的名称，用于在新建页面仅选择标签名称后，传递到这里 */
    private String mLabelName;

    /**
     * Loading dialog that is non-null from showWaitDialog until dismissDialog; onBackPressed and
     * the event handler check it to decide whether to close it.
     */
    private MsgDialogFragment mDialogFragment;

    /**
     * 显示该页面入口
     * 
     * @param fragment 页面调用方
     * @param labelId 标签ID，0 表示新建标签
     * @param labelName 标签名称，用于在新建页面仅选择标签名称后，传递到这里
     */
    public static void showThisPage(BaseFragment fragment, int labelId, String labelName) {
        // Builds the extras that initField reads back; the page is started for a result with
        // request code 0, and the caller gets RESULT_OK after a successful save or RESULT_CANCELED
        // on back.
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.st", true);
        bundle.putInt(KEY_LABEL_ID, labelId);
        bundle.putString(KEY_LABEL_NAME, labelName);
        SimpleActivity.startFragmentForResult(fragment, CmtyLabel60SelectFragment.class, bundle, 0);
    }

    /**
     * 记录分支设备对应的组 holder key, 页面刷新时用于保持组的展开收起状态
     */
    private Map<String, Integer> mGroupExpandKeyMaps = new HashMap<>();
    /** 组点击监视器 */
    private IGroupClickListener<BaseHolderData> mGroupItemClickListener = new IGroupClickListener<BaseHolderData>() {
        @Override
        public void onGroupItemClick(View v, BaseHolderData group) {
            // Tapping a group row behaves like tapping its check box: the group toggle logic runs,
            // then the row is redrawn.
            if (group instanceof ICheckStateSet) {
                mGroupItemCheckListener.onChecked((ICheckStateSet) group);
                group.notifyDataChanged();
            }
        }
    };
    /** 组选择状态监视器 */
    private ICheckListener mGroupItemCheckListener = new ICheckListener() {
        // Toggles a whole group: if any child is checked, every device child is unchecked,
        // otherwise every device child is checked. Example: three devices with one checked all
        // become unchecked; three unchecked devices all become checked.
        @Override
        public void onChecked(@NonNull ICheckStateSet group) {
            if (!(group instanceof CmtyLabel60GroupData)) {
                return;
            }

            CmtyLabel60GroupData groupData = (CmtyLabel60GroupData) group;
            List<BaseHolderData> childs = groupData.getChildList();

            // 如果存在选中的设备， 则当前显示为全取消，否则显示为全选
            boolean hasChecked = false;
            for (BaseHolderData child : childs) {
                if (!(child instanceof ICheckStateSet)) {
                    continue;
                }

                if (((ICheckStateSet) child).getChecked() == CheckState.ALL_CHECKED) {
                    hasChecked = true;
                    break;
                }
            }

            for (BaseHolderData child : childs) {
                // Rows without a BaseDev, such as the divider line, are skipped, so they neither
                // change state nor add an SN.
                if (!(child instanceof ICheckStateSet) || !(child.extraObj instanceof BaseDev)) {
                    continue;
                }

                // 全选或者全取消
                ICheckStateSet childCheck = (ICheckStateSet) child;
                long sn = ((BaseDev) child.extraObj).getSn();
                // mSelectedSns is updated row by row, so a later list rebuild and
                // getAllSelectedSns see the same selection as the screen.
                if (hasChecked) {
                    // 存在选中的设备，这里将其取消
                    childCheck.setChecked(CheckState.ALL_UNCHECKED);
                    mSelectedSns.remove(sn);
                } else {
                    // 不存在选中的设备，这里就全部选中
                    childCheck.setChecked(CheckState.ALL_CHECKED);
                    mSelectedSns.add(sn);
                }

                child.notifyDataChanged();
            }

            // The group state is set after its children, and here it is never HAS_CHECKED, because
            // every device child was forced to the same state.
            group.setChecked(hasChecked ? CheckState.ALL_UNCHECKED : CheckState.ALL_CHECKED);
        }
    };
    /** 设备点击监视器 */
    private IItemClickListener<BaseHolderData> mDevItemClickListener = new IItemClickListener<BaseHolderData>() {
        @Override
        public void onItemClick(View v, BaseHolderData item) {
            if (item instanceof ICheckStateSet) {
                mDevItemCheckListener.onChecked((ICheckStateSet) item);
                item.notifyDataChanged();
            }
        }
    };
    /** 设备选择状态监视器 */
    private ICheckListener mDevItemCheckListener = new ICheckListener() {
        // Flips one device row and mirrors the change in mSelectedSns. If the row belongs to a
        // group, it then recomputes that group's state from its children.
        @Override
        public void onChecked(@NonNull ICheckStateSet data) {
            if (!(data instanceof BaseHolderData)) {
                return;
            }

            long sn = 0;
            BaseHolderData cmtyChild = (BaseHolderData) data;
            if (cmtyChild.extraObj instanceof BaseDev) {
                sn = ((BaseDev) cmtyChild.extraObj).getSn();
            }

            if (data.getChecked() == CheckState.ALL_CHECKED) {
                data.setChecked(CheckState.ALL_UNCHECKED);
                mSelectedSns.remove(sn);
            } else {
                data.setChecked(CheckState.ALL_CHECKED);
                mSelectedSns.add(sn);
            }

            // Rows that are not group children stop here, since there is no group state to update.
            if (!(data instanceof CmtyLabel60ChildData)) {
                return;
            }

            CmtyLabel60ChildData childData = (CmtyLabel60ChildData) data;
            if (!(childData.groupData instanceof CmtyLabel60GroupData)) {
                return;
            }

            CmtyLabel60GroupData group = (CmtyLabel60GroupData) childData.groupData;
            // 设备被选中，则组也选中
            if (data.getChecked() == CheckState.ALL_CHECKED) {
                // After a check, the group is ALL_CHECKED only if every device child is checked,
                // and HAS_CHECKED otherwise; e.g. 2 of 3 checked gives HAS_CHECKED, 3 of 3 gives
                // ALL_CHECKED.
                boolean allChecked = true;
                for (BaseHolderData child : group.getChildList()) {
                    if (child instanceof ICheckStateSet && child.extraObj instanceof BaseDev
                            && ((ICheckStateSet) child).getChecked() != CheckState.ALL_CHECKED) {
                        allChecked = false;
                        break;
                    }
                }
                group.setChecked(allChecked ? CheckState.ALL_CHECKED : CheckState.HAS_CHECKED);
                group.notifyDataChanged();
                return;
            }

            // 判断组中是否还有选中的设备，如果有，则组为部分选中，如果没有，则将组中选择状态取消
            boolean haveChecked = false;
            for (BaseHolderData child : group.getChildList()) {
                if (!(child instanceof ICheckStateSet)) {
                    continue;
                }

                ICheckStateSet checkChild = (ICheckStateSet) child;
                if (checkChild.getChecked() == CheckState.ALL_CHECKED) {
                    haveChecked = true;
                    break;
                }
            }
            group.setChecked(haveChecked ? CheckState.HAS_CHECKED : CheckState.ALL_UNCHECKED);
            group.notifyDataChanged();
        }
    };

    @Override
    protected void initField() {
        // Label ID 0 selects create mode here for the title, and later for the wait dialog text
        // and the result alerts.
        mLabelId = mExtra.getInt(KEY_LABEL_ID);
        mLabelName = mExtra.getString(KEY_LABEL_NAME);
        if (mLabelId == 0){
            mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.cmty_label_add_title));
        } else {
            mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.cmty_label_edit_title));
        }

        mCtrlBarHelper.addRightTextButton(R.string.common_complete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 设置选择的设备
                long[] selectedSns = getAllSelectedSns();
                // The SN array is rebuilt from the current device list rather than copied straight
                // from mSelectedSns, then written onto the label before it is sent.
                mLabelItem.setSns(selectedSns);

                // The branch uses the label's own ID, which is 0 for the fresh label made in
                // initDatas. A return of 0 means the request was accepted, and the final outcome
                // arrives later through onKitEventReceived.
                int result = mLabelItem.getId() == 0 ? mCmntyInterface.addLabel(mLabelItem)
                        : mCmntyInterface.editLabel(mLabelItem);
                if (result == 0) {
                    // 显示等待对话框
                    showWaitDialog();
                } else {
                    // A non-zero return shows a failure alert and leaves the page open with the
                    // selection intact.
                    showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                }
            }
        });
    }

    @Override
    protected boolean initDatas() {
        // mCmntyInterface stays null when the factory is not a CmntyApiFactory, and that makes
        // this method return false.
        if (UiShareData.sApiFactory instanceof CmntyApiFactory) {
            mCmntyInterface = ((CmntyApiFactory) UiShareData.sApiFactory).getCmntyInterface();
        }

        mDevRecordData = ShareData.sDataManager.getRecordTypeData();

        // 过滤虚拟设备和未授权设备
        List<BaseDev> devs = new ArrayList<>();
        List<BaseDev> allDevs = UiShareData.sApiFactory.getDevs();
        if (!SysUtils.Arrays.isEmpty(allDevs)) {
            for (BaseDev dev : allDevs) {
                // Virtual and unauthorized devices never appear in the list. Their SNs also drop
                // out of the label on save, because getAllSelectedSns only keeps SNs of listed
                // devices.
                if (dev.isVirtualDev() || !dev.isAuthorized()) {
                    continue;
                }

                if (dev instanceof Slave) {
                    Slave slave = (Slave) dev;
                    // 过滤未绑定或正在绑定的从设备
                    if (slave.isUnBound() || slave.isBinding()) {
                         continue;
                    }
                }

                devs.add(dev);
            }
        }

        // 查找标签项
        if (mLabelId != 0 && mCmntyInterface != null){
            // In edit mode the label is looked up by ID; if it is not found, mLabelItem stays null
            // and the data load fails. In create mode, or when the interface is missing, a fresh
            // label is used.
            mLabelItem = findCmtyLabelItem();
        }
        else{
            mLabelItem = new ClibCmntyLabel();
        }

        if (mLabelItem != null){
            // The passed name always replaces the label's name, so in edit mode the name the
            // caller supplies is the one that gets saved.
            mLabelItem.setName(mLabelName);
            // The label's existing device SNs seed the selection, so devices already in the label
            // start checked.
            mSelectedSns.addAll(mLabelItem.getDevsSn());
        }

        // 按标签策略将设备分组
        mLabelDevs.clear();
        // The factory groups the devices with LabelBranchStrategy, and grouped entries arrive as
        // BranchDev objects holding their children. CmtyLabelHelper then sorts the whole list.
        mLabelDevs.addAll(UiShareData.sApiFactory.branchDevs(devs, new LabelBranchStrategy()));
        CmtyLabelHelper.sortLabelDevs(mLabelDevs);

        // Returns true only when the label, the interface and the record data are all present;
        // refreshPageUi(boolean) stops without rebuilding the list otherwise.
        return mLabelItem != null && mCmntyInterface != null && mDevRecordData != null;
    }

    @Override
    protected void initView() {
        super.initView();
        //设置新样式的title
        mCtrlBarHelper.setTitleBarNewStyle();
        setEmptyListText(ThemeManager.getString(R.string.cmty_label_no_dev_support));
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registration here is paired with unregistration in onCompatPause, so the save result
        // events handled in onKitEventReceived reach this page only between resume and pause.
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 500, 699);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    /**
     * 查找当前编辑的标签对象
     * 
     * @return ClibCmntyLabel, 标签对象
     */
    private ClibCmntyLabel findCmtyLabelItem() {
        // Returns null when there are no labels or none has mLabelId; the first label with a
        // matching ID wins.
        List<ClibCmntyLabel> labels = mCmntyInterface.getLabels();
        if (SysUtils.Arrays.isEmpty(labels)){
            return null;
        }

        for (ClibCmntyLabel labelItem : labels){
            if (labelItem.getId() == mLabelId){
                return labelItem;
            }
        }
        return null;
    }

    /**
     * Collects the selected SNs in display order by walking mLabelDevs and flattening branch
     * children. SNs in mSelectedSns whose device is no longer listed are left out. Example: with
     * selection {5, 9} and only device 5 listed, the result is [5].
     */
    @NonNull
    private long[] getAllSelectedSns() {
        List<Long> tmpSelectedSns = new LinkedList<>();
        // 检查所有设备是否被选择
        for (BaseDev dev : mLabelDevs) {
            // 组设备中可能存在子设备被选择的情况
            if (dev instanceof BranchDev) {
                List<BaseDev> childs = ((BranchDev) dev).getDevList();
                if (SysUtils.Arrays.isEmpty(childs)) {
                    // An empty branch contributes nothing, and a branch's own SN is never checked,
                    // only its children's SNs.
                    continue;
                }

                for (BaseDev child : childs) {
                    long sn = child.getSn();
                    if (mSelectedSns.contains(sn)) {
                        tmpSelectedSns.add(sn);
                    }
                }

                continue;
            }

            // 普通设备被选中，即记录下来
            long sn = dev.getSn();
            if (mSelectedSns.contains(sn)) {
                tmpSelectedSns.add(sn);
            }
        }

        return SysUtils.Arrays.toLongArray(tmpSelectedSns);
    }

    /**
     * 显示等待对话框
     */
    private void showWaitDialog() {
        // Any earlier dialog is closed first, so only one loading dialog is tracked at a time.
        if (mDialogFragment != null){
            dismissDialog();
        }
        mDialogFragment = DialogFactory.buildLoadingDialog(
                mLabelId == 0 ? ThemeManager.getString(R.string.cmty_label_create_loading_tip) : ThemeManager.getString(R.string.cmty_label_edit_loading_tip),
                null);
        mDialogFragment.setViewHzMode(false);
        mDialogFragment.show(this);
    }

    /**
     * 隐藏等待对话框
     */
    public void dismissDialog(){
        if (mDialogFragment != null){
            mDialogFragment.dismiss();
            mDialogFragment = null;
        }
    }

    /**
     * 生成 CmtyLabel60GroupData holder 对象的 key
     */
    private int getGroupHolderKey(String branchId) {
        // Example: with sHolderKey at 1, branch "A" gets key 1 and the counter moves to 2; asking
        // for "A" again returns 1, so its group keeps the same key across list rebuilds.
        Integer key = mGroupExpandKeyMaps.get(branchId);
        if (key == null) {
            key = sHolderKey++;
            mGroupExpandKeyMaps.put(branchId, key);
        }
        return key;
    }

    @Override
    protected void refreshPageUi(boolean initDatas) {
        // When a data reload is requested and initDatas fails, the list is not rebuilt.
        if (initDatas && !initDatas()) {
            return;
        }

        super.refreshPageUi(initDatas);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // The whole row list is rebuilt from mLabelDevs and mSelectedSns on every refresh, so
        // check states always come from the set, not from old rows.
        List<BaseHolderData> labelDatas = new LinkedList<>();
        for (BaseDev labelDev : mLabelDevs) {
            if (labelDev instanceof BranchDev) {
                BranchDev bDev = (BranchDev) labelDev;
                List<BaseHolderData> devDatas = new LinkedList<>();
                // 标签组设备
                CmtyLabel60GroupData groupData = new CmtyLabel60GroupData();
                groupData.groupName = UiUtils.Dev.getDevName(bDev);
                groupData.iconRid = bDev.getSmallIconRid();
                groupData.extraObj = bDev;
                groupData.mGroupClickListener = mGroupItemClickListener;
                // 标签默认为折叠状态
                groupData.setExpanded(false);
                // 固定组 holder key，保持展开收起状态
                groupData.setGroupHolderDataKey(getGroupHolderKey(labelDev.branchId()));
                // 组中设备选择状态监视器
                groupData.setCheckListener(mGroupItemCheckListener);

                List<BaseDev> childList = bDev.getDevList();
                if (!SysUtils.Arrays.isEmpty(childList)) {
                    List<BaseHolderData> childDatas = new LinkedList<>();
                    // 分割线
                    SimpleLineData lineData = new SimpleLineData(
                            ThemeManager.getDimens(R.dimen.dp_1));
                    // The transparent divider is the first entry of the child list, ahead of all
                    // device rows.
                    lineData.setBgColorRid(R.color.comm_transparent);
                    lineData.setLineColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_other_7, 0x33000000));
                    lineData.setLineMargin(ThemeManager.getDimens(R.dimen.dp_16), 0);
                    childDatas.add(lineData);

                    int total = childList.size();
                    int onlineNum = 0;
                    // unselectNum starts at the child count and drops by one for each selected
                    // child; it decides the group's check state below.
                    int unselectNum = total;
                    List<Long> devSns = new ArrayList<>();
                    for (BaseDev child : childList) {
                        CmtyLabel60ChildData childData = new CmtyLabel60ChildData();
                        childData.devName = UiUtils.Dev.getDevShowName(child);
                        childData.iconRid = child.getSmallIconRid();
                        if (child.isOnline()) {
                            childData.online = true;
                            onlineNum++;
                        }
                        childData.devDesc = child.getLabelDesc(getContext());
                        childData.extraObj = child;
                        childData.mItemClickListener = mDevItemClickListener;
                        childData.setCheckListener(mDevItemCheckListener);
                        // 是否选择
                        if (mSelectedSns.contains(child.getSn())) {
                            childData.setChecked(CheckState.ALL_CHECKED);
                            unselectNum--;
                        } else {
                            childData.setChecked(CheckState.ALL_UNCHECKED);
                        }

                        // 默认选择状态
                        childData.setChecked(mSelectedSns.contains(child.getSn()) ?
                                CheckState.ALL_CHECKED : CheckState.ALL_UNCHECKED);

                        childData.groupData = groupData;
                        devSns.add(child.getSn());
                        childDatas.add(childData);
                    }
                    groupData.setChildList(childDatas);

                    // Example: 4 children with 1 selected leaves unselectNum at 3, giving
                    // HAS_CHECKED; all 4 selected gives 0 and ALL_CHECKED; none selected keeps 4
                    // and ALL_UNCHECKED.
                    if (unselectNum <= 0) {
                        groupData.setChecked(CheckState.ALL_CHECKED);
                    } else if (unselectNum < total) {
                        groupData.setChecked(CheckState.HAS_CHECKED);
                    } else {
                        groupData.setChecked(CheckState.ALL_UNCHECKED);
                    }

                    // 记录描述
                    switch (bDev.getDescType()) {
                        // Only description types 2, 4 and 6 set a text. Type 0 clears it, and any
                        // other type leaves the field as the new group object holds it.
                        case 0:
                            groupData.recordDesc = null;
                            break;
                        case 2:
                            groupData.recordDesc = ThemeManager.getString(R.string.bsvw_swipe_menu_defence);
                            break;
                        case 4:
                            groupData.recordDesc = ThemeManager.getString(R.string.bsvw_comm_open);
                            break;
                        case 6:
                            groupData.recordDesc = ThemeManager.getString(R.string.cmty_label_power_on);
                            break;
                        default:
                            break;
                    }

                    // The record count is looked up only for groups that have a description, using
                    // the SNs of every child in the group.
                    if (!SysUtils.Text.isEmpty(groupData.recordDesc)) {
                        // 多条记录
                        groupData.recordNum = mDevRecordData.getRecordExtraData(devSns)
                                .getStatusNum();
                    }
                    // 总设备以及在线设备状态
                    groupData.totalNum = childList.size();
                    groupData.onlineNum = onlineNum;
                }
                // The one group row is wrapped by CmtyLabelHelper.createLabelGroupData before it
                // goes into the list.
                devDatas.add(groupData);
                labelDatas.add(CmtyLabelHelper.createLabelGroupData(getContext(), devDatas));
            } else {
                // Each device that is not a branch becomes one checkable row, with its state taken
                // from mSelectedSns.
                CmtyLabel60DevData devData = new CmtyLabel60DevData();
                devData.devName = UiUtils.Dev.getDevShowName(labelDev);
                devData.iconRid = labelDev.getSmallIconRid();
                devData.devDesc = labelDev.getLabelDesc(getContext());
                devData.isOnline = labelDev.isOnline();
                devData.mItemClickListener = mDevItemClickListener;
                devData.setCheckListener(mDevItemCheckListener);
                devData.setChecked(mSelectedSns.contains(labelDev.getSn()) ?
                        CheckState.ALL_CHECKED : CheckState.ALL_UNCHECKED);
                devData.extraObj = labelDev;

                labelDatas.add(devData);
            }
        }

        // 刷新列表页面
        updateListDatas(labelDatas);
    }

    @Override
    public boolean onBackPressed() {
        // While the wait dialog is open, back only closes it and returns false, without setting a
        // result or calling the base class.
        if (mDialogFragment != null){
            dismissDialog();
            return false;
        }
        // Otherwise the caller gets RESULT_CANCELED before normal back handling.
        setResult(Activity.RESULT_CANCELED, null);
        return super.onBackPressed();
    }

    @Override
    public void onKitEventReceived(int eventId, int param1, int param2) {
        UiUtils.Dev.logKitEvent(this, eventId, param1, param2);
        switch (eventId) {
            // Event 515 ends a save: it shows a create or edit success alert, closes the dialog,
            // sets RESULT_OK and finishes the page.
            case 515:
                if (mLabelId == 0) {
                    showAlert(ThemeManager.getString(R.string.cmty_label_create_success));
                }
                else{
                    showAlert(ThemeManager.getString(R.string.cmty_label_edit_success));
                }
                dismissDialog();
                setResult(Activity.RESULT_OK, null);
                finish();
                break;
            // Event 516 shows the matching failure alert and closes the dialog, but keeps the page
            // and its selection, so Complete can be pressed again.
            case 516:
                if (mLabelId == 0) {
                    showAlert(ThemeManager.getString(R.string.cmty_label_create_fail));
                } else {
                    showAlert(ThemeManager.getString(R.string.cmty_label_edit_fail));
                }
                dismissDialog();
                break;
            default:
                break;
        }
    }
}
