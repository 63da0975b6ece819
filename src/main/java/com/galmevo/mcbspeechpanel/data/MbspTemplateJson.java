/*
 * Parsed form of a template JSON file: besides the inherited identity fields, it keeps under
 * "map_list" one map per language key, from key name to key id. checkValid reports whether any
 * language map is present. getTempMaps picks the map for one language and falls back to the first
 * one found. getSortTempMaps turns that map into a list ordered by id for display.
 */
package com.galmevo.mcbspeechpanel.data;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 用于解析的json文件。
 */
public class MbspTemplateJson extends ClibMbspTemplateState {

    public static final String KEY_LANGUAGE_CN = "cn";
    public static final String KEY_LANGUAGE_EN = "en";

    /**
     * json中键名映射表的键名
     */
    private static final String KEY_MAP_LIST = "map_list";

    /**
     * json模板键名映射
     * <p>
     * 结构:<br>
     * 语言 -> Map(空格名称, 空格id)<br>
     */
    @JSONField(name = KEY_MAP_LIST)
    public Map<String, Map<String, Integer>> mKeyMaps;

    /**
     * 检查模板是否有效
     * @return true表示有效，false表示无效
     */
    public boolean checkValid() {
        return !SysUtils.Arrays.isEmpty(mKeyMaps);
    }

    /**
     * 查找模板的空格对应的名称和id
     * @param lang 空格所在的语言。
     * @return 如果指定语言没有对应的空格数据，则返回第一个获取到的数据。
     */
    @Nullable
    public Map<String, Integer> getTempMaps(String lang) {
        if(SysUtils.Arrays.isEmpty(mKeyMaps)) {
            return null;
        }
        // Remembered so that an absent language still yields some map; which entry counts as first
        // follows the iteration order of whatever Map implementation mKeyMaps holds.
        Entry<String, Map<String, Integer>> firstEntry = null;
        for(Entry<String, Map<String, Integer>> entry : mKeyMaps.entrySet()) {
            if(null == firstEntry) {
                firstEntry = entry;
            }
            if(SysUtils.Text.equals(lang, entry.getKey())) {
                return entry.getValue();
            }
        }
        // Example: with only "en" present, a request for "cn" returns the "en" map; null is
        // reached here only when the loop saw no entries.
        if(firstEntry != null) {
            return firstEntry.getValue();
        }
        return null;
    }

    /**
     * 将指定{@link Map}的空格id按照从小到大的排序，并返回排序后的key-value键值对列表。用于UI页面上显示。
     * @param tempMaps 要排序的模板映射表，可以传{@link #getTempMaps(String)}获取的映射表。
     * @return key-value键值对列表
     */
    @Nullable
    private List<Entry<String, Integer>> getSortTempMaps(@Nullable Map<String, Integer> tempMaps) {
        if(SysUtils.Arrays.isEmpty(tempMaps)) {
            return null;
        }
        // Sorts a copy of the entry set rather than the map itself, so the caller's map keeps its
        // own order; e.g. {"b"=3, "a"=1} becomes [a=1, b=3].
        ArrayList<Entry<String, Integer>> arrayList = new ArrayList<>(tempMaps.entrySet());
        Collections.sort(arrayList, new Comparator<Entry<String, Integer>>() {
            @Override
            public int compare(Entry<String, Integer> o1, Entry<String, Integer> o2) {
                return o1.getValue() - o2.getValue();
            }
        });
        return arrayList;
    }

    /**
     * 获取指定语言中，空格id从小到大排序后的key-value键值对列表。用于UI页面上显示。
     * @param lang 空格对应的语言，参考{@link #KEY_LANGUAGE_CN},{@link #KEY_LANGUAGE_EN}
     * @return key-value键值对列表
     */
    @Nullable
    public List<Entry<String, Integer>> getSortTempMaps(String lang) {
        return getSortTempMaps(getTempMaps(lang));
    }

    @Override
    public String toString() {
        return "MbspTemplateJson{"
                + "mKeyMaps=" + mKeyMaps
                + ", mVendorId=" + mVendorId
                + ", mDeviceId=" + mDeviceId
                + ", mMajor=" + mMajor
                + ", mMinor=" + mMinor
                + '}';
    }
}
