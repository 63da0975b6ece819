/*
 * Represents a lock sub-device of a gateway, built around an HlsLockInfo snapshot. Its status,
 * user and history getters fall back to 0, false or null whenever the info or its stat is missing.
 * Each command is sent to a native call with the handle from getHandle(), and its return code is
 * mapped through KitRs.clibRsMap, where 0 counts as success. The two push toggles also update the
 * cached stat, but only on success. The class supplies the text for a low-battery alarm and
 * notifications that open HlsLockTabFragment, and it shares one history parser per handle through
 * HistoryRecordAgent.
 */
package com.galmevo.hlslock.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.galmevo.alarm.impl.CommAlarmNotifyInterface;
import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.notification.NotificationMessage;
import com.galmevo.base.push.PushMessage;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.history.HistoryRecordAgent;
import com.galmevo.history.api.BaseHisRecdItem;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.hlslock.R;
import com.galmevo.hlslock.data.ClibHlsLockHistory;
import com.galmevo.hlslock.data.ClibHlsLockStat;
import com.galmevo.hlslock.data.ClibHlsLockUser;
import com.galmevo.hlslock.data.HlsLockInfo;
import com.galmevo.hlslock.impl.HlsLockDev60SettingImpl;
import com.galmevo.hlslock.impl.HlsLockHelper;
import com.galmevo.hlslock.impl.HlsLockHisRecdParser;
import com.galmevo.hlslock.ui.HlsLockTabFragment;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.push.impl.CommPushNotifyInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.system.SysUtils;

public class HlsLockSlave extends MacbeeSlave implements CommAlarmNotifyInterface, CommPushNotifyInterface {
    // 冻结解冻指令码
    private static final byte ACT_CMD_UNFREEZE = 0;
    /**
     * configFreezeUser sends this pair as subCmd: 1 to freeze a user, 0 to unfreeze.
     */
    private static final byte ACT_CMD_FREEZE = 1;

    private HlsLockInfo mInfo;
    /**
     * A single instance is reused: each call to getSwipeActions clears it and refills it, so every
     * caller gets the same object back.
     */
    private EnhBitSet mSwipeBitSet = new EnhBitSet();
    private DefaultDevSettingImpl mDevSettingImpl;
    /**
     * Created lazily by getHlsLockHisRecdParser and kept for later calls.
     */
    private IHisRecdParser<? extends BaseHisRecdItem> mHlsLockHisRecdParser;

    public HlsLockSlave(HlsLockInfo info) {
        super(info);
        // info is stored without a null check; the getters below all handle a null mInfo.
        mInfo = info;
    }

    @Override
    public ClibMcbCommInfo getCommMcbInfo() {
        return mInfo == null ? null : mInfo.mCommonInfo;
    }

    @Override
    public int getMasterHandle() {
        // Returns 0 when either the info or its common info is missing.
        return mInfo != null && mInfo.mCommonInfo != null
                ? mInfo.mCommonInfo.mMasterHandle : 0;
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.MCB_HLS_LOCK;
    }

    @Override
    protected ClibDevDigest getDigest() {
        return mInfo == null ? null : mInfo.mDigest;
    }

    @Override
    public EnhBitSet getSwipeActions() {
        // Clearing first drops bits left from earlier calls, so the result always has exactly bit
        // 17 set.
        mSwipeBitSet.clear();
        mSwipeBitSet.set(17);
        return mSwipeBitSet;
    }

    @Override
    public int getIconRid() {
        return R.drawable.hlsl_dev_icon;
    }

    @Override
    public int getIconRidInGwPage() {
        // 使用默认
        return 0;
    }

    @Override
    public int getNameRid() {
        return R.string.hlsl_dev_name;
    }

