/*
 * Opens the charset retry flow inherited from CmpgStyle60ConfigTryCharsetFragment under its own
 * class, so SimpleActivity hosts this subclass; it adds nothing beyond the static launcher.
 */
package com.galmevo.base.cmpg.config;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galmevo.base.cmpg.config.ui60.CmpgStyle60ConfigTryCharsetFragment;
import com.galmevo.base.ui.activity.SimpleActivity;

/**
 * 旧UI入口的 SSID 字符集重试页面: 依次用各字符集编码 SSID 重新配网, 流程与
 * {@link CmpgStyle60ConfigTryCharsetFragment} 相同.
 */
public class CmpgConfigTryCharsetFragment extends CmpgStyle60ConfigTryCharsetFragment {

    public static void showThisPage(@NonNull Context context) {
        SimpleActivity.startFragment(context, CmpgConfigTryCharsetFragment.class);
    }
}
