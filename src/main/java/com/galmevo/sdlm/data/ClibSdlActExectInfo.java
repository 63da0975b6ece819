/*
 * Holds one scene-play command as flat public fields plus the target device serial numbers, in the
 * form the native layer reads. buildPlaySceneInfo fills every field from the class defaults,
 * choosing only the play or stop sub-command from its flag, copies the serial numbers and logs the
 * result before returning it.
 */
package com.galmevo.sdlm.data;

import com.galmevo.wukit.tools.Log;

import java.util.Arrays;

/**
 * 根据情景配置表中的数据发送控制命令的数据结构
 *
 *
 */
public class ClibSdlActExectInfo implements Cloneable{

	public byte      mConfigId;      /* 情景灯配置表id ,下位机需要   */
	public byte      mGroupId;       /* 组id ,下位机需要              */
	public byte      mDevType;       /* 设备类,Macbee                */
	public byte      mExtType;       /* 扩展类型,录音演示            */
	public byte      mCtrlCmd;       /* 子控制命令 0x8c 0x8d         */
	public byte      mActId;         /* 动作id 0~127                 */
	public byte      mCurSlot;       /* 当前循环动作index            */
	public short     mDelayTime;     /* 延时时间:相位，每相位多少毫秒*/
	public byte      mTotalTime;     /* 持续时间:秒                  */
	/**
	 * One entry per target device, copied from the boxed array passed to buildPlaySceneInfo.
	 */
	public long[]    mDevSn;

	/**
	 * Names every field in declaration order; renaming or adding a field without updating this
	 * list leaves the two out of step.
	 */
	public static String[] memberSequence() {
		return new String[]{"mConfigId", "mGroupId", "mDevType", "mExtType", "mCtrlCmd", "mActId", "mCurSlot",
				"mDelayTime", "mTotalTime", "mDevSn"};
	}

	public static final byte SDL_SUBCMD_ACT_PLAY = (byte)0x8c;      //开启
	public static final byte SDL_SUBCMD_ACT_STOP = (byte)0x8d;      //停止

	/**开启一帧的间隔时间,ms */
	public static final short SDL_DEF_DELAY_TIME = 3000;
	/**情景默认的分组ID */
	public static final byte SDL_DEF_GROUP_ID = 0x1F;
	/**情景默认的循环时间 */
	public static final byte SDL_DEF_TOTAL_TIME = 0;
	/**默认的当前循环动作index */
	public static final byte SDL_DEF_CUR_SLOT = 1;
	/** 动作ID */
	public static final byte SDL_DEF_ACT_ID = 0;
	/** 情景ID */
	public static final byte SDL_DEF_CONFIG_ID = 1;

	/**
	 * 生成情景数据
	 * @param isOpen 开关
	 * @param mbSns 设备sn
	 * @return 情景数据
	 */
	public static ClibSdlActExectInfo buildPlaySceneInfo(boolean isOpen, Long[] mbSns) {
		// Only mCtrlCmd and mDevSn depend on the arguments; every other field gets the same
		// default on every call.
		ClibSdlActExectInfo item = new ClibSdlActExectInfo();

		item.mGroupId = SDL_DEF_GROUP_ID; /* 组id ,下位机需要 */
		item.mDevType = 30; /* 设备类,Macbee */
		item.mExtType = 34; /* 扩展类型
		录音演示 */
		item.mCtrlCmd = isOpen ? SDL_SUBCMD_ACT_PLAY : SDL_SUBCMD_ACT_STOP; /* 子控制命令
						  0x8c
						  0x8d     */
		item.mActId = SDL_DEF_ACT_ID; /* 动作id
						0~127
						       */
		item.mCurSlot = SDL_DEF_CUR_SLOT; /* 当前循环动作index
						*/
		item.mDelayTime = SDL_DEF_DELAY_TIME; /* 延时时间:相位，每相位多少毫秒 */
		item.mConfigId = SDL_DEF_CONFIG_ID; /* 情景灯配置表id ,下位机需要 */
		item.mTotalTime = SDL_DEF_TOTAL_TIME; /* 持续时间:秒
		*/
		item.mDevSn = new long[mbSns.length];
		// Each Long is unboxed into the primitive array, so a null element throws a
		// NullPointerException here, and a null array fails just before on its length.
		for (int i = 0; i < mbSns.length; i++) {
			item.mDevSn[i] = mbSns[i];
		}

		// The built command is written out at error level on every call.
		Log.Fragment.e("ClSdlExec control SDL param : " + item.toString());
		return item;
	}

	@Override
	public String toString() {
		return "SdlActExectInfo{" +
				"mConfigId=" + mConfigId +
				", mGroupId=" + mGroupId +
				", mDevType=" + mDevType +
				", mExtType=" + mExtType +
				", mCtrlCmd=" + mCtrlCmd +
				", mActId=" + mActId +
				", mCurSlot=" + mCurSlot +
				", mDelayTime=" + mDelayTime +
				", mDevSn=" + Arrays.toString(mDevSn) +
				'}';
	}
}
