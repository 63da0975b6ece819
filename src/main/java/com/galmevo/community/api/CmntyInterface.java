package com.galmevo.community.api;

import com.galmevo.base.api.BaseDev;
import com.galmevo.community.data.ClibCmntyLabel;
import com.galmevo.lnkg.api.LnkgCmntyInterface;

import java.util.List;

/**
 * 一个社区(家庭)的接口: 设备标签等; 同时是该社区的联动接口
 */
public interface CmntyInterface extends LnkgCmntyInterface {
    /**
     * @return 社区中的所有标签
     */
    List<ClibCmntyLabel> getLabels();

    /**
     * 把设备绑定到标签(替换设备原来的标签)
     * @param sn 设备序列号
     * @param labels 标签
     * @return 0 请求已发出, 结果由事件519(成功)/520(失败)通知
     */
    int bindDevToLable(long sn, List<ClibCmntyLabel> labels);

    /**
     * 新建标签(名称和设备)
     * @return 0 请求已发出, 结果由事件515(成功, 带新标签id)/516(失败)通知
     */
    int addLabel(ClibCmntyLabel label);

    /**
     * 修改标签的名称和设备
     * @return 0 请求已发出, 结果由事件515(成功, 带标签id)/516(失败)通知
     */
    int editLabel(ClibCmntyLabel label);

    /**
     * @return 标签中当前账号下存在的设备
     */
    List<BaseDev> getLabelDevs(ClibCmntyLabel label);

    /**
     * @return 社区名称, 没有时为空串
     */
    String getName();

    /**
     * 请求社区的分享码 (别人扫码加入社区)
     * @return 0 请求已发出, 取到后为事件513
     */
    int requestShareCode();

    /**
     * @return 最近取到的分享码, 没有时为空
     */
    String getShareCode();
}
