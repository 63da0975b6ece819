package com.galmevo.community.data;

import com.galmevo.community.api.CmntyUiInfo;

/**
 * 云账号与其下社区(家庭)的SDK接口: 账号登录登出与密码, 社区列表与分享码, 标签的增改, 设备绑定标签, 读取标签,
 * 社区字典.
 * 命令的结果由SDK以事件通知: 531/532/544 登录成功/失败/被拒绝, 535/536 修改密码失败/成功,
 * 513 分享码已取到, 515/516 标签增改成功(带标签id)/失败, 519/520 设备绑定标签成功/失败,
 * 2163 社区字典有更新(句柄为社区句柄).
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

    /** 事件: 登录成功 */
    public static final int EVENT_LOGIN_OK = 531;
    /** 事件: 登录失败(用户名或密码错误), err参数为错误码 */
    public static final int EVENT_LOGIN_FAIL = 532;
    /** 事件: 修改密码失败 */
    public static final int EVENT_MODIFY_PWD_FAIL = 535;
    /** 事件: 修改密码成功 */
    public static final int EVENT_MODIFY_PWD_OK = 536;
    /** 事件: 社区分享码已取到 */
    public static final int EVENT_SHARE_CODE_OK = 513;
    /** 事件: 社区字典有更新 */
    public static final int EVENT_DICT_UPDATE = 2163;

    /**
     * 账号登录
     * @return 0 请求已发出, 结果为事件531/532
     */
    public static native int jniUserLogin(String userName, String pwd);

    /**
     * 登出当前账号, 之后没有在线社区
     * @return 0 成功
     */
    public static native int jniUserLogout();

    /**
     * @return 当前(最近登录的)用户名, 没有时为空串
     */
    public static native String jniGetUserName();

    /**
     * @return 当前用户的昵称, 没有时为空串
     */
    public static native String jniGetUserNickName();

    /**
     * @return 密码是否为该用户的当前密码
     */
    public static native boolean jniUserPwdVerify(String userName, String pwd);

    /**
     * 修改当前用户的密码
     * @return 0 请求已发出, 结果为事件536/535
     */
    public static native int jniUserModifyPwd(String userName, String newPwd);

    /**
     * @param className 社区信息类名(jni格式)
     * @return 当前账号下的社区, 未登录时为空
     */
    public static native CmntyUiInfo[] jniGetCmntyList(String className);

    /**
     * 设为当前社区: SDK 换成该社区的设备 (设备列表事件1), 并报告社区切换 (事件2101)
     * @return 0 成功
     */
    public static native int jniSetCurCmnty(int cmntyHandle);

    /**
     * 请求社区的分享码
     * @return 0 请求已发出, 取到后为事件513
     */
    public static native int jniCmntyShareCodeQuery(int cmntyHandle);

    /**
     * @return 社区最近取到的分享码, 没有时为空
     */
    public static native String jniCmntyGetShareCode(int cmntyHandle);

    /**
     * 设置社区字典的一项
     * @return 0 请求已发出, 字典更新后为事件2163
     */
    public static native int jniDictSet(int cmntyId, byte[] key, byte[] value);

    /**
     * 向云端查询社区字典的一项
     * @return 0 请求已发出, 查询到后为事件2163
     */
    public static native int jniDictQuery(int cmntyId, byte[] key);

    /**
     * 删除社区字典的一项
     * @return 0 请求已发出
     */
    public static native int jniDictDel(int cmntyId, byte[] key);

    /**
     * 取社区字典的全部项
     * @return 0 成功
     */
    public static native int jniUpdateDictInfo(String className, ClibCmntyDict obj, int cmntyHandle);

    /**
     * 在当前账号下新建社区 (家庭), 当前用户为创建者
     * @return 0 成功
     */
    public static native int jniCmntyCreate(String name);
}
