package com.galmevo.lnkg.ui.helper;

import android.os.Bundle;

/**
 * 联动各配置页面之间传递的公共数据
 */
public class CommLnkgData {
    /** 联动类型: 1 新建, 2 修改 */
    public static final String KEY_LNKG_ACTION = "key.linkage.action";
    /** 1 触发, 2 执行 */
    public static final String KEY_LNKG_TYPE = "key.linkage.type";

    /**
     * @param action 联动类型
     * @param type   1 触发, 2 执行
     * @return 带有联动类型和触发/执行类型的跳转数据
     */
    public static Bundle buildLnkgBundle(byte action, byte type) {
        Bundle bd = new Bundle();
        bd.putByte(KEY_LNKG_ACTION, action);
        bd.putByte(KEY_LNKG_TYPE, type);
        return bd;
    }
}
