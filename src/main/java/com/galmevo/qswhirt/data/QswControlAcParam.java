/*
 * Serializable, cloneable set of twelve control values, all bytes except the mChangeWindDirect
 * flag; mWind is deprecated but still kept, listed and printed. buildDefStatus returns a preset
 * instance, and clone gives an independent copy.
 */
package com.galmevo.qswhirt.data;

import java.io.Serializable;
import java.util.Locale;

public class QswControlAcParam implements Cloneable, Serializable {
	public byte mPower;
	public byte mTemp;
	public byte mMode;
	@Deprecated
	public byte mWind;
	public boolean mChangeWindDirect;
	public byte mWindSpeed;
	public byte mSleep;
	public byte mDisplay;
	public byte mForce;
	public byte mEco;
	public byte mHeatType;
	public byte mKeyCode;

	/**
	 * Twelve names in declaration order, deprecated mWind included.
	 */
	public static String[] memberSequence() {
		return new String[] {
				"mPower", "mTemp", "mMode",
				"mWind", "mChangeWindDirect",
				"mWindSpeed", "mSleep", "mDisplay", "mForce", "mEco", "mHeatType", "mKeyCode" };
	}

	public QswControlAcParam() {
	}

	@Override
	public String toString() {
		// Locale.CHINA fixes formatting; %d prints bytes signed, so a stored (byte) 0xC8 shows as
		// -56.
		return String.format(Locale.CHINA, "[power=%d, temp=%d,"
						+ " mode=%d, wd=%d, direct=%b, spd=%d, slp=%d, disp=%d,"
						 + " force=%d, eco=%d, htype=%d, kcd=%d]",
				mPower, mTemp, mMode, mWind, mChangeWindDirect, mWindSpeed, mSleep, mDisplay, mForce, mEco, mHeatType, mKeyCode);
	}

	public byte getPower() {
		return mPower;
	}

	public void setPower(byte power) {
		this.mPower = power;
	}

	public byte getTemp() {
		return mTemp;
	}

	public void setTemp(byte temp) {
		this.mTemp = temp;
	}

	public byte getMode() {
		return mMode;
	}

	public void setMode(byte mode) {
		this.mMode = mode;
	}

	@Deprecated
	public byte getWind() {
		return mWind;
	}

	@Deprecated
	public void setWind(byte wd) {
		this.mWind = wd;
	}

	public boolean isChangeWindDirect() {
		return mChangeWindDirect;
	}

	public void setChangeWindDirect(boolean wdState) {
		this.mChangeWindDirect = wdState;
	}

	public byte getWindSpeed() {
		return mWindSpeed;
	}

	public void setWindSpeed(byte wdSpeed) {
		this.mWindSpeed = wdSpeed;
	}

	public byte getSleep() {
		return mSleep;
	}

	public void setSleep(byte sleep) {
		this.mSleep = sleep;
	}

	public byte getDisplay() {
		return mDisplay;
	}

	public void setDisplay(byte display) {
		this.mDisplay = display;
	}

	public byte getKeyCode() {
		return mKeyCode;
	}

	public void setKeyCode(byte keyCode) {
		this.mKeyCode = keyCode;
	}

	public byte getForce() {
		return mForce;
	}

	public void setForce(byte force) {
		this.mForce = force;
	}

	public byte getEco() {
		return mEco;
	}

	public void setEco(byte eco) {
		this.mEco = eco;
	}

	public byte getHeatType() {
		return mHeatType;
	}

	public void setHeatType(byte heatType) {
		this.mHeatType = heatType;
	}

	@Override
	public QswControlAcParam clone(){
		try {
			return (QswControlAcParam)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Power 1, temp 0x0A (10) and zero for the rest; mWind, mHeatType and mKeyCode are never set
	 * and keep Java's default 0.
	 */
	public static QswControlAcParam buildDefStatus(){
		QswControlAcParam result = new QswControlAcParam();
		result.setPower((byte) 0x01);
		result.setTemp((byte) 0x0A);
		result.setMode((byte) 0x00);
		result.setChangeWindDirect(false);
		result.setWindSpeed((byte) 0x0);
		result.setSleep((byte) 0x0);
		result.setDisplay((byte) 0x0);
		result.setForce((byte) 0x0);
		result.setEco((byte) 0x0);
		result.setForce((byte) 0x0);
		return result;
	}
}
