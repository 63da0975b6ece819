/*
 * Reports failure on every registration attempt and logs a warning, so the caller falls back;
 * unregistering does nothing because nothing was registered.
 */
package com.galmevo.push.vivo;

import com.galmevo.push.BasePush;
import com.galmevo.wukit.tools.Log;

/**
 * vivo推送通道. 本应用没有带vivo推送SDK, 注册总是不成功, {@link com.galmevo.push.PushManager}
 * 因而改用极光推送.
 */
public class VivoPush extends BasePush {

    @Override
    public boolean registerPush() {
        Log.Tools.w("Push      vivo push sdk not in this app, use jiguang");
        return false;
    }

    @Override
    public void unRegisterPush() {
        // 从未注册过
    }
}
