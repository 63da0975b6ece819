/*
 * Chooses a power-of-two BitmapFactory sample size from the bounds already read into Options and a
 * target size.
 */
package com.galmevo.wukit.tools.bitmap;

import android.graphics.BitmapFactory;

/**
 * 图片解码的尺寸计算
 */
public final class BitmapUtil {
    private BitmapUtil() {
    }

    /** 解码目标尺寸（像素），0 表示不限 */
    public static class DecodeBitmapSize {
        public int width;
        public int height;
    }

    /**
     * 原图尺寸在 opt.outWidth/outHeight 中时，计算不小于目标尺寸的最大 2 的幂缩小倍数
     */
    public static int calcInSampleSize(BitmapFactory.Options opt, DecodeBitmapSize size) {
        int sample = 1;
        if (size == null || opt.outWidth <= 0 || opt.outHeight <= 0) {
            return sample;
        }
        // Doubles while one more halving keeps each bounded side at or above its target. A 0
        // target side is ignored, and 0 for both sides returns 1. For example, 4000x3000 with a
        // 1000x1000 target gives 2, since 3000/4 = 750 is below 1000.
        while ((size.width <= 0 || opt.outWidth / (sample * 2) >= size.width)
                && (size.height <= 0 || opt.outHeight / (sample * 2) >= size.height)
                && (size.width > 0 || size.height > 0)) {
            sample *= 2;
        }
        return sample;
    }
}
