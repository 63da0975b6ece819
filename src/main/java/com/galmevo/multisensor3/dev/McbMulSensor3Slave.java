/*
 * Wraps a MulSensor3Info as a gateway slave whose data lives in time-curve history records. The
 * digest and common info are read straight from the info object. There are no device attributes to
 * control. Both the control entry and the history entry open MulSensor3TabFragment. History
 * parsing and the CO, gas and smoke filter types come from MulSensor3HisRecdParser.
 */
package com.galmevo.multisensor3.dev;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.data.ClibTmGHisRecdItem;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.mcbgw.dev.McbTmGHisRecdSlave;
import com.galmevo.multisensor3.R;
import com.galmevo.multisensor3.impl.MulSensor3HisRecdParser;
import com.galmevo.multisensor3.ui.MulSensor3TabFragment;
import com.galmevo.wukit.data.ClibDevDigest;

/**
 * 三合一传感器 (烟雾、燃气、一氧化碳, 网关从设备): 报警和故障是设备的时间曲线历史记录, 可按传感器筛选
 */
public class McbMulSensor3Slave extends McbTmGHisRecdSlave {
    /**
     * Kept so the getters can read fields directly. When it is null, both getCommMcbInfo and
     * getDigest return null.
     */
    private final McbSlaveInfo mInfo;

    public McbMulSensor3Slave(McbSlaveInfo info) {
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

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.MCB_3IN1_SENSOR;
    }

    @Override
    public int getIconRid() {
        return R.drawable.mul3_dev_icon;
    }

    @Override
    public int getNameRid() {
        return R.string.mul3_dev_name;
    }

    @Override
    public int getDevAttr() {
        // Reports no attribute bits.
        return 0;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int param) {
        // Returns -2 for every attribute and sends nothing.
        return -2;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean needFinishHost) {
        // needFinishHost is not used, and the method always returns true.
        MulSensor3TabFragment.showThisPage(context, getHandle());
        return true;
    }

    @Override
    public boolean gotoHisRecdPage(Context context, ClibTmGHisRecdItem item) {
        // The history item is ignored. Any record opens the same tab page.
        return gotoControlPage(context, true);
    }

    @Override
    public byte[] getFilterItemTypes() {
        // Returned in this order: all, CO, gas, smoke.
        return new byte[] {MulSensor3HisRecdParser.FILTER_TYPE_ALL, MulSensor3HisRecdParser.FILTER_TYPE_CO,
                MulSensor3HisRecdParser.FILTER_TYPE_GAS, MulSensor3HisRecdParser.FILTER_TYPE_SMOKE};
    }

    @Override
    protected IHisRecdParser<ClibTmGHisRecdItem> createHisRecdParser() {
        // Each call builds a new parser bound to the device's current handle.
        return new MulSensor3HisRecdParser(getHandle());
    }
}
