/*
 * Keeps an in-memory map from dictionary key to string value, mirrors it into a shared-preferences
 * config, and forwards reads, writes, queries and deletes to native calls on CmntyUserInfo. The
 * single instance loads persisted entries when built. updateDict pulls the native dictionary into
 * the reused ClibCmntyDict, merges its items into the map and rewrites the whole store. queryDict
 * either deletes a key whose stored valid_number is below the caller's, or asks native for it,
 * throttled per community and key. Value reads and writes go through a DictValueParser, by default
 * NameDictParser.
 */
package com.galmevo.community;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galmevo.community.data.ClibCmntyDict;
import com.galmevo.community.data.ClibCmntyDictItem;
import com.galmevo.community.data.CmntyUserInfo;
import com.galmevo.community.dict.impl.NameDictParser;
import com.galmevo.community.event.CmntyDataManager;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.protocol.dict.DictIndex;
import com.galmevo.wukit.protocol.dict.DictInterface;
import com.galmevo.wukit.protocol.dict.DictValueParser;
import com.galmevo.wukit.storage.helper.AbsConfigHelper;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>Description: 简单字典数据缓存管理模块</p>
 * 负责查询，缓存，上报指定接口的扩展字段数据
 */
public class CmntyDictDataManager extends AbsConfigHelper implements DictIndex {
    /** 默认小区句柄 */
    private static final int DEFAULT_ID = 0;
    /** 默认 valid_number 值 */
    private static final int DEFAULT_VALID_NUM = 0;
    /** 单个Key 查询间隔 */
    private static final int DEX_QUERY_TIME = 5 * 60 * 1000;
    /** 本地配置名称 */
    private static final String DICT_CONFIG_NAME = "config_lnkg_dict";
    /** 保存所有扩展字典数据 Key 的值 */
    private static final String KEY_KET_SET = "sp_dict.key.key_set";
    /** 字典数据中 valid_number 字段名 */
    private static final String KEY_VALID_NUM = "valid_number";
    /** 防止重复创建 */
    private static volatile CmntyDictDataManager mInstance;
    /** 记录每个key 的最后查询时间 */
    private Map<String, Long> mCacheQueryTime = new HashMap<>();
    /** 当前小区句柄 */
    private int mCurrentCmntyHandle = 0;
    /** 复用的 ClibCmntyDict 对象 */
    private ClibCmntyDict mCmntyDict = new ClibCmntyDict();
    /** 下发的字典数据 */
    private ConcurrentHashMap<String, String> mDictMap = new ConcurrentHashMap<>();
    /** 当前小区信息管理类 */
    @Nullable
    private CmntyDataManager mCmntyDataManager = null;

    /**
     * Double-checked locking: the volatile field makes the second null check inside the lock see a
     * fully built instance.
     */
    public static CmntyDictDataManager getInstance() {
        if (mInstance == null) {
            synchronized (CmntyDictDataManager.class) {
                if (mInstance == null) {
                    mInstance = new CmntyDictDataManager();
                }
            }
        }
        return mInstance;
    }

    private CmntyDictDataManager() {
        super(DICT_CONFIG_NAME);
        // If ShareData.sDataManager is any other type, mCmntyDataManager stays null, and handle
        // and id lookups fall back to DEFAULT_ID (0).
        if (ShareData.sDataManager instanceof CmntyDataManager) {
            mCmntyDataManager = (CmntyDataManager) ShareData.sDataManager;
        }
        // Loaded here so the map already holds persisted entries before any caller reads from it.
        loadLocalData();
    }

    private int getCurCmntyHandle() {
        return mCmntyDataManager != null ? mCmntyDataManager.getCurCmntyHandle() : DEFAULT_ID;
    }

    private int getCurCmntyId() {
        // The id is resolved from the current handle on every call, so native writes follow
        // whichever community is selected at that moment.
        return mCmntyDataManager != null ? mCmntyDataManager.getCmntyId(getCurCmntyHandle()) : DEFAULT_ID;
    }

    /**
     * 加载本地字典数据
     */
    private void loadLocalData() {
        // Keys are stored as one string joined by "|", and each value is stored under its own key.
        // For example "a|b" reloads entries a and b, and a key with no saved value loads as "".
        String keySetVal = mSharedPrfHelper.take(KEY_KET_SET, "");
        if (TextUtils.isEmpty(keySetVal)) {
            return;
        }
        // split takes a regex, so the pipe must be escaped.
        String[] keyList = keySetVal.split("\\|");
        if (SysUtils.Arrays.isEmpty(keyList)) {
            return;
        }
        for (String key : keyList) {
            mDictMap.put(key, mSharedPrfHelper.take(key ,""));
        }
    }

