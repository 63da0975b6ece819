/*
 * Extends the template state with a template's download address. Its clone is the parent's
 * field-by-field copy, which is enough because the only added field is an immutable String.
 */
package com.galmevo.mcbspeechpanel.data;

/**
 * 模板项信息，包含模板的下载地址。
 */
public class ClibMbspTemplateItem extends ClibMbspTemplateState {
    public String mUrl;

    @SuppressWarnings("unused")
    public static String[] memberSequence() {
        // Same first four names as the parent's sequence, with mUrl in place of mLanguage.
        return new String[]{"mVendorId", "mDeviceId", "mMajor", "mMinor", "mUrl"};
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public String toString() {
        return "ClibMbspTemplateItem{"
                + "mUrl='" + mUrl + '\''
                + ", mVendorId=" + mVendorId
                + ", mDeviceId=" + mDeviceId
                + ", mMajor=" + mMajor
                + ", mMinor=" + mMinor
                + '}';
    }

    @Override
    protected ClibMbspTemplateItem clone() throws CloneNotSupportedException {
        return (ClibMbspTemplateItem) super.clone();
    }
}
