/*
 * Mutable record for one device entry: validity, device, category and device irt ids, name, brand,
 * five tri-state support bytes and an array of extension keys. memberSequence names all twelve
 * fields in declaration order. clone gives a copy whose key array and key objects are separate
 * from the source, so changing a key on one does not affect the other.
 */
package com.galmevo.qswhirt.data;

public class ClibQswIrt implements Cloneable {


    public boolean mValid;
    // [0 - n]
    public byte mDevId;
    // [0 - n]
    public byte mCategoryId;
    public int mDevIrtId;
    public String mName;
    public String mBrand;
    // [0 - 2], 0:不支持, 1:支持, 2:支持状态被选中
    public byte mSupportSleep;
    // [0 - 2], 0:不支持, 1:支持, 2:支持状态被选中
    public byte mSupportDisplay;
    // [0 - 2], 0:不支持, 1:支持, 2:支持状态被选中
    public byte mSupportForce;
    // [0 - 2], 0:不支持, 1:支持, 2:支持状态被选中
    public byte mSupportEco;
    // [0 - 2], 0:不支持, 1:支持, 2:支持状态被选中
    public byte mSupportHeatType;

    public ClibQswIrtExtKey[] mExtKeys;

    /**
     * Builds a new array on every call, so callers may modify the result freely.
     */
    public static String[] memberSequence() {
        return  new String[] {
                "mValid", "mDevId", "mCategoryId",
                "mDevIrtId", "mName", "mBrand", "mSupportSleep",
                "mSupportDisplay", "mSupportForce", "mSupportEco",
                "mSupportHeatType",
                "mExtKeys"
        };
    }

    @Override
    public ClibQswIrt clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so without the loop below both objects would share
        // one mExtKeys array.
        ClibQswIrt clone = (ClibQswIrt) super.clone();
        if (mExtKeys != null) {
            clone.mExtKeys = new ClibQswIrtExtKey[mExtKeys.length];
            for (int i = 0; i < mExtKeys.length; ++i) {
                // Each element must be non-null, since clone is called on it directly; a null
                // array is simply left shared as null.
                clone.mExtKeys[i] = mExtKeys[i].clone();
            }
        }
        return clone;
    }

    public boolean isValid() {
        return mValid;
    }

    public void setValid(boolean valid) {
        mValid = valid;
    }

    public byte getDevId() {
        return mDevId;
    }

    public void setDevId(byte devId) {
        mDevId = devId;
    }

    public byte getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(byte categoryId) {
        mCategoryId = categoryId;
    }

    public int getDevIrtId() {
        return mDevIrtId;
    }

    public void setDevIrtId(int devIrtId) {
        mDevIrtId = devIrtId;
    }

    public String getName() {
        // A null name comes back as an empty string; getBrand below returns the raw field, null
        // included.
        return mName == null ? "" : mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public ClibQswIrtExtKey[] getExtKeys() {
        return mExtKeys;
    }

    public void setExtKeys(ClibQswIrtExtKey[] extKeys) {
        this.mExtKeys = extKeys;
    }

    public String getBrand() {
        return mBrand;
    }

    public void setBrand(String brand) {
        this.mBrand = brand;
    }

    /**
     * True only for 2, the selected state in the field comments; both 1 (supported) and 0 give
     * false.
     */
    public static boolean isSupportStat(byte support) {
        return support == 2;
    }
}
