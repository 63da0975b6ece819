/*
 * Base for the light command builders. Subclasses change mBaseLight and call sendMcbLightCtrlCmd,
 * which passes the mode, a data string and the light state to the host.
 */
package com.galmevo.comm.light.ctrl;

import android.support.annotation.NonNull;

import com.galmevo.comm.light.data.BaseLight;
import com.galmevo.comm.light.impl.LightSendCmdInterface;
import com.galmevo.wukit.tools.JniUtil;

/**
 * 灯控制命令实现的基类: 子类改好 mBaseLight 后用 sendMcbLightCtrlCmd 交给发送者下发。
 * 下发的 data 是灯状态类的 JNI 类名; setOriginalData 设置过原始参数时, 下一条命令改为带上
 * 这些参数(逗号分隔), 发完即清除。
 */
public class LightCmdCtrlImpl {
    protected final LightSendCmdInterface mHost;
    protected final BaseLight mBaseLight;
    /**
     * One-shot: set by setOriginalData, then consumed and cleared by the next send.
     */
    private int[] mOriginalData;

    public LightCmdCtrlImpl(@NonNull LightSendCmdInterface host, @NonNull BaseLight light) {
        mHost = host;
        mBaseLight = light;
    }

    /**
     * 下一条命令附带的原始参数
     */
    public void setOriginalData(int[] data) {
        // The array is kept by reference, so changes to it before the next send are included.
        mOriginalData = data;
    }

    protected int sendMcbLightCtrlCmd(byte mode) {
        String data;
        if (mOriginalData != null) {
            StringBuilder sb = new StringBuilder();
            // Joins the values with commas, for example {3, 7, 12} becomes "3,7,12"; an empty
            // array gives an empty string and still counts as used.
            for (int i = 0; i < mOriginalData.length; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(mOriginalData[i]);
            }
            data = sb.toString();
            mOriginalData = null;
        } else {
            // Without original data, the data string is the JNI class name of the state object's
            // runtime class, so each BaseLight subclass yields its own name.
            data = JniUtil.toJniClassName(mBaseLight.getClass());
        }
        return mHost.sendLightCtrlCmd(mode, data, mBaseLight);
    }
}
