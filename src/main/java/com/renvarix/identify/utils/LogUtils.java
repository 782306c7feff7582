/*
 * Wraps Log.d and Log.i so that they write only when the installed package is debuggable, checked
 * on each call. d joins its arguments with StringUtils.getString.
 */
package com.renvarix.identify.utils;

import android.content.Context;
import android.util.Log;

/**
 * 只在 debug 包里输出的日志
 */
public class LogUtils {

    public static void d(Context context, String tag, Object... msg) {
        if (DeviceUtil.isApkDebugable(context)) {
            Log.d(tag, StringUtils.getString(msg));
        }
    }

    public static void i(Context context, String tag, String msg) {
        if (DeviceUtil.isApkDebugable(context)) {
            Log.i(tag, msg);
        }
    }
}
