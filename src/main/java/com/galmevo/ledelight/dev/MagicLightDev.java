/*
 * A LedeLightDev that only swaps the display name resource; state, control and every other
 * behaviour are inherited unchanged.
 */
package com.galmevo.ledelight.dev;

import com.galmevo.ledelight.R;
import com.galmevo.ledelight.data.ClibLedeLightInfo;

/**
 * Magic 灯：LEDE 灯的一种，彩光亮度也放在白光亮度（coldL）中，总是支持白光
 */
public class MagicLightDev extends LedeLightDev {
    public MagicLightDev(ClibLedeLightInfo info) {
        super(info);
    }

    @Override
    public int getNameRid() {
        return R.string.wlgt_magic_dev_name;
    }
}
