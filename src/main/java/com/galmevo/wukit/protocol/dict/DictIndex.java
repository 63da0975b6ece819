package com.galmevo.wukit.protocol.dict;

/**
 * 字典数据中的下标约定
 */
public interface DictIndex {
    /** 默认类型下标 */
    int TYPE_INDEX_DEFAULT = 0;
    /** 默认解析下标 */
    int PARSE_INDEX_DEFAULT = 0;
}
