/*
 * Holds one extension key: a valid flag, a name, a key id and a learnt flag, with memberSequence
 * naming the four fields in declaration order. clone is a plain field copy, which needs no deep
 * step because the only reference field is an immutable String.
 */
package com.galmevo.qswhirt.data;

public class ClibQswIrtExtKey implements Cloneable {

    public boolean mValid;
    public String mName;
    public byte mKeyId;
    public boolean mHasLearnt;

    public static String[] memberSequence() {
        return new String[] {"mValid", "mName", "mKeyId", "mHasLearnt"};
    }

    @Override
    public ClibQswIrtExtKey clone() throws CloneNotSupportedException {
        return (ClibQswIrtExtKey) super.clone();
    }

    public boolean isValid() {
        return mValid;
    }

    public void setValid(boolean valid) {
        this.mValid = valid;
    }

    public String getName() {
        // Never returns null; an unset name reads as an empty string.
        return mName == null ? "" : mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public byte getKeyId() {
        return mKeyId;
    }

    public void setKeyId(byte keyId) {
        this.mKeyId = keyId;
    }

    public boolean isHasLearnt() {
        return mHasLearnt;
    }

    public void setHasLearnt(boolean hasLearnt) {
        this.mHasLearnt = hasLearnt;
    }
}
