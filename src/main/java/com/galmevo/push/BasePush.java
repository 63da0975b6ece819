package com.galmevo.push;

/**
 * 一个推送通道(厂商推送或极光推送). {@link PushManager} 按手机厂商选一个通道注册.
 */
public abstract class BasePush {

    /**
     * 向推送通道注册. 令牌稍后通过 {@link PushManager#setRegId(String, int)} 交回.
     * @return true 注册请求已发出; false 本通道不能用(不支持或缺少配置), 由极光推送代替
     */
    public abstract boolean registerPush();

    /**
     * 注销本通道, 不再收到推送
     */
    public abstract void unRegisterPush();
}
