/*
 * Wraps the Umeng analytics and share SDKs: init configures them, onResume/onPause and
 * onPageStart/onPageEnd forward lifecycle and page-timing callbacks, and the public onEvent
 * overloads turn an EventEnum into its name before delegating to private overloads. Those private
 * overloads pick the plain count, attribute or numeric-value call of MobclickAgent.
 */
package com.renvarix.identify.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.renvarix.identify.constant.EventEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * Umeng 工具类
 */

public class UmengUtils {

    public static void init(Context context){
        // The returned instance is discarded; the call is made only for its side effect on the
        // share SDK.
        UMShareAPI.get(context);
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.enableEncrypt(true);
        // Turns off automatic per-activity duration tracking, so page timing comes from
        // onPageStart/onPageEnd.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setCatchUncaughtExceptions(true);
    }


    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void onPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    public static void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    public static void onEvent(Context context, EventEnum umengEvent){
        onEvent(context, umengEvent.getName());
    }

    public static void onEvent(Context context, EventEnum umengEvent, Map<String, String> params){
        // Copies params into a HashMap because the private overload takes HashMap; null params
        // makes putAll throw NullPointerException.
        HashMap<String,String> map = new HashMap<>();
        map.putAll(params);
        onEvent(context, umengEvent.getName(), map);
    }

    public static void onEvent(Context context, EventEnum umengEvent, Map<String,String> params, int value){
        HashMap<String,String> map = new HashMap<>();
        map.putAll(params);
        onEvent(context, umengEvent.getName(), map, value);
    }

    //统计事件次数  eventId = eventEnum.getName()
    private static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    //统计带属性的事件
    private static void onEvent(Context context, String eventId, HashMap<String, String> map) {
        MobclickAgent.onEvent(context, eventId, map);
    }


    //统计事件的数量
    private static void onEvent(Context context, String eventId, HashMap<String, String> map, int value){
        // Records value together with the attributes.
        MobclickAgent.onEventValue(context, eventId, map, value);
    }
}
