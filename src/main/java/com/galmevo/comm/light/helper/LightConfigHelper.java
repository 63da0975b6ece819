/*
 * Lazily created singleton over the preference store named config_comm_light, holding one boolean
 * flag about the photo color picker tip; isShowPhotoPickerTip reads it and savePhotoPickerTip
 * writes it through the inherited mSharedPrfHelper.
 */
package com.galmevo.comm.light.helper;

import com.galmevo.wukit.storage.helper.AbsConfigHelper;

/**
 * 灯界面的本地配置: 取色图片的操作提示是否已看过
 */
public class LightConfigHelper extends AbsConfigHelper {
    private static final String CONFIG_NAME = "config_comm_light";
    private static final String KEY_PHOTO_PICKER_TIP = "photo_picker_tip";

    private static volatile LightConfigHelper sInstance;

    private LightConfigHelper() {
        super(CONFIG_NAME);
    }

    public static LightConfigHelper getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (sInstance == null) {
            synchronized (LightConfigHelper.class) {
                if (sInstance == null) {
                    sInstance = new LightConfigHelper();
                }
            }
        }
        return sInstance;
    }

    /** 取色提示是否已看过(用户在图片上取过色) */
    public boolean isShowPhotoPickerTip() {
        return mSharedPrfHelper.take(KEY_PHOTO_PICKER_TIP, false);
    }

    public void savePhotoPickerTip(boolean shown) {
        mSharedPrfHelper.save(KEY_PHOTO_PICKER_TIP, shown);
    }
}
