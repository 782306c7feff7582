/*
 * Stand-in for the Tencent XG push SDK's XGPushClickedResult (com.tencent.android.tpush): the
 * clicked push as XGPushManager.onActivityStarted reads it from the launch intent.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {

    private final String mCustomContent;

    XGPushClickedResult(String customContent) {
        mCustomContent = customContent;
    }

    public String getCustomContent() {
        return mCustomContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult{customContent=" + mCustomContent + "}";
    }
}
