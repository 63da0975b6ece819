/*
 * Keeps a process-wide cache of dictionary values fetched through native code and refetches only
 * keys whose timestamp has advanced. startQuerySummary sends the request; doTmDictSummary then
 * reads the summaries, compares each key's timestamp with mCacheKeyTimes and asks for data on new
 * or newer keys; doTmDictData stores each valid returned value together with its timestamp. Every
 * read and write of the two maps and of mTmDictInfo happens while holding the lock on mTmDictInfo,
 * which also receives the native results.
 */
package com.galmevo.community.tm.event;

import com.galmevo.community.tm.ClibTmDictData;
import com.galmevo.community.tm.ClibTmDictInfo;
import com.galmevo.community.tm.ClibTmDictItem;
import com.galmevo.community.tm.ClibTmDictSummary;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *  网安词典管理类. 要使用各关键词对应的词典文本信息, 只需调用 getValueText 获取即可.<p>
 * <p>
 * 本类的结构有两部分组成,一部分是汇总信息,另一部分是词典信息.<p>
 *
 * 汇总信息用来确定哪些key存在时间最新; 词典数据用来确定哪些关键词对应哪些值;<p>
 *
 * 获取汇总信息后, 和本地 key 的时间信息对比, 如果本地最新, 则使用本地, 如果过期, 重新去获取新的值.<p>
 */
public class UserTmDictManager {

	/** 词典对象单例. **/
	private volatile static UserTmDictManager sManager;
	/** C层对象, 用来接收词典信息以及汇总信息. **/
	private final ClibTmDictInfo mTmDictInfo = new ClibTmDictInfo();

	/**
	 * 用来缓存本地拉取的网安词典 key 的时间信息缓存数据.<p>
	 * key : 网安词典关键字; <br/>
	 * value : 网安词典关键字对应的时间信息.<p>
	 */
	private Map<String, Integer> mCacheKeyTimes = new HashMap<>();

	/**
	 * 用来缓存网安词典 key 对应的值信息.<p>
	 * key : 网安词典关键字; <br/>
	 * value : 网安词典关键字对应的值.<p>
	 */
	private Map<String, String> mCacheValueItems = new HashMap<>();

	/**
	 * 获取网安词典管理的单例对象.
	 * 
	 * @return 单例对象.
	 */
	public static UserTmDictManager geManager() {
		// Double-checked locking: the volatile field lets later callers skip the lock and still
		// see a fully built instance.
		if (sManager == null) {
			synchronized (UserTmDictManager.class) {
				if (sManager == null) {
					sManager = new UserTmDictManager();
				}
			}
		}
		return sManager;
	}

	/**
	 * 非 public 构造方法.
	 */
	private UserTmDictManager() {}

	/**
	 * 发起从 LAN 设备上查询词典关键字的时间信息.<p>
	 * 
	 * @return true表示请求成功, 否则表示请求失败.
	 */
	public boolean startQuerySummary() {
		// Only reports whether the request was accepted; no cache changes here.
		int ret = ClibTmDictInfo.queryTmDictSummary();
		Log.Tools.d("prepare to query tm dict summary, ret = %d.", ret);
		return ret == 0;
	}

	/**
	 * 设置词典关键字的值数据.
	 * 
	 * @param key 关键字.
	 * @param value 关键字对应的值.
	 * @return true表示请求成功, 否则表示请求失败.
	 */
	public boolean setTmDictData(String key, String value) {
		ClibTmDictItem keyItem = new ClibTmDictItem();
		keyItem.setText(key);
		ClibTmDictItem valueItem = new ClibTmDictItem();
		valueItem.setText(value);
		// Local caches are not touched, so getValueText keeps returning the previous value until
		// doTmDictData stores data with a newer timestamp.
		int ret = ClibTmDictInfo.setTmDictData(keyItem, valueItem);
		Log.Tools.d("prepare to save tm dict data ,key = %s, value = %s, ret = %d.", key, value, ret);
		return ret == 0;
	}

	/**
	 * 获取指定关键词对应的值数据字符串.
	 * 
	 * @param key 关键词.
	 * @return null表示没有, 否则是对应关键词的值.
	 */
	public String getValueText(String key) {
		synchronized (mTmDictInfo) {
			return mCacheValueItems.get(key);
		}
	}

	/**
	 * 返回本地缓存的关键词数据. 注意是指所有有数据的关键词.<p>
	 * 
	 * @return 所有本地已经有数据值的关键词.
	 */
	public Set<String> getAllKeys() {
		synchronized (mTmDictInfo) {
			// Returns a copy so callers can iterate it without holding the lock while the refresh
			// methods change the map.
			return new HashSet<>(mCacheValueItems.keySet());
		}
	}

