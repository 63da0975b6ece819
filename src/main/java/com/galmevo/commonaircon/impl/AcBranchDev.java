/*
 * Controls a group of air conditioners as one device. Each control call is wrapped in a Cmd and
 * passed to fanOut, which runs it on every member device in turn. The group reports success when
 * at least one member returns 0, so the result alone does not show which members failed.
 */
package com.galmevo.commonaircon.impl;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.BranchDev;

import java.util.List;

/**
 * 空调分组：命令发给每个成员，0 表示至少一个成员接受
 */
public abstract class AcBranchDev<T extends BaseDev & AcCtrlInterface> extends BranchDev<T>
        implements AcCtrlInterface {

    protected interface Cmd<D> {
        int run(D dev);
    }

    protected int fanOut(Cmd<T> cmd) {
        // Starts at -1, so a null or empty member list reports failure; for example, member
        // results -1, 0, -1 give 0.
        int result = -1;
        List<T> devs = getDevList();
        if (devs != null) {
            for (T dev : devs) {
                // There is no early exit: every member receives the command, even after one has
                // already succeeded.
                if (cmd.run(dev) == 0) {
                    result = 0;
                }
            }
        }
        return result;
    }

    @Override
    public int setPower(final boolean on) {
        return fanOut(new Cmd<T>() {
            @Override
            public int run(T dev) {
                return dev.setPower(on);
            }
        });
    }

    @Override
    public int setMode(final byte mode) {
        return fanOut(new Cmd<T>() {
            @Override
            public int run(T dev) {
                return dev.setMode(mode);
            }
        });
    }

    @Override
    public int setTemp(final byte temp) {
        return fanOut(new Cmd<T>() {
            @Override
            public int run(T dev) {
                return dev.setTemp(temp);
            }
        });
    }

    @Override
    public int setWind(final byte wind) {
        return fanOut(new Cmd<T>() {
            @Override
            public int run(T dev) {
                return dev.setWind(wind);
            }
        });
    }

    @Override
    public int setWindDirect(final byte windDirect) {
        return fanOut(new Cmd<T>() {
            @Override
            public int run(T dev) {
                return dev.setWindDirect(windDirect);
            }
        });
    }
}
