/*
 * Keeps a cache of voice template JSON keyed by device identity, backed by a preferences file that
 * stores two kinds of entries: a "version_" key mapping to a template URL, and that URL mapping to
 * the raw JSON text. The constructor rebuilds both in-memory maps from those stored pairs, so the
 * singleton starts with every template it could parse. updateTemplateInfo registers a URL for a
 * key in memory only; requestTemplateJson then serves the cached JSON or downloads it from that
 * URL, persisting and caching it on success. hasTemplateJson is a cache-only lookup that never
 * triggers a download.
 */
package com.galmevo.mcbspeechpanel;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.galmevo.mcbspeechpanel.data.ClibMbspTemplateInfo;
import com.galmevo.mcbspeechpanel.data.ClibMbspTemplateItem;
import com.galmevo.mcbspeechpanel.data.MbspTemplateJson;
import com.galmevo.mcbspeechpanel.data.MbspTemplateParam;
import com.galmevo.wukit.storage.helper.AbsConfigHelper;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.https.CallBack;
import com.galmevo.wukit.tools.https.CommHttpsHelper;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MbspTemplateManager extends AbsConfigHelper {

    private static final String KEY_FILE_NAME = "config_voice_template";
    private static final String VERSION_PREFIX = "version_";
    /**
     * Keys look like "version_3_7_1_2" for vendor 3, device 7, major 1, minor 2; every key built
     * here starts with VERSION_PREFIX, which is how the constructor tells them apart from URL
     * keys.
     */
    private static final String KEY_VERSION_PREFIX = VERSION_PREFIX + "%d_%d_%d_%d";

    /**
     * Volatile so the double-checked lock in getManager publishes a fully constructed instance.
     */
    private static volatile MbspTemplateManager sManager;

    /**
     * URL to parsed template; a URL can be known in mCacheTempKeys without an entry here until its
     * download succeeds.
     */
    private Map<String, MbspTemplateJson> mCacheTemplates = new HashMap<>();
    /**
     * Template key to URL, the first hop of every lookup.
     */
    private Map<String, String> mCacheTempKeys = new HashMap<>();

    private MbspTemplateManager() {
        super(KEY_FILE_NAME);
        Set<String> keys = mSharedPrfHelper.takeAllKeys();
        if (SysUtils.Arrays.isEmpty(keys)) {
            return;
        }

        for (String key : keys) {
            // URL entries share the same preferences file, so only version keys start a
            // key-to-URL-to-JSON chain.
            if (!key.startsWith(VERSION_PREFIX)) {
                continue;
            }

            String url = mSharedPrfHelper.take(key, "");
            if (SysUtils.Text.isEmpty(url)) {
                continue;
            }

            String jsonText = mSharedPrfHelper.take(url, "");
            if (SysUtils.Text.isEmpty(jsonText)) {
                continue;
            }

            try {
                MbspTemplateJson json = JSON.parseObject(jsonText, MbspTemplateJson.class);
                if (json == null) {
                    continue;
                }
                // Both maps are filled only after parsing succeeds, so a broken stored entry
                // leaves no half-registered key.
                mCacheTempKeys.put(key, url);
                mCacheTemplates.put(url, json);
                Log.Tools.d("read local temp, key = %s, url = %s, json = %s.", key, url, jsonText);
            } catch (Exception e) {
                e.printStackTrace();
                Log.Tools.e("read local temp failed, key = %s, url = %s, json = %s, e = %s.",
                        key, url, jsonText, e);
            }
        }
    }

    public static MbspTemplateManager getManager() {
        if (sManager == null) {
            synchronized (MbspTemplateManager.class) {
                if (sManager == null) {
                    sManager = new MbspTemplateManager();
                }
            }
        }
        return sManager;
    }

    private String buildTemplateKey(MbspTemplateParam args) {
        return SysUtils.Text.format(KEY_VERSION_PREFIX, args.getVendorId(), args.getDeviceId(),
                args.getMajor(), args.getMinor());
    }

    /**
     * Returns null for null args, an unknown key, or a key whose URL has not been downloaded yet,
     * since mCacheTemplates then has no entry.
     */
    @Nullable
    public MbspTemplateJson hasTemplateJson(@Nullable MbspTemplateParam args) {
        if (args == null) {
            return null;
        }

        String key = buildTemplateKey(args);
        String url = mCacheTempKeys.get(key);
        if (!SysUtils.Text.isEmpty(url)) {
            return mCacheTemplates.get(url);
        }

        return null;
    }

    public void requestTemplateJson(MbspTemplateParam args, final CallBack<MbspTemplateJson> callBack) {
        callBack.onStart();

        final String key = buildTemplateKey(args);
        final String url = mCacheTempKeys.get(key);
        Log.Tools.d("request template key = %s, url = %s.", key, url);
        // With no known URL the callback gets only onStart and onFinish, with neither onSuccess
        // nor onError.
        if (SysUtils.Text.isEmpty(url)) {
            callBack.onFinish();
            return;
        }

        MbspTemplateJson json = mCacheTemplates.get(url);
        if (json != null) {
            callBack.onSuccess(json);
            callBack.onFinish();
            return;
        }

        final String getKey = key;
        final String getUrl = url;
        // Downloads only when a URL is known but its JSON is not cached yet.
        CommHttpsHelper.getInstance().get(getUrl, new CallBack<String>() {
            @Override
            public void onError(Throwable t) {
                super.onError(t);
                callBack.onError(t);
            }

            @Override
            public void onSuccess(String result) {
                Log.Tools.d("result template, url = %s, json = %s.", getUrl, result);
                // An empty or unparseable body skips callBack.onSuccess without calling onError.
                if (SysUtils.Text.isEmpty(result)) {
                    return;
                }

                MbspTemplateJson json = JSON.parseObject(result, MbspTemplateJson.class);
                if (json == null) {
                    return;
                }

                // Persisting and caching before notifying means the caller, and any later
                // hasTemplateJson call, already sees the new template.
                saveTemplateJson(getKey, getUrl, result, json);
                callBack.onSuccess(json);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                callBack.onFinish();
            }
        });
    }

    private void saveTemplateJson(String key, String url, String jsonText,
                                  MbspTemplateJson json) {
        mSharedPrfHelper.save(key, url);
        mSharedPrfHelper.save(url, jsonText);

        // 更新缓存
        mCacheTemplates.put(url, json);
        mCacheTempKeys.put(key, url);
    }

    /**
     * Gives a key a URL in memory only; the pair reaches the preferences file only after
     * requestTemplateJson downloads the JSON successfully. Items that are missing or have an empty
     * URL are ignored.
     */
    public void updateTemplateInfo(@NonNull ClibMbspTemplateInfo info, int index) {
        ClibMbspTemplateItem item = info.findTemplateItem(index);
        if (item == null || SysUtils.Text.isEmpty(item.getUrl())) {
            return;
        }

        MbspTemplateParam args = new MbspTemplateParam(item);
        String key = buildTemplateKey(args);
        mCacheTempKeys.put(key, item.getUrl());
    }

}
