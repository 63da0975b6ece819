/*
 * Carries the identity of a voice template: vendor id, device id, major and minor version, plus a
 * language byte. The fastjson annotations bind the first four fields to snake-case JSON keys and
 * leave the language out of serialised output. The request parameter, parsed JSON and template
 * item classes all reuse these fields by extending this class.
 */
package com.galmevo.mcbspeechpanel.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 模板状态：厂商id，设备id，主版本号，次版本号和语言。
 */
public class ClibMbspTemplateState implements Cloneable, Serializable {
    /**
     * 表示中文。
     */
    public static final int LANGUAGE_TYPE_CN    = 0x00;
    /**
     * 表示英文。
     */
    public static final int LANGUAGE_TYPE_EN    = 0x01;

    @JSONField(name = "vendor_id")
    public int mVendorId;
    @JSONField(name = KEY_DEVICE_ID)
    public int mDeviceId;
    @JSONField(name = KEY_MAJOR)
    public byte mMajor;
    @JSONField(name = KEY_MINOR)
    public byte mMinor;
    /**
     * Compared against LANGUAGE_TYPE_CN and LANGUAGE_TYPE_EN by
     * McbSpeechPanelSlave.getTempLanguage, which treats any other value as Chinese.
     */
    @JSONField(serialize = false)
    public byte mLanguage;

    private static final String KEY_VENDOR_ID = "vendor_id";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_MAJOR = "major_version";
    private static final String KEY_MINOR = "minor_version";

    @SuppressWarnings("unused")
    public static String[] memberSequence() {
        return new String[]{"mVendorId", "mDeviceId", "mMajor", "mMinor", "mLanguage"};
    }

    public int getVendorId() {
        return mVendorId;
    }

    public int getDeviceId() {
        return mDeviceId;
    }

    public byte getMajor() {
        return mMajor;
    }

    public byte getMinor() {
        return mMinor;
    }

    public byte getLanguage() {
        return mLanguage;
    }

    @Override
    protected ClibMbspTemplateState clone() throws CloneNotSupportedException {
        return (ClibMbspTemplateState) super.clone();
    }
}
