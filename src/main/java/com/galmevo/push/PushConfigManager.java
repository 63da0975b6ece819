/*
 * Keeps, for each device serial number, the push token that was current when it registered, in a
 * named preference store. delAllRegisterByToken and initDBInvalidSn each walk every stored serial
 * and remove entries by comparing the stored token.
 */
package com.galmevo.push;

import com.galmevo.wukit.storage.ISharedPrf;
import com.galmevo.wukit.storage.StoreManager;
import com.galmevo.wukit.tools.Log;

/**
 * 离线推送的注册记录: 设备序列号 -> 注册时本机的推送令牌, 存在本地 "push_config" 中.
 * 令牌变化或首次运行时由 {@link PushManager#setRegId(String, int)} 清理.
 */
public class PushConfigManager {
    private static final String PRF_NAME = "push_config";

    /**
     * The store is fetched by name on every call, not held in a field.
     */
    private ISharedPrf prf() {
        return StoreManager.getInstance().getCustomSharedPrfInterface(PRF_NAME);
    }

    /**
     * 删除在该令牌下登记的全部设备注册
     */
    public void delAllRegisterByToken(String token) {
        ISharedPrf prf = prf();
        for (String sn : prf.takeAllKeys()) {
            // A null token removes every entry; otherwise only entries whose stored token equals
            // it are removed.
            if (token == null || token.equals(prf.take(sn, ""))) {
                prf.remove(sn);
            }
        }
        Log.Tools.d("Push      del all register by token");
    }

    /**
     * 令牌未变时刷新有效标志: 不是在当前令牌下登记的序列号已失效, 删除
     */
    public void initDBInvalidSn() {
        String token = StoreManager.getInstance().getDefaultSharedPrfInterface().take(
                PushManager.KEY_PUSH_TOKEN, "");
        ISharedPrf prf = prf();
        for (String sn : prf.takeAllKeys()) {
            // Compares each entry with the token saved in the default preferences under
            // PushManager.KEY_PUSH_TOKEN and removes every entry whose stored token differs.
            if (!token.equals(prf.take(sn, ""))) {
                prf.remove(sn);
            }
        }
    }
}
