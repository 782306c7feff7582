/*
 * Stand-in for the umeng social share SDK's ShareAction (com.umeng.socialize). Only what the app
 * calls: new ShareAction(Activity) and setDisplayList(SHARE_MEDIA...), the platforms offered; and,
 * for CustomShareBoard, setPlatform / withText / withMedia / withTargetUrl / setCallback / share().
 * No platform app exists here, so share() reports onError to the callback (on the main looper)
 * unless a test has called setNextShareSucceedsForTest() first; that makes only the next share
 * report onResult. Nothing is sent anywhere; the last share is kept for tests to inspect.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.Arrays;
import java.util.List;

public class ShareAction {

    private static boolean sNextSucceeds;
    /** The last ShareAction whose share() ran (for tests). */
    public static ShareAction sLastShare;

    private final Activity mActivity;
    private List<SHARE_MEDIA> mDisplayList;
    private SHARE_MEDIA mPlatform;
    private String mText;
    private UMImage mMedia;
    private String mTargetUrl;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    /** For tests only: the next share reports onResult instead of onError. */
    public static synchronized void setNextShareSucceedsForTest() {
        sNextSucceeds = true;
    }

    private static synchronized boolean takeNextSucceeds() {
        boolean succeeds = sNextSucceeds;
        sNextSucceeds = false;
        return succeeds;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        mDisplayList = Arrays.asList(platforms);
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        mMedia = media;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        mTargetUrl = url;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public String getText() {
        return mText;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public void share() {
        sLastShare = this;
        final boolean succeeds = takeNextSucceeds();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) return;
                if (succeeds) {
                    mListener.onResult(mPlatform);
                } else {
                    mListener.onError(mPlatform, new IllegalStateException("no app for " + mPlatform));
                }
            }
        });
    }
}
