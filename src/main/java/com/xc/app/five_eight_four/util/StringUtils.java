/*
 * Static helpers for app version info, phone-number and digit checks, the current time as text,
 * and the device MAC address. The MAC can be had two ways. The static getMacAddress asks
 * WifiManager, switching Wi-Fi on and polling on a background thread when needed, and passes the
 * result to SimpleCallback. The instance getMacAddress runs busybox ifconfig through callCmd and
 * cuts the address out of the first matching output line. Version lookups read the package info of
 * BaseApplication's context.
 */
package com.xc.app.five_eight_four.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.xc.app.five_eight_four.BaseApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {
    public static StringUtils instance;

    private static final String TAG = "StringUtils";

    public static StringUtils getInstance(){
        if(instance == null){
            if (instance == null) {
                instance = new StringUtils();
            }
        }
        return instance;
    }

    /**
     * 获取并返回当前应用版本号
     */
    public static String getVersionName() {
        String versionName = "1.0.0.0";
        PackageManager manager = BaseApplication.getContext().getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(BaseApplication.getContext().getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "V" + versionName;
    }

    /**
     * 获取并返回当前应用版本号
     */
    public static int getVersionCode() {
        // Stays 0 if the package lookup fails.
        int versionCode = 0;
        PackageManager manager = BaseApplication.getContext().getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(BaseApplication.getContext().getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * @param mobile
     * @return 判断是否空字符串或者是合法的手机格式
     */
    public static boolean isPhoneNumber(String mobile) {
        if (TextUtils.isEmpty(mobile))
            return false;
        // The pattern is an optional leading 0, a prefix of 13, 14, 15, 17 or 18, then nine more
        // digits. matches() needs the whole string to fit, so "13812345678" passes, while
        // "16812345678" or a number with spaces fails.
        String regex = "0?(13|14|15|17|18)[0-9]{9}";
        return mobile.matches(regex);
    }

    /**
     * 获取Mac地址,异步回调
     * @param activity
     * @param callback
     */
    public static void getMacAddress(final Activity activity,final SimpleCallback callback){
        final WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // 已经连接上网络，请求Mac地址
        if(wifiInfo != null && wifiInfo.getMacAddress() != null){
            // When a MAC is already known, the callback runs at once on the calling thread rather
            // than being posted through runOnUiThread as in the polling path.
            if (callback != null) {
                callback.onComplete(wifiInfo.getMacAddress());
            }
            return;
        }else{
            // 如果没有打开Wi-Fi，尝试打开Wi-Fi
            if(!wifiManager.isWifiEnabled()){
                // The switch takes effect later, so the thread below polls for the address instead
                // of reading it once.
                wifiManager.setWifiEnabled(true);
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                //尝试获取10次
                for(int i = 0;i < 10; i++){
                    // 每隔300ms查看一次是否打开成功
                    final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if(wifiInfo != null && wifiInfo.getMacAddress() != null){
                        if (callback != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onComplete(wifiInfo.getMacAddress());
                                }
                            });
                        }
                        return;
                    }
                    // Up to ten tries 300 ms apart, so the callback receives null after roughly
                    // three seconds without an address.
                    SystemClock.sleep(300);
                }
                // The failure result is posted to the UI thread, like success.
                if (callback != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete(null);
                        }
                    });
                }
            }
        }).start();
    }

    public interface SimpleCallback{
        void onComplete(String mac);
    }

    /**
     * 获取Mac 地址 ----同步方法，使用 busybox
     */
    public String getMacAddress(){
        // callCmd yields the first output line containing "HWaddr", null if no line does, or an
        // empty string if the command cannot be run, which this method returns unchanged.
        String macAddress = callCmd("busybox ifconfig", "HWaddr");
        if (macAddress == null) {
            return "网络出错，请检查网络";
        }
        if (macAddress.length() > 0 && macAddress.contains("HWaddr") == true) {
            // Keeps the text after "HWaddr" and drops the line's last character. For "eth0 Link
            // encap:Ethernet HWaddr AA:BB:CC:DD:EE:FF " this gives " AA:BB:CC:DD:EE:FF", which is
            // lowercased and then trimmed by the return. If the cut leaves one character or less,
            // the whole line is returned trimmed instead.
            String address = macAddress.substring(macAddress.indexOf("HWaddr") + 6, macAddress.length() - 1);
            if (address.length() > 1) {
                macAddress = address.toLowerCase();
            }
        }
        return macAddress.trim();
    }


    private String callCmd(String cmd,String filter) {
        String result = "";
        String line = "";
        try {
            Process proc = Runtime.getRuntime().exec(cmd);
            InputStreamReader is = new InputStreamReader(proc.getInputStream());
            BufferedReader br = new BufferedReader(is);
            // Skips lines until one contains filter; if the output ends first, line is null and so
            // is the result.
            while ((line = br.readLine ()) != null && line.contains(filter) == false) {
                Log.i(TAG, "callCmd: line:"+line);
            }
            Log.i(TAG, "callCmd: result"+line);
            result = line;
        }
        catch(IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @return 获取当前年月日时分秒
     */
    public  static  String getCurrentTime(){

        // A new formatter is made per call, since SimpleDateFormat is not thread-safe. It uses the
        // default locale and time zone, with a 24-hour clock.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate =  new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        return str;
    }

    public static boolean isNumeric(String str){
        // Walks from the last character to the first. An empty string returns true and null
        // throws, and Character.isDigit also accepts non-ASCII digits such as full-width ones.
        for (int i = str.length();--i>=0;){
            if (!Character.isDigit(str.charAt(i))){
                return false;
            }
        }
        return true;
    }


}
