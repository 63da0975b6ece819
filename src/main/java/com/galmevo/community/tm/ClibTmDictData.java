/*
 * Holds one dictionary entry as raw bytes, adding a value to the timestamp and key read from the
 * summary type; memberSequence gives the field order mTimestamp, mKeys, mValues. checkValueValid
 * rejects both null and zero-length values, and getTextValues turns either case into an empty
 * string, never null.
 */
package com.galmevo.community.tm;

import com.galmevo.wukit.tools.system.SysUtils;

/**
 * @ingroup ClibTmDictData
 * 网安词典数据.
 */
public class ClibTmDictData extends ClibTmDictSummary {

	/** 值数据. **/
	public byte[] mValues;

	/**
	 * 获取该结构体的成员数组.
	 * 
	 * @return 该结构体的成员数组.
	 */
	public static String[] memberSequence() {
		return new String[] { "mTimestamp", "mKeys", "mValues" };
	}

	/**
	 * 检测值是否有效.
	 * 
	 * @return true表示有效, 否则表示无效.
	 */
	public boolean checkValueValid() {
		return mValues != null && mValues.length > 0;
	}

	/**
	 * 将字节数组转换为字符串, 如果值为空则返回空字符串, 不会返回null.
	 * 
	 * @return 值的字符串表示.
	 */
	public String getTextValues() {
		// Decodes with the platform default charset, so bytes written in another encoding may come
		// out differently.
		return SysUtils.Arrays.isEmpty(mValues) ? "" : new String(mValues);
	}

	/**
	 * 获取值的长度.
	 * 
	 * @return 值的长度.
	 */
	private int getValueLength() {
		return mValues == null ? 0 : mValues.length;
	}

	@Override
	public String toString() {
		return "ClibTmDictData{" +
				"mTimestamp=" + mTimestamp +
				", mKeys=" + getTextKeys() +
				", mValueLength=" + getValueLength() +
				'}';
	}

	@Override
	protected ClibTmDictData clone() throws CloneNotSupportedException {
		return (ClibTmDictData)super.clone();
	}

}
