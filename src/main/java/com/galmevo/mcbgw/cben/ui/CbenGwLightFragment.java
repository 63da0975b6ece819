/*
 * Reuses the newer light-control page unchanged and only adds showThisPage, which puts the gateway
 * handle and the sub-controller id into a Bundle before starting the page through SimpleActivity.
 */
package com.galmevo.mcbgw.cben.ui;

import android.content.Context;
import android.os.Bundle;

import com.galmevo.base.ui.activity.SimpleActivity;

/**
 * 子控制器灯控页（旧界面），与新界面的灯控页相同：灯组、开关、冷暖、RGB、预设和配对
 */
public class CbenGwLightFragment extends CbenGw60ZkLightFragment {
    public static void showThisPage(Context context, int handle, byte zkId) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putBoolean("bf.k.st", true);
        bundle.putByte("cbgw.k.zk_id", zkId);
        bundle.putInt("bf.k.soft.input", 18);
        SimpleActivity.startFragment(context, CbenGwLightFragment.class, bundle);
    }
}
