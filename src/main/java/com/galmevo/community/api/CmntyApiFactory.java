package com.galmevo.community.api;

import android.support.annotation.Nullable;

import com.galmevo.base.api.ApiFactory;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyInterface;

/**
 * 社区应用的设备对象工厂: 在设备之外提供当前社区(家庭)的接口
 */
public class CmntyApiFactory extends ApiFactory {

    /**
     * @return 当前社区的接口, 没有可用社区时为null. 与联动模块的当前社区是同一个
     */
    @Nullable
    public CmntyInterface getCmntyInterface() {
        LnkgCmntyInterface cmnty = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        return cmnty instanceof CmntyInterface ? (CmntyInterface) cmnty : null;
    }

    /**
     * @return 当前社区的ID, 没有可用社区时为0
     */
    public int getCurCmntyId() {
        LnkgCmntyInterface cmnty = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        return cmnty != null ? cmnty.getId() : 0;
    }
}
