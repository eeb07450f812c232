/*
 * Sends text messages through the default SmsManager, including a registration invitation with a
 * code and a download address ending in the clan id. Send and delivery results come back as
 * broadcasts with the SMS_SEND_ACTION and SMS_DELIVERED_ACTION actions, which the inner
 * mServiceReceiver tells apart. The singleton keeps the context of its first getInstance call and
 * uses it for the PendingIntents, resources, shared preferences and toasts. A SecurityException
 * while sending is not thrown to the caller but posted on EventBus as an ExceptionMessage.
 */
package com.xc.app.five_eight_four.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.event.ExceptionMessage;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 短信发送工具类
 */
public class SMSUtils {

    private static SMSUtils instance;

    private SMSUtils(Context context) {
        mContext = context;
    }

    /**
     * Lazily creates the shared instance with double-checked locking. Contexts passed after the
     * first call are ignored.
     */
    public static SMSUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (SMSUtils.class) {
                if (instance == null) {
                    instance = new SMSUtils(context);
                }
            }
        }
        return instance;
    }

    private Context mContext;
    /**
     * Action strings shared by the outgoing PendingIntents and the receiver's checks; both sides
     * must use the same value.
     */
    private static String SMS_SEND_ACTION = "SMS_SEND_ACTION";
    private static String SMS_DELIVERED_ACTION = "SMS_DELIVERED_ACTION";
    private static String TAG = "SMSUtils";

    /**
     * 向电话号码发送内容
     *
     * @param phone 电话号码
     * @param msg   消息内容
     */
    public void sendMessageWithContent(String phone, String msg) {
        SmsManager mSmsManager = SmsManager.getDefault();
        Intent sendService = new Intent(SMS_SEND_ACTION);
        Intent deliveredService = new Intent(SMS_DELIVERED_ACTION);
        // Both PendingIntents use request code 0 and flags 0, but their actions differ, so Android
        // keeps them as two separate PendingIntents.
        PendingIntent mSendPIIntent = PendingIntent.getBroadcast(mContext, 0, sendService, 0);
        PendingIntent mDeliveredPIIntent = PendingIntent.getBroadcast(mContext, 0, deliveredService, 0);
        try {
            // Text longer than 70 characters, the single-message limit for UCS-2 text, is split by
            // divideMessage and sent as one multipart message.
            if (msg.length() > 70) {
                ArrayList<String> msgList = mSmsManager.divideMessage(msg);
                ArrayList<PendingIntent> mSendPIIntents = new ArrayList<>();
                // Each part gets the same send PendingIntent, so each part can trigger its own
                // SMS_SEND_ACTION broadcast. Multipart sends pass no delivery intents.
                for (int i = 0; i < msgList.size(); i++) {
                    mSendPIIntents.add(mSendPIIntent);
                }
                mSmsManager.sendMultipartTextMessage(phone, null, msgList, mSendPIIntents, null);
            } else {
                mSmsManager.sendTextMessage(phone, null, msg,
                        mSendPIIntent, mDeliveredPIIntent);
            }

        } catch (SecurityException e) {
            // A SecurityException, such as one from a missing SEND_SMS permission, is posted on
            // EventBus instead of being thrown; any other exception reaches the caller.
            EventBus.getDefault().post(new ExceptionMessage(e.getMessage()));
        }
    }

    /**
     * Returns the clan id stored in shared preferences. The clan_id resource is used when the
     * stored value is missing, empty or the text "null".
     */
    public String getClanId() {
        String info = SpUtils.getInstance(mContext).readStringFromSp("clanId");

        if (info == null || info.isEmpty() || "null".equals(info)) {
            info = mContext.getString(R.string.clan_id);
        }
        return info;
    }

    /**
     * 发送注册邀请码短信
     *
     * @param phone 手机号码
     * @param code  邀请码
     */
    public void sendMessage(String phone, String code) {
        String clanName = mContext.getString(R.string.app_name);
        String clanId = getClanId();
        // The clan id is appended directly to Settings.APK_DOWNLOAD_URL with no separator.
        sendMessageWithContent(phone, "欢迎使用" + clanName + ",注册邀请码为【" + code + "】,App下载地址："+ Settings.APK_DOWNLOAD_URL + clanId);
    }

    private void makeToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Inner, non-static receiver, so it reads mContext from the enclosing SMSUtils instance for
     * its toast.
     */
    public class mServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if (arg1.getAction().equals(SMS_SEND_ACTION)) {
                // 短信发送结果
                try {
                    // getResultCode returns the code set for this broadcast. Only success and
                    // generic failure are logged; other codes fall to default and are ignored.
                    switch (getResultCode()) {
                        case Activity.RESULT_OK:
                            Log.i(TAG, "onReceive: 短信发送成功");
                            break;
                        case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                            Log.i(TAG, "onReceive: 短信发送失败");
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
            } else if (arg1.getAction().equals(SMS_DELIVERED_ACTION)) {
                // 短信送达结果
                try {
                    // On delivery success a short toast is shown through the shared context; a
                    // generic failure is only logged.
                    switch (getResultCode()) {
                        case Activity.RESULT_OK:
                            makeToast(mContext, "");
                            break;
                        case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                            Log.i(TAG, "onReceive: 短信未送达");
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        }
    }
}
