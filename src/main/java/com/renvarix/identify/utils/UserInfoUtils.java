/*
 * Keeps the logged-in user's data and some app preferences in two private SharedPreferences files.
 * Login writes the user fields in one edit from the server's login data. Reads return "" or false
 * for missing keys, so being logged in means a non-blank stored user id. Writes use apply: they
 * update memory at once and disk asynchronously. Logging out clears only the user file and keeps
 * the do-not-prompt flags.
 */
package com.renvarix.identify.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvarix.identify.domain.LoginUserResponse;

/**
 * 登录用户信息，存在 SharedPreferences。用户相关的项在 user_info 里，退出登录时整个清空；
 * “不再提示”之类的设置在 app_setting 里，退出登录时保留。
 */
public class UserInfoUtils {
    /**
     * File names of the two stores. Renaming one leaves data already saved under the old name
     * unread.
     */
    private static final String USER_INFO = "user_info";
    private static final String APP_SETTING = "app_setting";

    /**
     * Keys inside the files. Each key must keep one value type, because reading a String value
     * with getBoolean throws ClassCastException.
     */
    private static final String USER_ID = "user_id";
    private static final String USER_TOKEN = "user_token";
    private static final String USER_PHONE = "user_phone";
    private static final String USER_NICK_NAME = "user_nick_name";
    private static final String USER_HEAD_IMAGE = "user_head_image";
    private static final String SIGN_IN = "sign_in";
    private static final String EVALUATE = "evaluate";
    private static final String CANCEL_COMMENT_TIME = "cancel_comment_time";
    private static final String NOT_PROMPT_ADD_CONTACT = "not_prompt_add_contact";
    private static final String NOT_PROMPT_CONTACT = "not_prompt_contact";
    private static final String NOT_PROMPT_IDENTIFY = "not_prompt_identify";

    /**
     * Looked up on every call; the platform caches SharedPreferences instances by name, so
     * repeated calls are cheap.
     */
    private static SharedPreferences user(Context context) {
        return context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
    }

    private static SharedPreferences setting(Context context) {
        return context.getSharedPreferences(APP_SETTING, Context.MODE_PRIVATE);
    }

    /**
     * 保存登录返回的用户信息
     */
    public static void saveUserLoginInfo(Context context, LoginUserResponse.DataBean data) {
        // One editor and one apply save the five fields together. A null getter result removes
        // that key, so later reads give "".
        user(context).edit()
                .putString(USER_ID, data.getU_id())
                .putString(USER_TOKEN, data.getU_token())
                .putString(USER_PHONE, data.getU_tell())
                .putString(USER_NICK_NAME, data.getU_name())
                .putString(USER_HEAD_IMAGE, data.getU_head_img())
                .apply();
    }

    public static boolean checkUserLogin(Context context) {
        // Only the id is checked; a stored token is not required.
        return !StringUtils.isNullOrEmpty(getUserId(context));
    }

    /**
     * 未登录时返回 ""，从不返回 null
     */
    public static String getUserId(Context context) {
        return user(context).getString(USER_ID, "");
    }

    public static String getUserToken(Context context) {
        return user(context).getString(USER_TOKEN, "");
    }

    public static void setUserToken(Context context, String token) {
        // Overwrites the token alone and leaves the other user fields as they are.
        user(context).edit().putString(USER_TOKEN, token).apply();
    }

    public static String getPhone(Context context) {
        return user(context).getString(USER_PHONE, "");
    }

    public static String getUserNickName(Context context) {
        return user(context).getString(USER_NICK_NAME, "");
    }

    public static void saveNickName(Context context, String nickName) {
        user(context).edit().putString(USER_NICK_NAME, nickName).apply();
    }

    public static String getUserHeadImage(Context context) {
        return user(context).getString(USER_HEAD_IMAGE, "");
    }

    /**
     * 上次签到时间（毫秒），没有时为 ""
     */
    public static String getSignIn(Context context) {
        return user(context).getString(SIGN_IN, "");
    }

    /**
     * Stored as a string of milliseconds, the form getSignIn returns.
     */
    public static void setSignIn(Context context, String timeMillis) {
        user(context).edit().putString(SIGN_IN, timeMillis).apply();
    }

    public static boolean getEvaluate(Context context) {
        return user(context).getBoolean(EVALUATE, false);
    }

    public static void setEvaluate(Context context, boolean evaluate) {
        user(context).edit().putBoolean(EVALUATE, evaluate).apply();
    }

    /**
     * 上次对好评提示选“暂否”的时间（毫秒），没有时为 ""
     */
    public static String getCancelCommentTime(Context context) {
        return user(context).getString(CANCEL_COMMENT_TIME, "");
    }

    public static void setCancelCommentTime(Context context, String timeMillis) {
        user(context).edit().putString(CANCEL_COMMENT_TIME, timeMillis).apply();
    }

    /**
     * Reads false when the flag has never been set.
     */
    public static boolean getCheckNotPromptAddContactFlg(Context context) {
        return setting(context).getBoolean(NOT_PROMPT_ADD_CONTACT, false);
    }

    public static void setCheckNotPromptAddContactFlg(Context context, boolean notPrompt) {
        setting(context).edit().putBoolean(NOT_PROMPT_ADD_CONTACT, notPrompt).apply();
    }

    public static boolean getCheckNotPromptContactFlg(Context context) {
        return setting(context).getBoolean(NOT_PROMPT_CONTACT, false);
    }

    public static void setCheckNotPromptContactFlg(Context context, boolean notPrompt) {
        setting(context).edit().putBoolean(NOT_PROMPT_CONTACT, notPrompt).apply();
    }

    public static void setCheckNotPromptIdentifyFlg(Context context, boolean notPrompt) {
        setting(context).edit().putBoolean(NOT_PROMPT_IDENTIFY, notPrompt).apply();
    }

    /**
     * 退出登录：清除用户信息、token、签到和好评记录
     */
    public static void logOut(Context context) {
        // After this, checkUserLogin returns false and every user getter returns its default.
        user(context).edit().clear().apply();
    }
}
