package com.galmevo.qswhirt.ui.view;

/**
 * 功能描述: 支持index的button接口.
 */
public interface IndexButton {
    /**
     * 0x300 includes the 0x100 bit, so testing MASK_LONGCLICK matches both. Both flags sit above
     * the low 8 bits, so an index is 0 to 255.
     */
    int MASK_LONGCLICK = 0x100; // 长按掩码
    int MASK_LONGCLICK_UP = 0x300; // 长按松开掩码
    int MASK_IDX = 0xFF; // index掩码
    float UNABLE_ALPHA = 0.2f; // 不可用下的透明度

    /**
     * 根据index批量设置button是否可用
     * @param index 按钮上含有的index
     * @param enable 是否可用
     */
    void setEnable(int index, boolean enable);

    /**
     * 获取某个index下绑定的数据
     * @param index 按钮上含有的index
     * @return index下绑定的值
     */
    int getBindValue(int index);

    /**
     * 绑定一个index到某个值上
     * @param index 按钮上含有index
     * @param value 绑定到index的值
     */
    void bindValue(int index, int value);

    /**
     * 根据value获取某个index
     * @param value 绑定在index上的值
     * @return 如果没有找到对应的index，则返回-1
     */
    int getBindValueIndex(byte value);
}
