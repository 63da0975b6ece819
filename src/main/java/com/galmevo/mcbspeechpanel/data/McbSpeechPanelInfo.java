/*
 * Device data for a speech panel slave on the gateway, adding the current template state to the
 * common slave info. A class-wide generator turns this data into a McbSpeechPanelSlave unless
 * setDevGenerator replaces it. The two native entry points query a template and push template info
 * for one language.
 */
package com.galmevo.mcbspeechpanel.data;

import android.support.annotation.NonNull;

import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.mcbspeechpanel.dev.McbSpeechPanelSlave;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;

public class McbSpeechPanelInfo extends McbSlaveInfo {
    /**
     * 当前模板的厂商id，设备id，主版本号，次版本号和语言。
     */
    public ClibMbspTemplateState mState;

    /**
     * 用于创建设备对象的生成器
     */
    private static DevGenerator sDevGenerator = new DevGenerator() {
        @Override
        public DevInterface createDevInterface(DevInfoInterface info) {
            return new McbSpeechPanelSlave((McbSpeechPanelInfo) info);
        }
    };

    /**
     * 设置设备生成器。
     * 默认用自己的实现，需要替换时调用此方法。
     *
     * @param generator 设备生成器
     */
    public static void setDevGenerator(DevGenerator generator) {
        sDevGenerator = generator;
    }

    @SuppressWarnings("unused")
    public static String[] memberSequence() {
        return new String[]{"mDigest", "mCommonInfo", "mState"};
    }

    @Override
    public McbSpeechPanelInfo clone() {
        McbSpeechPanelInfo info = (McbSpeechPanelInfo) super.clone();
        try {
            // The state is cloned separately, so editing the copy's template state does not change
            // this object. If that clone throws, the stack trace is printed and the copy keeps the
            // mState that super.clone() produced.
            info.mState = null != mState ? mState.clone() : null;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return sDevGenerator.createDevInterface(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.APPLIANCE;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // An unbound device leaves data untouched; otherwise only the online flag is written.
        if(isUnbindStat()) {
            return;
        }

        data.setData(isOnline());
    }

    /**
     * 查询指定的语音模板。
     *
     * @param vendorId 模板json的指定厂商id。
     * @param deviceId 模板json的指定设备id。
     * @param major 模板json的指定主版本号。
     * @param minor 模板json的指定次版本号。
     */
    public static native int jniQueryVoiceTemplate(int vendorId, int deviceId, byte major, byte minor);

    /**
     * 更新指定语言的模板信息。
     * @param lang 模板json的语言，比如：{@link MbspTemplateJson#KEY_LANGUAGE_CN}, {@link MbspTemplateJson#KEY_LANGUAGE_EN}
     * @param templateInfo 模板信息。
     */
    public static native int jniUpdateTemplateInfo(String lang, ClibMbspTemplateInfo templateInfo);
}
