/*
 * Wraps one lock slave of the gateway. It reads status, user entries, notice states and the last
 * temporary password from the HtlLockInfo it was built with, and it sends control requests through
 * native calls on its handle, each result mapped by KitRs.clibRsMap. Volume and language are not
 * read from the lock; setVolume and setLanguage store them per serial number in
 * HtlLockConfigHelper. The device-list face shows a status or battery text in a matching colour.
 * History support lazily builds one parser per handle, shared through HistoryRecordAgent, and one
 * UI helper per instance.
 */
package com.galmevo.htllock.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.galmevo.base.api.DevRanks;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.history.HistoryRecordAgent;
import com.galmevo.history.HistoryRecordDev;
import com.galmevo.history.HistoryRecordModule;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.api.IHisRecdUI;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.HisRecdDataType;
import com.galmevo.htllock.R;
import com.galmevo.htllock.data.ClibAddUserParam;
import com.galmevo.htllock.data.ClibBindParam;
import com.galmevo.htllock.data.ClibHtlLockSetPin;
import com.galmevo.htllock.data.ClibHtlLockStat;
import com.galmevo.htllock.data.ClibNoticeParam;
import com.galmevo.htllock.data.ClibNoticeStat;
import com.galmevo.htllock.data.ClibSetNameParam;
import com.galmevo.htllock.data.ClibSetPicParam;
import com.galmevo.htllock.data.ClibUserManage;
import com.galmevo.htllock.data.HtlLockInfo;
import com.galmevo.htllock.helper.HtlLockConfigHelper;
import com.galmevo.htllock.impl.HtlLockHisRecdParser;
import com.galmevo.htllock.ui.HtlLockTabFragment;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;

/**
 * 汇泰龙门锁 (网关从设备): 用户管理 (添加、删除、命名、提醒、头像、绑定开锁方式)、临时密码、
 * 音量和语言. 控制结果由 SDK 以事件 1218..1240 / 2085..2086 返回, 经 HtlLockEventMapper 转成
 * 1101..1120.
 */
public class HtlLockSlave extends MacbeeSlave implements HistoryRecordDev<ClibMcbHisRecdItem> {
    /** ctrlSample 的类型: 音量 */
    public static final byte SAMPLE_VOLUME = 100;
    /** ctrlSample 的类型: 语言 */
    public static final byte SAMPLE_LANGUAGE = 101;
    /** ctrlSample 的类型: 查询最近一次的临时密码 */
    public static final byte SAMPLE_QUERY_PIN = 103;

    /**
     * Kept as the HtlLockInfo type so lock-specific fields can be read without casts; the getters
     * below check it for null and fall back to null or 0.
     */
    protected HtlLockInfo mInfo;
    /**
     * The parser and the UI helper are built on first use by getHisRecdItemParser and
     * getHisRecdUiInterface, then reused.
     */
    private IHisRecdParser<ClibMcbHisRecdItem> mHisRecdParser;
    private IHisRecdUI<ClibMcbHisRecdItem> mHisRecdUI;

    public HtlLockSlave(HtlLockInfo info) {
        super(info);
        mInfo = info;
    }

