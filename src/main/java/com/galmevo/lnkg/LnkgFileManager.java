/*
 * Reads linkage text files from a local path or a URL and returns their content as UTF-8 text, or
 * null on any failure. The nested enum and callback name the file kinds and report fetch results.
 */
package com.galmevo.lnkg;

import com.galmevo.wukit.tools.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 联动文件(清单, 模板模块, 图片)的读取
 * <p>地址可以是本地路径, file: 或 http(s): 地址</p>
 */
public class LnkgFileManager {
    /** 文件类型 */
    public enum FileType {
        MANIFEST,
        MODULE,
        IMAGE
    }

    /** 文件获取结果回调 */
    public interface FileCallback {
        void onFail(String url, FileType type);

        void onSucess(String url, String localPath, FileType type);
    }

    /**
     * 读取文本文件
     * @return 文件内容, 读取失败时为null
     */
    public static String readText(String url) {
        // A null or empty address fails at once, without logging.
        if (url == null || url.isEmpty()) {
            return null;
        }
        // try-with-resources closes the stream on both success and error.
        try (InputStream in = open(url)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            // The whole content is buffered before decoding, so a multibyte character split across
            // two reads still decodes correctly.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.Lnkg.e("read lnkg file %s failed: %s", url, e.getMessage());
            return null;
        }
    }

    private static InputStream open(String url) throws Exception {
        File file = new File(url);
        // An existing regular file is opened directly. Anything else, including a missing local
        // path, is parsed as a URL, and a malformed one throws into the catch in readText.
        if (file.isFile()) {
            return new FileInputStream(file);
        }
        return new URL(url).openStream();
    }
}
