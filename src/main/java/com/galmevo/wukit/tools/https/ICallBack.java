package com.galmevo.wukit.tools.https;

/**
 * HTTPS 请求的回调，均在主线程调用：onStart，然后 onSuccess 或 onError，最后 onFinish
 * @param <T> 结果类型
 */
public interface ICallBack<T> {
    /** 返回内容的解析方式 */
    enum ResultType {
        /** 原样文本 */
        TEXT_STR,
        /** JSON 解析为 getGenericClass() 的对象 */
        JSON_OBJ
    }

    ResultType getResultType();

    Class<T> getGenericClass();

    void onStart();

    /** 下载进度 */
    void progress(String src, long progress, long max);

    void onSuccess(T result);

    void onError(Throwable e);

    void onFinish();
}
