/*
 * Sorts the device's current connection into one of the string labels in NetworkType and answers
 * simple questions from that label. getNetworkType asks ConnectivityManager for the active network
 * and reports wifi directly. Otherwise it maps the TelephonyManager radio type to 2G, 3G or 4G.
 * isNetworkAvailable and isWifiConnection compare its result, and isCmwap adds an access point
 * check on top of it.
 */
package com.zenvoza.platform.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetWorkUtil {
    /**
     * 网络类型
     */
    public static class NetworkType {
        /**
         * 未知网络
         */
        public static final String UNKNOWN = "unknown";
        /**
         * wifi网络
         */
        public static final String WIFI = "wifi";
        /**
         * 2G网络
         */
        public static final String NET_2G = "2G";
        /**
         * 3G网络
         */
        public static final String NET_3G = "3G";
        /**
         * 4G网络
         */
        public static final String NET_4G = "4G";
        /**
         * cmwap网络
         */
        public static final String NET_CMWAP = "cmwap";
        /**
         * cmnet网络
         */
        public static final String NET_CMNET = "cmnet";

    }

    private NetWorkUtil() {
    }

    /**
     * 判断网络是否可用
     *
     * @param context 上下文
     */
    public static boolean isNetworkAvailable(Context context) {
        // True for every label except unknown, which is returned only when there is no active
        // network.
        return !NetworkType.UNKNOWN.endsWith(getNetworkType(context));
    }

    /**
     * 返回当前网络类型
     *
     * @param context 上下文
     * @return wifi,2G,3G,4G或unknown
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        String networkType = NetworkType.UNKNOWN;
        // getActiveNetworkInfo gives null when there is no default network, and that case is
        // reported as unknown.
        if (netInfo == null) {
            networkType = NetworkType.UNKNOWN;
        } else if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            networkType = NetworkType.WIFI;
        } else {
            // Any active network that is not wifi falls through to the mobile radio type here,
            // whatever its connectivity type.
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            int netType = tm.getNetworkType();
            if (netType == TelephonyManager.NETWORK_TYPE_GPRS
                    || netType == TelephonyManager.NETWORK_TYPE_EDGE
                    || netType == TelephonyManager.NETWORK_TYPE_CDMA
                    || netType == TelephonyManager.NETWORK_TYPE_1xRTT
                    || netType == TelephonyManager.NETWORK_TYPE_IDEN) {// 2G
                networkType = NetworkType.NET_2G;
            } else if (netType == TelephonyManager.NETWORK_TYPE_UMTS
                    || netType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || netType == TelephonyManager.NETWORK_TYPE_EVDO_A) {// 3G
                networkType = NetworkType.NET_3G;
            } else if (netType == TelephonyManager.NETWORK_TYPE_LTE) {// 4G
                networkType = NetworkType.NET_4G;
            } else {
                // Any radio type not listed above, such as HSPA or NETWORK_TYPE_UNKNOWN, is
                // reported as 3G.
                networkType = NetworkType.NET_3G;
            }
        }
        return networkType;
    }

    public static boolean isCmwap(Context context) {
        String currentNetworkType = getNetworkType(context);
        boolean bCmwap = false;
        // The access point check runs only when the connection is classified as 2G. On any other
        // type, or if the lookup throws, the result is false.
        if (NetworkType.NET_2G.equals(currentNetworkType)) {
            try {
                ConnectivityManager connectMgr = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectMgr != null) {
                    NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if (null != mobNetInfo && mobNetInfo.isConnected()) {
                        // For a mobile network, getExtraInfo holds the access point name. The
                        // match with cmwap ignores case, and a null value gives false.
                        bCmwap = NetworkType.NET_CMWAP.equalsIgnoreCase(mobNetInfo
                                .getExtraInfo()) ? true : false;
                    }
                }
            } catch (Exception e) {
                //ignore
            }
        }
        return bCmwap;
    }

    /**
     * 判断是否为wifi连接
     */
    public static boolean isWifiConnection(Context context) {
        // Matches only the wifi label, since no other label is a suffix of it.
        return NetworkType.WIFI.endsWith(getNetworkType(context));
    }


}
