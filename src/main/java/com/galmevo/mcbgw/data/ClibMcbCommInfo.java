/*
 * Holds the state reported for one master device: handle, nickname, bind state with error details,
 * version strings, upgrade type and a packed ability byte array. The BMS_ constants are the values
 * of mState that the state checks compare against. isAbilityEnable reads single bits out of
 * mDevAbility, and memberSequence names eleven of the fields in its own order.
 */
package com.galmevo.mcbgw.data;

public class ClibMcbCommInfo implements Cloneable {
	
	public final static byte ACTION_SIMPLE_SHUTDOWN = 0x01;
	public final static byte ACTION_SIMPLE_REBOOT = 0x02;
	public final static byte ABILITY_BIT_TV_ONOFF = 0x06;//机顶盒电视控制
	public final static byte ABILITY_BIT_REBOOT = 0x25;// 重启
	public final static byte ABILITY_BIT_SHUTDOWN = 0x26;// 关机
	private final static byte ABILITY_LENGTH = 8;
	
	public int mMasterHandle;
	public String mNickName;
	// 是否版本升级失败
	public boolean isUpgradeFailed;
	// 绑定错误码
	public int mBindError;
	// 另外一个控制端的序列号，在绑定失败的时候需要此信息
	public long mOtherMasterSn;
	public String mSoftwareVersion;
	public String mUpgradeVersion;
	public String mStmVersion;

	public int mState;
	/** 绑定模式 */
	public final static int BMS_UNBIND       = 0;
	public final static int BMS_BINDING      = 1;
	public final static int BMS_BIND_ONLINE  = 2;
	public final static int BMS_BIND_OFFLINE = 3;
	public final static int BMS_BIND_ERROR   = 4;
	public final static int BMS_REBIND       = 5;
	public final static int BMS_LOGGING		 = 6;
	
	/** 错误码：无错误 */
	public final static int BIND_ERR_NONE        = 0;
	/** 错误码：绑定失败，密钥错误 */
	public final static int BIND_ERR_PWD         = 1;
	/** 错误码：绑定失败，该设备已经被其他主机绑定 */
	public final static int BIND_ERR_OTHER_MASTER = 2;
	
	public int mUpgradeType;
	public byte[] mDevAbility;
	
	/**
	 * The order here differs from the declaration order, so this list alone fixes the sequence of
	 * names returned.
	 */
	public static String[] memberSequence() {
		final String[] sequence = {"mMasterHandle", "mNickName", "mState",
				"isUpgradeFailed", "mBindError", "mOtherMasterSn",
				"mSoftwareVersion", "mUpgradeVersion", "mStmVersion",
				"mDevAbility", "mUpgradeType"};
		return sequence;
	}

	public int getMasterHandle() {
		return mMasterHandle;
	}

	public String getNickName() {
		return mNickName;
	}

	public boolean isUpgradeFailed() {
		return isUpgradeFailed;
	}

	public int getBindError() {
		return mBindError;
	}

	public long getOtherMasterSn() {
		return mOtherMasterSn;
	}

	public String getSoftwareVersion() {
		return mSoftwareVersion;
	}

	public String getUpgradeVersion() {
		return mUpgradeVersion;
	}

	public String getStmVersion() {
		return mStmVersion;
	}
	
	/**
	 * <p>获取绑定状态</p>
	 */
	public int getState() {
		return mState;
	}
	/** 判断是否未被绑定 */
	public boolean isUnbindStat() {
		return mState == BMS_UNBIND;
	}
	/**
	 * <p>判断是否已绑定或在绑定中</p>
	 */
	public boolean isBelongStat() {
		// Binding, online and offline count as belonging; BMS_BIND_ERROR, BMS_REBIND and
		// BMS_LOGGING do not.
		return mState == BMS_BIND_OFFLINE || mState == BMS_BIND_ONLINE || mState == BMS_BINDING;
	}
	/**
	 * <p>判断是否在绑定中</p>
	 */
	public boolean isBindingStat() {
		return mState == BMS_BINDING;
	}
	
	/**
	 * <p>判断是否在线</p>
	 */
	public boolean isOnline() {
		return mState == BMS_BIND_ONLINE;
	}
	
	public boolean isAbilityEnable(byte bit) {
		if(mDevAbility == null || mDevAbility.length <= 0) return false;
		// 重启和关机能力位不按以下方式计算
		if(bit == ABILITY_BIT_REBOOT || bit == ABILITY_BIT_SHUTDOWN) return false;
		
		// 能力位从数组末尾的字节开始计数
		int charBit = (int) Math.ceil(bit / (double) ABILITY_LENGTH);
		// Bits are numbered from 1: bit 6 gives charBit 1 and tests bit 5 of the last byte, while
		// bit 9 gives charBit 2 and tests bit 0 of the second-to-last byte.
		int index = mDevAbility.length - charBit;
		
		bit = (byte) ((bit - 1) % 8);
		// Bit 0 or a negative bit gives charBit 0 and an index equal to the length, and a bit
		// beyond 8 times the length gives a negative index; both return false.
		if(index < 0 || index >= mDevAbility.length) return false;
		// Shift binds tighter than &, so this masks the byte with 1 << bit.
		return ((1 << bit & mDevAbility[index]) != 0);
	}

	@Override
	public ClibMcbCommInfo clone() throws CloneNotSupportedException {
		// Object.clone copies fields shallowly, so the copy shares the mDevAbility array with this
		// object.
		ClibMcbCommInfo clibMcbCommInfo = (ClibMcbCommInfo) super.clone();

		return clibMcbCommInfo;
	}
}
