/*
 * Static helpers that run zxing's MultiFormatReader on either a Bitmap or a planar YUV preview
 * frame. Both entry points build a luminance source and pass it to one private decode. That decode
 * applies the format and charset hints and turns "no code found" into null.
 */
package com.galmevo.zxing.decoding;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码解码(zxing)
 */
public final class DecodeHandler {
    private DecodeHandler() {
    }

    /**
     * Defaults: null or empty formats mean QR code only, and a null or empty charset means UTF-8.
     * TRY_HARDER is always set, which trades speed for a better chance of finding a code.
     */
    private static Map<DecodeHintType, Object> hints(Collection<BarcodeFormat> formats, String charset) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats == null || formats.isEmpty()
                ? Collections.singletonList(BarcodeFormat.QR_CODE) : formats);
        hints.put(DecodeHintType.CHARACTER_SET, charset == null || charset.isEmpty() ? "UTF-8" : charset);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        return hints;
    }

    /**
     * 解码一张图片中的二维码
     * @param img 图片, 可为空
     * @return 二维码文本, 没有识别到时为null
     */
    @Nullable
    public static String decode(@Nullable Bitmap img) {
        if (img == null || img.isRecycled()) {
            return null;
        }
        int w = img.getWidth();
        int h = img.getHeight();
        // Pixels are read as packed ints, one per pixel with row stride w; a 640x480 image needs
        // 307200 ints.
        int[] pixels = new int[w * h];
        img.getPixels(pixels, 0, w, 0, 0, w, h);
        // Bitmap decoding always uses the defaults, QR code only and UTF-8.
        Result result = decode(new RGBLuminanceSource(w, h, pixels), null, null);
        return result == null ? null : result.getText();
    }

    /**
     * 解码一帧相机预览(YUV)
     * @return 解码结果, 没有识别到时为null
     */
    @Nullable
    static Result decodeFrame(byte[] data, int width, int height, Collection<BarcodeFormat> formats, String charset) {
        // The crop is the whole frame from 0,0, and the image is not mirrored.
        return decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false), formats, charset);
    }

    private static Result decode(LuminanceSource source, Collection<BarcodeFormat> formats, String charset) {
        // A new reader on each call means calls from different threads share no reader state.
        MultiFormatReader reader = new MultiFormatReader();
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints(formats, charset));
        } catch (NotFoundException e) {
            // No code in the image gives null instead of an exception.
            return null;
        } finally {
            // reset runs after success and after failure alike.
            reader.reset();
        }
    }
}
