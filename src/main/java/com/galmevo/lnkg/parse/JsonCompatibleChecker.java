package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * JSON兼容性检查: 子类在 mKeys 中登记自己认识的关键字, 含未知关键字的JSON被认为不兼容
 */
public class JsonCompatibleChecker {
    /** 检查结果 */
    public enum Result {
        /** 完全认识 */
        PERFECT,
        /** 有可忽略的差异 */
        COMPATIBLE,
        /** 不兼容 */
        FAILED
    }

    /** 认识的关键字 */
    protected final Set<String> mKeys = new HashSet<>();

    /**
     * @param jobj 待检查的JSON
     * @param extraKeys 除 mKeys 外允许的关键字, 可为null
     */
    protected Result check(JSONObject jobj, Set<String> extraKeys) {
        if (jobj == null) {
            return Result.FAILED;
        }
        return hasUnknownKey(jobj, extraKeys) ? Result.FAILED : Result.PERFECT;
    }

    /**
     * @return JSON 中是否有既不在 mKeys 也不在 extraKeys 中的关键字
     */
    protected boolean hasUnknownKey(JSONObject jobj, Set<String> extraKeys) {
        if (jobj == null) {
            return false;
        }
        for (String key : jobj.keySet()) {
            if (!mKeys.contains(key) && (extraKeys == null || !extraKeys.contains(key))) {
                return true;
            }
        }
        return false;
    }

    /** 供子类构造时合并关键字 */
    protected static Set<String> newKeySet() {
        return new HashSet<>();
    }
}
