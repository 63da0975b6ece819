/*
 * Native-facing request holding an action id and the serial numbers it applies to, with plain
 * getters and setters.
 */
package com.galmevo.sdlm.data;

public class ClibSdlExeCtrl implements Cloneable {
	public int       mActId;
	public long[]    mSn;

	/**
	 * Field names in declaration order.
	 */
	public static String[] memberSequence() {
		return new String[]{"mActId", "mSn"};
	}

    public int getActId() {
        return mActId;
    }

    public void setActId(int mActId) {
        this.mActId = mActId;
    }

    public long[] getSn() {
        return mSn;
    }

    public void setSn(long[] mSn) {
        this.mSn = mSn;
    }
}
