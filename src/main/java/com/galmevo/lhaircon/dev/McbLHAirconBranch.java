/*
 * Acts as a group device that passes each air conditioner command on to every slave in its device
 * list. Each setter reads getDevList, skips a null list and any entry that is not a slave, and
 * calls the same setter on each slave. It always returns 0, whatever the slaves report.
 * getShortcutPowerImpl wraps the same list for the shortcut helper.
 */
package com.galmevo.lhaircon.dev;

import android.support.annotation.NonNull;

import com.galmevo.base.api.BranchDev;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.lhaircon.R;
import com.galmevo.lhaircon.impl.McbLHAirconShortcutTimerImpl;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerInterface;

import java.util.List;

public class McbLHAirconBranch extends BranchDev<McbLHAirconSlave> implements AcCtrlInterface, ShortcutPowerInterface {

    @Override
    public int getIconRid() {
        return R.drawable.lhac_ic_group;
    }

    @Override
    public int setPower(boolean onoff) {
        // The loop ignores each slave's return value and moves on, so one slave's failure code
        // does not stop the command from reaching the others.
        List<McbLHAirconSlave> slaves = getDevList();
        if (slaves != null) {
            for (Object slave : slaves) {
                if (slave instanceof McbLHAirconSlave) {
                    ((McbLHAirconSlave) slave).setPower(onoff);
                }
            }
        }
        return 0;
    }

    @Override
    public int setMode(byte mode) {
        List<McbLHAirconSlave> slaves = getDevList();
        if (slaves != null) {
            for (Object slave : slaves) {
                if (slave instanceof McbLHAirconSlave) {
                    ((McbLHAirconSlave) slave).setMode(mode);
                }
            }
        }
        return 0;
    }

    @Override
    public int setTemp(byte temp) {
        List<McbLHAirconSlave> slaves = getDevList();
        if (slaves != null) {
            for (Object slave : slaves) {
                if (slave instanceof McbLHAirconSlave) {
                    ((McbLHAirconSlave) slave).setTemp(temp);
                }
            }
        }
        return 0;
    }

    @Override
    public int setWind(byte wind) {
        List<McbLHAirconSlave> slaves = getDevList();
        if (slaves != null) {
            for (Object slave : slaves) {
                if (slave instanceof McbLHAirconSlave) {
                    ((McbLHAirconSlave) slave).setWind(wind);
                }
            }
        }
        return 0;
    }

    @Override
    public int setWindDirect(byte windDirect) {
        List<McbLHAirconSlave> slaves = getDevList();
        if (slaves != null) {
            for (Object slave : slaves) {
                if (slave instanceof McbLHAirconSlave) {
                    ((McbLHAirconSlave) slave).setWindDirect(windDirect);
                }
            }
        }
        return 0;
    }



    @NonNull
    @Override
    public ShortcutPowerImpl getShortcutPowerImpl() {
        // A new wrapper is built on every call, around whatever getDevList returns at that moment.
        return new McbLHAirconShortcutTimerImpl(getDevList());
    }
}
