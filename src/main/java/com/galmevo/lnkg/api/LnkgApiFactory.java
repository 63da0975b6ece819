package com.galmevo.lnkg.api;

import android.support.annotation.Nullable;

/**
 * 联动接口工厂: 提供当前社区的联动接口
 */
public class LnkgApiFactory {
    /** 当前社区的联动接口, 没有可用社区时为null */
    private volatile LnkgCmntyInterface mCmntyInterface = null;

    /**
     * @return 当前社区的联动接口, 账号未登录或还没有取到社区时为null
     */
    @Nullable
    public LnkgCmntyInterface getCmntyInterface() {
        return mCmntyInterface;
    }

    /**
     * 社区模块在当前社区变化(登录, 切换家庭, 登出)时设置
     * @param cmntyInterface 当前社区的联动接口, 没有时为null
     */
    public void setCmntyInterface(@Nullable LnkgCmntyInterface cmntyInterface) {
        mCmntyInterface = cmntyInterface;
    }
}
