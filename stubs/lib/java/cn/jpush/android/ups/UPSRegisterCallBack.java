package cn.jpush.android.ups;

/**
 * Stand-in for the JPush SDK's register callback (not served; own code).
 */
public interface UPSRegisterCallBack {
    void onResult(TokenResult tokenResult);
}
