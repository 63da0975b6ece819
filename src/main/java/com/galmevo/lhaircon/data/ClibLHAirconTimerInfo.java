/*
 * Keeps the device's timer array and carries out timer operations on it, accepting types 2, 4 and
 * 5. generateTimer builds a timer of an accepted type, prefilled with the current time and the
 * slave's temperature. timerSet fixes the mode from the type and then passes the timer to native
 * code together with the device handle. Results from native calls are mapped through
 * KitRs.clibRsMap.
 */
package com.galmevo.lhaircon.data;

import com.galmevo.lhaircon.dev.McbLHAirconSlave;
import com.galmevo.timer.data.BaseTimerInfo;
import com.galmevo.timer.data.ClibTimer;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClibLHAirconTimerInfo extends BaseTimerInfo {

    public ClibLHAirconTimer mTimers[];

    public ClibLHAirconTimerInfo() {

    }

    public static String[] memberSequence() {
        return new String[]{"mMaxCount", "mValid", "mExecTimePoint", "mTimers"};
    }

    @Override
    public ClibLHAirconTimerInfo clone() throws CloneNotSupportedException {
        ClibLHAirconTimerInfo airconTimerInfo = (ClibLHAirconTimerInfo) super.clone();
        if (mTimers != null) {
            airconTimerInfo.mTimers = mTimers.clone();
            for (int i = 0; i < mTimers.length; i++) {
                airconTimerInfo.mTimers[i] = mTimers[i].clone();
            }
        }
        return airconTimerInfo;
    }

    @Override
    protected boolean isSupportType(short type) {
        return type == 2
                || type == 5
                || type == 4;
    }

    @Override
    public boolean isSupportAdvance() {
        return false;
    }

    @Override
    public boolean isSupportPeriod() {
        return true;
    }

    @Override
    public List<? extends ClibTimer> getTimers() {
        // Returns a new list, so adding or removing entries leaves mTimers unchanged, though the
        // timer objects inside are shared; the list is empty when mTimers is null.
        List<ClibLHAirconTimer> timers = new ArrayList<ClibLHAirconTimer>();
        if (mTimers != null) {
            Collections.addAll(timers, mTimers);
        }
        return timers;
    }

    @Override
    public ClibTimer getTimer(short id) {
        // A linear search, so the first timer with a matching id wins; it returns null when no id
        // matches or there is no array.
        if (mTimers != null) {
            for (ClibLHAirconTimer timer : mTimers) {
                if (timer.mId == id) {
                    return timer;
                }
            }
        }
        return null;
    }

    @Override
    public int timerSet(ClibTimer timer) {
        // Any other timer class is rejected with -15 before a native call is made.
        if (!(timer instanceof ClibLHAirconTimer)) {
            return -15;
        }
        ClibLHAirconTimer timer1 = (ClibLHAirconTimer) timer;
        // Type 2 gives mode off and any other type gives mode on, overwriting whatever mode the
        // caller had set.
        if (timer1.getType() == 2) {
            timer1.setMode(ClibLHAirconTimer.TYPE_MODE_OFF);
        } else {
            timer1.setMode(ClibLHAirconTimer.TYPE_MODE_ON);
        }
        String valueName = JniUtil.toJniClassName(timer1.getClass());
        return KitRs.clibRsMap(jniMcbTimerSet(getDevHandle(), valueName, timer1));
    }

    @Override
    public int timerDel(short id) {
        return KitRs.clibRsMap(jniMcbTimerDel(getDevHandle(), id));
    }

    @Override
    public ClibTimer generateTimer(short type) {
        if (isSupportType(type)) {
            ClibLHAirconTimer timer = new ClibLHAirconTimer();
            timer.setType(type);
            // The temperature comes from the slave for this device handle; if no slave is found,
            // the timer keeps temperature 0.
            McbLHAirconSlave slave = McbLHAirconSlave.getMcbLHAirconSlave(getDevHandle());
            if (slave != null) {
                timer.setTemp(slave.getTemp());
            }
            return timer;
        }
        return null;
    }

    @Override
    public short convertTimerType(int type) {
        short timerType;
        // Input 1 maps to 5 and input 2 maps to 4; any other input gives 0, which isSupportType
        // rejects.
        switch (type) {
            case 1:
                timerType = 5;
                break;
            case 2:
                timerType = 4;
                break;
            default:
                timerType = 0;
                break;
        }
        return timerType;
    }

}
