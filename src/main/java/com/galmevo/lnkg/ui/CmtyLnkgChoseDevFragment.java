/*
 * Presents a grouped, checkable list of devices and light groups for one action of a linkage rule,
 * and records which ones the user picks. initDatas loads the cached rule and action, preloads the
 * action's saved serials into mRuleMcbList and its light groups into mRuleGroupList, then fetches
 * and sorts the candidate devices. refreshPageUi rebuilds every row from those two selection
 * lists, so the check listeners only edit the lists and then call refreshPageUi again.
 * handleMakeSureResult merges the selection by master serial and writes it back into the action,
 * either when Next is pressed or when back is pressed in the edit flow. A -1 result arriving under
 * request code 4094 is passed upward and finishes this page.
 */
package com.galmevo.lnkg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.LongSparseArray;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.Group;
import com.galmevo.base.api.GroupMaster;
import com.galmevo.base.api.Master;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.api.CmntyInterface;
import com.galmevo.community.data.ClibCmntyLabel;
import com.galmevo.community.ui.data.CmtyDevSeltChildData;
import com.galmevo.community.ui.data.CmtyDevSeltGroupData;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.api.LnkgDevUiInfo;
import com.galmevo.lnkg.parse.LnkgCustomRule;
import com.galmevo.lnkg.parse.LnkgMcbSn;
import com.galmevo.lnkg.parse.LnkgRuleDev;
import com.galmevo.lnkg.parse.LnkgRuleExecDev;
import com.galmevo.lnkg.parse.LnkgRuleGroup;
import com.galmevo.lnkg.parse.LnkgSubDevMcbSn;
import com.galmevo.lnkg.ui.helper.CommLnkgData;
import com.galmevo.lnkg.ui.helper.LnkgCacheManager;
import com.galmevo.lnkg.ui.helper.LnkgUtils;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.impl.CheckState;
import com.galmevo.view.recyview.impl.ICheckListener;
import com.galmevo.view.recyview.impl.ICheckStateSet;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevRecordData;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 联动选择设备界面.
 *
 * @see #showThisPage(BaseFragment, byte, byte, long, int, byte)
 */
public class CmtyLnkgChoseDevFragment extends BaseListFragment implements View.OnClickListener {
    /** 设备类 Item */
    private static final byte TYPE_ITEM_DEV = 1;
    /** 灯组类 Item */
    private static final byte TYPE_ITEM_GROUP = 1 << 1;
    /** 社区提供的标签选择设备的接口 */
    private CmntyInterface mCmntyInterface;
    /** 联动社区定制接口 */
    private LnkgCmntyInterface mLnkgCmntyInterface;
    /** 联动动作的界面定制接口 */
    private LnkgDevUiInfo mLnkgDevUiInfo;
    /** 自定义联动规则 */
    private LnkgCustomRule mCustomRule;
    /** 联动动作配置信息 */
    private LnkgRuleDev mLnkgRuleDev;
    /** 联动类型 */
    private byte mLnkgAction = 1;
    /**
     * Linkage type; 1 marks a trigger, which turns on the trigger-count limit in
     * checkIfTriggerMaxNum and picks the trigger wording in the single-choice dialog.
     */
    private byte mLnkgType = 1;
    /**
     * Uid of the rule being edited; 0 leaves mCustomRule null, which makes initDatas return false.
     */
    private long mLnkgUid = 0;
    /**
     * Id of the cached action; 0 skips all loading in initDatas and leaves mLnkgRuleDev null.
     */
    private int mLnkgAid = 0;
    /**
     * 1 selects the add flow: a Next button, automatic pick of a lone candidate, and discarding
     * the choice on back. Any other value is the edit flow, which saves the choice on back.
     */
    private byte mLnkgExtra = 1;
    /** 设备类型缓存数据 */
    private DevRecordData mRecordData;
    /** 可选的设备列表 */
    private List<BaseDev> mDevList = new LinkedList<>();
    /** 选中的设备列表 */
    private List<LnkgMcbSn> mRuleMcbList = new ArrayList<>();
    /** 未找到的设备列表 */
    private List<LnkgMcbSn> mRuleUnFindList = new ArrayList<>();
    /** 选中的组列表 */
    private ArrayList<LnkgRuleGroup> mRuleGroupList = new ArrayList<>();
    /** 是否显示标签 */
    private boolean mShowLabel = true;
    /** 是否显示组信息 */
    private boolean mShowGroup = false;
    /** 是否是单选类设备 */
    private boolean mIsSingleChoozen = false;
    /** 是否需要选择子设备 */
    private boolean mNeedChoseSubDev = false;

    /** 从设备sn --> 子设备id集合 */
    private LongSparseArray<Set<Integer>> mSubDevMaps = new LongSparseArray<>();

    /**
     * Start the page.
     *
     * @param fragment {@link BaseFragment}.
     * @param action The linkage action.
     * @param type The linkage type, 1 for trigger.
     * @param uid The rule uid, 0 not exist.
     * @param aid The action id, 0 not exist.
     * @param extra Extra flag, 1 shows the next button.
     */
    public static void showThisPage(@NonNull BaseFragment fragment, byte action, byte type, long uid, int aid, byte extra) {
        // 组建跳转数据
        Bundle bd = CommLnkgData.buildLnkgBundle(action, type);
        // uid, aid and extra travel in the same bundle as action and type; initField reads them
        // back under these exact keys.
        bd.putLong("key.linkage.uid", uid);
        bd.putInt("key.linkage.aid", aid);
        bd.putByte("key.linkage.extra", extra);

        // 跳转执行
        SimpleActivity.startFragmentForResult(fragment, CmtyLnkgChoseDevFragment.class, bd, 4094);
    }