    @Override
    public ClibMcbCommInfo getCommMcbInfo() {
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    @Override
    public ClibDevDigest getDigest() {
        return mInfo != null ? mInfo.mDigest : null;
    }

    @Override
    public int getMasterHandle() {
        // Without common info the master handle reads as 0.
        if (mInfo != null && mInfo.mCommonInfo != null) {
            return mInfo.mCommonInfo.mMasterHandle;
        }
        return 0;
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.HTL_LOCK;
    }

    @Override
    public String branchId() {
        // Unbound locks go to the shared unbound branch; L12LockSlave overrides this with its own
        // bound branch id.
        if (isUnBound()) {
            return "branch.MacbeeUnbindSlave";
        }
        return HtlLockBranchSlave.BRANCH_ID;
    }

    /************************ 数据 ************************/
    public HtlLockInfo getHtlLockInfo() {
        return mInfo;
    }

    public ClibHtlLockStat getStat() {
        return mInfo != null ? mInfo.mStat : null;
    }

    /** 电量, 无数据时为 0 */
    public byte getBattery() {
        ClibHtlLockStat stat = getStat();
        // Until the lock reports status this reads as 0, and getMajorColorRid and getMajorDesc
        // work from that value.
        return stat != null ? stat.mBattery : 0;
    }

    public ClibUserManage[] getUserManages() {
        return mInfo != null ? mInfo.mUserManage : null;
    }

    /** 最近一次设置的临时密码, 先用 ctrlSample(SAMPLE_QUERY_PIN) 查询 */
    public ClibHtlLockSetPin getLastPin() {
        return mInfo != null ? mInfo.mSetPin : null;
    }

    /** 门锁音量 (1 高, 2 中, 3 低, 4 静音), 控制成功后由 setVolume 记下; 未记录时为 0 */
    public byte getVolume() {
        // Read from local storage keyed by getSn(), not from the lock's reported data, so it is
        // only as current as the last setVolume.
        return (byte) HtlLockConfigHelper.getInstance().getVolume(getSn());
    }

    public void setVolume(byte volume) {
        // Only records the value locally; the lock itself is changed through ctrlSample with
        // SAMPLE_VOLUME.
        HtlLockConfigHelper.getInstance().saveVolume(getSn(), volume);
    }

    /** 门锁语言 (1 中文, 2 英文), 控制成功后由 setLanguage 记下; 未记录时为 0 */
    public byte getLanguage() {
        return (byte) HtlLockConfigHelper.getInstance().getLanguage(getSn());
    }

    /**
     * Local record only; the lock itself is changed through ctrlSample with SAMPLE_LANGUAGE.
     */
    public void setLanguage(byte language) {
        HtlLockConfigHelper.getInstance().saveLanguage(getSn(), language);
    }

    /************************ 控制 ************************/
    /** 添加用户 (开锁方式), 结果由事件 1119 返回 */
    public int ctrlAddUser(ClibAddUserParam param) {
        // Each control call passes this slave's handle to a native function and returns that
        // result after KitRs.clibRsMap; the lock's answer comes back later as the event named in
        // the method's comment.
        return KitRs.clibRsMap(jniCtrlAddUser(getHandle(), param));
    }

    /** 删除用户, 结果由事件 1120 返回 */
    public int ctrlDeleteUser(short createId) {
        return KitRs.clibRsMap(jniCtrlDeleteUser(getHandle(), createId));
    }

    /** 简单控制: 音量 (100)、语言 (101)、查询临时密码 (103) */
    public int ctrlSample(byte type, int value) {
        // type picks the action, one of the SAMPLE_ constants, and value carries its argument,
        // e.g. a level 1..4 for SAMPLE_VOLUME.
        return KitRs.clibRsMap(jniCtrlSample(getHandle(), type, value));
    }

    public int ctrlSetBind(ClibBindParam param) {
        // Bind and unbind share one native call and differ only in the final flag.
        return KitRs.clibRsMap(jniCtrlBind(getHandle(), param, true));
    }

    public int ctrlSetUnbind(ClibBindParam param) {
        return KitRs.clibRsMap(jniCtrlBind(getHandle(), param, false));
    }

    public int ctrlSetUserRemind(short index, boolean remind) {
        return KitRs.clibRsMap(jniCtrlUserRemind(getHandle(), index, remind));
    }

    public int ctrlUserName(ClibSetNameParam param) {
        return KitRs.clibRsMap(jniCtrlUserName(getHandle(), param));
    }

    public int ctrlUserPic(ClibSetPicParam param) {
        return KitRs.clibRsMap(jniCtrlUserPic(getHandle(), param));
    }

    /** 生成临时密码, 有效 minutes 分钟; 门锁设置好后以事件 1107 返回, 密码见 getLastPin */
    public int ctrlSetPin(short minutes) {
        // minutes is a short, so the longest validity that can be requested is 32767 minutes.
        return KitRs.clibRsMap(jniCtrlSetPin(getHandle(), minutes));
    }

    /** 设置某类事件是否通知, 结果由事件 1113/1114 返回 */
    public int ctrlSetNotice(ClibNoticeParam param) {
        return KitRs.clibRsMap(jniCtrlNotice(getHandle(), param));
    }

    /** 各类事件的通知状态 */
    public ClibNoticeStat[] getNoticeStats() {
        return mInfo != null ? mInfo.mNotifyStat : null;
    }

    /************************ 设备项 ************************/
    @Override
    public int getIconRid() {
        return R.drawable.hlck_dev_icon;
    }

    @Override
    public int getIconRidInGwPage() {
        return R.drawable.hlck_dev_icon;
    }

    @Override
    public int getNameRid() {
        return R.string.hlck_dev_name;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.hlck_colorful_dev_icon;
    }

    @Override
    public EnhBitSet getSwipeActions() {
        // Only the edit swipe action is offered on the list item.
        EnhBitSet actions = new EnhBitSet();
        actions.set(SWIPE_ACTION_EDIT);
        return actions;
    }

    /** 门锁不支持开关属性 */
    @Override
    public int getDevAttr() {
        return 0;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int param) {
        // Every attribute request is refused with -2, whatever attr and param are, which matches
        // getDevAttr reporting no attributes.
        return -2;
    }

    @Override
    public int getMajorColorRid() {
        // A nonzero common status colour takes precedence; otherwise the colour is yellow when
        // isLowPowerAlarm judges the battery low, and the main colour when it does not.
        int rid = getCommDevStatusRes(true);
        if (rid != 0) {
            return rid;
        }
        return UiUtils.Dev.isLowPowerAlarm(getBattery()) ? R.color.comm_yellow : R.color.comm_main;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder desc = new SpannableStringBuilder();
        // Mirrors getMajorColorRid: a common status text replaces the battery text, and the whole
        // text is then tinted with that same colour, so text and colour agree.
        int rid = getCommDevStatusRes(false);
        if (rid != 0) {
            desc.append(ThemeManager.getString(rid));
        } else {
            // The battery value fills the hlck_battery format, e.g. 85 is formatted into that
            // string.
            desc.append(ThemeManager.getString(R.string.hlck_battery, getBattery()));
        }
        desc.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getMajorColorRid())),
                0, desc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return desc;
    }

    @NonNull
    @Override
    public CharSequence getShortDesc() {
        // getMajorDesc never reads its context, so passing null here is allowed.
        return getMajorDesc(null);
    }

    @Override
    public boolean gotoControlPage(Context context, boolean needFinishHost) {
        // needFinishHost is not consulted; the last argument false is what separates this entry
        // from gotoHisRecdPage, which passes true.
        HtlLockTabFragment.showThisPage(context, getHandle(), false);
        return true;
    }

    /************************ 历史记录 ************************/
    @Override
    public boolean isSupportHisRecd() {
        return true;
    }

    @Override
    public Class<ClibMcbHisRecdItem> getHisItemClass() {
        return ClibMcbHisRecdItem.class;
    }

    @Override
    public IHisRecdParser<ClibMcbHisRecdItem> getHisRecdItemParser() {
        // Lookup order: this instance's cache, then the agent's parser for the handle, and only
        // then a new HtlLockHisRecdParser, which is saved with the agent so another slave object
        // for the same handle reuses it.
        if (mHisRecdParser == null) {
            mHisRecdParser = HistoryRecordAgent.getInstance().getHisRecdParser(getHandle());
            if (mHisRecdParser == null) {
                HtlLockHisRecdParser parser = new HtlLockHisRecdParser();
                parser.setHandle(getHandle());
                mHisRecdParser = parser;
                HistoryRecordAgent.getInstance().saveHisRecdParser(getHandle(), mHisRecdParser);
            }
        }
        return mHisRecdParser;
    }

    @Override
    public IHisRecdUI<ClibMcbHisRecdItem> getHisRecdUiInterface() {
        if (mHisRecdUI == null) {
            // Built once per instance; unlike the parser it is not shared through
            // HistoryRecordAgent.
            mHisRecdUI = HistoryRecordModule.createNormalHisRecdUIImpl(getHandle(), true, false,
                    HisRecdDataType.MCB_COMM);
        }
        return mHisRecdUI;
    }

    @Override
    public boolean gotoHisRecdPage(Context context, ClibMcbHisRecdItem item) {
        // The chosen record is not used; the page opens with its last flag set to true.
        HtlLockTabFragment.showThisPage(context, getHandle(), true);
        return true;
    }

    /************************ 底层方法 ************************/
    private static native int jniCtrlAddUser(int handle, ClibAddUserParam param);

    private static native int jniCtrlDeleteUser(int handle, short createId);

    private static native int jniCtrlSample(int handle, byte type, int value);

    private static native int jniCtrlBind(int handle, ClibBindParam param, boolean bind);

    private static native int jniCtrlUserRemind(int handle, short index, boolean remind);

    private static native int jniCtrlUserName(int handle, ClibSetNameParam param);

    private static native int jniCtrlUserPic(int handle, ClibSetPicParam param);

    private static native int jniCtrlSetPin(int handle, short minutes);

    private static native int jniCtrlNotice(int handle, ClibNoticeParam param);
}
