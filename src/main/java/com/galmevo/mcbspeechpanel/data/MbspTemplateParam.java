/*
 * Builds the request key for a template query from four explicit values, from an existing template
 * state, or, through buildParam, from the state held by a speech panel device. Only vendor id,
 * device id, major and minor are copied, so mLanguage stays 0. hashCode is derived from the same
 * four values.
 */
package com.galmevo.mcbspeechpanel.data;

import com.galmevo.mcbspeechpanel.dev.McbSpeechPanelSlave;

import java.util.Arrays;

/**
 * 模板请求参数
 */
public class MbspTemplateParam extends ClibMbspTemplateState {

    public MbspTemplateParam(int vendorId, int deviceId, byte major, byte minor) {
        mVendorId = vendorId;
        mDeviceId = deviceId;
        mMajor    = major;
        mMinor    = minor;
    }

    public MbspTemplateParam(ClibMbspTemplateState state) {
        mVendorId = state.mVendorId;
        mDeviceId = state.mDeviceId;
        mMajor    = state.mMajor;
        mMinor    = state.mMinor;
    }

    @Override
    public int hashCode() {
        // The four values are boxed into one array, so two parameters built from the same state
        // get the same hash.
        return Arrays.hashCode(new Object[]{mVendorId, mDeviceId, mMajor, mMinor});
    }

    @Override
    public String toString() {
        return "MbspTemplateParam{" +
                "mVendorId=" + mVendorId +
                ", mDeviceId=" + mDeviceId +
                ", mMajor=" + mMajor +
                ", mMinor=" + mMinor +
                '}';
    }

    /**
     * 创建模板参数
     *
     * @param slave 设备对象
     * @return 模板参数对象
     */
    public static MbspTemplateParam buildParam(McbSpeechPanelSlave slave) {
        // A device without template state gets the fixed parameters 1, 1, 1, 1 instead.
        ClibMbspTemplateState state = slave.getTemplateState();
        if (state != null) {
            // 存在，则构建模板参数
            return new MbspTemplateParam(state);
        }

        // 使用默认模板
        return new MbspTemplateParam(1, 1, (byte) 1, (byte) 1);
    }
}
