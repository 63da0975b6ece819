/*
 * Contract for reading or rewriting one item inside a whole dictionary value string, with check
 * methods that validate the parameters for getValue and setValue.
 */
package com.galmevo.wukit.protocol.dict;

/**
 * 字典值的解析器：从整条字典值中取出/改写其中一项
 */
public interface DictValueParser {
    boolean checkGetValueParams(String dictValue, Object... params);

    String getValue(String dictValue, Object... params);

    boolean checkSetValueParams(String dictValue, Object... params);

    /** @return 改写后的整条字典值 */
    String setValue(String dictValue, Object... params);
}
