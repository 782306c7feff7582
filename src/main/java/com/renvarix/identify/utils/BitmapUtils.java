/*
 * Bitmap helpers for loading, shaping, watermarking and saving images. Sources are resources,
 * files, content URIs, views or a URL. Output goes to a size-capped JPEG, a PNG in the cache
 * directory or the system album. The methods share no state. Those that draw produce a new
 * ARGB_8888 bitmap or a copy and leave the input alone, except getBitmap, which can return the
 * drawable's own bitmap.
 */
package com.renvarix.identify.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具
 */
public class BitmapUtils {

    /**
     * 资源图转 Bitmap；不是位图的资源（如 shape）按其固有大小绘制，没有大小时画成 24dp 见方
     */
    public static Bitmap getBitmap(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable instanceof BitmapDrawable) {
            // This is the drawable's own bitmap, not a copy.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Shape and color drawables report -1 as their intrinsic size, so the code falls back to
        // 24dp (48 px at density 2).
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : SizeUtils.dp2px(context, 24);
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : SizeUtils.dp2px(context, 24);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 按目标宽高采样读入，读入的图不小于目标的一半
     */
    public static Bitmap compressImageFromFile(String path, float width, float height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The sample is the larger ratio, truncated. A 4000x3000 file with a 1000x1000 target
        // gives max(4.0, 3.0) = 4, so the result is about 1000x750.
        int sample = (int) Math.max(options.outWidth / width, options.outHeight / height);
        options.inJustDecodeBounds = false;
        // A file smaller than the target gives a ratio below 1, which truncates to 0. Clamping it
        // to at least 1 keeps the image at full size.
        options.inSampleSize = Math.max(1, sample);
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 存为 JPEG，质量从 90 往下降，直到不超过 200KB（最低 10）
     */
    public static void compressBmpToFile(Bitmap bitmap, File file) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        // Each pass re-encodes from the bitmap at 10 points lower quality, for example 90 → 350
        // KB, 80 → 230 KB, 70 → 180 KB, and then 70 is written. The loop stops at quality 10 even
        // if the result is still above 200 KB.
        while (bytes.size() > 200 * 1024 && quality > 10) {
            quality -= 10;
            // reset drops the previous attempt so that size() measures only the new encoding.
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bytes.writeTo(out);
        }
    }

    /**
     * 把 View 画成 Bitmap；还没布局的 View 先按内容量出大小
     */
    public static Bitmap convertViewToBitmap(View view) {
        // A view that has not been laid out has zero size. Measuring with UNSPECIFIED lets it take
        // its content size, and layout makes that its width and height.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Each side is at least 1 px, since createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        // try-with-resources closes the stream. A missing or unreadable URI returns null, and so
        // does data that is not an image.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 圆角图。corners 为要圆的角：1 左上，2 右上，3 右下，4 左下
     */
    public static Bitmap getRoundCorner(Bitmap bitmap, int radius, int... corners) {
        // The array holds x/y radius pairs in Path order: top-left, top-right, bottom-right,
        // bottom-left. Corner n sets indices 2(n-1) and 2(n-1)+1, so corner 3 sets radii[4] and
        // radii[5]. Corners not listed stay 0 and remain square.
        float[] radii = new float[8];
        for (int corner : corners) {
            radii[(corner - 1) * 2] = radius;
            radii[(corner - 1) * 2 + 1] = radius;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radii, Path.Direction.CW);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints source pixels only inside the rounded path, so the cut corners stay
        // transparent in the new bitmap.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawPath(path, paint);
        return output;
    }

    /**
     * 在右上角写字（水印）。size、paddingRight、paddingTop 单位为 dp
     */
    public static Bitmap drawTextToRightTop(Context context, Bitmap bitmap, String text, int size, int color,
                                            int paddingRight, int paddingTop) {
        // Draws on a mutable copy, so the input bitmap is left unchanged.
        Bitmap output = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(SizeUtils.dp2px(context, size));
        // Right-aligns the text by taking the measured text width and the right padding off the
        // image width.
        float x = output.getWidth() - paint.measureText(text) - SizeUtils.dp2px(context, paddingRight);
        // ascent is negative, so subtracting it moves the baseline down by the glyph height above
        // the baseline. That puts the top of the text at paddingTop.
        float y = SizeUtils.dp2px(context, paddingTop) - paint.ascent();
        new Canvas(output).drawText(text, x, y, paint);
        return output;
    }

    /**
     * 存到应用的缓存目录（分享时要用文件路径），返回绝对路径，失败返回 null
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String fileName) {
        // Uses the external cache when it is available and the internal cache otherwise. A file
        // with the same name is overwritten.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 存入系统相册并提示结果
     */
    public static void saveBitmap2Album(Context context, Bitmap bitmap, String name) {
        // insertImage returns the new item's URI string, or null if the insert fails; that choice
        // picks the toast text.
        String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, null);
        DialogUtils.showShortPromptToast(context, url != null ? "已保存到相册" : "保存失败");
    }

    /**
     * 同步下载图片，须在子线程调用；失败返回 null
     */
    public static Bitmap getBitmapFromUrl2(String url) {
        // Declared outside the try so that finally can disconnect even when opening or reading
        // fails.
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each time out after 10 s. A timeout is an IOException, so it also
            // returns null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
