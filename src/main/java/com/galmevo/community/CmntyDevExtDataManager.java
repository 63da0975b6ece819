/*
 * Routes device dictionary (key/value) reads, writes and queries to the CmntyDictDataManager
 * singleton, scoped by community ID. The singleton looks up the community data manager lazily from
 * ShareData, so it works even if it is created before that manager is installed. Query entry
 * points use the community path only when that manager exists and the community ID is non-zero;
 * otherwise they defer to DevExtDataManager. Device cleanup also removes that device's default-key
 * entry in the current community.
 */
package com.galmevo.community;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.community.event.CmntyDataManager;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevExtDataManager;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.protocol.dict.DictInterface;
import com.galmevo.wukit.protocol.dict.DictUtils;
import com.galmevo.wukit.protocol.dict.DictValueParser;
import com.galmevo.wukit.tools.Log;

import java.util.List;

/**
 * 社区设备扩展数据管理器
 */
public class CmntyDevExtDataManager extends DevExtDataManager {

    /**
     * Lazily created by getInstance.
     */
    private static CmntyDevExtDataManager mInstance;
    /**
     * Cached community data manager; stays null until ShareData.sDataManager holds a
     * CmntyDataManager, and is then kept for later calls.
     */
    private CmntyDataManager mCmntyDataManager = null;

    protected CmntyDevExtDataManager() {
        checkCmntyDataManager();
    }

    /**
     * 获取单例对象
     */
    public static CmntyDevExtDataManager getInstance() {
        if (mInstance == null) {
            mInstance = new CmntyDevExtDataManager();
        }
        return mInstance;
    }

    /**
     * 使用前检测CmntyDataManager是否已初始化，未初始化时尝试从ShareData获取
     *
     * @return true，已初始化；false，未初始化
     */
    private boolean checkCmntyDataManager() {
        // Rechecked on each call, so a data manager installed after construction is still picked
        // up.
        if (null == mCmntyDataManager &&
                ShareData.sDataManager instanceof CmntyDataManager) {
            mCmntyDataManager = (CmntyDataManager)ShareData.sDataManager;
        }
        return null != mCmntyDataManager;
    }

    void updateDevInfo(int cmntyId, DevInfoInterface info) {
        // 0 is treated as an invalid community; the error is logged and nothing is queried.
        if (cmntyId == 0) {
            Log.Dict.e("prepare to query dict, cmnty id[%d] is invalid.", cmntyId);
            return;
        }
        List<DevInfoInterface> dlist = info.getInfoInterfaces();
        if (dlist == null) {
            return;
        }
        // Only sub-entries that implement DictInterface are queried; other info entries are
        // skipped.
        for (DevInfoInterface devInfo : dlist) {
            if (devInfo instanceof DictInterface) {
                CmntyDictDataManager.getInstance().queryDict(cmntyId, (DictInterface) devInfo);
            }
        }
    }

    void updateForFirstTime(int cmntyId, DevInfoInterface info) {
        if (cmntyId == 0) {
            Log.Dict.e("prepare to query dict first, cmnty id[%d] is invalid.", cmntyId);
            return;
        }
        List<DevInfoInterface> dlist = info.getInfoInterfaces();
        if (dlist == null) {
            return;
        }
        for (DevInfoInterface devInfo : dlist) {
            if (devInfo instanceof DictInterface) {
                // Same as updateDevInfo except that true is passed as the third queryDict
                // argument.
                CmntyDictDataManager.getInstance().queryDict(cmntyId, (DictInterface) devInfo, true);
            }
        }
    }

    // 获取键值数据
    @Override
    public String getDictValue(String key) {
        return CmntyDictDataManager.getInstance().getDictValue(key);
    }

    @Override
    public String getDictValue(String key, int digit) {
        return CmntyDictDataManager.getInstance().getDictValue(key, digit);
    }

    @Override
    public String getDictValue(DictValueParser vParser, String key, Object... objects) {
        return CmntyDictDataManager.getInstance().getDictValue(vParser, key, objects);
    }

    /**
     * @see CmntyDictDataManager#setDictValue(String, String, int)
     */
    @Override
    public int setDictValue(String key, String value, int cmd) {
        return CmntyDictDataManager.getInstance().setDictValue(key, value, cmd);
    }

    @Override
    public int setDictValue(String key, int digit, String value, int cmd) {
        return CmntyDictDataManager.getInstance().setDictValue(key, digit, value, cmd);
    }

    @Override
    public int setDictValue(String key, int digit, String newValue) {
        return CmntyDictDataManager.getInstance().setDictValue(key, digit, newValue);
    }

    /**
     * @see CmntyDictDataManager#setDictValue(String, String)
     */
    @Override
    public int setDictValue(String key, String value) {
        return CmntyDictDataManager.getInstance().setDictValue(key, value);
    }

    @Override
    public void delDictValue(int cmntyId, String key) {
        CmntyDictDataManager.getInstance().delDictValue(cmntyId, key);
    }

    /**
     * 设备字典的查询入口，社区有效时通过
     * {@link #updateDevInfo(int, DevInfoInterface)} 查询社区字典
     */
    @Override
    public int queryDevDict(int cmntyId, @NonNull DevInfoInterface info) {
        // Falls back to the base implementation when there is no community data manager or the ID
        // is 0.
        if (!checkCmntyDataManager() || cmntyId == 0) {
            return super.queryDevDict(cmntyId, info);
        }
        updateDevInfo(cmntyId, info);
        // Returns 0 once the queries are dispatched, whatever the individual queryDict calls
        // return.
        return 0;
    }

    @Override
    public int forceQueryDict(@Nullable DictInterface dict) {
        if (dict != null && checkCmntyDataManager()) {
            // Uses the current community ID from the data manager, not an ID supplied by the
            // caller.
            int id = mCmntyDataManager.getCmntyId();
            if (id != 0) {
                return CmntyDictDataManager.getInstance()
                        .queryDict(id, dict, true);
            }
        }
        // Reached for a null dict, a missing community data manager or a community ID of 0.
        return super.forceQueryDict(dict);
    }

    @Override
    public void saveDictToLocal() {
        CmntyDictDataManager.getInstance().saveToLocal();
    }

    @Override
    public boolean copyDictValue(long from, long to) {
        // Device serial numbers are converted to default dictionary keys; success means the
        // manager returned 0.
        return CmntyDictDataManager.getInstance().copyDictValue(DictUtils.getDefaultKey(from),
                DictUtils.getDefaultKey(to)) == 0;
    }

    @Override
    public int saveDictValue(String key, String value) {
        return CmntyDictDataManager.getInstance().saveDictValue(key, value);
    }

    @Override
    public String takeDictValue(String key) {
        return CmntyDictDataManager.getInstance().takeDictValue(key);
    }

    @Override
    public boolean cleanUpDev(@NonNull DevInterface dev) {
        // The base cleanup runs first, and its result is returned even when the dictionary
        // deletion below is skipped.
        boolean result =  super.cleanUpDev(dev);
        // 清理当前社区下该设备的字典数据
        if (checkCmntyDataManager()) {
            int cmntyId = mCmntyDataManager.getCmntyId();
            if (cmntyId != 0) {
                // Only the entry under the current community is removed, keyed by the default key
                // of the device serial number.
                delDictValue(cmntyId, DictUtils.getDefaultKey(dev.getSn()));
            }
        }
        return result;
    }

}
