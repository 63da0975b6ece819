/*
 * Handles linkage rules after a slave device moves under a new master. Each move is recorded per
 * community in a local database table, and later the linkage rules that still reference the slave
 * are rewritten. checkCustomRuleSlaveTrs saves or updates one record and flags pending work.
 * checkLocalSlaveTrs is meant to be called repeatedly: it throttles itself, selects records whose
 * slave is present and whose current master matches, and hands them to a worker thread. The worker
 * edits matching LnkgCustomRule devices, saves the changed rules and deletes the records, keeping
 * those held by a rule whose save failed. mTaskFinish and mFinishTimestamp are shared between the
 * calling thread and the worker.
 */
package com.galmevo.lnkg.transfer;

import android.os.SystemClock;

import com.galaxywind.xutils.sqlite.Selector;
import com.galaxywind.xutils.sqlite.WhereBuilder;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.Master;
import com.galmevo.base.api.UiShareData;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.data.ClibLnkgScene;
import com.galmevo.lnkg.parse.LnkgCustomRule;
import com.galmevo.lnkg.parse.LnkgMcbSn;
import com.galmevo.lnkg.parse.LnkgRuleAction;
import com.galmevo.lnkg.parse.LnkgRuleBase;
import com.galmevo.lnkg.parse.LnkgRuleDev;
import com.galmevo.lnkg.parse.LnkgRuleExecDev;
import com.galmevo.lnkg.parse.LnkgRuleIfCondition;
import com.galmevo.lnkg.parse.LnkgRuleTrigDev;
import com.galmevo.lnkg.parse.LnkgSceneRule;
import com.galmevo.wukit.storage.IDBStore;
import com.galmevo.wukit.storage.StoreManager;
import com.galmevo.wukit.thread.BaseThread;
import com.galmevo.wukit.thread.ThreadManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 主设备更换导致从设备SN改变的联动相关处理Helper
 * <p>
 * 需要修改联动规则中原来该从设备的触发条件和执行动作
 *
 */
public final class SlaveTrsHelper {
    /** 数据库名字 */
    private static final String DB_NAME = "slave_transfer.db";
    /** 最小判断间隔时间 */
    private static final int MIN_CHECK_TIMESTAMP = 1000;
    /** 判断步骤完成, 等待设备列表刷新的时间 */
    private static final int DEX_NEXT_TASK_MS = 10 * 1000;

    /** 单例对象 */
    private static volatile SlaveTrsHelper sHelper;

    /** 数据库 */
    private IDBStore mDbStore;
    /** 是否正在处理 */
    private volatile boolean mTaskFinish = true;
    /** 处理完成的时间戳 */
    private volatile long mFinishTimestamp = 0;
    /** 是否有未处理的设备转移 */
    private boolean mHasUnHandleItems = false;
    /** 最后处理时的社区id, 用于检测是否切换了社区 */
    private int mLastCommunityId = 0;
    /** 最后判断的时间戳, 用于限制判断频率 */
    private long mLastCheckTimestamp = 0;

    /**
     * Runs once per process because only getHelper constructs this class, so the database handle
     * is opened once.
     */
    private SlaveTrsHelper() {
        mDbStore = StoreManager.getInstance().getCustomDataBaseInterface(DB_NAME);
    }

    /*
     * 获取helper实例对象
     *
     * @return 实例对象
     */
    public static SlaveTrsHelper getHelper() {
        // Double-checked locking; the volatile sHelper makes the fully built instance visible to
        // threads that pass the first, unsynchronized check.
        if (sHelper == null) {
            synchronized (SlaveTrsHelper.class) {
                if (sHelper == null) {
                    sHelper = new SlaveTrsHelper();
                }
            }
        }
        return sHelper;
    }

    /**
     * 检查自定义规则并转移从暂存数据库
     */
    public void checkCustomRuleSlaveTrs(int devHandle, long newSlaveSn) {
        // dev.getSn() is stored as masterSn, so devHandle names the master that the slave now
        // belongs to, not the slave itself. With an unknown handle, or outside a community
        // factory, nothing is recorded.
        BaseDev dev = UiShareData.sApiFactory.getDev(devHandle);
        // 只有在社区下才需要判断
        if (dev != null && UiShareData.sApiFactory instanceof CmntyApiFactory) {
            int curCmntyId = ((CmntyApiFactory) UiShareData.sApiFactory).
                    getCurCmntyId();
            saveSlaveDevTrsItem(curCmntyId, dev.getSn(), newSlaveSn);
        }
    }

