package com.galmevo.history.api;

import com.galmevo.history.data.ClibTmGHisRecdItem;

import java.util.List;

/**
 * 有时温度曲线的历史时间类型
 */
public interface IHisRecdTmGCurveUI extends IHisRecdUI<ClibTmGHisRecdItem> {
    /**
     * 清空当前设备的历史记录
     * @param handler 请求设备的句柄
     * @return true提交成功，false提交失败
     */
    boolean clearHisItems(int handler);
    /**
     * 获取所有的历史记录
     * @param handler 请求设备的句柄
     * @return 数据库中所有的请求项
     */
    List<ClibTmGHisRecdItem> getAllHisItems(int handler);

    /**
     * 获取数据库层面，最后一条记录
     * @param handler 请求设备的句柄
     * @return 最后一条记录
     */
    ClibTmGHisRecdItem getLastHisItem(int handler);

    /**
     * 设置第一次查询的历史记录类型
     * @param recordType 历史记录的类型
     */
    void setFirstQueryHisType(byte recordType);
}
