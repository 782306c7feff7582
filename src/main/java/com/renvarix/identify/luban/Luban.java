/*
 * Runs a builder-configured batch on one background thread: each path is either passed through as
 * its own File or decoded at a power-of-two sample and rewritten as a JPEG, and each outcome is
 * posted to the main looper. The builder's fields are set before launch and then read by that
 * thread.
 */
package com.renvarix.identify.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片压缩：在后台线程把每张图片缩到长边不超过 MAX_SIDE 像素、存为 JPEG（质量 QUALITY）到目标目录。
 * 小于 ignoreBy(KB) 或被 filter 排除的图片不压缩，原文件照常回调；每张图片恰好一次回调，都在主线程。
 * 用法：Luban.with(ctx).load(paths).ignoreBy(kb).setTargetDir(dir).filter(p).setCompressListener(l).launch()
 */
public class Luban {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context mContext;
        private final List<String> mPaths = new ArrayList<>();
        private int mIgnoreKb;
        private String mTargetDir;
        private CompressionPredicate mPredicate;
        private OnCompressListener mListener;

        private Builder(Context context) {
            mContext = context;
        }

        /**
         * Appends, so calling load twice queues both lists in order.
         */
        public Builder load(List<String> paths) {
            mPaths.addAll(paths);
            return this;
        }

        /**
         * Size limit in KB; at the default 0 only empty or missing files are passed through, since
         * File.length() returns 0 for them.
         */
        public Builder ignoreBy(int sizeKb) {
            mIgnoreKb = sizeKb;
            return this;
        }

        public Builder setTargetDir(String dir) {
            mTargetDir = dir;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            mPredicate = predicate;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * setCompressListener must have been called first, because mListener is used here with no
         * null check.
         */
        public void launch() {
            final Handler handler = new Handler(Looper.getMainLooper());
            // Without setTargetDir, output goes to the app cache directory.
            final File dir = mTargetDir != null ? new File(mTargetDir) : mContext.getCacheDir();
            // onStart is posted before the worker starts, so on the main queue it runs ahead of
            // every result.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onStart();
                }
            });
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < mPaths.size(); i++) {
                        final String path = mPaths.get(i);
                        File result = null;
                        Throwable error = null;
                        try {
                            File source = new File(path);
                            // Example: with ignoreBy(100) the limit is 102400 bytes, so an 80 KB
                            // file is returned as is; a filter returning false does the same at
                            // any size.
                            boolean skip = (mPredicate != null && !mPredicate.apply(path))
                                    || source.length() <= mIgnoreKb * 1024L;
                            // The index in the file name keeps outputs written in the same
                            // millisecond apart.
                            result = skip ? source : compress(source, new File(dir,
                                    System.currentTimeMillis() + "_" + i + ".jpg"));
                        } catch (Exception e) {
                            // A failure on one image is reported through onError and the loop goes
                            // on with the next path.
                            error = e;
                        }
                        // Copied into finals so the posted Runnable can capture them.
                        final File file = result;
                        final Throwable e = error;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (e == null) {
                                    mListener.onSuccess(file);
                                } else {
                                    mListener.onError(e);
                                }
                            }
                        });
                    }
                }
            }).start();
        }

        private File compress(File source, File target) throws IOException {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getAbsolutePath(), options);
            int sample = 1;
            // Example: a 4000x3000 image tries 4000, 2000 and then 1000, stopping at sample 4, so
            // it decodes at about 1000x750. If bounds decoding fails the size is -1, the loop ends
            // at 1 and the decode below returns null.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
            if (bitmap == null) {
                throw new IOException("cannot decode " + source);
            }
            // Creates the target directory if it does not exist yet.
            target.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(target);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            } finally {
                // Runs even when compress throws, so the stream is closed and the bitmap memory
                // freed either way.
                out.close();
                bitmap.recycle();
            }
            return target;
        }
    }
}
