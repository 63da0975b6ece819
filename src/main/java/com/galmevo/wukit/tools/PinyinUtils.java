/*
 * Turns text into uppercase, toneless pinyin one char at a time, for sorting and searching by
 * pinyin.
 */
package com.galmevo.wukit.tools;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（用于按拼音排序、检索）
 */
public final class PinyinUtils {
    private PinyinUtils() {
    }

    /**
     * 全大写拼音，非汉字原样保留（字母转大写）
     *
     * @throws BadHanyuPinyinOutputFormatCombination 拼音输出格式组合无效时
     */
    public static String getUpperCasePinYin(String text) throws BadHanyuPinyinOutputFormatCombination {
        if (text == null) {
            // A null text gives an empty string.
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            // Returns null or empty for non-Chinese chars; when a char has several readings, the
            // first one is used.
            String[] py = PinyinHelper.toHanyuPinyinStringArray(c, format);
            if (py != null && py.length > 0) {
                sb.append(py[0]);
            } else {
                // Other chars are kept and uppercased, e.g. "a中" becomes "AZHONG".
                sb.append(Character.toUpperCase(c));
            }
        }
        return sb.toString();
    }
}
