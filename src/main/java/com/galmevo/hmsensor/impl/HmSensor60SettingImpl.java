/*
 * Builds the settings page for a sensor slave: a device-control group holding the common ring
 * item, then the shared device-info items. initData must succeed first, because it binds the slave
 * that provideItemData reads; releaseAll clears that binding and frees ring playback before the
 * superclass releases its own state.
 */
package com.galmevo.hmsensor.impl;

import android.media.AudioManager;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.helper.CommRingHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.hmsensor.R;
import com.galmevo.hmsensor.dev.HmSensorSlave;
import com.galmevo.view.recyview.BaseHolderData;

import java.util.ArrayList;
import java.util.List;

public class HmSensor60SettingImpl extends Default60DevSettingImpl {
    private HmSensorSlave mSensorSlave;

    @Override
    public boolean initData(@NonNull BaseFragment fragment) {
        super.initData(fragment);

        // Returns false for any device that is not a sensor slave, and mSensorSlave keeps its
        // earlier value.
        if (mBaseDev == null || !(mBaseDev instanceof HmSensorSlave)) {
            return false;
        }

        mSensorSlave = (HmSensorSlave)mBaseDev;
        return true;
    }

    @Override
    public List<BaseHolderData> provideItemData(Void param) {
        List<BaseHolderData> datas = new ArrayList<>();
        // 设备控制
        loadGroupItem(datas, ThemeManager.getString(R.string.bsvw_dev_setting_device_control))
                .addChildData(buildCommRingItem());
        // 设备信息
        loadCommDevInfoItems(datas, mSensorSlave);
        return datas;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Volume keys move both the notification and music streams by one step and refresh
                // the page; returning true keeps the key from reaching the superclass.
                CommRingHelper.getInstance().addVolume(AudioManager.STREAM_NOTIFICATION, 1);
                CommRingHelper.getInstance().addVolume(AudioManager.STREAM_MUSIC, 1);
                if (mBaseFragment != null) {
                    mBaseFragment.refreshPageUi();
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                CommRingHelper.getInstance().subVolume(AudioManager.STREAM_NOTIFICATION, 1);
                CommRingHelper.getInstance().subVolume(AudioManager.STREAM_MUSIC, 1);
                if (mBaseFragment != null) {
                    mBaseFragment.refreshPageUi();
                }
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean releaseAll() {
        mSensorSlave = null;
        // 释放铃音资源
        CommRingHelper.getInstance().releaseMediaPlay();
        return super.releaseAll();
    }
}
