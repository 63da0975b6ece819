package com.galmevo.base.api;

import android.content.Context;
import android.text.SpannableStringBuilder;

/**
 * 设备在列表中显示所需的接口，{@link BaseDev} 实现它，网关等生成的虚拟设备也以此类型返回。
 */
public interface DevUiInterface {
    /** 设备句柄 */
    int getHandle();

    /** 设备序列号 */
    long getSn();

    /** 列表图标 */
    int getIconRid();

    /** 是否在线 */
    boolean isOnline();

    /** 主描述 */
    SpannableStringBuilder getMajorDesc(Context context);
}
