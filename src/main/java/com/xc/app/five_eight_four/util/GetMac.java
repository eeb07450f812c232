/*
 * Produces a colon-separated lowercase MAC string used as the device identifier, or the no-network
 * message text, which HttpUtils compares against to detect that case.
 */
package com.xc.app.five_eight_four.util;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.xc.app.five_eight_four.R;

import java.net.NetworkInterface;
import java.net.SocketException;

/**
 * 获取设备Mac地址，作登录的设备标识
 */
public class GetMac {

    /**
     * 无网络时返回 R.string.ex_internet 的文字；优先取 wlan0 网卡的地址，取不到再问 WifiManager
     */
    public static String getMac(Context context) throws SocketException {
        if (!NetworkUtils.isNetworkAble(context)) {
            return context.getString(R.string.ex_internet);
        }
        NetworkInterface wlan = NetworkInterface.getByName("wlan0");
        byte[] address = wlan == null ? null : wlan.getHardwareAddress();
        if (address != null) {
            StringBuilder sb = new StringBuilder();
            for (byte b : address) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // For a negative byte %02x prints its unsigned value, so 0xA4 held as -92 gives
                // "a4" and a full address reads like 02:00:a4:...
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }
}
