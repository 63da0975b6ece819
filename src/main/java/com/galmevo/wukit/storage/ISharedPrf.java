/*
 * Key-value store contract: values are saved by key and read back typed after a caller-supplied
 * default.
 */
package com.galmevo.wukit.storage;

import java.util.Set;

/**
 * 键值存储接口
 */
public interface ISharedPrf {
    /** 保存基本类型、字符串或对象（对象以 JSON 保存） */
    boolean save(String key, Object value);

    /** 读取，没有该键时返回默认值；返回类型与默认值类型一致 */
    <T> T take(String key, T defValue);

    boolean remove(String key);

    boolean clearAll();

    Set<String> takeAllKeys();
}
