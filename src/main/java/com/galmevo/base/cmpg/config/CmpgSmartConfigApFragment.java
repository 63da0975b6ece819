package com.galmevo.base.cmpg.config;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galmevo.base.cmpg.config.ui60.CmpgStyle60ConfigApFragment;
import com.galmevo.base.ui.activity.SimpleActivity;

/**
 * 旧UI入口的手机热点配网页面: 流程 (打开热点, 扫描设备, 临时登录, 设置设备的联网 SSID) 与
 * {@link CmpgStyle60ConfigApFragment} 相同.
 */
public class CmpgSmartConfigApFragment extends CmpgStyle60ConfigApFragment {

    public static void showThisPage(@NonNull Context context) {
        SimpleActivity.startFragment(context, CmpgSmartConfigApFragment.class);
    }
}
