/*
 * Groups several McbWukongSlave devices so that one air-conditioner command reaches all of them.
 * Each setter reads the current child list and forwards the same value to every child in turn. A
 * setter returns 0 when at least one child accepted the command. It returns -1 when the list is
 * empty or every child failed. The icon and description type are fixed, and the power shortcut is
 * built from the same child list.
 */
package com.galmevo.mnwk.dev;

import android.support.annotation.NonNull;

import com.galmevo.base.api.BranchDev;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.mnwk.R;
import com.galmevo.mnwk.impl.McbWkShortcutTimerImpl;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerInterface;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.List;

/**
 * 悟空分组设备。
 */
public class McbWukongBranch extends BranchDev<McbWukongSlave> implements
        AcCtrlInterface, ShortcutPowerInterface {

    @Override
    public int getIconRid() {
        return R.drawable.mnwk_ic_group;
    }

    @Override
    public int getDescType() {
        return 4;
    }

    @Override
    public int setPower(boolean on) {
        // Starts at failure and becomes 0 on the first child returning 0; later failures do not
        // reset it, so children returning -1, 0, -1 give 0 for the group.
        int result = -1;
        List<McbWukongSlave> devList = getDevList();
        if (!SysUtils.Arrays.isEmpty(devList)) {
            for (McbWukongSlave childDev : devList) {
                if (childDev.setPower(on) == 0) {
                    result = 0;
                }
            }
        }

        return result;
    }

    /**
     * Same any-child-succeeds rule as setPower; the mode byte reaches each child unchanged, and
     * every child is tried even after one fails.
     */
    @Override
    public int setMode(byte newMode) {
        int result = -1;
        List<McbWukongSlave> devList = getDevList();
        if (!SysUtils.Arrays.isEmpty(devList)) {
            for (McbWukongSlave child : devList) {
                if (child.setMode(newMode) == 0) {
                    result = 0;
                }
            }
        }
        return result;
    }

    @Override
    public int setTemp(byte temp) {
        int result = -1;
        List<McbWukongSlave> devList = getDevList();
        if (!SysUtils.Arrays.isEmpty(devList)) {
            for (McbWukongSlave child : devList) {
                if (child.setTemp(temp) == 0) {
                    result = 0;
                }
            }
        }
        return result;
    }

    @Override
    public int setWind(byte wind) {
        int result = -1;
        List<McbWukongSlave> devList = getDevList();
        if (!SysUtils.Arrays.isEmpty(devList)) {
            for (McbWukongSlave child : devList) {
                if (child.setWind(wind) == 0) {
                    result = 0;
                }
            }
        }
        return result;
    }

    @Override
    public int setWindDirect(byte windDirect) {
        int result = -1;
        List<McbWukongSlave> devList = getDevList();
        if (!SysUtils.Arrays.isEmpty(devList)) {
            for (McbWukongSlave child : devList) {
                if (child.setWindDirect(windDirect) == 0) {
                    result = 0;
                }
            }
        }
        return result;
    }

    @Override
    @NonNull
    public ShortcutPowerImpl getShortcutPowerImpl() {
        // A new shortcut helper is built on each call from the child list as it is at that moment.
        return new McbWkShortcutTimerImpl(getDevList());
    }
}
