/*
 * Extends the module info with a list of attached devices, channel data and a bind-switch setting,
 * and declares static native calls for brand lookup, matching, learning, controlling and deleting
 * devices and keys. createDevInterface goes through a static, replaceable generator that by
 * default wraps this info in a McbBldIrtSlave. clone deep-copies the device array and the channel
 * info. The channel getters answer only when channel info exists and reports support; otherwise
 * they return 0 or null.
 */
package com.galmevo.mcbbldirt.data;

import com.galmevo.mcbbldirt.dev.McbBldIrtSlave;
import com.galmevo.mnwk.data.McbWukongInfo;
import com.galmevo.wukit.data.ClibIrtChannelData;
import com.galmevo.wukit.data.ClibIrtChannelInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;

public class McbBldIrtInfo extends McbWukongInfo {
	/**
	 * Lists field names in a fixed order, ending with this class's six fields in their declared
	 * order, so a field added or renamed here must be matched in this list.
	 */
	public static String[] memberSequence() {
		return new String[] {
				"mDigest", "mCommonInfo", "mMcbWkNormalStat", "mMcbWkWorkStat", "mMcbWkAdjust", "mIsSupportShortcutPower",
				"mShortcutPower", "mTimerInfo", "mAcName", "mDevs", "mSupportDuration", "mChannelInfo",
				"mSupportBindSwitch", "mBindSwitchSn"
		};
	}

	//////////////////////////////////// 业务实现 ////////////////////////////////////////////////////
	// 设备生成器
	private static DevGenerator sDevGenerator = new DevGenerator() {
		@Override
		public DevInterface createDevInterface(DevInfoInterface info) {
			// The cast assumes the info passed in is a McbBldIrtInfo; any other type throws
			// ClassCastException.
			return new McbBldIrtSlave((McbBldIrtInfo)info);
		}
	};

	/**
	 * 设置生成器
	 */
	public static void setDevGenerator(DevGenerator generator) {
		// The field is static, so the new generator applies to every later createDevInterface call
		// on any instance; a null generator would make those calls fail.
		sDevGenerator = generator;
	}

	// 下列数据由JNI刷新
	// 模组下挂的蓝牙家电设备
	public String mAcName;
	public ClibBldIrtDev[] mDevs;
	// 是否支持无动作释放延时
	public boolean mSupportDuration;
	// 多通道蓝牙红外数据同步
	public ClibIrtChannelInfo mChannelInfo;
	/* 是否支持绑定开关设备 */
	public boolean mSupportBindSwitch;
	/* 绑定的开关设备SN值,为0则表示无绑定 */
	public long mBindSwitchSn;

	@Override
	public McbBldIrtInfo clone() {
		// super.clone copies fields shallowly, so the device array and the channel info are copied
		// again below to avoid sharing them with the original.
		McbBldIrtInfo obj = (McbBldIrtInfo) super.clone();
		try {
			if(mDevs != null){
				obj.mDevs = mDevs.clone();
				for (int i = 0; i < mDevs.length; ++i) {
					obj.mDevs[i] = mDevs[i].clone();
				}
			}

			obj.mChannelInfo = mChannelInfo == null ? null : mChannelInfo.clone();
		} catch (CloneNotSupportedException e) {
			// The exception is only printed, and the object is still returned, so a failure
			// partway through leaves the copy sharing some devices or the channel info with the
			// original.
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	public boolean isEmergencyWarning() {
		// This type never reports an emergency warning.
		return false;
	}

	/** 是否支持通道 */
	public boolean isSupportChannel() {
		return mChannelInfo != null && mChannelInfo.isSupportChannel();
	}

	/** 获取通道换台延时[ms] */
	public int getChannelDelayMs() {
		// Converts 10 ms units to milliseconds, e.g. a delay of 25 gives 250 ms, and 0 when
		// channels are unsupported.
		return getChannelDelay() * 10;
	}

	/** 获取通道换台延时, 1个单位 == 10ms */
	public byte getChannelDelay() {
		if (mChannelInfo != null && mChannelInfo.isSupportChannel()) {
			return mChannelInfo.getChannelDelay();
		}
		return 0;
	}

	/** 获取通道数据 */
	public ClibIrtChannelData[] getChannels() {
		// Returns null even when channel info exists, if that info does not report support.
		if (mChannelInfo != null && mChannelInfo.isSupportChannel()) {
			return mChannelInfo.getChannels();
		}
		return null;
	}

	public boolean isSupportDuration() {
		return mSupportDuration;
	}

	public boolean isSupportBindSwitch() {
		return mSupportBindSwitch;
	}

	public long getBindSwitchSn() {
		return mBindSwitchSn;
	}

	@Override
	public DevInterface createDevInterface() {
		// Uses whichever generator was last set through setDevGenerator, or the default one.
		return sDevGenerator.createDevInterface(this);
	}

	@Override
	public int getLnkgBindRequire() {
		// 如果绑定开关设备，联动数据修改为绑定流程
		if (this.mSupportBindSwitch && this.mBindSwitchSn != 0) {
			return 1;
		}
		return super.getLnkgBindRequire();
	}

	//////////////////////////////////// Jni 接口 ///////////////////////////////////////////////////
	/** 取得品牌列表 */
	public static native int jniQueryBrandList(byte cid);

	/** 取得匹配的品牌列表 */
	public static native int jniGetBrandList(String tool, ClibBldIrtBrands brands);

	/** 开始匹配 */
	public static native int jniStartIrtMatch(byte fid, String sn);

	/** 停止学习红外 */
	public static native int jniStopLearnKey(int rcode);

	/** 创建蓝牙红外设备 */
	public static native int jniCreateIrtDev(int fid, byte cid, String name);

	/** 控制蓝牙红外设备 */
	public static native int jniCtrlIrtKey(int fid, byte dev, byte kid);

	/** 修改蓝牙红外设备名称 */
	public static native int jniModifyDevName(int fid, byte dev, String name);

	/** 删除蓝牙红外设备 */
	public static native int jniDeleteIrtDev(int fid, byte dev);

	/** 蓝牙红外设备试控 */
	public static native int jniTryIrtKey(int fid, byte cid, int did, byte dev);

	/** 蓝牙红外设备学习绑定按键 */
	public static native int jniLearnIrtKey(int fid, byte dev, byte kid, byte dma, String name);

	/** 蓝牙红外设备修改红外键名称 */
	public static native int jniModifyKeyName(int fid, byte dev, byte kid, String name);

	/** 蓝牙红外设备删除红外键 */
	public static native int jniDeleteIrtKey(int fid, byte dev, byte kid);

	/** 蓝牙红外设备设置下次使用延时关闭时间 */
	public static native int jniCtrlIrtDuration(int fid, byte dev, byte kid, byte des);

	/** 蓝牙红外设备设置本次使用延时关闭时间 */
	public static native int jniCtrlIrtDurationAgain(int fid, byte des);

	/** 蓝牙红外设备获取每步匹配状态 */
	public static native ClibBldIrtMatchItem[] jniGetMatchStep(String sn);

	/** 绑定开关设备 */
	public static native int jniBindSwitchDev(int did, long swsn);

	/** 取得家庭的通道列表 */
	public static native ClibBldIrtChannel[] jniGetHomeChannelList(int homeId, String className);

}