    /**
     * 保存字典数据到本地
     */
    void saveToLocal() {
        // Wiping first means keys dropped from the map do not survive in storage, so the store
        // matches the map exactly; an empty map leaves the store empty.
        mSharedPrfHelper.clearAll();
        if (mDictMap.isEmpty()) {
            return;
        }
        StringBuilder keyCache = new StringBuilder();
        boolean first = true;
        for (String key : mDictMap.keySet()) {
            if (!first) {
                keyCache.append("|");
            }
            first = false;
            keyCache.append(key);
            mSharedPrfHelper.save(key, mDictMap.get(key));
        }
        // The key list is written after all values, in the same "|" format that loadLocalData
        // splits.
        mSharedPrfHelper.save(KEY_KET_SET, keyCache.toString());
    }

    /**
     * 释放清除内存数据
     */
    void release() {
        // Persisting before clearing keeps the dropped entries recoverable through loadLocalData.
        saveToLocal();
        mDictMap.clear();
    }

    /**
     * 复制字典数据到新的字典数据
     *
     * @param oldKey 原数据
     * @param newKey 新数据
     * @return 返回结果
     */
    int copyDictValue(String oldKey, String newKey) {
        // A missing or empty source value returns -5 without touching newKey.
        String value = getOrgDictValue(oldKey);
        if (TextUtils.isEmpty(value)) {
            return -5;
        }
        Log.Dict.i("copy dict from %s to %s, value = %s.",
                oldKey, newKey, value);
        return saveDictValue(newKey, value);
    }

    /**
     * 手动保存某个字典数据
     *
     * @param key   key
     * @param value value
     * @return 操作结果 @see KitRs
     */
    int saveDictValue(String key, String value) {
        // The map is updated before the native call, so the local value stays even if jniDictSet
        // fails. It is only written to disk at the next saveToLocal.
        mDictMap.put(key, value);
        Log.Dict.i("save dict key = %s, value = %s.", key, value);
        return KitRs.clibRsMap(CmntyUserInfo
                .jniDictSet(getCurCmntyId(), key.getBytes(), value.getBytes()));
    }

    /**
     * 获取内存中的 KEY 数据
     *
     * @param key key
     */
    String takeDictValue(String key) {
        // Returns null for an unknown key.
        return mDictMap.get(key);
    }

