package com.heytap.mcssdk.callback;

/**
 * Stand-in for the OPPO push SDK's callback (not served; own code).
 */
public interface PushCallback {
    void onRegister(int code, String registerId);
}
