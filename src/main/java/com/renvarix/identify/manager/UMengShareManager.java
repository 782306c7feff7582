/*
 * Process-wide singleton holding at most one share listener; setOnShareCompleteListener replaces
 * it and onShareComplete fires it once and clears it.
 */
package com.renvarix.identify.manager;

import android.content.Context;

/**
 * 分享结果的中转：CustomShareBoard 分享成功后通知这里，这里再通知设置的监听者（如支付页）。
 */
public class UMengShareManager {
    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile UMengShareManager instance = null;
    private OnShareCompleteListener mListener;

    private UMengShareManager() {
    }

    public static UMengShareManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UMengShareManager.class) {
                if (instance == null) {
                    instance = new UMengShareManager();
                }
            }
        }
        return instance;
    }

    public void setOnShareCompleteListener(OnShareCompleteListener listener) {
        mListener = listener;
    }

    /**
     * 一次分享完成；监听者只通知一次后即清除，避免单例一直持有页面。
     */
    public void onShareComplete() {
        // Cleared before the call, so a listener that registers again inside its own callback
        // stays set.
        OnShareCompleteListener listener = mListener;
        mListener = null;
        if (listener != null) listener.onShareComplete();
    }

    public interface OnShareCompleteListener {
        void onShareComplete();
    }
}
