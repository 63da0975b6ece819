package com.galmevo.mcbbldirt.ui.holder;

/**
 * 蓝牙红外遥控器的通道行：与 Wi-Fi 红外的通道行相同（名字、频道值、是否已设置）
 */
public class ChannelItemHolderData extends com.galmevo.qswhirt.ui.holder.ChannelItemHolderData {
}
