/*
 * Stand-in for the umeng social share SDK's SHARE_MEDIA (com.umeng.socialize.bean): the share
 * platforms, only those the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, FACEBOOK
}
