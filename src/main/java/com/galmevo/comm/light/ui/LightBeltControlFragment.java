/*
 * Control page for light belts: showThisPage stores the helper under the key.light.ctrl.helper
 * argument and starts this class in SimpleActivity, and initLightData takes the belt
 * implementation as the page's color control.
 */
package com.galmevo.comm.light.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.comm.light.impl.LightBeltInterface;
import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.ui.ui60.LightCtrl60Fragment;

/**
 * 灯带控制页面: 彩光面板与亮度, 命令经灯带控制实现下发
 */
public class LightBeltControlFragment extends LightCtrl60Fragment {

    public static void showThisPage(Context context, LightControlHelper helper) {
        Bundle params = new Bundle();
        params.putSerializable("key.light.ctrl.helper", helper);
        SimpleActivity.startFragment(context, LightBeltControlFragment.class, params);
    }

    @Override
    protected boolean initLightData(@NonNull LightControlHelper helper) {
        LightBeltInterface beltImpl = helper.getLightImpl(LightBeltInterface.class);
        if (beltImpl != null) {
            mRgbCtrlImpl = beltImpl;
        }
        // Without a belt implementation setup fails, and mRgbCtrlImpl keeps its previous value.
        return beltImpl != null;
    }
}
