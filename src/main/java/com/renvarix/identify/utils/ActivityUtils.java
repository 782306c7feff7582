/*
 * Starts an activity from any kind of Context; AppUtils uses it for the market and dialer intents.
 */
package com.renvarix.identify.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 从任意 Context 打开界面
 */
public class ActivityUtils {

    public static void jump(Context context, Intent intent) {
        //不是 Activity 的 Context 需要新任务栈
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