    /**
     * Bundle getters return 0 for a missing key, so a missing extra flag falls into the edit flow
     * and missing ids skip loading in initDatas.
     */
    @Override
    protected void initField() {
        // 动态引导配置项
        mLnkgAction = mExtra.getByte("key.linkage.action");
        mLnkgType = mExtra.getByte("key.linkage.type");
        mLnkgUid = mExtra.getLong("key.linkage.uid");
        mLnkgAid = mExtra.getInt("key.linkage.aid");
        mLnkgExtra = mExtra.getByte("key.linkage.extra");

        // 标题
        if (mShowTitle) {
            mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.lnkg_chose_device));
        }

        // 缓存数据
        mRecordData = ShareData.sDataManager.getRecordTypeData();

        if (mLnkgExtra == 1) {
            // Added only in the add flow; initDatas may later clear the bar and add Next again
            // when sub-devices must be chosen.
            mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_next, this);
        }
    }

    /**
     * Next handler. An empty selection, with neither a device nor a light group, only shows a
     * toast. Otherwise the selection is written into the action before the following page is
     * opened.
     */
    @Override
    public void onClick(View v) {
        if (checkSeltSomeDevs()) {
            handleMakeSureResult();
            // mNeedChoseSubDev routes to sub-device selection first; initDatas only sets it for
            // single-choice devices.
            if (mNeedChoseSubDev) {
                CmtyLnkgChoseSubDevFragment.showThisPage(this, mLnkgAction, mLnkgType, mLnkgUid, mLnkgAid, mLnkgExtra);
            } else {
                CmtyLnkgActionConfigFragment.showThisPage(this, mLnkgAction, mLnkgType, mLnkgUid, mLnkgAid);
            }
        } else {
            AlertToast.showAlert(ThemeManager.getString(R.string.lnkg_dev_chose_empty));
        }
    }

    /**
     * 处理确定选择的设备之后的结果数据, 统一管理是从上级界面跳转进来还是点击next进行下一步
     */
    private void handleMakeSureResult() {
        // 将选中的设备按主设备sn合并
        ArrayList<Object> snList = new ArrayList<>();
        if (!SysUtils.Arrays.isEmpty(mRuleMcbList)) {
            // Sorting by master serial places all entries of one master next to each other, which
            // the merge loop relies on to append later slaves to the LnkgMcbSn built for the first
            // one.
            Collections.sort(mRuleMcbList, new Comparator<LnkgMcbSn>() {
                @Override
                public int compare(LnkgMcbSn o1, LnkgMcbSn o2) {
                    return Long.compare(o1.getMasterSn(), o2.getMasterSn());
                }
            });

            // master sn
            long masterSn = Long.MAX_VALUE;
            // mcbSn holds the last merged entry. Example: sorted [(M1,S1),(M1,S2),(M2,M2)] creates
            // an LnkgMcbSn for M1 with S1, appends S2 to it, then stores M2 as a bare Long, giving
            // snList [M1 with S1 and S2, M2].
            LnkgMcbSn mcbSn = null;

            // masterSn starts at Long.MAX_VALUE so the first entry always counts as a new master.
            // It only moves on when an entry with exactly one slave that is not its master has
            // been handled.
            for (LnkgMcbSn sns : mRuleMcbList) {
                if (sns.getMasterSn() != masterSn) {
                    // 组建数据 L123456 T654321
                    List<Long> slaveSns = sns.getSlaves();
                    // Only single-slave entries are merged, which is the shape addSeltSn creates.
                    // The comparison below unboxes the Long, so it compares values rather than
                    // object references.
                    if (slaveSns != null && slaveSns.size() == 1) {
                        // 表示是主设备本身，直接存就好了
                        if (slaveSns.get(0) == sns.getMasterSn()) {
                            // A device that is its own master is stored as a bare Long instead of
                            // an LnkgMcbSn; initDatas reads both forms back.
                            snList.add(sns.getMasterSn());
                            continue;
                        } else {
                            // 如果设置了子设备id映射表，就用子设备类型，否则使用旧类型。
                            long slaveSn = slaveSns.get(0);
                            // A slave listed in mSubDevMaps, filled from an existing
                            // LnkgSubDevMcbSn in initDatas, is rebuilt as an LnkgSubDevMcbSn so
                            // its sub-device id set is carried over.
                            if (mSubDevMaps.indexOfKey(slaveSn) >= 0) {
                                mcbSn = new LnkgSubDevMcbSn();
                                ((LnkgSubDevMcbSn) mcbSn).configSubDevIds(mSubDevMaps.get(slaveSn));
                            } else {
                                mcbSn = new LnkgMcbSn();
                            }
                            mcbSn.setMasterSn(sns.getMasterSn());
                            mcbSn.addSlaveSn(slaveSn);
                            snList.add(mcbSn);
                        }
                        masterSn = sns.getMasterSn();
                    }
                } else {
                    // Entries whose master equals the last merged master add their single slave to
                    // mcbSn instead of creating a new entry.
                    if (mcbSn != null) {
                        // 组建数据 L123456 [T654321, T654322]
                        List<Long> slaveSns = sns.getSlaves();
                        if (slaveSns != null && slaveSns.size() == 1) {
                            mcbSn.addSlaveSn(slaveSns.get(0));
                        }
                    }
                }
            }
        }

        // 更新规则信息
        mLnkgRuleDev.setSeltDevSns(snList);

        // Only execution actions carry light groups; the group selection is written next to the
        // device list.
        if (mLnkgRuleDev instanceof LnkgRuleExecDev) {
            ((LnkgRuleExecDev) mLnkgRuleDev).setMcbGroup(mRuleGroupList);
        }
    }

    /**
     * Order matters here. mLnkgDevUiInfo is fetched before the preload loop because
     * checkIfTriggerMaxNum can read it. mIsSingleChoozen is still false while the saved selection
     * is preloaded, so addSeltSn adds every saved serial without opening the single-choice dialog.
     */
    @Override
    protected boolean initDatas() {
        // linkage 的社区接口
        mLnkgCmntyInterface = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        // mCmntyInterface stays null unless the shared api factory is a CmntyApiFactory; it
        // supplies the labels read in handleLabelSeltDev.
        if (UiShareData.sApiFactory instanceof CmntyApiFactory) {
            mCmntyInterface = ((CmntyApiFactory) UiShareData.sApiFactory).getCmntyInterface();
        }

        if (mLnkgUid != 0) {
            mCustomRule = (LnkgCustomRule) LnkgCacheManager.getManager().peekLnkgRule(mLnkgUid);
        }

        // 获取联动性选中动作的信息
        if (mLnkgAid != 0) {
            mLnkgRuleDev = (LnkgRuleDev) LnkgCacheManager.getManager().peekLnkgAction(mLnkgAid);
            // 查询设备的定制的信息
            if (mLnkgRuleDev != null) {
                // 获取定制信息
                mLnkgDevUiInfo = mLnkgCmntyInterface.getCustomLnkgDevType(mLnkgRuleDev.getDevId());

                // 选中动作的设备列表
                List<?> snList = mLnkgRuleDev.getSn();

                // Saved serials come in two forms, matching what handleMakeSureResult writes: a
                // bare Long for a device that is its own master, or an LnkgMcbSn grouping slaves
                // under a master. A serial that would exceed the trigger limit is dropped instead
                // of preselected.
                if (!SysUtils.Arrays.isEmpty(snList)) {
                    for (Object obj : snList) {
                        if (obj instanceof Long) {
                            Long sn = (Long)obj;
                            // 添加到选中的设备中
                            if (!checkIfTriggerMaxNum(sn)) {
                                // A standalone device is recorded with itself as its master.
                                addSeltSn(sn, sn);
                            }
                        } else if (obj instanceof LnkgMcbSn) {
                            LnkgMcbSn mcbSn = (LnkgMcbSn)obj;
                            // 获取子设备类型id列表
                            List<Integer> subDevIds = null;
                            // Sub-device ids kept on an LnkgSubDevMcbSn are remembered per slave
                            // in mSubDevMaps, each slave getting its own new HashSet built from
                            // the list, so handleMakeSureResult can restore them.
                            if (mcbSn instanceof LnkgSubDevMcbSn) {
                                subDevIds = ((LnkgSubDevMcbSn) mcbSn).getSubDevIdList();
                            }
                            List<Long> slaves = mcbSn.getSlaves();
                            if (!SysUtils.Arrays.isEmpty(slaves)) {
                                for (Long slaveSn : slaves) {
                                    if (!checkIfTriggerMaxNum(slaveSn)) {
                                        addSeltSn(mcbSn.getMasterSn(), slaveSn);
                                        // 判断是否需要子设备列表
                                        if (!SysUtils.Arrays.isEmpty(subDevIds)) {
                                            mSubDevMaps.put(slaveSn, new HashSet<Integer>(subDevIds));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            
            if (mLnkgRuleDev != null && mLnkgCmntyInterface != null) {
                // 是否是单选设备
                mIsSingleChoozen = mLnkgCmntyInterface.isLnkgDevSingleChoozen(mLnkgRuleDev.getDevId(), mLnkgType == 1);
                // 获取可选的设备列表
                List<BaseDev> devList = mLnkgCmntyInterface.getLnkgDevs(mLnkgRuleDev.getDevId(), true, mLnkgType == 1);
                // The candidate list is replaced only when the query returns something; otherwise
                // mDevList keeps its current contents. Sorting runs before checkDevListSingle,
                // which acts only when exactly one candidate exists.
                if (!SysUtils.Arrays.isEmpty(devList)) {
                    mDevList.clear();
                    mDevList.addAll(devList);
                    // 对于设备列表排一下序
                    Collections.sort(mDevList, new Comparator<BaseDev>() {
                        // Online devices sort before offline ones, and devices with the same
                        // online state are ordered by display name. A null on either side compares
                        // as equal.
                        @Override
                        public int compare(BaseDev lhs, BaseDev rhs) {
                            if (lhs != null && rhs != null) {
                                boolean isOnline1 = lhs.isOnline();
                                boolean isOnline2 = rhs.isOnline();
                                if (isOnline1 && !isOnline2) {
                                    return -1;
                                } else if (!isOnline1 && isOnline2) {
                                    return 1;
                                } else {
                                    // 比较名字
                                    return SysUtils.Text.compareTo(UiUtils.Dev.getDevShowName(lhs),
                                            UiUtils.Dev.getDevShowName(rhs));
                                }
                            }
                            return 0;
                        }
                    });
                    // 检查列表
                    checkDevListSingle();
                }

                // 检查是否有不存在的设备
                checkUnFindDevs();

                // 检查是否需要显示设备二级界面的设备
                if (mIsSingleChoozen) {
                    // Needing sub-devices is checked only for single-choice devices. When it
                    // holds, the right button is reset to Next even in the edit flow, so the user
                    // goes on to the sub-device page.
                    if (mLnkgCmntyInterface.isLnkgDevNeedSubDev(mLnkgRuleDev.getDevId())) {
                        mNeedChoseSubDev = true;

                        // 把之前添加的按钮清掉，显示"下一步"
                        mCtrlBarHelper.clearRightAdded();
                        mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_next, this);
                    }
                }
            }
            
            // Light groups apply only to execution actions. Saved groups are loaded into
            // mRuleGroupList one by one through SysUtils.Clone.serializeDeepCopy, and the
            // light-group section is turned on as soon as any candidate has attribute bit 0x20
            // set.
            if (mLnkgRuleDev instanceof LnkgRuleExecDev) {
                // 如果是执行动作，组缓存也要拷贝过来
                List<LnkgRuleGroup> groupList = ((LnkgRuleExecDev)mLnkgRuleDev).getMcbGroup();
                if (!SysUtils.Arrays.isEmpty(groupList)) {
                    for (LnkgRuleGroup group : groupList) {
                        mRuleGroupList.add(SysUtils.Clone.serializeDeepCopy(group));
                    }
                }

                // 判断是否需要显示群组信息
                for (BaseDev dev : mDevList) {
                    if ((dev.getDevAttr() & 0x20) != 0) {
                        mShowGroup = true;
                        break;
                    }
                }
            }
        }
        // True only when the action, both community interfaces and the custom rule were all found.
        return mLnkgRuleDev != null && mCmntyInterface != null
                && mLnkgCmntyInterface != null && mCustomRule != null;
    }

    /**
     * 检查未找到的设备列表
     */
    private void checkUnFindDevs() {
        // Rebuilt from scratch on each call, so the list reflects only the current selection and
        // candidates.
        mRuleUnFindList.clear();

        // Runs only for triggers (type 1) with action 2. For each selected entry the serial
        // searched in mDevList ends up being the entry's first slave, which equals the master for
        // a standalone device. Entries not found among the candidates go to mRuleUnFindList and
        // are shown as a grey section.
        if (mLnkgCmntyInterface != null && mLnkgType == 1
                && mLnkgAction == 2) {
            long sn;
            for (LnkgMcbSn mcbSns : mRuleMcbList) {
                sn = mcbSns.getMasterSn();
                // 检测sn是不是从设备
                if (sn != mcbSns.getFirstSlaveSn()) {
                    sn = mcbSns.getFirstSlaveSn();
                }
                boolean has = false;
                // Linear search, so the cost is selected entries times candidate devices.
                for (BaseDev dev : mDevList) {
                    if (dev.getSn() == sn) {
                        has = true;
                        break;
                    }
                }
                if (!has) {
                    mRuleUnFindList.add(mcbSns);
                }
            }
        }
    }

    /**
     * 判断设备列表中是否只有一个设备，如果是就做自动选择并存储
     */
    private void checkDevListSingle() {
        // Auto-selects only in the add flow and only when there is exactly one candidate. The
        // master serial comes from tryGetMaster and falls back to the device's own serial, the
        // same pairing used when rows are built.
        if (mLnkgExtra == 1 && mDevList.size() == 1) {
            BaseDev dev = mDevList.get(0);
            long sn = dev.getSn();
            long masterSn;

            Master master = UiShareData.sApiFactory.tryGetMaster(dev);
            if (master != null) {
                masterSn = master.getSn();
            } else {
                masterSn = sn;
            }

            // 检查能否加入
            if (!checkIfTriggerMaxNum(sn)) {
                addSeltSn(masterSn, sn);
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();

        // An expandable adapter fits the rows built in refreshPageUi: header rows with child rows
        // under them.
        setAdapter(SimpleAdapterHelper.recyclerExpandableAdapter());
        setItemDecoration(new SimpleItemDecoration(getContext()));
    }

    /**
     * 监听分组item的选择内容变化
     */
    private ICheckListener mGroupCheckListener = new ICheckListener() {
        // Handles a header row. For a header with children, each child's current state is copied
        // into the selection: checked devices are added unless over the trigger limit, unchecked
        // ones are removed, and light-group children update mRuleGroupList instead. A single toast
        // reports any limit hit, and the list is rebuilt afterwards.
        @Override
        public void onChecked(@NonNull ICheckStateSet checkState) {
            if (checkState instanceof CmtyDevSeltGroupData) {
                // 是否显示最大联动数限制
                boolean showMaxTips = false;

                CmtyDevSeltGroupData data = (CmtyDevSeltGroupData)checkState;
                if (!data.isChildEmpty()) {
                    for (BaseHolderData child : data.getChildList()) {
                        if (child instanceof CmtyDevSeltChildData) {
                            CmtyDevSeltChildData devData = (CmtyDevSeltChildData)child;
                            if (devData.type == TYPE_ITEM_DEV) {
                                if (devData.getChecked() == CheckState.ALL_CHECKED) {
                                    if (checkIfTriggerMaxNum(devData.devSn)) {
                                        showMaxTips = true;
                                        continue;
                                    }
                                    // Children after this one are left unprocessed, so their check
                                    // marks are put right only by the refreshPageUi call below,
                                    // which rebuilds rows from the selection.
                                    if (addSeltSn(devData.masterSn, devData.devSn)) {
                                        // 返回true表示已经显示过对话框，添加失败，跳过接下来的所有操作
                                        break;
                                    }
                                } else {
                                    removeSeltSn(devData.masterSn, devData.devSn);
                                }
                            } else if (devData.type == TYPE_ITEM_GROUP) {
                                if (devData.getChecked() == CheckState.ALL_CHECKED) {
                                    // 修改缓存数据
                                    addSeltGroup(devData.masterSn, (int)devData.devSn);
                                } else {
                                    removeSeltGroup(devData.masterSn, (int)devData.devSn);
                                }
                            }
                        }
                    }
                } else {
                    // A header without children stands for one device and carries its own serials.
                    // Here a header reading ALL_CHECKED is removed from the selection and any
                    // other state is added, subject to the trigger limit.
                    if (data.type == TYPE_ITEM_DEV) {
                        // 单设备
                        if (data.getChecked() == CheckState.ALL_CHECKED) {
                            removeSeltSn(data.masterSn, data.devSn);
                        } else {
                            if (checkIfTriggerMaxNum(data.devSn)) {
                                showMaxTips = true;
                            } else {
                                addSeltSn(data.masterSn, data.devSn);
                            }
                        }
                    }
                }

                if (showMaxTips) {
                    AlertToast.showAlert(ThemeManager.getString(R.string.lnkg_if_max_tips));
                }
                // Rows are rebuilt from mRuleMcbList and mRuleGroupList, so any row change that
                // was refused above is undone on screen.
                refreshPageUi();
            }
        }
    };

    /**
     * 监听列表item的选择内容变化
     */
    private ICheckListener mChildCheckListener = new ICheckListener() {
        // Handles one child row after its state changed. Device rows update mRuleMcbList;
        // light-group rows update mRuleGroupList, with devSn narrowed back to the int group id.
        @Override
        public void onChecked(@NonNull ICheckStateSet checkState) {
            if (checkState instanceof CmtyDevSeltChildData) {
                CmtyDevSeltChildData data = (CmtyDevSeltChildData)checkState;
                if (data.type == TYPE_ITEM_DEV) {
                    if (data.getChecked() == CheckState.ALL_CHECKED) {
                        // Over the limit, the row is unchecked and redrawn on its own, and the
                        // method returns before refreshPageUi and before touching the selection.
                        if (checkIfTriggerMaxNum(data.devSn)) {
                            AlertToast.showAlert(getString(R.string.lnkg_if_max_tips));
                            data.setChecked(CheckState.ALL_UNCHECKED);
                            data.notifyDataChanged();
                            return;
                        }
                        // 修改缓存数据
                        addSeltSn(data.masterSn, data.devSn);

                    } else {
                        removeSeltSn(data.masterSn, data.devSn);
                    }
                } else if (data.type == TYPE_ITEM_GROUP) {
                    if (data.getChecked() == CheckState.ALL_CHECKED) {
                        // 修改缓存数据
                        addSeltGroup(data.masterSn, (int)data.devSn);
                    } else {
                        removeSeltGroup(data.masterSn, (int)data.devSn);
                    }
                }
                refreshPageUi();
            }
        }
    };

    /**
     * 监听childitem是否点击事件
     */
    private IItemClickListener<BaseHolderData> mChildClickListener = new IItemClickListener<BaseHolderData>() {
        // Tapping a row flips its state and then runs the same path as ticking its check box, so
        // both gestures behave the same.
        @Override
        public void onItemClick(View view, BaseHolderData holderData) {
            if (holderData instanceof CmtyDevSeltChildData) {
                CmtyDevSeltChildData data = (CmtyDevSeltChildData)holderData;
                if (data.getChecked() == CheckState.ALL_CHECKED) {
                    data.setChecked(CheckState.ALL_UNCHECKED);
                } else {
                    data.setChecked(CheckState.ALL_CHECKED);
                }
                // 调用onChecked函数
                mChildCheckListener.onChecked(data);
            }
        }
    };

    /**
     * 检查选中的设备中是否包含指定设备组
     *
     * @param masterSn 主控设备序列号
     * @param groupId 组id
     * @return 包含返回true，否则为false
     */
    private boolean checkSeltGroup(long masterSn, int groupId) {
        // The first LnkgRuleGroup with this master and a non-empty id list decides the answer;
        // addSeltGroup creates at most one group per master.
        for (LnkgRuleGroup group : mRuleGroupList) {
            if (group.getMcbGwSn() == masterSn) {
                List<Integer> groupId_ = group.getGroupId();
                if (!SysUtils.Arrays.isEmpty(groupId_)) {
                    return groupId_.contains(groupId);
                }
            }
        }
        return false;
    }

    /**
     * 检查选中的设备中是否存在指定设备
     *
     * @param masterSn 主控设备序列号
     * @param slaveSn 从属设备序列号
     * @return 包含返回true，否则返回false
     */
    private boolean checkSeltSn(long masterSn, long slaveSn) {
        for (LnkgMcbSn mcbSns : mRuleMcbList) {
            if (mcbSns.containSn(masterSn, slaveSn)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 向选中设备列表中添加一个组设备
     *
     * @param masterSn 主控设备序列号
     * @param groupId 组id
     */
    private void addSeltGroup(long masterSn, int groupId) {
        // Appends the id to the first group entry for this master, or creates a new entry when
        // none exists.
        boolean hasMcb = false;
        for (LnkgRuleGroup group : mRuleGroupList) {
            if (group.getMcbGwSn() == masterSn) {
                hasMcb = true;
                group.addGroupId(groupId);
                break;
            }
        }

        // 如果没有这个主设备，就新建一个
        if (!hasMcb) {
            LnkgRuleGroup group = new LnkgRuleGroup();
            group.setMcbGwSn(masterSn);
            group.addGroupId(groupId);
            mRuleGroupList.add(group);
        }
    }

    /**
     * 向选中设备列表中添加单个设备
     *
     * @param masterSn 主控序列号
     * @param slaveSn 从属序列号
     * @return 如果添加失败（已经有一个选择过了），就返回true，否则返回false
     */
    private boolean addSeltSn(long masterSn, long slaveSn) {
        // In single-choice mode with something already selected, a serial not yet selected is not
        // added: the dialog offers to replace the selection and true is returned. In every other
        // case false is returned, and a new one-slave LnkgMcbSn is added only if the pair is not
        // already present.
        if (mIsSingleChoozen && !SysUtils.Arrays.isEmpty(mRuleMcbList)) {
            // 单选设备只能有一个
            if (!checkSeltSn(masterSn, slaveSn)) {
                showSingleChoozenDialog(masterSn, slaveSn);
                return true;
            }
        } else {
            if (!checkSeltSn(masterSn, slaveSn)) {
                LnkgMcbSn mcbSns = new LnkgMcbSn();
                mcbSns.setMasterSn(masterSn);
                mcbSns.addSlaveSn(slaveSn);
                mRuleMcbList.add(mcbSns);
            }
        }

        return false;
    }

    /**
     * 从选中设备列表中移除一个组设备
     * <p>
     * 操作会从已经取缓存的列表中进行，请在执行前确保已经完成数据初始化
     * </p>
     * @see #initDatas()
     */
    private void removeSeltGroup(long masterSn, int groupId) {
        for (LnkgRuleGroup group : mRuleGroupList) {
            if (group.getMcbGwSn() == masterSn) {
                List<Integer> groupId_ = group.getGroupId();

                if (!SysUtils.Arrays.isEmpty(groupId_)) {
                    // Casting to Integer picks List.remove(Object), which drops the id by value.
                    // Example: ids [5, 0] with groupId 0 leaves [5]; remove(int) would instead
                    // delete the element at index 0.
                    groupId_.remove((Integer)groupId);
                    if (groupId_.isEmpty()) {
                        // 列表是空的，移除掉这个数据
                        mRuleGroupList.remove(group);
                    }
                }

                // The break also ends the iteration right after mRuleGroupList may have been
                // modified, so the for-each iterator is not advanced past that change.
                break;
            }
        }
    }

    /**
     * 从选中设备列表中移除单个设备
     * <p>
     * 操作会从已经取缓存的列表中进行，请在执行前确保已经完成数据初始化
     * </p>
     * @see #initDatas()
     */
    private void removeSeltSn(long masterSn, long slaveSn) {
        if (!SysUtils.Arrays.isEmpty(mRuleMcbList)) {
            // The index is found first and removed after the loop, so the list is not changed
            // while its iterator is running. i equals the size when nothing matched, and only the
            // first matching entry is removed.
            int i = 0;
            for (LnkgMcbSn mcbSns : mRuleMcbList) {
                if (mcbSns.containSn(masterSn, slaveSn)) {
                    break;
                }
                i++;
            }
            if (i < mRuleMcbList.size()) {
                mRuleMcbList.remove(i);
            }
        }
    }

    /**
     * 单选设备的弹窗
     */
    private void showSingleChoozenDialog(final long master, final long slave) {
        MsgDialogFragment msgDialog = DialogFactory.buildMsgDialog(null, 0);
        msgDialog.setTitle(ThemeManager.getString(R.string.bsvw_comm_remind_tips));
        // The message follows the linkage type: type 1 uses the trigger text, any other value the
        // executor text.
        if (mLnkgType == 1) {
            msgDialog.setMsgContent(R.string.lnkg_single_chose_trigger);
        } else {
            msgDialog.setMsgContent(R.string.lnkg_single_chose_executor);
        }
        msgDialog.setNegativeMsg(R.string.bsvw_comm_cancel);
        // Confirming clears the whole device selection and then adds the chosen serial. Because
        // the list is empty at that point, addSeltSn takes its adding branch instead of opening
        // this dialog again. No handler is attached to cancel.
        msgDialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 先清空列表
                mRuleMcbList.clear();

                // 添加
                addSeltSn(master, slave);

                refreshPageUi();
            }
        });
        msgDialog.show(this);
    }

    /**
     * 处理标签分组的设备
     *
     * @param datas list数据
     * @param checkSeltSet 去重
     */
    private void handleLabelSeltDev(List<BaseHolderData> datas, Set<Long> checkSeltSet) {
        // 联动需要自动添加【默认】标签，附加一个默认的分组在标签中
        List<ClibCmntyLabel> labels = new LinkedList<>();
        labels.addAll(mCmntyInterface.getLabels());

        // 类型 to string 数组。
        DevAppliType[] devAppliTypes = new DevAppliType[] {
          DevAppliType.APPLIANCE,
          DevAppliType.LIGHTING,
          DevAppliType.TEMP_CONTROL,
          DevAppliType.SECURITY
        };
        // labelName runs parallel to devAppliTypes; the loop bound checks both lengths so a
        // mismatch cannot index past either array.
        int[] labelName = new int[] {
                R.string.cmty_label_default_other,
                R.string.cmty_label_default_light,
                R.string.cmty_label_default_temp,
                R.string.cmty_label_default_defence
        };

        // Each built-in type with devices in mRecordData is inserted at index 0, so the final
        // order is the reverse of the array: SECURITY, TEMP_CONTROL, LIGHTING, APPLIANCE, then the
        // community labels in their own order.
        for (int i = 0; i < devAppliTypes.length && i < labelName.length; i++) {
            List<Long> listDevsb = mRecordData.getAppliTypeDevs(devAppliTypes[i]);
            if (!SysUtils.Arrays.isEmpty(listDevsb)) {
                ClibCmntyLabel defLabel = new ClibCmntyLabel();
                defLabel.setName(ThemeManager.getString(labelName[i]));
                defLabel.setSns(listDevsb);
                labels.add(0, defLabel);
            }
        }

        // 最后一个item，标记为当前类别子项最后一个
        CmtyDevSeltChildData lastItem = null;

        // 添加标签内容
        for (ClibCmntyLabel label : labels) {
            // Each label becomes an expandable header. A label that holds none of the candidates
            // leaves an empty header, which is not added.
            CmtyDevSeltGroupData groupData = new CmtyDevSeltGroupData();
            groupData.setSupportExpand(true);
            groupData.setExpanded(true);
            groupData.iconRid = R.drawable.bsvw_icon_label;
            groupData.iconColor = mMainColor;
            groupData.setCheckListener(mGroupCheckListener);
            groupData.extraObj = label;
            groupData.title = label.getName();
            groupData.type = TYPE_ITEM_DEV;

            int seltNum = 0;
            for (BaseDev dev : mDevList) {
                if (dev == null) continue;
                // 设备在该标签内
                if (label.containSn(dev.getSn())) {
                    CmtyDevSeltChildData childData = new CmtyDevSeltChildData();
                    childData.title = UiUtils.Dev.getDevShowName(dev);
                    childData.iconRid = dev.getIconRid();
                    childData.iconColor = mMainColor;
                    childData.type = TYPE_ITEM_DEV;

                    // 如果是子设备，要用网关的序列号
                    long SN = dev.getSn();
                    long masterSn;

                    // A device with a master is stored under the master's serial; otherwise it is
                    // its own master. This pair must match what addSeltSn stored, or checkSeltSn
                    // will not mark the row checked.
                    Master master = UiShareData.sApiFactory.tryGetMaster(dev);
                    if (master != null) {
                        masterSn = master.getSn();
                    } else {
                        masterSn = SN;
                    }

                    if (checkSeltSn(masterSn, SN)) {
                        childData.setChecked(CheckState.ALL_CHECKED);
                        seltNum++;
                    } else {
                        childData.setChecked(CheckState.ALL_UNCHECKED);
                    }
                    childData.mItemClickListener = mChildClickListener;
                    childData.extraObj = groupData;
                    childData.setCheckListener(mChildCheckListener);

                    // 设备参数
                    childData.devSn = SN;
                    childData.masterSn = masterSn;
                    groupData.addChildList(childData);

                    // Each serial placed under a label is recorded so
                    // handleUnusedOrNotSupportSeltDev can list the candidates no label covered. A
                    // device under two labels appears twice but counts once in the set.
                    checkSeltSet.add(childData.devSn);

                    lastItem = childData;
                }
            }

            // 检查状态
            if (!groupData.isChildEmpty()) {
                // Header state from the child counts: none checked gives ALL_UNCHECKED, all
                // checked gives ALL_CHECKED, anything else HAS_CHECKED. Example: 2 of 3 checked
                // shows the partial state.
                if (seltNum == 0) {
                    groupData.setChecked(CheckState.ALL_UNCHECKED);
                } else {
                    if (seltNum == groupData.getChildCount()) {
                        groupData.setChecked(CheckState.ALL_CHECKED);
                    } else {
                        groupData.setChecked(CheckState.HAS_CHECKED);
                    }
                }

                // At this point lastItem is the last child of this label, since the header is
                // added only when this label produced children.
                if (lastItem != null) {
                    lastItem.groupLastItem = true;
                }

                datas.add(groupData);
            }
        }
    }

    /**
     * 处理灯组
     * @param datas 列表数据
     */
    private void handleLightGroupSeltDev(List<BaseHolderData> datas) {
        // One expandable header per group master that has groups; its children are the groups that
        // are also BaseDev instances. devSn holds the group id and masterSn the master's serial,
        // which the listeners cast back to int for addSeltGroup and removeSeltGroup.
        List<GroupMaster> gms = UiShareData.sApiFactory.getGroupMasters();
        if (!SysUtils.Arrays.isEmpty(gms)) {
            CmtyDevSeltChildData lastItem = null;

            for (GroupMaster gm : gms) {
                List<Group> childs = gm.getAllGroups();
                if (!SysUtils.Arrays.isEmpty(childs)) {
                    CmtyDevSeltGroupData groupData = new CmtyDevSeltGroupData();
                    groupData.setSupportExpand(true);
                    groupData.setExpanded(true);
                    groupData.iconRid = R.drawable.bsvw_icon_label;
                    groupData.iconColor = mMainColor;
                    groupData.setCheckListener(mGroupCheckListener);
                    groupData.extraObj = gm;
                    groupData.type = TYPE_ITEM_GROUP;
                    // A group master that is also a BaseDev uses its device display name;
                    // otherwise its nickname is used.
                    if (gm instanceof BaseDev) {
                        groupData.title = UiUtils.Dev.getDevShowName((BaseDev)gm);
                    } else {
                        groupData.title = gm.getNickName();
                    }

                    // 获取分组中选中的数目
                    int seltNum = 0;
                    long masterSn = gm.getSn();
                    for (Group g : childs) {
                        if (g != null && g instanceof BaseDev) {
                            CmtyDevSeltChildData childData = new CmtyDevSeltChildData();
                            childData.title = g.getGroupName();
                            childData.iconRid = R.drawable.lnkg_selt_light_group;
                            childData.iconColor = mMainColor;
                            childData.type = TYPE_ITEM_GROUP;

                            if (checkSeltGroup(masterSn, g.getGroupId())) {
                                childData.setChecked(CheckState.ALL_CHECKED);
                                seltNum++;
                            } else {
                                childData.setChecked(CheckState.ALL_UNCHECKED);
                            }
                            childData.mItemClickListener = mChildClickListener;
                            childData.extraObj = groupData;
                            childData.setCheckListener(mChildCheckListener);

                            childData.devSn = g.getGroupId();
                            childData.masterSn = masterSn;
                            groupData.addChildList(childData);

                            lastItem = childData;
                        }
                    }

                    // Groups that are not BaseDev are skipped, so a master whose groups are all
                    // skipped adds no header.
                    if (!groupData.isChildEmpty()) {
                        // 主设备的分组不为空才添加
                        // 检查选中状态
                        if (seltNum == 0) {
                            groupData.setChecked(CheckState.ALL_UNCHECKED);
                        } else {
                            if (seltNum == groupData.getChildCount()) {
                                groupData.setChecked(CheckState.ALL_CHECKED);
                            } else {
                                groupData.setChecked(CheckState.HAS_CHECKED);
                            }
                        }

                        if (lastItem != null) {
                            lastItem.groupLastItem = true;
                        }

                        datas.add(groupData);
                    }
                }
            }

        }
    }

    /**
     * 生成未使用或者说不支持的分组设备
     *
     * @param checkSelSet 生成过滤列表
     */
    private void handleUnusedOrNotSupportSeltDev(List<BaseHolderData> datas, Set<Long> checkSelSet) {
        // 如果发现有遗漏的设备，就认为这个设备不支持，直接添加
        if (checkSelSet.size() < mDevList.size()) {
            // The size test is a shortcut: when the set of labelled serials is as large as the
            // candidate list, every candidate is taken as covered. Example: 5 candidates with 3
            // labelled serials runs the loop and adds the 2 uncovered devices as flat rows.
            for (BaseDev dev : mDevList) {
                // 存在于checkSelSet，就认为已经添加进列表中了
                if (!checkSelSet.contains(dev.getSn())) {
                    // Leftover devices become non-expandable headers that carry their own serials,
                    // which mGroupCheckListener treats as single devices. The title comes from the
                    // device's name resource, not its display name.
                    CmtyDevSeltGroupData groupData = new CmtyDevSeltGroupData();
                    groupData.setSupportExpand(false);
                    groupData.setExpanded(true);
                    groupData.iconRid = dev.getIconRid();
                    groupData.iconColor = mMainColor;
                    groupData.setCheckListener(mGroupCheckListener);
                    groupData.extraObj = dev;
                    groupData.title = ThemeManager.getString(dev.getNameRid());
                    groupData.type = TYPE_ITEM_DEV;

                    // 如果是子设备，要用网关的序列号
                    long SN = dev.getSn();
                    long masterSn;
                    Master master = UiShareData.sApiFactory.tryGetMaster(dev);
                    if (master != null) {
                        masterSn = master.getSn();
                    } else {
                        masterSn = SN;
                    }
                    if (checkSeltSn(masterSn, SN)) {
                        groupData.setChecked(CheckState.ALL_CHECKED);
                    } else {
                        groupData.setChecked(CheckState.ALL_UNCHECKED);
                    }

                    // 设备参数
                    groupData.devSn = SN;
                    groupData.masterSn = masterSn;

                    datas.add(groupData);
                }
            }
        }

        // 如果没有标签，就再生成一份所有的设备列表
        if (!mShowLabel && !mShowGroup) {
            // When neither labels nor light groups are shown, every candidate is also listed as a
            // flat device header.
            for (BaseDev dev : mDevList) {
                CmtyDevSeltGroupData groupData = new CmtyDevSeltGroupData();
                groupData.setSupportExpand(false);
                groupData.setExpanded(true);
                groupData.iconRid = dev.getIconRid();
                groupData.iconColor = mMainColor;
                groupData.setCheckListener(mGroupCheckListener);
                groupData.extraObj = dev;
                groupData.title = ThemeManager.getString(dev.getNameRid());
                groupData.type = TYPE_ITEM_DEV;

                // 如果是子设备，要用网关的序列号
                long SN = dev.getSn();
                long masterSn;
                Master master = UiShareData.sApiFactory.tryGetMaster(dev);
                if (master != null) {
                    masterSn = master.getSn();
                } else {
                    masterSn = SN;
                }
                if (checkSeltSn(masterSn, SN)) {
                    groupData.setChecked(CheckState.ALL_CHECKED);
                } else {
                    groupData.setChecked(CheckState.ALL_UNCHECKED);
                }

                // 设备参数
                groupData.devSn = SN;
                groupData.masterSn = masterSn;

                datas.add(groupData);
            }
        }
    }

    /**
     * 获取格式化SN后的设备名字
     */
    private String getUnFindDevName(long sn) {
        // 设备名字[1234]
        String devName = mLnkgDevUiInfo.getName();
        // Joins the device type name from mLnkgDevUiInfo with the serial formatted by
        // BsLogicUtils.Business.formatLastSn inside square brackets, since there is no device
        // object left to name the entry.
        StringBuilder builder = new StringBuilder();
        builder.append(devName);
        builder.append("[");
        builder.append(BsLogicUtils.Business.formatLastSn(sn));
        builder.append("]");

        return builder.toString();
    }

    /**
     * 处理未找到的设备列表
     *
     * @param datas list数据
     */
    private void handleTriggerUnFindDev(List<BaseHolderData> datas) {
        // Selected entries whose device is no longer a candidate are listed under one grey header
        // so they can still be unchecked. Each row uses the entry's first slave as devSn and its
        // master as masterSn, the pair checkSeltSn matches.
        if (!SysUtils.Arrays.isEmpty(mRuleUnFindList)) {
            CmtyDevSeltGroupData groupData = new CmtyDevSeltGroupData();
            groupData.setSupportExpand(true);
            groupData.setExpanded(true);
            groupData.iconRid = R.drawable.bsvw_icon_label;
            groupData.iconColor = ThemeManager.getColor(R.color.comm_gray);
            groupData.setCheckListener(mGroupCheckListener);
            groupData.extraObj = null;
            groupData.title = ThemeManager.getString(R.string.lnkg_invalid_dev);
            groupData.type = TYPE_ITEM_DEV;

            CmtyDevSeltChildData lastItem = null;
            // 统计选中个数
            int checkedCount = 0;
            for (LnkgMcbSn devMcbSn : mRuleUnFindList) {
                lastItem = new CmtyDevSeltChildData();
                lastItem.title = getUnFindDevName(devMcbSn.getFirstSlaveSn());
                lastItem.iconPath = mLnkgDevUiInfo.getIconPath();
                lastItem.iconColor = ThemeManager.getColor(R.color.comm_gray);
                lastItem.type = TYPE_ITEM_DEV;
                lastItem.mItemClickListener = mChildClickListener;
                lastItem.extraObj = groupData;
                lastItem.setCheckListener(mChildCheckListener);

                lastItem.devSn = devMcbSn.getFirstSlaveSn();
                lastItem.masterSn = devMcbSn.getMasterSn();
                // 检查选中列表
                if (checkSeltSn(lastItem.masterSn, lastItem.devSn)) {
                    lastItem.setChecked(CheckState.ALL_CHECKED);
                    checkedCount++;
                } else {
                    lastItem.setChecked(CheckState.ALL_UNCHECKED);
                }

                groupData.addChildList(lastItem);
            }

            // 更新状态
            if (checkedCount == mRuleUnFindList.size()) {
                // The all-checked test runs first. The list is non-empty here, so a count of 0
                // never equals its size. Example: 1 of 2 checked shows HAS_CHECKED.
                groupData.setChecked(CheckState.ALL_CHECKED);
            } else {
                if (checkedCount == 0) {
                    groupData.setChecked(CheckState.ALL_UNCHECKED);
                } else {
                    groupData.setChecked(CheckState.HAS_CHECKED);
                }
            }

            if (lastItem != null) {
                lastItem.groupLastItem = true;
            }

            datas.add(groupData);
        }
    }

    @Override
    public void refreshPageUi() {
        // Rebuilds the whole list from the selection state, in this order: light groups, labels,
        // leftover devices, missing devices. Labels must come before the leftover step because
        // they fill checkSeltSet, which decides which devices count as leftovers.
        super.refreshPageUi();

        LinkedList<BaseHolderData> datas = new LinkedList<>();

        // 缓存数据
        Set<Long> checkSeltSet = new HashSet<>();

        // 灯组类
        if (mShowGroup) {
            handleLightGroupSeltDev(datas);
        }

        // 标签类
        if (mShowLabel) {
            handleLabelSeltDev(datas, checkSeltSet);
        }

        // 未使用或者说不支持的分组设备
        handleUnusedOrNotSupportSeltDev(datas, checkSeltSet);

        // 处理未找到的设备
        handleTriggerUnFindDev(datas);

        updateListDatas(datas);
    }

    @Override
    protected void updateListDatas(List<? extends BaseHolderData> holderData) {
        // Each list rebuild also refreshes the Next button tint, so the tint follows the
        // selection.
        super.updateListDatas(holderData);

        // for title next button
        refreshTitleNext();
    }

    private void refreshTitleNext() {
        // The button is dimmed while neither a device nor a light group is selected; onClick still
        // runs and shows the empty toast in that state.
        if (mLnkgExtra == 1) {
            // 需要检测选中的设备与组列表是否都是空的，如果是就把
            // 颜色设置成0x99ffffff
            if (SysUtils.Arrays.isEmpty(mRuleMcbList) && SysUtils.Arrays.isEmpty(mRuleGroupList)) {
                // 设置选中状态
                mCtrlBarHelper.setRightButtonTintColor(0, 0x99ffffff);
            } else {
                mCtrlBarHelper.setRightButtonTintColor(0, 0xffffffff);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Add flow: back discards the choice by clearing the action's device and group lists and
        // reports 0, the value of Activity.RESULT_CANCELED. Edit flow: an empty selection blocks
        // back with an alert; otherwise the choice is saved and -1, Activity.RESULT_OK, is
        // reported.
        if (mLnkgExtra == 1) {
            // 添加的时候，返回就放弃选择
            mLnkgRuleDev.setSeltDevSns(null);
            if (mLnkgRuleDev instanceof LnkgRuleExecDev) {
                ((LnkgRuleExecDev)mLnkgRuleDev).setMcbGroup(null);
            }
            setResult(0, null);
        } else {
            // While sub-device selection is pending, back leaves without writing the selection or
            // setting a result.
            if (mNeedChoseSubDev){
                return super.onBackPressed();
            }
            if (!checkSeltSomeDevs()) {
                // 编辑状态的时候，选择的设备是空的，就要提示
                showAlert(ThemeManager.getString(R.string.lnkg_dev_chose_empty));
                return true;
            }
            handleMakeSureResult();
            setResult(-1, null);
        }
        return super.onBackPressed();
    }

    /**
     * 检查当前选中的设备中是否有至少一个
     *
     * @return 有至少一个返回true，否则为false
     */
    private boolean checkSeltSomeDevs() {
        if (!SysUtils.Arrays.isEmpty(mRuleMcbList)) {
            return true;
        }

        return !SysUtils.Arrays.isEmpty(mRuleGroupList);
    }

    /**
     * 测试指定设备是否达到最大联动数量
     *
     * @param devSn 设备sn
     * @return 达到了返回true，否则返回false
     */
    private boolean checkIfTriggerMaxNum(long devSn) {
        // The limit applies only to triggers with a positive maximum, and the count includes the
        // device being added. Example: maximum 3, action 2, calcRuleTriggerNum returns 3 and the
        // current action already has the device, so 3 - 1 + 1 = 3 does not exceed 3 and the device
        // is allowed.
        if (mLnkgType == 1
                && mLnkgDevUiInfo.getMaxTriggerNum() > 0) {
            // 计算当前设备已有的联动数，再加上本次添加的一个，与最大联动数比较
            int allNum = 0;
            if (mLnkgAction == 2) {
                allNum = LnkgUtils.calcRuleTriggerNum(mLnkgCmntyInterface, devSn, 0);
                // 当前动作已包含该设备则减去一个
                allNum -= mLnkgRuleDev.containDevSn(devSn) ? 1 : 0;
            } else if (mCustomRule != null) {
                // Otherwise the rule id is passed to calcRuleTriggerNum and the custom rule's own
                // count for the device is added to it. If neither branch applies, the existing
                // count stays 0 and only the new device counts.
                int otherNum = LnkgUtils.calcRuleTriggerNum(mLnkgCmntyInterface, devSn, mCustomRule.getRuleId());
                int customNum = mCustomRule.getTriggerRuleNum(devSn);
                allNum = otherNum + customNum;
            }

            if (allNum + 1 > mLnkgDevUiInfo.getMaxTriggerNum()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a -1 (Activity.RESULT_OK) reply under request code 4094 is handled: it is forwarded
        // upward with its Intent and this page finishes, so a completed downstream flow unwinds
        // through here.
        if (resultCode == -1 && requestCode == 4094) {
            setResult(-1, data);
            finish();
        }
    }
}