    @Override
    public int getMajorColorRid() {
        // When the status lookup returns 0, the colour falls back to comm_main.
        int colorRid = getCommDevStatusRes(true);
        return colorRid == 0 ? R.color.comm_main : colorRid;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // This colour lookup is separate from the one in getMajorColorRid; if both return 0, the
        // text is the online string coloured comm_main.
        int strRid = getCommDevStatusRes(false);
        if (strRid != 0){
            builder.append(ThemeManager.getString(strRid));
        } else {
            builder.append(ThemeManager.getString(R.string.bsvw_comm_online));
        }
        // The span covers the whole text from 0 to length, and EXCLUSIVE_EXCLUSIVE keeps text
        // appended later from taking this colour.
        builder.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getMajorColorRid())), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean onlyTest) {
        // Only when onlyTest is true does the method log the event, force a dictionary query and
        // open the tab page; the return value always equals onlyTest.
        if (onlyTest) {
            UserAnalysisAgent.Dev.mcbHlsLock(context);
            ShareData.sExtDataManager.forceQueryDict(mInfo);
            HlsLockTabFragment.showThisPage(context, getHandle());
        }
        return onlyTest;
    }

    @Override
    public String branchId() {
        // An unbound slave reports the shared unbound branch id instead of the lock branch id.
        if (isUnBound()) {
            return "branch.MacbeeUnbindSlave";
        }
        return "branch.HlsLockSlave";
    }

    @Override
    public int getDevAttr() {
        return 0;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment baseFragment, int attr, int info) {
        // Returns -2 for every attribute and value without sending anything to the device.
        return -2;
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        // The setting object is created only once, but its handle is reset on every call so it
        // always follows the current getHandle().
        if(null == mDevSettingImpl)
            mDevSettingImpl = new HlsLockDev60SettingImpl();
        mDevSettingImpl.setHandle(this.getHandle());
        return mDevSettingImpl;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.hlsl_colorful_dev_icon;
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.LOCK_HLS;
    }

    public byte getBattery() {
        // Returns 0 when there is no info or no stat, and hasAlarm passes this value to the
        // low-power check.
        return mInfo != null && mInfo.mStat != null ?
                mInfo.mStat.getBattery() : 0;
    }

    public boolean isStatValid() {
        return mInfo != null && mInfo.mStat != null ?
                mInfo.mStat.isStatValid() : false;
    }

    public boolean isLockState() {
        // Returns false both when the lock is unlocked and when the stat is missing or invalid;
        // call isStatValid to tell these cases apart.
        return mInfo != null && mInfo.mStat != null && mInfo.mStat.isStatValid() ?
                mInfo.mStat.isLockStat() : false;
    }

    @Nullable
    public ClibHlsLockStat getLockStat() {
        return mInfo != null ? mInfo.mStat : null;
    }

    @Nullable
    public ClibHlsLockUser[] getLockUsers() {
        return mInfo != null ? mInfo.mUsers : null;
    }

    @Nullable
    public ClibHlsLockUser findLockUser(short userId) {
        // A linear search that returns the first user whose id matches; it gives null when the
        // user array is empty or nothing matches.
        if (mInfo != null && !SysUtils.Arrays.isEmpty(mInfo.mUsers)) {
            for (ClibHlsLockUser user : mInfo.mUsers) {
                if (user.getId() == userId) {
                    return user;
                }
            }
        }
        return null;
    }

    public int getUnlockCnt() {
        return mInfo != null && mInfo.mStat != null ?
                mInfo.mStat.getUnlockCount() : 0;
    }

    @Nullable
    public ClibHlsLockHistory[] getLockHistory() {
        return mInfo != null ? mInfo.mHisItems : null;
    }

    public IHisRecdParser<? extends BaseHisRecdItem> getHlsLockHisRecdParser() {
        // Lookup order is the cached field, then the agent's parser registered for this handle,
        // and only then a new parser, which is saved to the agent so later lookups for the same
        // handle reuse it.
        if (mHlsLockHisRecdParser == null) {
            mHlsLockHisRecdParser = HistoryRecordAgent.getInstance().getHisRecdParser(getHandle());
            if (mHlsLockHisRecdParser == null) {
                mHlsLockHisRecdParser = new HlsLockHisRecdParser();
                HistoryRecordAgent.getInstance().saveHisRecdParser(getHandle(), mHlsLockHisRecdParser);
            }
        }
        ((HlsLockHisRecdParser)mHlsLockHisRecdParser).setHandle(getHandle());
        return mHlsLockHisRecdParser;
    }

    public int queryDevStat() {
        return KitRs.clibRsMap(jniQueryState(getHandle()));
    }

    public int configFreezeUser(short userId, byte userType, boolean freeze) {
        // A true freeze flag sends ACT_CMD_FREEZE (1) and false sends ACT_CMD_UNFREEZE (0),
        // together with the user id and type unchanged.
        byte subCmd = freeze ? ACT_CMD_FREEZE : ACT_CMD_UNFREEZE;
        return KitRs.clibRsMap(jniFreezeUser(getHandle(), userId, userType, subCmd));
    }

    public int setAutoLock(boolean autoLock) {
        return KitRs.clibRsMap(jniSetAutoLock(getHandle(), autoLock));
    }

    public int setDevLanguage(byte language) {
        return KitRs.clibRsMap(jniSetLanguage(getHandle(), language));
    }

    public int setDevVolume(byte volume) {
        return KitRs.clibRsMap(jniSetVolume(getHandle(), volume));
    }

    public int setUnlockHoldTime(byte seconds) {
        return KitRs.clibRsMap(jniSetUnlockHoldTime(getHandle(), seconds));
    }

    public int setUnlockPushEnable(boolean enable) {
        int errCode = KitRs.clibRsMap(jniSetUnlockPushEnable(getHandle(), enable));
        // The cached stat changes only when the mapped result is 0; on any other code the old
        // value stays, and the code is still returned to the caller.
        if (errCode == 0 && mInfo != null && mInfo.mStat != null) {
            mInfo.mStat.setUnlockPushEnable(enable);
        }
        return errCode;
    }

    public int setDoorbellPushEnable(boolean enable) {
        int errCode = KitRs.clibRsMap(jniSetDoorbellPushEnable(getHandle(), enable));
        // Follows the same rule as setUnlockPushEnable: the local doorbell flag is updated only on
        // success and only when a stat exists.
        if (errCode == 0 && mInfo != null && mInfo.mStat != null) {
            mInfo.mStat.setDoorBellPushEnable(enable);
        }
        return errCode;
    }

    public int queryDevHistory(short startIndex, byte itemNum) {
        // startIndex and itemNum are passed to the native call unchanged, with no range check
        // here.
        return KitRs.clibRsMap(jniQueryHistory(getHandle(), startIndex, itemNum));
    }

    @Override
    public int hasAlarm() {
        // Returns 2 when the data is valid and the battery counts as low, otherwise 0; parseAlarm
        // uses the same test, so the two always agree.
        boolean alarmed = checkDataValid() && UiUtils.Dev.isLowPowerAlarm(getBattery());
        return alarmed ? 2 : 0;
    }

    @Nullable
    @Override
    public String parseAlarm(int alarmNotifyFlag) {
        boolean alarmed = checkDataValid() && UiUtils.Dev.isLowPowerAlarm(getBattery());
        // alarmNotifyFlag is not used; the text depends only on the battery check.
        return alarmed ? ThemeManager.getString(R.string.bsvw_comm_alarm_power) : null;
    }

    @Override
    public NotificationMessage getCommAlarmNotifyMessage() {
        // The message is null when there is no info, but a notification is still built with its
        // target page.
        String title = mInfo != null ? HlsLockHelper.parseAlarmMsg(this, mInfo.mCommAlarmInfo) : null;
        NotificationMessage.Builder builder = new NotificationMessage.Builder(this);
        builder.setMsg(title)
                .setGotoPage(HlsLockTabFragment.class);
        return builder.create();
    }

    @Nullable
    @Override
    public int[] getSupportAlarmType() {
        return HlsLockHelper.getSupportAlarmTypes();
    }

    @Nullable
    @Override
    public String parseAlarmType(int alarmType, Object extra) {
        // extra is ignored; the text depends only on alarmType.
        return HlsLockHelper.parseAlarmType(alarmType);
    }

    @Nullable
    @Override
    public PushMessage getCommPushNotifyMessage() {
        PushMessage.Builder builder = new PushMessage.Builder(this);
        // The push message carries this slave's handle and opens the lock tab page.
        builder.setHandle(getHandle())
                .setGotoPage(HlsLockTabFragment.class);
        return builder.create();
    }

    // ------------------------------------------------------------------------------
    // native.
    // ------------------------------------------------------------------------------
    // 查询子设备状态
    private static native int jniQueryState(int masterHandle);
    // 设置子设备用户冻结
    private static native int jniFreezeUser(int masterHandle, short userId, byte userType, byte subCmd);
    // 设置子设备自动上锁
    private static native int jniSetAutoLock(int masterHandle, boolean autoLock);
    // 设置子设备语言
    private static native int jniSetLanguage(int masterHandle, byte language);
    // 设置子设备音量
    private static native int jniSetVolume(int masterHandle, byte volume);
    // 设置子设备开锁保持时间
    private static native int jniSetUnlockHoldTime(int masterHandle, byte seconds);
    // 设置开锁推送通知
    private static native int jniSetUnlockPushEnable(int masterHandle, boolean enable);
    // 开关门铃推送
    private static native int jniSetDoorbellPushEnable(int masterHandle, boolean enable);
    // 查询开锁历史
    private static native int jniQueryHistory(int masterHandle, short startIndex, byte itemNum);
}
