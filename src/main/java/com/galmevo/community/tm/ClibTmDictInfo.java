/*
 * Passes dictionary requests to native functions and carries their results in two arrays: per-key
 * summaries and full data items. The query and set calls only return a status, mapped by
 * KitRs.clibRsMap so that 0 means success, while getTmDictInfo fills a caller-owned instance in
 * place. Calls that hand Java objects to native code also pass the JNI form of their class name.
 */
package com.galmevo.community.tm;

import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;

import java.util.Arrays;

/**
 * @ingroup ClibTmDictInfo
 * 网安词典信息.
 */
public class ClibTmDictInfo implements Cloneable {

	/** 汇总信息数组. **/
	public ClibTmDictSummary[] mSummarys;
	/** 词典数据数组. **/
	public ClibTmDictData[] mDictItems;

	/**
	 * 获取该结构体的成员数组.
	 * 
	 * @return 该结构体的成员数组.
	 */
	public static String[] memberSequence() {
		return new String[] { "mSummarys", "mDictItems" };
	}

	/**
	 * 发起查询汇总信息.
	 * 
	 * @return 返回 0 表示成功, 返回其它值表示失败.
	 */
	public static int queryTmDictSummary() {
		return KitRs.clibRsMap(jniTmDictQuerySummary());
	}

	/**
	 * 发起查询词典数据
	 * 
	 * @param items 要查询词典数据的关键字.
	 * @return 返回 0 表示成功, 返回其它值表示失败.
	 */
	public static int queryTmDictData(ClibTmDictItem[] items) {
		return KitRs.clibRsMap(jniTmDictQueryData(JniUtil.toJniClassName(ClibTmDictItem.class), items));
	}

	/**
	 * 发起词典数据设置.
	 * 
	 * @param key 要设置词典数据关键字对象.
	 * @param item 要设置的词典数据对象.
	 * @return 返回 0 表示成功, 返回其它值表示失败.
	 */
	public static int setTmDictData(ClibTmDictItem key, ClibTmDictItem item) {
		return KitRs.clibRsMap(jniTmDictSetData(JniUtil.toJniClassName(ClibTmDictItem.class), key, item));
	}

	/**
	 * 获取网安词典信息.
	 * 
	 * @param info 词典信息对象.
	 * @return 返回 0 表示成功, 返回其它值表示失败.
	 */
	public static int getTmDictInfo(ClibTmDictInfo info) {
		// Native code writes into info directly, so an array the caller cleared beforehand stays
		// null unless this call fills it, which is how the manager tells fresh results from old
		// ones.
		return KitRs.clibRsMap(jniTmDictGetInfo(JniUtil.toJniClassName(ClibTmDictInfo.class), info));
	}

	/**
	 * 清除汇总信息.
	 */
	public void clearSummarys() {
		this.mSummarys = null;
	}

	/**
	 * 清除词典数据.
	 */
	public void clearDictItems() {
		this.mDictItems = null;
	}

	@Override
	protected ClibTmDictInfo clone() throws CloneNotSupportedException {
		// Copies deeply: each array is cloned and then each element is cloned again, so changes to
		// the copy's entries do not reach the original; a null element raises NullPointerException
		// here.
		ClibTmDictInfo result = (ClibTmDictInfo)super.clone();
		if (mSummarys != null) {
			result.mSummarys = mSummarys.clone();
			for (int i = 0; i < mSummarys.length; i++) {
				result.mSummarys[i] = mSummarys[i].clone();
			}
		}
		if (mDictItems != null) {
			result.mDictItems = mDictItems.clone();
			for (int i = 0; i < mDictItems.length; i++) {
				result.mDictItems[i] = mDictItems[i].clone();
			}
		}
		return result;
	}

	@Override
	public String toString() {
		return "ClibTmDictInfo{" +
				"mSummarys=" + Arrays.toString(mSummarys) +
				", mDictItems=" + Arrays.toString(mDictItems) +
				'}';
	}

	private static native int jniTmDictGetInfo(String className, ClibTmDictInfo info);

	private static native int jniTmDictQueryData(String className, ClibTmDictItem[] items);

	private static native int jniTmDictQuerySummary();

	private static native int jniTmDictSetData(String className, ClibTmDictItem key, ClibTmDictItem item);

}
