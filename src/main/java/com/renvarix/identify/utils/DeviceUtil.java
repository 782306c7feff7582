/*
 * Reads the debuggable flag of the installed package; LogUtils uses it to decide whether to log.
 */
package com.renvarix.identify.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DeviceUtil {

    /**
     * 当前安装包是否为 debug 包
     */
    public static boolean isApkDebugable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
