/*
 * Holds a scene panel's key state as a plain data object. Its public fields match the names
 * returned by memberSequence, and ScpnModule registers the class for JNI copying.
 */
package com.galmevo.scpn.data;

import com.galmevo.wukit.tools.Log;

public class CLibScpnState implements Cloneable{
	/** 0个键 */
	public static final byte KEY_COUNT_MIN	  = 0;
	/** 1个键 */
	public static final byte KEY_COUNT_ONE = 1;
	/** 2个键 */
	public static final byte KEY_COUNT_TWO = 2;
	/** 3个键 */
	public static final byte KEY_COUNT_THREE = 3;
	/** 4个键 */
	public static final byte KEY_COUNT_FOUR = 4;
	/** 5个键 */
	public static final byte KEY_COUNT_FIVE = 5;
	/** 6个键 */
	public static final byte KEY_COUNT_SIX = 6;
	/** 7个键 */
	public static final byte KEY_COUNT_SEVEN = 7;
	/** 8个键 */
	public static final byte KEY_COUNT_EIGHT = 8;
	/** 9个键 */
	public static final byte KEY_COUNT_NINE = 9;
	/** 10个键 */
	public static final byte KEY_COUNT_MAX = 10;

	/** key数组. */
	public CLibScpnKey mKeys[];
	/** 按键数量. */
	public int mKeyCount;
	/**
	 * 是否支持红外遥控功能.
	 */
	public boolean mSupportRcu;

	public static String [] memberSequence() {
		// A new array is built on each call, so a caller can change the returned array without
		// affecting later calls.
		String [] mbrLst = {"mKeys", "mKeyCount", "mSupportRcu"};
		return mbrLst;
	}

	@Override
	public CLibScpnState clone() throws CloneNotSupportedException {
		CLibScpnState o = null;
		try {
			o = (CLibScpnState)super.clone();
			// Copies the key array and then each key, so the clone shares no key objects with the
			// original. Every element must be non-null for this loop to complete.
			if (mKeys != null) {
				o.mKeys = mKeys.clone();
				for (int i = 0; i < mKeys.length; i++) {
					o.mKeys[i] = mKeys[i].clone();
				}
			}
		} catch (CloneNotSupportedException e) {
			// A CloneNotSupportedException is logged here rather than thrown, and the method then
			// returns null.
			Log.Clib.e("clone CLibScpnState fail, e = " + e.getMessage());
			e.printStackTrace();
		}

		return o;
	}

}
