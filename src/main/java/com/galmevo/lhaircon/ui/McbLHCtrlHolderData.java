package com.galmevo.lhaircon.ui;

import com.galmevo.commonaircon.ui.holder.CmacCtrlHolderData;

/**
 * 旧版地暖控制页的控制按钮（快捷定时、开关），与通用空调的控制按钮相同
 */
public class McbLHCtrlHolderData extends CmacCtrlHolderData {
}
