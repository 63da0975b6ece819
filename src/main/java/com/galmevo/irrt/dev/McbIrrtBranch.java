package com.galmevo.irrt.dev;

import com.galmevo.base.api.BranchDev;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.irrt.R;

import java.util.List;

/**
 * 红外转发（空调遥控）分组：命令发给每个成员，0 表示至少一个成员接受
 */
public class McbIrrtBranch extends BranchDev<McbIrrtSlave> implements AcCtrlInterface {
    @Override
    public int getIconRid() {
        return R.drawable.irrt_dev_ic;
    }

    private interface Cmd {
        int run(McbIrrtSlave dev);
    }

    private int fanOut(Cmd cmd) {
        int result = -1;
        List<McbIrrtSlave> devs = getDevList();
        if (devs != null) {
            for (McbIrrtSlave dev : devs) {
                if (cmd.run(dev) == 0) {
                    result = 0;
                }
            }
        }
        return result;
    }

    @Override
    public int setPower(final boolean on) {
        return fanOut(new Cmd() {
            @Override
            public int run(McbIrrtSlave dev) {
                return dev.setPower(on);
            }
        });
    }

    @Override
    public int setMode(final byte mode) {
        return fanOut(new Cmd() {
            @Override
            public int run(McbIrrtSlave dev) {
                return dev.setMode(mode);
            }
        });
    }

    @Override
    public int setTemp(final byte temp) {
        return fanOut(new Cmd() {
            @Override
            public int run(McbIrrtSlave dev) {
                return dev.setTemp(temp);
            }
        });
    }

    @Override
    public int setWind(final byte wind) {
        return fanOut(new Cmd() {
            @Override
            public int run(McbIrrtSlave dev) {
                return dev.setWind(wind);
            }
        });
    }

    @Override
    public int setWindDirect(final byte windDirect) {
        return fanOut(new Cmd() {
            @Override
            public int run(McbIrrtSlave dev) {
                return dev.setWindDirect(windDirect);
            }
        });
    }
}
