package com.renvarix.identify.utils;

import android.content.Context;
import android.net.Uri;

public class UriUtils {

    public static Uri getResourceUri(Context context, int resourceId) {
        return Uri.parse(StringUtils.getString("res://", context.getPackageName(), "/", resourceId));
    }

}
