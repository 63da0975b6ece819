/*
 * Keeps per-device UI state in the default shared-preference store through one lazily created
 * instance. Keys are formatted with a fixed locale, so they do not depend on the device's
 * language. dev_ plus handleId stores the category id of the panel last opened for that device.
 * ac_ plus handleId and irIdx stores AC parameters, so handleId 42 and irIdx 1 give ac_42_1. Each
 * read passes a fallback value to the store: 0 for the category id and
 * QswControlAcParam.buildDefStatus() for AC parameters.
 */
package com.galmevo.qswhirt.ui.helper;

import android.support.annotation.NonNull;

import com.galmevo.qswhirt.data.QswControlAcParam;
import com.galmevo.wukit.storage.ISharedPrf;
import com.galmevo.wukit.storage.StoreManager;
import com.galmevo.wukit.tools.Log;

import java.util.Locale;

public class QswIrtStoreHelper {
    private static final String AC_KEY_FORMERTOR = "ac_%d_%d";
    private static final String DEV_FORMERTOR = "dev_%d";
    private ISharedPrf mStoreImpl;
    private static QswIrtStoreHelper sInstance;

    /**
     * Created on first use; later calls return the same object and the same store interface.
     */
    public static QswIrtStoreHelper getInstance(){
        if(sInstance == null){
            sInstance = new QswIrtStoreHelper();
        }
        return sInstance;
    }

    private QswIrtStoreHelper(){
        mStoreImpl = StoreManager.getInstance().getDefaultSharedPrfInterface();
    }

    /** 存储本地上次打开的面板*/
    public void saveLastDevId(long handleId, byte typeCid){
        String mKey = String.format(Locale.CHINA, DEV_FORMERTOR, handleId);
        boolean result = mStoreImpl.save(mKey, typeCid);
        Log.Tools.d("save dev done = " + result);
    }

    /** 读取本地上次打开的面板*/
    public byte takeLastDevId(long handleId){
        String mKey = String.format(Locale.CHINA, DEV_FORMERTOR, handleId);
        byte defType = 0;
        // The fallback 0 is a byte local so that the store's take is called with a byte default
        // and the result is a byte.
        return mStoreImpl.take(mKey, defType);
    }

    /** 存储设备空调（参数）*/
    public void saveLastAcStatus(long handleId, int irIdx, @NonNull QswControlAcParam param){
        // Each AC is stored separately per device and per irIdx, so two indexes on one handle do
        // not overwrite each other.
        String mKey = String.format(Locale.CHINA, AC_KEY_FORMERTOR, handleId, irIdx);
        boolean result = mStoreImpl.save(mKey, param);
        Log.Tools.d("save ac done = " + result);
    }

    /** 读取设备空调参数 */
    public QswControlAcParam takeLocalAcStatus(long handleId, int irIdx){
        String mKey = String.format(Locale.CHINA, AC_KEY_FORMERTOR, handleId, irIdx);
        return mStoreImpl.take(mKey, QswControlAcParam.buildDefStatus());
    }
}
