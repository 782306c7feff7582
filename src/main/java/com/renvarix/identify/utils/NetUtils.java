/*
 * Reports on the active network from ConnectivityManager: whether it is connected, whether it is
 * Wi-Fi, and for a connected mobile network whether its subtype is a 2G or 3G technology. Each
 * check reads the active network afresh. The generation checks go through getMobileSubtype, which
 * maps Wi-Fi or no connection to NETWORK_TYPE_UNKNOWN, so both return false in that case.
 */
package com.renvarix.identify.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态
 */
public class NetUtils {

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when there is no default network, for example in airplane mode; every
        // caller checks for this.
        return cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // An active network may still be connecting, which is why isConnected is checked too.
        return info != null && info.isConnected();
    }

    public static boolean isWifiNet(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 2G 移动网络
     */
    public static boolean isSecGenerationNet(Context context) {
        // Wi-Fi or a dropped connection yields NETWORK_TYPE_UNKNOWN, which matches no case.
        switch (getMobileSubtype(context)) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return true;
            default:
                return false;
        }
    }

    /**
     * 3G 移动网络
     */
    public static boolean isThirdGenerationNet(Context context) {
        // LTE and newer subtypes fall to default, so a 4G connection counts as neither 2G nor 3G.
        switch (getMobileSubtype(context)) {
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return true;
            default:
                return false;
        }
    }

    //已连接的移动网络的子类型，否则 NETWORK_TYPE_UNKNOWN
    private static int getMobileSubtype(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }
        return info.getSubtype();
    }
}