    /**
     * 获取dict 数据中的 valid_number 值
     *
     * @param dictKey dict key
     * @return valid_number，无数据时返回默认值
     */
    private int getDictValidNum(String dictKey) {
        // The value is read as a JSON object. For example {"valid_number":3} gives 3, while a
        // missing value, unparsable text or an absent field gives DEFAULT_VALID_NUM (0).
        String tempValue = getOrgDictValue(dictKey);
        if (TextUtils.isEmpty(tempValue)) {
            return DEFAULT_VALID_NUM;
        }
        try {
            JSONObject object = JSON.parseObject(tempValue);
            if (object.containsKey(KEY_VALID_NUM)) {
                return object.getIntValue(KEY_VALID_NUM);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DEFAULT_VALID_NUM;
    }

    /**
     * 检查key查询是否频繁
     *
     * @param cmntyId 小区ID
     * @param key key
     * @return 返回结果，是否可以查询
     */
    private boolean checkQueryKeyOverTime(int cmntyId, String key, boolean ignore) {
        // Throttling is per community and key, e.g. community 12 and key "door" share the entry
        // "12_door".
        String cacheKey = cmntyId + "_" + key;
        Long temp = mCacheQueryTime.get(cacheKey);
        final long lastTime = temp == null ? 0 : temp;
        long currentTime = System.currentTimeMillis();
        // Within 300000 ms (five minutes) of the last allowed query it refuses without touching
        // the time. The window therefore counts from the last query sent. A first query sees
        // lastTime 0 and passes, and ignore=true bypasses the check.
        if (!ignore && currentTime - lastTime <= DEX_QUERY_TIME) {
            return false;
        }
        // The time is recorded before the native query runs, so a failed query still blocks
        // retries for the full window.
        mCacheQueryTime.put(cacheKey, currentTime);
        return true;
    }

    /**
     * 批量查询小区dict数据
     *
     * @param cmntyId 小区ID
     * @param dict 需要查询的字典数据
     * @return @see {@link com.galmevo.wukit.data.KitRs}
     */
    int queryDict(int cmntyId, DictInterface dict) {
        return queryDict(cmntyId, dict, false);
    }

    int queryDict(int cmntyId, DictInterface dict, boolean force) {
        String[] keys = dict.getDictKeys();
        if (SysUtils.Arrays.isEmpty(keys)) {
            return -1;
        }
        for (String key : keys) {
            int tmpExt = getDictValidNum(key);
            int curExt = dict.getDictValidNum();
            // Example: a stored valid_number of 2 and a caller's value of 3 cause a native delete
            // and removal from memory, with no query for that key in this call. A stored 0, or no
            // value, never triggers deletion.
            if (tmpExt != DEFAULT_VALID_NUM && curExt > tmpExt) {
                int rs = deleteDict(cmntyId, key);
                Log.Dict.d("validNum increased, deleteDict cmntyId=%d, key=%s, ret=%d.",
                        cmntyId, key, rs);
                // 删除对应key值
                mDictMap.remove(key);
            } else if (checkQueryKeyOverTime(cmntyId, key, force)) {
                int rs = KitRs.clibRsMap(CmntyUserInfo.jniDictQuery(cmntyId, key.getBytes()));
                Log.Dict.d("jniDictQuery cmntyId=%d, key=%s, ret=%d.", cmntyId, key, rs);
            } else {
                Log.Dict.v("jniDictQuery too fast, cmntyId=%d, key=%s.", cmntyId, key);
            }
        }
        // Always 0 once keys exist, whatever each native call returned; -1 only for an empty key
        // list.
        return 0;
    }

    /**
     * 修改小区联动授权信息
     */
    public boolean updateLnkgInfo(int cmntyHandle) {
        // Filled lazily on the first call.
        if (mCurrentCmntyHandle == DEFAULT_ID) {
            mCurrentCmntyHandle = getCurCmntyHandle();
        }
        Log.Dict.d("update linkage info, handle = %d, currentHandle = %d.",
                cmntyHandle, mCurrentCmntyHandle);
        // 切换当前小区句柄
        if (mCurrentCmntyHandle != cmntyHandle) {
            // A handle change clears all throttle times so the new community's keys can be queried
            // at once. The stored handle is re-read from the data manager rather than taken from
            // the argument.
            mCacheQueryTime.clear();
            mCurrentCmntyHandle = getCurCmntyHandle();
        }
        return true;
    }

    /**
     * 更新所有Dict 字典数据，手机内存数据/Flash 存储数据
     *
     * @param cmntyHandle 小区句柄
     */
    public int updateDict(int cmntyHandle) {
        // Events for another community are rejected with -22 before any native call.
        if (cmntyHandle != getCurCmntyHandle()) {
            Log.Dict.e("the event is not belong to current community,ignore it. handle = %d.",
                    cmntyHandle);
            return -22;
        }
        // Native fills the reused mCmntyDict in place. The merge below runs whatever errCode is,
        // over whatever items mCmntyDict now holds.
        int errCode = KitRs.clibRsMap(CmntyUserInfo
                .jniUpdateDictInfo(JniUtil.toJniClassName(ClibCmntyDict.class),
                        mCmntyDict, cmntyHandle));
        // 本地存储dict 数据数据
        if (!SysUtils.Arrays.isEmpty(mCmntyDict.mDictItems)) {
            for (ClibCmntyDictItem tem : mCmntyDict.mDictItems) {
                final String key = tem.getKey();
                // dict item 数据为非法状态
                if (!tem.isDataValid()) {
                    // An invalid item with a key removes that key, and an invalid item with an
                    // empty key is skipped. Keys absent from the item list are kept.
                    if (!SysUtils.Text.isEmpty(key)) {
                        Log.Dict.w("dict data is invalid, but key is valid, %s.", key);
                        mDictMap.remove(key);
                    }
                } else {
                    String value = tem.getValue();
                    Log.Dict.d("Update Dict key=%s, value=%s", key, value);
                    mDictMap.put(key, value);
                }
            }
        }
        // The store is rewritten after every merge, even when no items arrived.
        saveToLocal();
        return errCode;
    }

    /**
     * 删除字典数据
     *
     * @param cmntyId 小区ID
     * @param key key
     * @return @see {@link com.galmevo.wukit.data.KitRs}
     */
    private int deleteDict(int cmntyId, final String key) {
        // An empty key returns -1 without a native call.
        if (TextUtils.isEmpty(key)) {
            return -1;
        }
        return KitRs.clibRsMap(CmntyUserInfo.jniDictDel(cmntyId, key.getBytes()));
    }

    /**
     * 获取key值对应的最原始 Dict value值
     *
     * @param key key
     * @return value
     */
    private String getOrgDictValue(String key) {
        // Returns "" for an empty key and null for an unknown key; callers test the result with
        // TextUtils.isEmpty, which accepts both.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        return mDictMap.get(key);
    }

    /**
     * 获取某个key 下的dict value值
     *
     * @param parser        解析接口
     * @param key           key值
     * @param keyParamaters 获取value 参数名
     * @return value 值
     */
    String getDictValue(DictValueParser parser, String key, Object... keyParamaters) {
        if (parser == null || TextUtils.isEmpty(key)) {
            return "";
        }
        String temp = getOrgDictValue(key);
        // The parser checks the raw value, possibly null, against the parameters before
        // extracting; a failed check yields "".
        if (!parser.checkGetValueParams(temp, keyParamaters)) {
            return "";
        }
        return parser.getValue(temp, keyParamaters);
    }

    /**
     * 获取键值对Interface 类型
     *
     * @param key   键值
     * @param index 类型下标
     * @return 返回结果 @see NameDictParser
     */
    String getDictValue(String key, int index) {
        // index is passed as the only key parameter to NameDictParser.
        return getDictValue(NameDictParser.getInstance(), key, index);
    }

    /**
     * 获取键值对Interface 类型
     *
     * @param key 键值
     * @return 返回结果 @see NameDictParser
     */
    String getDictValue(String key) {
        return getDictValue(key, 0);
    }

    /**
     * 修改字典数据
     *
     * @param parser        dict 数据解析类
     * @param key           key 值
     * @param keyParamaters 具体的修改参数
     * @return 返回结果，协议错误码
     */
    int setDictValue(DictValueParser parser, String key, Object... keyParamaters) {
        if (parser == null || TextUtils.isEmpty(key)) {
            return -1;
        }
        String temp = getOrgDictValue(key);
        if (!parser.checkSetValueParams(temp, keyParamaters)) {
            return -1;
        }
        // The parser builds the new full value from the old one. The result goes to the map and to
        // native, and reaches disk only at the next saveToLocal.
        String value = parser.setValue(temp, keyParamaters);
        mDictMap.put(key, value);
        return KitRs.clibRsMap(CmntyUserInfo
                .jniDictSet(getCurCmntyId(), key.getBytes(), value.getBytes()));
    }

    /**
     * 设置键值对Interface 类型
     *
     * @param key   键值
     * @param value 值
     * @param index 类型下标
     */
    int setDictValue(String key, String value, int index) {
        // NameDictParser receives (type index, parse index, value); this overload puts index in
        // the type slot and 0 as parse index.
        return setDictValue(NameDictParser.getInstance(), key, index, 0, value);
    }

    /**
     * 设置键值对Interface 类型
     *
     * @param key       键值
     * @param index     解析下标
     * @param value     值
     * @param typeIndex 类型下标
     */
    int setDictValue(String key, int index, String value, int typeIndex) {
        // The parameters are reordered into the parser's (typeIndex, index, value) order.
        return setDictValue(NameDictParser.getInstance(), key, typeIndex, index, value);
    }

    /**
     * 设置键值对Interface 类型
     *
     * @param key   键值
     * @param index 解析下标
     * @param value 值
     */
    int setDictValue(String key, int index, String value) {
        return setDictValue(NameDictParser.getInstance(), key, 0, index, value);
    }

    /**
     * 设置键值对Interface 类型
     *
     * @param key   键值
     * @param value 值
     */
    int setDictValue(String key, String value) {
        // Type index 0 and parse index 0.
        return setDictValue(key, 0, value, 0);
    }

    /**
     * 删除某个字典数据
     *
     * @param cmntyId 小区ID
     * @param key key
     */
    int delDictValue(int cmntyId, String key) {
        if (!mDictMap.containsKey(key)) {
            // An unknown key returns -5 with no native delete.
            return -5;
        }
        mDictMap.remove(key);
        // The value is removed from preferences, but the stored key list still names the key until
        // saveToLocal rewrites it.
        mSharedPrfHelper.remove(key);
        return deleteDict(cmntyId, key);
    }
}