	/**
	 * 返回汇总信息中的关键词.<p>
	 * 
	 * @return 所有关键词.
	 */
	public Set<String> getSummaryKeys() {
		Set<String> result = new HashSet<>();
		synchronized (mTmDictInfo) {
			// Reads the last fetched summaries rather than the caches, so it can list keys whose
			// values have not arrived yet.
			if (!SysUtils.Arrays.isEmpty(mTmDictInfo.mSummarys)) {
				for (ClibTmDictSummary item : mTmDictInfo.mSummarys) {
					if (!item.checkValid()) {
						Log.Tools.e("update tm dict summary item failed, invalid = %s.", item);
						continue;
					}
					String key = item.getTextKeys();
					if (SysUtils.Text.isEmpty(key)) continue;
					result.add(key);
				}
			}
		}
		return result;
	}

	/**
	 * 清除所有信息.
	 */
	public void cleanAll() {
		synchronized (mTmDictInfo) {
			mCacheKeyTimes.clear();
			mCacheValueItems.clear();
			mTmDictInfo.clearSummarys();
			mTmDictInfo.clearDictItems();
		}
	}

	/**
	 * 汇总信息更新完成时调用此接口.
	 * @param handle 回调句柄, 仅用于日志.
	 */
	void doTmDictSummary(int handle) {
		synchronized (mTmDictInfo) {
			// Dropping the old array first means a fetch that supplies no summaries lands in the
			// empty branch below instead of reprocessing stale ones.
			mTmDictInfo.clearSummarys();
			int ret = ClibTmDictInfo.getTmDictInfo(mTmDictInfo);
			if (ret == 0) {
				Log.Tools.i("update tm  dict summary, info is [%s]", mTmDictInfo);
				if (!SysUtils.Arrays.isEmpty(mTmDictInfo.mSummarys)) {
					List<String> queryKeys = new LinkedList<>();
					for (ClibTmDictSummary item : mTmDictInfo.mSummarys) {
						if (!item.checkValid()) {
							Log.Tools.e("update tm dict summary item failed, invalid = %s.", item);
							continue;
						}
						String key = item.getTextKeys();
						Integer time = mCacheKeyTimes.get(key);
						// A key is requested when unknown or when its cached time is older: cached
						// 5 and summary 7 is queried, cached 7 and summary 7 is skipped.
						if (time == null || time < item.getTimestamp()) {
							queryKeys.add(key);
						}
					}
					Log.Tools.d("prepare to query keys : %s.", queryKeys);
					// 开始查询 key 的值数据
					if (!SysUtils.Arrays.isEmpty(queryKeys)) {
						ClibTmDictItem[] items = new ClibTmDictItem[queryKeys.size()];
						int i = 0;
						for (String queryKey : queryKeys) {
							ClibTmDictItem item = new ClibTmDictItem();
							items[i++] = item.setText(queryKey);
						}
						// The status is only logged; on failure the caches stay as they are and
						// nothing is retried here.
						int queryRet = ClibTmDictInfo.queryTmDictData(items);
						Log.Tools.i("query tm dict data, item length = %d, ret = %d.", i, queryRet);
					}
				} else {
					// An empty summary is taken to mean no keys exist, so both caches are emptied
					// together.
					mCacheKeyTimes.clear();
					mCacheValueItems.clear();
					Log.Tools.e("update tm dict info summary is empty");
				}
			} else {
				Log.Tools.e("update tm dict info failed, handle = %d, ret = %d.", handle, ret);
			}
		}
	}

	/**
	 * 词典数据更新完成时调用此接口.
	 * @param handle 回调句柄, 仅用于日志.
	 */
	void doTmDictData(int handle) {
		synchronized (mTmDictInfo) {
			// Cleared for the same reason as the summaries, so old items are not stored twice.
			mTmDictInfo.clearDictItems();
			int ret = ClibTmDictInfo.getTmDictInfo(mTmDictInfo);
			if (ret == 0) {
				Log.Tools.i("update tm  dict data, info is [%s]", mTmDictInfo);
				if (!SysUtils.Arrays.isEmpty(mTmDictInfo.mDictItems)) {
					for (ClibTmDictData data : mTmDictInfo.mDictItems) {
						if (!data.checkValid()) {
							Log.Tools.e("update tm dict item failed, invalid. = %s.", data);
							continue;
						}
						String key = data.getTextKeys();
						// A valid key with an empty value removes that key from both maps whatever
						// its timestamp, keeping the two maps in step.
						if (!data.checkValueValid()) {
							mCacheKeyTimes.remove(key);
							mCacheValueItems.remove(key);
							Log.Tools.w("update tm dict item failed, value invalid. = %s.", data);
							continue;
						}
						Integer time = mCacheKeyTimes.get(key);
						// Only a strictly newer timestamp overwrites: cached 7 and data 7 keeps
						// the old value, while cached 7 and data 9 replaces both time and value.
						if (time == null || time < data.getTimestamp()) {
							mCacheKeyTimes.put(key, data.getTimestamp());
							mCacheValueItems.put(key, data.getTextValues());
						}
					}
				} else {
					Log.Tools.e("update tm  dict data, data is empty.");
				}
			} else {
				Log.Tools.e("update tm dict info failed, handle = %d, ret = %d.", handle, ret);
			}
		}
	}

}