    /**
     * 检查本地暂存转移数据库中是否有当前社区的待处理规则
     */
    public void checkLocalSlaveTrs() {
        // A running worker still owns its item list; starting another would process the same
        // records at the same time.
        if (!mTaskFinish) {
            Log.Tools.w("The slave trans task is not finished.");
            // 正在处理, 不进行检测
            return;
        }
        // After a worker finishes, this waits DEX_NEXT_TASK_MS so the device list can refresh
        // before records are checked again; a call 4000 ms after finishing returns here.
        if (System.currentTimeMillis() - mFinishTimestamp < DEX_NEXT_TASK_MS) {
            Log.Tools.v("The task is finished, but waiting for result now.");
            return;
        }

        //还没到检查点
        if (System.currentTimeMillis() - mLastCheckTimestamp < MIN_CHECK_TIMESTAMP) {
            // Calls less than 1000 ms apart are dropped. saveSlaveDevTrsItem resets
            // mLastCheckTimestamp to 0, so a newly saved record is not delayed by this check.
            return;
        }

        if (!(UiShareData.sApiFactory instanceof CmntyApiFactory)) {
            Log.Tools.e("The current api factory is not CmntyApiFactory.");
            return;
        }
        mLastCheckTimestamp = System.currentTimeMillis();

        int curCmntyId = ((CmntyApiFactory) UiShareData.sApiFactory).
                getCurCmntyId();
        // The database is queried only when a record was saved since the last pass or the
        // community changed.
        if (!mHasUnHandleItems && mLastCommunityId == curCmntyId) {
            // 没有未处理的转移条目, 并且社区也没有切换, 不存在新增的转移
            return;
        }
        mLastCommunityId = curCmntyId;
        // 查询本地暂存转移数据库中是否有当前社区的待处理规则
        List<TransferItem> transferItems = findAllTransferItems(curCmntyId);
        // The pending flag is cleared only when the query finds nothing. If records exist but none
        // can be handled yet, later calls keep querying.
        if (!SysUtils.Arrays.isEmpty(transferItems)) {
            // 有可处理数据
            List<TransferItem> handleItems = new LinkedList<>();
            // 找到所有的可处理项
            for (TransferItem item : transferItems) {
                BaseDev slaveDev = UiShareData.sApiFactory.
                        getDev(item.slaveSn);
                // Records whose slave SN is not yet in the device list are kept in the database
                // for a later pass.
                if (slaveDev != null && item.checkValid()) {
                    // 从设备当前的主设备与转移记录一致才处理
                    Master master = UiShareData.sApiFactory.tryGetMaster(slaveDev);
                    // Requires the slave's current master to be the recorded one; a record with
                    // masterSn 100 is skipped while tryGetMaster reports a master with SN 200.
                    if (master != null && master.getSn() == item.masterSn) {
                        handleItems.add(item);
                    }
                }
            }
            if (!SysUtils.Arrays.isEmpty(handleItems)) {
                // 准备全局执行检查
                prepareCheckCustomRuleSlaveTrs(handleItems);
            }
        } else {
            // 没有待处理项, 设置无待处理项标志
            mHasUnHandleItems = false;
        }
    }

    /**
     * Filters by the community column, so records saved under another community wait until that
     * community is current again.
     */
    private List<TransferItem> findAllTransferItems(int cmntyId) {
        return mDbStore.findAll(Selector.from(TransferItem.class).expr(
                "c_community_id", "=", cmntyId));
    }

    /**
     * 保存一个从设备sn变化项
     *
     * @param cmntyId     社区id
     * @param masterSn    主设备sn
     * @param newSlaveSn  从设备的新sn
     */
    private void saveSlaveDevTrsItem(int cmntyId, long masterSn, long newSlaveSn) {
        // Looked up by the new slave SN, so a repeated report for the same slave overwrites its
        // community and master instead of adding a row.
        TransferItem trsItem = (TransferItem) mDbStore.findFirst(Selector.from(
                TransferItem.class).expr("c_slave_sn", "=", newSlaveSn));
        if (trsItem == null) {
            // 从设备条目不存在, 新建并保存
            trsItem = new TransferItem(cmntyId, masterSn, newSlaveSn);
        } else {
            // 从设备条目已存在, 更新参数并保存
            trsItem.communityId = cmntyId;
            trsItem.masterSn = masterSn;
        }
        Log.Tools.d("add slave trans item to db : %s.", trsItem);
        mDbStore.saveOrUpdate(trsItem);
        // 新增了转移项, 设置未处理标志
        mHasUnHandleItems = true;
        // 重置判断时间,可以尽快响应设备转移
        mLastCheckTimestamp = 0;
    }

    /**
     * 删除指定从设备sn的条目
     *
     * @param slaveSn 从设备sn
     */
    private void deleteSlaveItem(long slaveSn) {
        // Deletes every row with this slave SN, whatever its community.
        mDbStore.deleteAll(TransferItem.class, WhereBuilder.b(
                "c_slave_sn", "=", slaveSn));
        Log.Tools.d("delete slave trans item from db, slave sn = %d.", slaveSn);
    }

