package cn.jpush.android.ups;

/**
 * Stand-in for the JPush SDK's token result (not served; own code).
 */
public class TokenResult {
    private final String mToken;
    private final int mReturnCode;

    TokenResult(String token, int returnCode) {
        mToken = token;
        mReturnCode = returnCode;
    }

    public String getToken() {
        return mToken;
    }

    public int getReturnCode() {
        return mReturnCode;
    }
}
