package com.galmevo.lnkg;

import com.galmevo.lnkg.api.LnkgApiFactory;

/**
 * 联动模块共享的单例
 */
public class LnkgShareData {
    /** 联动接口工厂 */
    public static LnkgApiFactory sLnkgApiFactory = new LnkgApiFactory();
    /** 清单, 模板, 规则的内存缓存 */
    public static LnkgMemCache sLnkgMemCache = new LnkgMemCache();
    /** 场景管理 */
    public static LnkgSceneManager sSceneManager = new LnkgSceneManager();
    /** 联动页面生成 */
    public static LnkgPageGenerator sLnkgPageGenerator = new LnkgPageGenerator();
}
