/*
 * Writes HLS lock history text. Type 1 is an unlock whose value is the user id, type 2 is a lock,
 * and type 3 is an alarm whose value is the alarm code. Other types, and alarm codes with no known
 * text, use the common Mcb parser.
 */
package com.galmevo.hlslock.impl;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.api.impl.CommMcbHisRecdParser;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.hlslock.R;

/**
 * HLS 门锁的历史记录文字: 开锁 (值为开锁用户 id, 扩展值为用户类型)、上锁和报警; 其他类型交给通用解析.
 */
public class HlsLockHisRecdParser extends CommMcbHisRecdParser {
    public static final int TYPE_UNLOCK = 1;
    public static final int TYPE_LOCK = 2;
    public static final int TYPE_ALARM = 3;

    @Override
    public String parseHisItemDesc(ClibMcbHisRecdItem item) {
        switch (item.mType) {
            case TYPE_UNLOCK:
                // The value fills the string's argument, so value 5 is shown as user id 5.
                return ThemeManager.getString(R.string.hlsl_his_unlock, item.mValue);
            case TYPE_LOCK:
                return ThemeManager.getString(R.string.hlsl_his_lock);
            case TYPE_ALARM:
                String alarm = HlsLockHelper.parseAlarmType(item.mValue);
                // Falls back to the common text when HlsLockHelper has no text for this code.
                return alarm != null ? alarm : super.parseHisItemDesc(item);
            default:
                return super.parseHisItemDesc(item);
        }
    }
}
