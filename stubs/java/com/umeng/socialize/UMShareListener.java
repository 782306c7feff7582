/*
 * Stand-in for the umeng social share SDK's UMShareListener (com.umeng.socialize): the outcome of
 * one share, as ShareAction (the stand-in) reports it.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
