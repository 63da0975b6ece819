package com.galmevo.wukong.dev;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.base.api.BranchDev;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerInterface;
import com.galmevo.wukong.R;

import java.util.List;

/**
 * 悟空分组：命令发给每个成员，0 表示至少一个成员接受；快捷定时读自主设备
 */
public class WukongBranch extends BranchDev<WukongDev> implements AcCtrlInterface, ShortcutPowerInterface {
    @Override
    public int getIconRid() {
        return R.drawable.wukg_dev_ic;
    }

    private interface Cmd {
        int run(WukongDev dev);
    }

    private int fanOut(Cmd cmd) {
        int result = -1;
        List<WukongDev> devs = getDevList();
        if (devs != null) {
            for (WukongDev dev : devs) {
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
            public int run(WukongDev dev) {
                return dev.setPower(on);
            }
        });
    }

    @Override
    public int setMode(final byte mode) {
        return fanOut(new Cmd() {
            @Override
            public int run(WukongDev dev) {
                return dev.setMode(mode);
            }
        });
    }

    @Override
    public int setTemp(final byte temp) {
        return fanOut(new Cmd() {
            @Override
            public int run(WukongDev dev) {
                return dev.setTemp(temp);
            }
        });
    }

    @Override
    public int setWind(final byte wind) {
        return fanOut(new Cmd() {
            @Override
            public int run(WukongDev dev) {
                return dev.setWind(wind);
            }
        });
    }

    @Override
    public int setWindDirect(final byte windDirect) {
        return fanOut(new Cmd() {
            @Override
            public int run(WukongDev dev) {
                return dev.setWindDirect(windDirect);
            }
        });
    }

    @NonNull
    @Override
    public ShortcutPowerImpl getShortcutPowerImpl() {
        return new ShortcutPowerImpl() {
            @Nullable
            @Override
            public ClibShortcutPower getShortcutPower() {
                WukongDev prime = getPrimeDev();
                return prime != null ? prime.getShortcutPower() : null;
            }

            @Override
            public int ctrlShortcutPower(final boolean enable, final boolean onoff, final int seconds) {
                return fanOut(new Cmd() {
                    @Override
                    public int run(WukongDev dev) {
                        return dev.getShortcutPowerImpl().ctrlShortcutPower(enable, onoff, seconds);
                    }
                });
            }
        };
    }
}
