/*
 * Wraps one bluetooth lock slave: it reads the digest and common info from the McbSlaveInfo it was
 * built with, and supplies a history parser for unlock records, a lazily built settings object and
 * the tab page. Names for unlock users live in an in-memory map that setUserName fills.
 * parseUserName prefers that map and otherwise builds a label from the user id's method byte and
 * its 16-bit number.
 */
package com.galmevo.bldlock.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.bldlock.R;
import com.galmevo.bldlock.impl.McbBldLockDev60SettingImpl;
import com.galmevo.bldlock.impl.McbBldLockHisRecdParser;
import com.galmevo.bldlock.ui.BldLockTabFragment;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.HisRecdDataType;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.mcbgw.dev.McbHisRecdSlave;
import com.galmevo.wukit.data.ClibDevDigest;

import java.util.HashMap;
import java.util.Map;

/**
 * 蓝牙电子锁 (网关从设备). 开锁记录里的用户 id 高字节是开锁方式, 低 16 位是锁内编号;
 * 用户起了名字时显示名字.
 */
public class McbBldLockSlave extends McbHisRecdSlave {
    /**
     * May be null, in which case both getters below return null.
     */
    private final McbSlaveInfo mInfo;
    private DefaultDevSettingImpl mDevSetting;
    /** 用户 id -> 名字 */
    private final Map<Integer, String> mUserNames = new HashMap<>();

    public McbBldLockSlave(McbSlaveInfo info) {
        super(info, HisRecdDataType.MCB_COMM);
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

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.MCB_BLD_LOCK;
    }

    /**
     * A null or whitespace-only name removes the entry so parseUserName falls back to the
     * generated label; a non-blank name is stored as given, without trimming.
     */
    public void setUserName(int uid, String name) {
        if (name == null || name.trim().isEmpty()) {
            mUserNames.remove(uid);
        } else {
            mUserNames.put(uid, name);
        }
    }

    /**
     * 开锁记录的用户名: 有名字时为名字, 否则为开锁方式加编号.
     */
    public static CharSequence parseUserName(@Nullable McbBldLockSlave slave, int uid) {
        // A null slave skips the name lookup and goes straight to the generated label.
        if (slave != null) {
            String name = slave.mUserNames.get(uid);
            if (name != null) {
                return name;
            }
        }
        // Example: uid 0x00030007 gives number 7 and method byte 3; bits above 23 are masked off
        // and never affect the switch.
        int number = uid & 0xFFFF;
        switch ((uid >> 16) & 0xFF) {
            case McbBldLockHisRecdParser.TYPE_LOCK_FINGER:
                return ThemeManager.getString(R.string.bldl_user_finger, number);
            case McbBldLockHisRecdParser.TYPE_LOCK_PASSWORD:
                return ThemeManager.getString(R.string.bldl_user_password, number);
            case McbBldLockHisRecdParser.TYPE_LOCK_CARD:
                return ThemeManager.getString(R.string.bldl_user_card, number);
            case McbBldLockHisRecdParser.TYPE_LOCK_REMOTE:
                return ThemeManager.getString(R.string.bldl_user_remote, number);
            case McbBldLockHisRecdParser.TYPE_LOCK_KEY:
                return ThemeManager.getString(R.string.bldl_user_key, number);
            default:
                // An unmatched method byte shows the whole uid in decimal rather than only its low
                // 16 bits.
                return String.valueOf(uid);
        }
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        // Built once and reused; the handle is set again on every call so the settings object
        // follows this slave's current handle.
        if (mDevSetting == null) {
            mDevSetting = new McbBldLockDev60SettingImpl();
        }
        mDevSetting.setHandle(getHandle());
        return mDevSetting;
    }

    @Override
    public int getIconRid() {
        return R.drawable.bldl_dev_icon;
    }

    @Override
    public int getNameRid() {
        return R.string.bldl_dev_name;
    }

    @Override
    public int getDevAttr() {
        return 0;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int param) {
        return -2;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean needFinishHost) {
        // Opens the lock's tab page for this slave's handle and reports the page as handled.
        BldLockTabFragment.showThisPage(context, getHandle());
        return true;
    }

    @Override
    protected IHisRecdParser<ClibMcbHisRecdItem> createHisRecdParser() {
        // Gives the history base class the lock-specific parser for the MCB_COMM records chosen in
        // the constructor.
        return new McbBldLockHisRecdParser();
    }
}
