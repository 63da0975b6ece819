/*
 * The S10 socket behaves like the plain socket apart from using its own name string.
 */
package com.galmevo.wuneng.dev;

import com.galmevo.wuneng.R;
import com.galmevo.wuneng.data.WunengInfo;

/**
 * S10 插座：控制页不显示电量统计选项卡
 */
public class WunengS10Dev extends WunengDev {
    public WunengS10Dev(WunengInfo info) {
        super(info);
    }

    @Override
    public int getNameRid() {
        return R.string.wung_dev_name_s10;
    }
}
