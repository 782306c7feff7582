/*
 * Blurs a bitmap in place or on a mutable copy. It runs a sliding-window average along every row
 * into a scratch array, then along every column back into the pixel array, three times. Pixels are
 * read into an int array once and written back once at the end.
 */
package com.renvarix.identify.utils;

import android.graphics.Bitmap;

/**
 * 模糊：横竖各做一次盒式模糊，重复三遍，效果接近高斯模糊
 */
public class FastBlur {

    public static Bitmap doBlur(Bitmap source, int radius, boolean canReuseInBitmap) {
        // The input is reused only when the caller allows it and the bitmap is mutable, since
        // setPixels needs a mutable bitmap. Otherwise a copy is blurred.
        Bitmap bitmap = canReuseInBitmap && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 returns the bitmap, possibly a copy, without blurring it.
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < 3; i++) {
            //横向：一行 w 个点，步长 1；纵向：一列 h 个点，步长 w
            for (int y = 0; y < h; y++) {
                blurLine(pixels, temp, y * w, 1, w, radius);
            }
            for (int x = 0; x < w; x++) {
                blurLine(temp, pixels, x, w, h, radius);
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 一行（或一列）的盒式模糊：每个点取前后 radius 个点的平均，越界的点取边上的点
     */
    private static void blurLine(int[] in, int[] out, int start, int step, int count, int radius) {
        // Window width. Radius 2 averages 5 pixels, and integer division truncates each channel.
        int div = radius * 2 + 1;
        int a = 0, r = 0, g = 0, b = 0;
        // Primes the sums with a window centred just before index 0, where clamping repeats the
        // first pixel radius+1 times.
        for (int i = -radius; i <= radius; i++) {
            int p = in[start + clamp(i, count) * step];
            // >>> keeps alpha unsigned; >> would spread the sign bit into alpha values above 127.
            a += p >>> 24;
            r += (p >> 16) & 0xff;
            g += (p >> 8) & 0xff;
            b += p & 0xff;
        }
        for (int i = 0; i < count; i++) {
            out[start + i * step] = (a / div) << 24 | (r / div) << 16 | (g / div) << 8 | (b / div);
            //窗口右移一格：加上新进来的点，减去移出去的点
            int pIn = in[start + clamp(i + radius + 1, count) * step];
            int pOut = in[start + clamp(i - radius, count) * step];
            a += (pIn >>> 24) - (pOut >>> 24);
            r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
            g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
            b += (pIn & 0xff) - (pOut & 0xff);
        }
    }

    private static int clamp(int i, int count) {
        return i < 0 ? 0 : (i >= count ? count - 1 : i);
    }
}
