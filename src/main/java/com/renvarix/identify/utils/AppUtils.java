/*
 * Small helpers around the app's own package: reading its version code, opening its store page and
 * opening the dialer. Both intent helpers go through ActivityUtils.jump.
 */
package com.renvarix.identify.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AppUtils {

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Gives 0 when the package info cannot be found, so callers get a number and no
            // exception.
            return 0;
        }
    }

    /**
     * 打开应用市场的本应用页去评价，打开了返回 true
     */
    public static boolean goEvaluate(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        try {
            ActivityUtils.jump(context, intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开拨号盘，号码已填好
     */
    public static void callPhone(Context context, String phone) {
        ActivityUtils.jump(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }
}
