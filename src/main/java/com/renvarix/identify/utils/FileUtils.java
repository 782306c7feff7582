/*
 * File-related helpers: building a URI that another app can open for a file, writing a bitmap as
 * PNG, and copying text to the clipboard with a toast.
 */
package com.renvarix.identify.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * 给其他应用（相机、裁剪）用的文件 Uri：7.0 起经 FileProvider（授权 包名.fileprovider），
     * 并给 intent 加上读写授权
     */
    public static Uri getUriForFile(Context context, Intent intent, File file) {
        // Before Android 7.0 a plain file URI can be handed to other apps. From 7.0 on, doing so
        // throws FileUriExposedException, so a content URI is built instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        }
        // The grants only take effect on the intent that carries this URI, so the caller passes
        // that intent in.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The authority has to match a provider declared for this package, or getUriForFile
        // throws.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * 存为 PNG（保留透明的圆角）
     */
    public static void saveBitmapToFile(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A write failure is only logged; the caller gets no signal.
            e.printStackTrace();
        }
    }

    public static void copyTextToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        DialogUtils.showShortPromptToast(context, "已复制到剪贴板");
    }
}
