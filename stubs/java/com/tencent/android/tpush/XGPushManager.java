/*
 * Stand-in for the Tencent XG push SDK's XGPushManager (com.tencent.android.tpush), which no
 * registry here serves. Only what the app calls: onActivityStarted(Activity).
 * A "clicked push" is the launch intent carrying the String extra "push_custom_content" (the
 * push's custom content, e.g. {"open":"order","id":"12"}); without that extra there is no click.
 */
package com.tencent.android.tpush;

import android.app.Activity;

public class XGPushManager {

    /** Extra of the launch intent that carries a clicked push's custom content. */
    public static final String EXTRA_CUSTOM_CONTENT = "push_custom_content";

    /** The push the activity was opened from, or null when its intent carries none. */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        if (activity == null || activity.getIntent() == null) {
            return null;
        }
        String content = activity.getIntent().getStringExtra(EXTRA_CUSTOM_CONTENT);
        return content == null ? null : new XGPushClickedResult(content);
    }
}
