/*
 * Holds one device record (a validity flag, two byte ids, a name and an array of keys) and offers
 * a lookup of a key by its id plus a deep copy.
 */
package com.galmevo.mcbbldirt.data;

import android.support.annotation.Nullable;

import com.galmevo.commonaircon.data.ClibCmacIrKey;
import com.galmevo.wukit.tools.system.SysUtils;

public class ClibBldIrtDev implements Cloneable {
	public boolean mValid;
	public byte mDevId;
	public byte mCategoryId;
	public String mName;
	public ClibCmacIrKey mKeys[];

	public static String[] memberSequence() {
		return new String[] {
				"mValid", "mDevId", "mCategoryId", "mName", "mKeys"
		};
	}

	public boolean isValid() {
		return mValid;
	}

	public byte getDevId() {
		return mDevId;
	}

	public byte getCategoryId() {
		return mCategoryId;
	}

	public String getName() {
		return mName;
	}

	public ClibCmacIrKey[] getKeys() {
		return mKeys;
	}

	/** 根据id查找指定红外 */
	public @Nullable ClibCmacIrKey findKey(short key) {
		ClibCmacIrKey result = null;
		if (!SysUtils.Arrays.isEmpty(mKeys)) {
			for (ClibCmacIrKey k : mKeys) {
				if (k.isValid() && k.getId() == key) {
					result = k;
					break;
				}
			}
		}
		return result;
	}

	@Override
	protected ClibBldIrtDev clone() throws CloneNotSupportedException {
		ClibBldIrtDev obj = (ClibBldIrtDev) super.clone();

		// Cloning the array alone would leave both copies sharing the same key objects, so each
		// element is cloned too and changes to the copy's keys don't reach the original.
		if (mKeys != null) {
			obj.mKeys = mKeys.clone();
			for (int i = 0; i < mKeys.length; ++i) {
				obj.mKeys[i] = mKeys[i].clone();
			}
		}
		return obj;
	}
}
