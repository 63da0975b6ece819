/*
 * Gateway slave for the Bluetooth IR remote, built on the Wukong slave and holding its own
 * McbBldIrtInfo. It exposes the attached remoters and the AC name from that info, and reports no
 * support for battery, orientation or the on/off check. It opens the remoter list page only when
 * an item is clicked.
 */
package com.galmevo.mcbbldirt.dev;

import android.content.Context;
import android.support.annotation.Nullable;

import com.galmevo.mcbbldirt.R;
import com.galmevo.mcbbldirt.data.ClibBldIrtDev;
import com.galmevo.mcbbldirt.data.McbBldIrtInfo;
import com.galmevo.mcbbldirt.ui.fragment.BldIrtRemoterListFragment;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mnwk.dev.McbWukongSlave;

/**
 * 蓝牙红外遥控（网关从设备）：本身是一个空调红外伴侣，另挂若干电视、机顶盒等遥控器
 */
public class McbBldIrtSlave extends McbWukongSlave {
    private final McbBldIrtInfo mBldInfo;

    public McbBldIrtSlave(McbBldIrtInfo info) {
        super(info);
        mBldInfo = info;
    }

    /** 不与网关悟空归为一组 */
    @Override
    public String branchId() {
        // A bound device returns null, so it is placed in no named branch; an unbound device joins
        // the generic unbound branch.
        return isUnBound() ? "branch.MacbeeUnbindSlave" : null;
    }

    public @Nullable McbBldIrtInfo getBldSlaveInfo() {
        return mBldInfo;
    }

    /** 下挂的遥控器，可能为 null */
    public @Nullable ClibBldIrtDev[] getBldRemoters() {
        // Null both when there is no info and when the info holds no remoter array.
        return mBldInfo != null ? mBldInfo.mDevs : null;
    }

    /** 空调自身的名字，没有时为 null */
    public @Nullable String getBldSlaveName() {
        return mBldInfo != null ? mBldInfo.mAcName : null;
    }

    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.MCB_BLD_IRT;
    }

    @Override
    public int getIconRid() {
        return R.drawable.bld_type_air;
    }

    @Override
    public int getNameRid() {
        return R.string.bldirt_irt_name;
    }

    @Override
    public boolean isSupportBattery() {
        return false;
    }

    @Override
    public boolean isSupportOrientation() {
        return false;
    }

    @Override
    public boolean isSupportOnoffCheck() {
        return false;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean isClickItem) {
        if (isClickItem) {
            BldIrtRemoterListFragment.showThisPage(context, getHandle());
            return true;
        }
        // A call that is not an item click opens nothing and returns false.
        return false;
    }
}
