package com.heytap.mcssdk.callback;

/**
 * Stand-in for the OPPO push SDK's callback adapter (not served; own code).
 */
public class PushAdapter implements PushCallback {
    @Override
    public void onRegister(int code, String registerId) {
    }
}
