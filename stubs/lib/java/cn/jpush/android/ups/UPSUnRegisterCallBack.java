package cn.jpush.android.ups;

/**
 * Stand-in for the JPush SDK's unregister callback (not served; own code).
 */
public interface UPSUnRegisterCallBack {
    void onResult(TokenResult tokenResult);
}
