/*
 * Runs HTTP GET requests through a lazily created singleton. get builds the full URL from the base
 * and query map, calls onStart on the caller's thread, then hands the work to ThreadManager, where
 * request downloads the body as UTF-8 text and parse turns it into the callback's result type. The
 * other callbacks, progress included, are posted to the main-thread Handler mMain, so they arrive
 * on the main thread in posting order. A RuntimeException while building the URL reports onError
 * and onFinish without onStart.
 */
package com.galmevo.wukit.tools.https;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.galmevo.wukit.thread.BaseThread;
import com.galmevo.wukit.thread.ThreadManager;
import com.galmevo.wukit.tools.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 简单的 HTTP(S) GET：在后台线程请求，在主线程回调
 */
public class CommHttpsHelper {
    private static final int TIMEOUT_MS = 15000;
    /**
     * volatile lets the unsynchronized first check in getInstance see a fully built instance.
     */
    private static volatile CommHttpsHelper sInstance;
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public static CommHttpsHelper getInstance() {
        if (sInstance == null) {
            synchronized (CommHttpsHelper.class) {
                if (sInstance == null) {
                    sInstance = new CommHttpsHelper();
                }
            }
        }
        return sInstance;
    }

    public <T> void get(String url, ICallBack<T> callBack) {
        get(url, null, callBack);
    }

    /** GET url，params 作为查询参数 */
    public <T> void get(String url, Map<String, String> params, final ICallBack<T> callBack) {
        final String fullUrl;
        try {
            Uri.Builder b = Uri.parse(url).buildUpon();
            // A null params map leaves the URL as given; keys and values are encoded by
            // Uri.Builder.
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    b.appendQueryParameter(e.getKey(), e.getValue());
                }
            }
            fullUrl = b.build().toString();
        } catch (RuntimeException e) {
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onError(e);
                    callBack.onFinish();
                }
            });
            return;
        }
        callBack.onStart();
        ThreadManager.getInstance().execute(new BaseThread() {
            @Override
            public void doTask() throws Exception {
                // An exception from request or parse leaves doTask before onSuccess is posted.
                final String text = request(fullUrl, callBack);
                final T result = parse(text, callBack);
                post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(result);
                    }
                });
            }

            @Override
            protected void doError(final Exception e) {
                Log.Tools.e("https get %s failed: %s", fullUrl, e.toString());
                post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(e);
                    }
                });
            }

            @Override
            protected void doFinish() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFinish();
                    }
                });
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(String text, ICallBack<T> callBack) {
        // Text is returned as is when the callback asks for TEXT_STR or its class is String;
        // otherwise fastjson parses it into getGenericClass(), which for a generic type is only
        // the raw class.
        if (callBack.getResultType() == ICallBack.ResultType.TEXT_STR
                || callBack.getGenericClass() == String.class) {
            return (T) text;
        }
        return JSON.parseObject(text, callBack.getGenericClass());
    }

    private String request(final String url, final ICallBack<?> callBack) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("GET");
            int code = conn.getResponseCode();
            // Any status outside 200 to 299 becomes an IOException naming the code, so a 404 gives
            // "http 404".
            if (code < 200 || code >= 300) {
                throw new IOException("http " + code);
            }
            // max is -1 when the server sends no Content-Length, so progress receivers must allow
            // an unknown total.
            final long max = conn.getContentLengthLong();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[8192];
                int n;
                long total = 0;
                // Each chunk of up to 8192 bytes posts one progress call with the running total; a
                // 20000-byte body gives 8192, 16384, 20000 when every read fills the buffer.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    total += n;
                    // done copies total because the posted Runnable can only capture an
                    // effectively final value.
                    final long done = total;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.progress(url, done, max);
                        }
                    });
                }
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // disconnect runs on success and on failure alike.
            conn.disconnect();
        }
    }

    private void post(Runnable r) {
        mMain.post(r);
    }
}
