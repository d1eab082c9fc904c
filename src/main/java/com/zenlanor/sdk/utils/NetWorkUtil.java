/*
 * Classifies the device's active connection as a string label ("unknown", "wifi", "2G", "3G" or
 * "4G") and answers availability, wifi and cmwap questions from that label. getNetworkType is the
 * only classifier; the other methods call it afresh on each use and compare its result, so no
 * state is kept between calls.
 */
package com.zenlanor.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetWorkUtil {

    public static class NetworkType {
        // 未知网络状态
        public static final String UNKNOWN = "unknown";
        // wifi网络
        public static final String WIFI = "wifi";
        // 2G网络
        public static final String NET_2G = "2G";
        // 3G网络
        public static final String NET_3G = "3G";
        // cmwap网络
        public static final String NET_CMWAP = "cmwap";
        // cmnet网络
        public static final String NET_CMNET = "cmnet";
        public static final String NET_4G = "4G";
    }

    private NetWorkUtil() {
    }

    /**
     * Because getNetworkType only returns the labels in NetworkType, endsWith here behaves as an
     * equality test: only "unknown" (no active network) gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        return !NetworkType.UNKNOWN.endsWith(getNetworkType(context));
    }

    /**
     * 获取网络类型
     */
    public static String getNetworkType(Context context) {
        // Classification runs in order: no active network, then wifi, then the telephony data type
        // for every other active connection type.
        String netType;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which is reported as
        // "unknown".
        if (info == null) {
            netType = NetworkType.UNKNOWN;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            netType = NetworkType.WIFI;
        } else {
            // Any active type other than wifi, not only mobile, is classified by the telephony
            // data network type.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            switch (tm.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    netType = NetworkType.NET_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case 14: // NETWORK_TYPE_EHRPD
                case 15: // NETWORK_TYPE_HSPAP
                    netType = NetworkType.NET_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    netType = NetworkType.NET_4G;
                    break;
                // Any telephony value not listed above falls back to "3G", so a mobile connection
                // never yields "unknown" here.
                default:
                    netType = NetworkType.NET_3G;
            }
        }
        return netType;
    }

    /**
     * Returns true only when the connection is classified "2G" and the connected mobile network's
     * extra info matches "cmwap" ignoring case; on any other label, no mobile info, or an
     * exception, it stays false.
     */
    public static boolean isCmwap(Context context) {
        String network = getNetworkType(context);
        boolean isCmwap = false;
        if (NetworkType.NET_2G.equals(network)) {
            try {
                ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectMgr != null) {
                    NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if (mobNetInfo != null && mobNetInfo.isConnected()) {
                        // 是2G且连接的是cmwap网络
                        if (NetworkType.NET_CMWAP.equalsIgnoreCase(mobNetInfo.getExtraInfo()))
                            isCmwap = true;
                    }
                }
            } catch (Exception e) {
            }
        }
        return isCmwap;
    }

    /**
     * 检查当前是否为WIFI连接
     *
     */
    public static boolean isWifiConnection(Context context) {
        // As with isNetworkAvailable, endsWith acts as equality on the returned labels, so this is
        // true only for "wifi".
        return NetworkType.WIFI.endsWith(getNetworkType(context));
    }
}
