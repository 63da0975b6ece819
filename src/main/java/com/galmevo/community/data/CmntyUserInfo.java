package com.galmevo.community.data;

/**
 * 云账号下社区(家庭)的SDK接口: 标签的增改, 设备绑定标签, 读取标签.
 * 命令的结果由SDK以事件通知: 515/516 标签增改成功(带标签id)/失败, 519/520 设备绑定标签成功/失败.
 */
public class CmntyUserInfo {
    /** 事件: 标签新建或修改成功, err参数为标签id */
    public static final int EVENT_LABEL_SET_OK = 515;
    /** 事件: 标签新建或修改失败 */
    public static final int EVENT_LABEL_SET_FAIL = 516;
    /** 事件: 设备绑定标签成功 */
    public static final int EVENT_LABEL_BIND_OK = 519;
    /** 事件: 设备绑定标签失败 */
    public static final int EVENT_LABEL_BIND_FAIL = 520;

    /**
     * 读取社区的标签
     * @param className 标签类名(jni格式)
     * @param cmntyHandle 社区句柄
     * @return 标签, 没有时为null或空
     */
    public static native ClibCmntyLabel[] jniGetLabels(String className, int cmntyHandle);

    /**
     * 新建标签
     * @return 0 请求已发出
     */
    public static native int jniLabelAdd(int cmntyHandle, String name, long[] sns);

    /**
     * 修改标签名称和设备
     * @return 0 请求已发出
     */
    public static native int jniLabelModify(int cmntyHandle, int labelId, String name, long[] sns);

    /**
     * 设备绑定到标签(替换设备原来所在的标签)
     * @return 0 请求已发出
     */
    public static native int jniLabelBindDev(int cmntyHandle, long sn, int[] labelIds);
}
