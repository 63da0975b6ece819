/*
 * Reads and rewrites a two-level text value: ';' splits it into type groups and ',' splits a group
 * into items. getValue returns a whole group by index. setValue pads missing groups and items with
 * empty strings, replaces one item and joins everything back. getValue and setValue cast params
 * without checking, so they depend on the matching check method having passed.
 */
package com.galmevo.community.dict.impl;

import com.galmevo.wukit.protocol.dict.DictValueParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 名称字典值的解析: 一条字典值按类型分组 (以 {@link #SEP_TYPE} 分隔), 每组按下标分项 (以 {@link #SEP_ITEM} 分隔).
 * <p>取值参数: (类型下标) 得到该组; 改值参数: (类型下标, 项下标, 新值) 得到改写后的整条字典值.</p>
 */
public class NameDictParser implements DictValueParser {
    public static final String SEP_TYPE = ";";
    public static final String SEP_ITEM = ",";

    /**
     * The parser keeps no state, so one shared instance serves every caller.
     */
    private static final NameDictParser sInstance = new NameDictParser();

    public static NameDictParser getInstance() {
        return sInstance;
    }

    private static List<String> split(String s, String sep) {
        // Null or empty input gives an empty list rather than a list holding one "".
        if (s == null || s.isEmpty()) {
            return new ArrayList<>();
        }
        // Limit -1 keeps trailing empty parts, so "a,," splits into three items and item positions
        // survive a split and join.
        return new ArrayList<>(Arrays.asList(s.split(sep, -1)));
    }

    private static String join(List<String> parts, String sep) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) {
                sb.append(sep);
            }
            sb.append(parts.get(i));
        }
        return sb.toString();
    }

    @Override
    public boolean checkGetValueParams(String dictValue, Object... params) {
        return dictValue != null && params != null && params.length >= 1
                && params[0] instanceof Integer && (Integer) params[0] >= 0;
    }

    @Override
    public String getValue(String dictValue, Object... params) {
        List<String> types = split(dictValue, SEP_TYPE);
        int type = (Integer) params[0];
        // A type index past the end gives "".
        return type < types.size() ? types.get(type) : "";
    }

    @Override
    public boolean checkSetValueParams(String dictValue, Object... params) {
        return params != null && params.length >= 3
                && params[0] instanceof Integer && (Integer) params[0] >= 0
                && params[1] instanceof Integer && (Integer) params[1] >= 0
                && params[2] != null
                && !params[2].toString().contains(SEP_TYPE) && !params[2].toString().contains(SEP_ITEM);
    }

    @Override
    public String setValue(String dictValue, Object... params) {
        int type = (Integer) params[0];
        int index = (Integer) params[1];
        List<String> types = split(dictValue, SEP_TYPE);
        // Example: dictValue "a,b" with params (2, 1, "x") pads the types to ["a,b","",""], pads
        // group 2 to ["",""], sets index 1 to "x", and returns "a,b;;,x".
        while (types.size() <= type) {
            types.add("");
        }
        List<String> items = split(types.get(type), SEP_ITEM);
        while (items.size() <= index) {
            items.add("");
        }
        items.set(index, params[2].toString());
        types.set(type, join(items, SEP_ITEM));
        return join(types, SEP_TYPE);
    }
}
