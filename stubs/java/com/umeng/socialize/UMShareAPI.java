/*
 * Stand-in for the umeng social share SDK's UMShareAPI (com.umeng.socialize), which no registry
 * here serves. Only what the app calls: get(Context), the process-wide instance.
 */
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {

    private static UMShareAPI sInstance;

    private final Context mContext;

    private UMShareAPI(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI(context);
        }
        return sInstance;
    }
}
