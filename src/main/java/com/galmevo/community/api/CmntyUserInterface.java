package com.galmevo.community.api;

import java.util.List;

/**
 * 云账号的接口: 登录, 登出, 密码, 用户信息, 账号下的社区 (家庭) 和当前社区.
 * <p>命令返回 0 表示请求已发出, 结果由事件通知:
 * 531 登录成功, 532 登录失败 (参数为错误码), 544 登录被拒绝 (参数为错误码);
 * 536 修改密码成功, 535 修改密码失败.</p>
 */
public interface CmntyUserInterface {
    /** 登录 */
    int loginUser(String userName, String pwd);

    /** 登出 */
    int logoutUser(String userName);

    /** @return 当前 (最近登录的) 用户名, 没有时为空串 */
    String getUserName();

    /** @return 当前用户的昵称, 没有设置时为空串 */
    String getUserNickName();

    /** @return 是否为弱账号 (没有用户名的临时账号) */
    boolean isWeakUser();

    /** @return 密码是否为该用户的当前密码 */
    boolean verifyUserPwd(String userName, String pwd);

    /** 修改密码 */
    int modifyUserPwd(String userName, String newPwd);

    /** @return 账号下的社区, 未登录时为空 */
    List<CmntyUiInfo> getCmntyList();

    /**
     * 切换当前社区
     * @return 0 成功, 没有这个社区时为错误码
     */
    int setCurCmnty(int cmntyHandle);

    /** @return 当前社区的句柄, 没有时为0 */
    int getCurCmntyHandle();

    /** @return 社区的分享是否需要审批 */
    boolean getApprovalEnable(int cmntyHandle);

    /** @return 当前用户在当前社区中的角色 */
    int getRoldId();
}
