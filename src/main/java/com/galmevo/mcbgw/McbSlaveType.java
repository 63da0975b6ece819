package com.galmevo.mcbgw;

/**
 * description： 此枚举用于方便网关从设备类型的区分
 */
public enum McbSlaveType {
    /**
     * NONE comes first, so its ordinal is 0. Ordinals follow declaration order, so inserting or
     * reordering constants shifts every later ordinal, and renaming one changes its name() and
     * valueOf() string.
     */
    NONE,                               // 无类型
    BODY_SENSOR,                        // 人体传感器
    BODY_SENSOR_S6,                     // 人体传感器S6
    DOOR_MAGNET,                        // 门磁
    HTL_LOCK,                           // 门锁
    GAS_SENSOR,                         // 燃气
    SMOKE_SENSOR,                       // 烟感
    CO_SENSOR,                          // CO
    SOS,                                // SOS
    CO_WUAN_SENSOR,                     // CO传感器
    MCB_WUNENG,                         // 联动面板
    MCB_WUNENG_86,                      // 86开关
    SWITCH_PANEL,                       // 智能面板
    SMART_BOX,                          // 智能盒子
    MCB_LIGHT,                          // 智能灯泡
    MCB_BOLT,                           // 电动执手锁
    YT_LOCK,                            // 门锁
    TEMP_HUMI,                          // 温湿度传感器
    MCB_LUMIN,                          // 光敏传感器
    HEAT_VALVE,                         // 智能热阀
    MCB_CURTAIN,                        // 智能窗帘面板
    IMMERSION_SENSOR,                   // 浸水传感器
    MCB_CH2O,                           // 甲醛传感器
    ACOUSTOOPTIC_ALARM,                 // 声光报警器
    MCB_3IN1_SENSOR,                    // 三合一传感器
    MCB_WK,                             // 智能开关
    MCB_IRT,                            // 红外转发器
    MCB_MUL4,                           // 四路面板
    SCENE_REMOTER,                      // 情景遥控器
    SCENE_PANEL,                        // 情景面板
    SCENE_PANEL_T10,                    // T10情景面板
    MCB_IFMT,                           // 新风换气机
    MCB_MUL6,                           // 六路面板
    MCB_HE_AIRCON,                      // 空调伴侣
    MCB_HM_LOCK,                        // 门锁
    MCB_WNF1_PDX,
    MCB_HLS_LOCK,                       // 门锁
    MCB_BATH_HEATER,                    // 浴室暖风机
    MCB_LH_AIRCON,
    MCB_SR_LIGHT,
    MCB_BOARD_LIGHT,
    MCB_AC_CTRL,                        // 空调控制器
    MCB_BLD_IRT,                        // 血压心跳测量仪子设备
    MCB_WATER_VALVE,                    // 智能水阀设备
    MCB_RCU_LAMP,                       // 遥控伴侣虚拟从设备-虚拟灯泡
    MCB_RCU_PANEL,                      // 遥控伴侣虚拟从设备-虚拟面板
    MCB_RCU_CURTAIN,                    // 遥控伴侣虚拟从设备-虚拟窗帘
    MCB_RCU_CONTROL,                    // 遥控器伴侣虚拟从设备-虚拟遥控器
    MCB_RCU_BLD_IRT,                    // 遥控器伴侣虚拟从设备-虚拟血压心跳测量仪
    MCB_RCU_BODY_SENSOR,                // 遥控器伴侣虚拟从设备-虚拟人体传感器
    MCB_RCU_DOOR_MAGNET,                // 遥控器伴侣虚拟从设备-虚拟门磁
    MCB_CTRL_BOX,                       // 控制箱
    MCB_BLD_LOCK,
    MCB_SPEECH_PANEL,                   // 语音面板
    /**
     * Appending new constants after this one keeps every existing ordinal unchanged.
     */
    MCB_SENSE_LIGHT                     // 感应灯泡
}
