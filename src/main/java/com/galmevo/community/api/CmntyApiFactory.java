/*
 * Device factory for the community app that also exposes the cloud account interface and the
 * current community. The current community is stored in the linkage module's factory, so both
 * modules see the same one. getCmntyInterface replaces a plain linkage community there with a
 * CmntyImpl.
 */
package com.galmevo.community.api;

import android.support.annotation.Nullable;

import com.galmevo.base.api.ApiFactory;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyInterface;

/**
 * 社区应用的设备对象工厂: 在设备之外提供云账号接口和当前社区(家庭)的接口
 */
public class CmntyApiFactory extends ApiFactory {
    private final CmntyUserImpl mUserImpl = new CmntyUserImpl();

    public CmntyApiFactory() {
    }

    /**
     * 接替已有的工厂: 保留模块在其中注册的分组类型
     */
    public CmntyApiFactory(@Nullable ApiFactory src) {
        super(src);
    }

    /**
     * @return 当前社区的接口, 没有可用社区时为null. 与联动模块的当前社区是同一个
     */
    @Nullable
    public CmntyInterface getCmntyInterface() {
        LnkgCmntyInterface cmnty = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        // The stored object is replaced, so later calls return the same CmntyImpl without
        // rebuilding it; a null community is returned as null.
        if (cmnty != null && !(cmnty instanceof CmntyInterface)) {
            // 联动模块自己取到的社区: 换成同一社区的社区接口
            cmnty = new CmntyImpl(cmnty.getHandle(), cmnty.getId());
            LnkgShareData.sLnkgApiFactory.setCmntyInterface(cmnty);
        }
        return (CmntyInterface) cmnty;
    }

    /**
     * @return 当前社区的ID, 没有可用社区时为0
     */
    public int getCurCmntyId() {
        LnkgCmntyInterface cmnty = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        // Reads the linkage factory directly, so no conversion happens here; no community gives 0.
        return cmnty != null ? cmnty.getId() : 0;
    }

    /**
     * @return 云账号的接口 (登录, 密码, 社区列表, 当前社区)
     */
    public CmntyUserInterface getLnkgInterface() {
        return mUserImpl;
    }
}
