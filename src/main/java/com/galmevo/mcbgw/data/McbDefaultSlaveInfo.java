/*
 * Fallback slave-device info with no appliance type. It builds its device interface through
 * generators registered in one static list that every instance shares.
 */
package com.galmevo.mcbgw.data;

import android.support.annotation.NonNull;

import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;

import java.util.LinkedList;
import java.util.List;

/**
 * 墨斗鱼级联产品默认的抽象设备信息对象
 */

public class McbDefaultSlaveInfo extends McbSlaveInfo {
	
	private static List<DevGenerator> mDevGenerators = new LinkedList<DevGenerator>();
	
	public static String[] memberSequence() {
		final String[] sequence = {"mDigest", "mCommonInfo"};
		return sequence;
	}
	
	/**
	 * <p>添加一个设备生成器</p>
	 */
	public static void addDevGenerator(DevGenerator generator) {
		mDevGenerators.add(generator);
	}
	
	@Override
	public DevInterface createDevInterface() {
		DevInterface dev = null;
		// Generators are tried in the order they were added, and the first non-null result wins;
		// with none registered or none matching, null is returned.
		for (DevGenerator generator : mDevGenerators) {
			dev = generator.createDevInterface(this);
			if (dev != null) {
				return dev;
			}
		}
		return dev;
	}
	
	@NonNull
	@Override
	public DevAppliType getDevAppliType() {
		return DevAppliType.NONE;
	}

	@Override
	public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
		// For an unbound device, data is left as passed in; otherwise it receives the online flag.
		if (isUnbindStat()) {
			return;
		}
		data.setData(isOnline());
	}
}
