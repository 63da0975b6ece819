/*
 * Device type for the speech panel: passes its id tables to DevType and produces a fresh
 * McbSpeechPanelInfo, whose template state stays null until filled in.
 */
package com.galmevo.mcbspeechpanel.dev;

import com.galmevo.mcbspeechpanel.data.McbSpeechPanelInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * Macbee语音遥控面板设备类型
 */
public class McbSpeechPanelDevType extends DevType {

    /** Macbee语音遥控面板的扩展类型和子类型id */
    public static final int EXTTYPE_SPEECH_PANEL = 0x0F; // 15
    public static final int SUBTYPE_SPEECH_PANEL = 0x9E; // 158

    public McbSpeechPanelDevType(int[] calcIds, int[][] idSets) {
        super(calcIds, idSets);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new McbSpeechPanelInfo();
    }
}
