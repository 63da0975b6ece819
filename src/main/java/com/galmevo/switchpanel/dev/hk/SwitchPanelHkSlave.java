/*
 * Wraps a mutual-control switch panel around the SwitchPanelHkInfo given to the constructor.
 * getHkKeys and getHkKeyBind read the key array and the current binding straight from that info.
 * queryDhxHukong and configDhxHukong pass getHandle() to native calls and map the native return
 * code through KitRs.clibRsMap. The configure call sends the JNI-form class name of
 * ClibSwitchHkKey along with the object.
 */
package com.galmevo.switchpanel.dev.hk;

import android.support.annotation.Nullable;

import com.galmevo.switchpanel.R;
import com.galmevo.switchpanel.data.hk.ClibSwitchHkKey;
import com.galmevo.switchpanel.data.hk.SwitchPanelHkInfo;
import com.galmevo.switchpanel.dev.SwitchPanelSlave;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;

/**
 * 互控开关面板。
 *
 */
public class SwitchPanelHkSlave extends SwitchPanelSlave {
	/**
	 * Kept with its typed class so the hk-specific fields can be read without a cast; it is null
	 * only when the constructor was given null.
	 */
	private SwitchPanelHkInfo mInfo = null;
	public SwitchPanelHkSlave(SwitchPanelHkInfo info) {
		super(info);
		mInfo = info;
	}
	/** 获取互控信息 */
	@Nullable
	public ClibSwitchHkKey[] getHkKeys() {
		if (mInfo != null) {
			return mInfo.mHkKeys;
		}
		return null;
	}
	/** 获取当前绑定的互控 */
	public byte getHkKeyBind() {
		// A missing info also yields 0, so callers cannot tell it apart from a binding value of 0.
		if (mInfo != null) {
			return mInfo.mHkKeyBind;
		}
		return 0;
	}
	/** 获取主控互控信息 */
	public int queryDhxHukong(byte index) {
		// Only the mapped return code comes back here; the queried key data itself is not returned
		// by this call.
		return KitRs.clibRsMap(jniQueryDhxHukong(getHandle(), index));
	}

	/** 配置互控 */
	public int configDhxHukong(ClibSwitchHkKey cmd) {
		return KitRs.clibRsMap(jniConfigDhxHukong(getHandle(), JniUtil.toJniClassName(ClibSwitchHkKey.class), cmd));
	}

	@Override
	public int getSmallIconRid() {
		return R.drawable.swpn_colorful_lhx_dev_icon;
	}
/****************************************************************************************************
 * native java function
 ****************************************************************************************************/
	/**
	 * 获取互控信息
	 *
	 * @param handle    回路句柄
	 * @param key_index 互控键索引
	 */
	private static native int jniQueryDhxHukong(int handle, byte key_index);
	/**
	 * 配置互控
	 *
	 * @param handle          回路句柄
	 * @param param_clazzName 参数类名称
	 * @param cfgInfo         配置互控信息
	 */
	private static native int jniConfigDhxHukong(int handle, String param_clazzName,
			ClibSwitchHkKey cfgInfo);
}