    /**
     * 准备全局检测所有自定义规则,检测可转移的item，并替换其默认
     *
     * @param transferItems 可以处理的转换数据
     */
    private void prepareCheckCustomRuleSlaveTrs(final List<TransferItem> transferItems) {
        Log.Tools.i("start to handle device transfer : %s.", transferItems);
        // Set before the task is submitted, so a checkLocalSlaveTrs call made while the worker is
        // starting already sees the task as running.
        mTaskFinish = false;
        mFinishTimestamp = 0;
        ThreadManager.getInstance().execute(new BaseThread() {
            @Override
            public void doTask() throws Exception {
                doCheckCustomRuleSlaveTrs(transferItems);
            }

            @Override
            protected void doFinish() {
                super.doFinish();
                mTaskFinish = true;
                mFinishTimestamp = System.currentTimeMillis();
            }
        });
    }

    /**
     * 执行检测所有自定义规则,检测可转移的item，并替换其默认
     *
     * @param transferItems 可以处理的转换数据
     */
    private void doCheckCustomRuleSlaveTrs(List<TransferItem> transferItems) {
        // Runs on the worker thread. With no community interface the method returns early and
        // every record stays for a later pass.
        LnkgCmntyInterface lnkgCmntyInterface = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        if (SysUtils.Arrays.isEmpty(transferItems) || lnkgCmntyInterface == null) {
            return;
        }
        List<LnkgRuleBase> ruleBases = new LinkedList<>();
        // 先添加所有的自定义规则
        List<LnkgRuleBase> customRules = lnkgCmntyInterface.getLnkgRules();
        if (!SysUtils.Arrays.isEmpty(customRules)) {
            ruleBases.addAll(customRules);
        }

        // 再添加所有的手动触发类
        ClibLnkgScene[] lnkgScenes = lnkgCmntyInterface.getScenes();
        if (!SysUtils.Arrays.isEmpty(lnkgScenes)){
            for (ClibLnkgScene scene : lnkgScenes) {
                // Skips null scenes, invalid scenes and scenes with rule id 0; a scene is added
                // only when its id resolves to an LnkgSceneRule.
                if (scene == null || !scene.isValid() || scene.getRuleId() == 0) {
                    continue;
                }
                LnkgRuleBase lnkgRuleBase = lnkgCmntyInterface.getLnkgRule(scene.getRuleId());
                if (!(lnkgRuleBase instanceof LnkgSceneRule)) {
                    continue;
                }
                ruleBases.add(lnkgRuleBase);
            }
        }
        if (SysUtils.Arrays.isEmpty(ruleBases)) {
            // 没有规则, 不用检测
            return;
        }

        // 逐个检测规则是否需要更换设备sn
        boolean handedAny = false;
        List<TransferItem> failedItems = new LinkedList<>();
        for (LnkgRuleBase rule : ruleBases) {
            // Only LnkgCustomRule instances are examined, and any other rule object in the list is
            // passed over.
            if (rule instanceof LnkgCustomRule) {
                LnkgCustomRule customRule = (LnkgCustomRule) rule;
                boolean handedTrigDev = false;
                List<TransferItem> ruleItems = new LinkedList<>();
                // 先检查自定义规则IF中设备
                LnkgRuleIfCondition condition = customRule.getIfConditions();
                if (condition != null && !SysUtils.Arrays.isEmpty(condition.getTriggers())) {
                    // 遍历触发设备, 查看是否含有转移项中的设备
                    for (LnkgRuleTrigDev trigDev : condition.getTriggers()) {
                        for (TransferItem transferItem : transferItems) {
                            if (trigDev.containDevSn(transferItem.slaveSn)) {
                                // The call is the left operand, so it runs for every match even
                                // after handedTrigDev is true; with the operands swapped, || would
                                // skip the later edits.
                                handedTrigDev = handleCustomItemDevSn(transferItem, trigDev)
                                        || handedTrigDev;
                                // Records which items this rule touched, so a failed save can keep
                                // them. The same item may be added more than once.
                                ruleItems.add(transferItem);
                            }
                        }
                    }
                }

                // 再检查自定义规则THEN中设备
                boolean handedExecDev = false;
                ArrayList<LnkgRuleAction> thenActions = customRule.getThenActions();
                if (!SysUtils.Arrays.isEmpty(thenActions)) {
                    for (LnkgRuleAction action : thenActions) {
                        if (action instanceof LnkgRuleExecDev) {
                            LnkgRuleExecDev execDev = (LnkgRuleExecDev) action;
                            // 遍历执行设备, 查看是否含有转移项中的设备
                            for (TransferItem transferItem : transferItems) {
                                if (execDev.containDevSn(transferItem.slaveSn)) {
                                    handedExecDev = handleCustomItemDevSn(transferItem, execDev)
                                            || handedExecDev;
                                    ruleItems.add(transferItem);
                                }
                            }
                        }
                    }
                }

                // 若设备转移已经被处理, 则保存规则
                if (handedTrigDev || handedExecDev) {
                    // Serialized after the in-place edits made to this rule's trigger and
                    // execution devices.
                    String ruleJson = customRule.toJson();
                    int ret = lnkgCmntyInterface.editLnkgRule(customRule.getRuleId(), ruleJson);
                    Log.Activity.i("handle device transfer," +
                            "modify custom rule ret = %d, rule id = %d, json = %s.",
                            ret, customRule.getRuleId(), ruleJson);
                    // 设置完成后延时一段时间
                    SystemClock.sleep(500);
                    // A return value of 0 counts as success; any other value adds this rule's
                    // items to failedItems.
                    if (ret == 0) {
                        // 有修改成功的, 则把处理成功的条目删除
                        handedAny = true;
                    } else {
                        failedItems.addAll(ruleItems);
                    }
                }
            }
        }

        // For example, with items A and B, if a rule holding A saves and a rule holding B fails, A
        // is deleted and B is kept.
        if (handedAny) {
            // 本次对是否有已处理完毕的进行删除
            for (TransferItem transferItem : transferItems) {
                // If any single rule edit succeeded, every item passed in is deleted, including
                // items that matched no rule, except items held by a rule whose edit failed.
                // If none succeeded, all items remain for a retry.
                if (!failedItems.contains(transferItem)) {
                    deleteSlaveItem(transferItem.slaveSn);
                }
            }
        }
    }

