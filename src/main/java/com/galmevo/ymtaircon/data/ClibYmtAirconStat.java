package com.galmevo.ymtaircon.data;

import com.galmevo.kxmaircon.data.ClibKxmAirconStat;
import com.galmevo.ymtaircon.R;

public class ClibYmtAirconStat extends ClibKxmAirconStat {
	/** 儿童锁 */
	public boolean  mChildLock;
	/** 房间 PM2.5 值 */
	public short mRoomPm25;
	/** 设定 PM2.5 值 */
	public short mSettingPm25;
	/** VOC 值，挥发性有机化合物 */
	public short mVocValue;
	/** 是否需要清洗滤芯 */
	public boolean mFilterClean;
	/**
	 * PM2.5 settings run from 0 to 255 in steps of 5, giving 52 values: 0, 5, …, 255.
	 */
	public static final short YMT_ENERGY_PM25 = (short) 0x0019;
	public static final int YMT_PM25_MIN = 0;
	public static final int YMT_PM25_MAX = 0xFF;
	public static final int YMT_PM25_STEP = 5;

	public static String[] memberSequence() {
		// Inherited fields come first, then this class's fields in declaration order. Keep this
		// list in step when fields are added or reordered.
		return new String[] {
				"mOnoff",
				"mWorkMode",
				"mSetTemp",
				"mRoomTemp",
				"mFanSpeed",
				"mEnergyCons",
				"mChildLock",
				"mRoomPm25",
				"mSettingPm25",
				"mVocValue",
				"mFilterClean"
		};
	}
	/**
	 * 功能：设置对应属性 儿童锁
	 * @param childLock 参数
	 */
	public void setChildLock(boolean childLock){
		 this.mChildLock = childLock;	
	}
	/**
	 * 功能：获取对应属性 儿童锁
	 * @return 参数
	 */
	public boolean isChildLock(){
		 return mChildLock ;	
	}
	/**
	 * 功能：设置对应属性 房间PM2.5值
	 * @param pm 参数
	 */
	public void setRoomPm25(short pm){
		 this.mRoomPm25 = pm;	
	}
	/**
	 * 功能：获取对应属性 房间PM2.5
	 * @return 参数
	 */
	public short getRoomPm25(){
		 return mRoomPm25 ;	
	}
	
	/**
	 * 功能：设置对应属性 设定PM2.5值
	 * @param pm 参数
	 */
	public void setSettingPm25(short pm){
		 this.mSettingPm25 = pm;	
	}
	/**
	 * 功能：获取对应属性 设定PM2.5
	 * @return 参数
	 */
	public short getSettingPm25(){
		 return mSettingPm25 ;	
	}
	
	/**
	 * 功能：获取对应属性 VOC
	 * @return 参数
	 */
	public short getVocValue(){
		 return mVocValue;	
	}
	/**
	 * 功能：获取对应属性 是否需要清洗滤芯
	 * @return 参数
	 */
	public boolean isFilterClean(){
		 return mFilterClean ;	
	}
	
	/**
	 * 获取模式图标
	 * @return 当前模式对应图标
	 */
	@Override
	public int getCtrlModeIcon() {
		// 模式 5 使用送风图标
		if(mWorkMode == 5){
			return R.drawable.cmac_colorful_short_mode_wind;
		}
		return super.getCtrlModeIcon();
	}
	@Override
	protected ClibYmtAirconStat clone() throws CloneNotSupportedException {
		// Overridden with a covariant return type so callers get a ClibYmtAirconStat without
		// casting.
		return (ClibYmtAirconStat) super.clone();
	}
	@Override
	public boolean isSupportControlWind() {
		return true;
	}
}
