/*
 * Holds one gateway group: an id, a type from the MCB_GPT_ constants, a name, a queried flag and
 * the serial numbers of its slave devices. memberSequence names those five fields in order.
 */
package com.galmevo.mcbgw.data;

/**
 * 网关分组信息对象
 */

public class ClibMcbGwGroup implements Cloneable {

    public static final int SF_MAX_GROUP_NUM = 31;
	public final static byte MCB_GPT_KNOWN = 0;
	public final static byte MCB_GPT_LAMP = 1;								// 智能灯组
	public final static byte MCB_GPT_SENSE_LAMP = 7;						// 灯光感应器，类型同灯组
	
	public byte mId;// 分组ID，用于识别组
	public byte mType;// 分组类型，0-----未知，1----智能灯组
	public String mName;// 分组名字

	public boolean mQueryed;
	public long[] mSlaveSn;

	public static String[] memberSequence() {
		final String[] sequence = {"mId", "mType", "mName", "mQueryed",
				"mSlaveSn"};
		return sequence;
	}

	public byte getId() {
		return mId;
	}

	public void setId(byte mId) {
		this.mId = mId;
	}

	public byte getType() {
		return mType;
	}

	public void setType(byte mType) {
		this.mType = mType;
	}

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public long[] getSlaveSn() {
		return mSlaveSn;
	}

	public void setSlaveSn(long[] mSlaveSn) {
		this.mSlaveSn = mSlaveSn;
	}

	@Override
	public ClibMcbGwGroup clone() throws CloneNotSupportedException {
		ClibMcbGwGroup clibMcbGwGroup = (ClibMcbGwGroup) super.clone();

		// The serial array is copied, not shared, so changing the clone's slaves leaves this
		// group's unchanged; a null array stays null.
		clibMcbGwGroup.mSlaveSn = mSlaveSn == null ? null : mSlaveSn.clone();
		return clibMcbGwGroup;
	}

}