    /**
     * 处理自定义规则中的设备项, 检测是否需要修改从设备sn
     *
     * @param trsItem 转移条目
     * @param ruleDev 规则中的设备项
     * @return true:需要修改,进行了更换, 则进行保存 false:不需要修改
     */
    private boolean handleCustomItemDevSn(TransferItem trsItem, LnkgRuleDev ruleDev) {
        // hasCascade marks that the new master already has a cascade entry in this device; handled
        // marks that the list changed.
        boolean hasCascade = false, handled = false;
        ArrayList<Object> snList = ruleDev.getSn();
        if (SysUtils.Arrays.isEmpty(snList)) {
            // sn列表为空, 不用处理
            return handled;
        }

        Iterator<Object> iterator = snList.iterator();
        while (iterator.hasNext()) {
            Object sn = iterator.next();
            if (sn instanceof LnkgMcbSn) {
                // 处理级联设备
                LnkgMcbSn lnkgMcbSn = (LnkgMcbSn) sn;
                // The new master already has an entry, so the slave is added there and no second
                // entry is created afterwards. addSlaveSn's result decides whether this counts as
                // a change.
                if (lnkgMcbSn.getMasterSn() == trsItem.masterSn) {
                    // 处理级联设备, 该规则中已经有该master和另外slave的级联, 向级联中添加项
                    handled = lnkgMcbSn.addSlaveSn(trsItem.slaveSn) || handled;
                    Log.Activity.i("handle device transfer, add slave to exist master item.");
                    hasCascade = true;
                    continue;
                }

                // An entry under another master that contains the slave is the old location: the
                // slave is removed from it, and the entry itself is dropped once it has no slaves
                // left.
                if (lnkgMcbSn.containSn(lnkgMcbSn.getMasterSn(), trsItem.slaveSn)) {
                    // 若该级联项中含有老从设备, 则删除
                    lnkgMcbSn.removeSlaveSn(trsItem.slaveSn);
                    // 若没有剩余从设备, 则删除级联
                    if (lnkgMcbSn.getSlaveNum() == 0) {
                        // Removing through the iterator keeps the loop valid while it shrinks the
                        // list it walks.
                        iterator.remove();
                    }
                    Log.Activity.i("handle device transfer, "
                            + "remove old slave,old master sn  %d.", lnkgMcbSn.getMasterSn());
                    handled = true;
                }
            }
        }

        // A new entry is created only when an old location was changed and no entry for the new
        // master existed. For [Mcb 50:{7,8}] and a record with master 60 and slave 7, slave 7
        // leaves master 50 and addSn(60, 7) then adds the new entry. Plain Long entries are never
        // changed here, so such a match returns false.
        if (!hasCascade && handled) {
            ruleDev.addSn(trsItem.masterSn, trsItem.slaveSn);
            Log.Activity.i("handle device transfer,create new LnkgMcbSn.");
        }
        // 返回修改结果
        return handled;
    }
}
