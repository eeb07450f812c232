/*
 * Requests an operational red packet for the signed-in user, opens it through the Jrmf SDK, and
 * records the grant on the server. sendRedPacket is the entry point. When firstSend is false, it
 * first asks the server whether this channel may still issue a packet, and only state 1 continues
 * to getRedUrl. getRedUrl signs the user fields and hands them to getRedPacketUrl. On response
 * code "0000", getRedPacketUrl opens the packet page and calls saveRecord, and a saved record
 * posts GetRPSuccess on EventBus one second later. Every request is signed by sign, an MD5 over
 * the sorted, URL-encoded parameters plus a key from Settings.
 */
package com.xc.app.five_eight_four.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.jrmf360.dbo.sdk.JrmfManager;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.event.GetRPSuccess;
import com.xc.app.five_eight_four.http.response.StateNumberResponse;
import com.xc.app.five_eight_four.http.response.StateResponse;
import com.xc.app.five_eight_four.ui.entity.RedPacketInfo;
import com.xc.app.five_eight_four.ui.entity.UserRedPacket;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RedPacketUtils {

    private ProgressDialog mProgress;
    /**
     * Context given to the first getInstance or constructor call. It is used for resources, shared
     * preferences and the Jrmf SDK calls.
     */
    private Context mContext;

    private static RedPacketUtils instance;

    public RedPacketUtils(Context context) {
        mContext = context;
    }

    /**
     * Lazily creates one shared instance with double-checked locking. The context of the first
     * call is kept and contexts passed later are ignored. The public constructor can still create
     * separate instances.
     */
    public static RedPacketUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (RedPacketUtils.class) {
                if (instance == null) {
                    instance = new RedPacketUtils(context);
                }
            }
        }
        return instance;
    }

    private static final String TAG = "RedPacketUtils";

    /**
     * Parameter names used both as keys in the signed maps and to read values back out of those
     * maps in getRedUrl.
     */
    public static final String CHANNEL = "channel";
    public static final String TOKEN= "token";
    public static final String CLAN_ID = "clanId";
    public static final String CUST_UID = "custUid";
    public static final String NICK_NAME = "nickName";
    public static final String AVATAR = "avatar";
    public static final String TRIGGER_ID = "triggerId";
    public static final String UNIQUE_ID = "uniqueID";
    public static final String TIME_STAMP = "timeStamp";



    /**
     * Channel values sent to the server and saved with the record. In this class only
     * CHANNEL_SCAN_QR_CODE changes behaviour, by selecting a different trigger id.
     */
    public static final String CHANNEL_RELESAE_DYNAMIC = "releaseDynamic";
    public static final String CHANNEL_FIRST_TIME_LOGIN = "firstTimeLogin";
    public static final String CHANNEL_CREATE_DETAIL_INFO = "createDetailInfo";
    public static final String CHANNEL_SUCCESS_EXCHANGE_CARD = "successExchangeCard";
    public static final String CHANNEL_DONATE = "donate";
    public static final String CHANNEL_INVITE_USER = "inviteUser";
    public static final String CHANNEL_ADD_FRIEND = "addFriend";
    public static final String CHANNEL_SCAN_QR_CODE = "scanQrCode";
    public static final String CHANNEL_WORSHIP_ANCESTORS = "worshipAncestors";
    public static final String CHANNEL_CONTRIBUTE_PASS = "contributePass";
    public static final String CHANNEL_SHARE_ARTICLE = "shareArticle";

    /**
     * Gathers the user's token, id and name from DBUtils and the device UUID from the Jrmf SDK,
     * signs them, and passes the same values as a UserRedPacket to getRedPacketUrl. redId is only
     * carried through to saveRecord.
     */
    private void getRedUrl(String channel, int redId) {
        // Fixed avatar address string sent for every user.
        String avatar = "https://timgsa.baidu.com/timg?image&quality=80&size=b10000_10000&sec=1483945703&di=43e2266b3f22aa89223be7a2e1dbd4de&src=http://tva1.sinaimg.cn/crop.0.0.640.640.180/73817e37jw8f3bc5g258qj20hs0hsdgk.jpg";
        String token = DBUtils.getInstance().getToken();
        String custUid = String.valueOf(DBUtils.getInstance().getUserId());
        String nickName = DBUtils.getInstance().getName();
        String uniqueID = JrmfManager.getDeviceUUID(mContext);
        // The default trigger id comes from resources; scanning a QR code switches to its own
        // trigger id resource.
        String triggerId = mContext.getString(R.string.red_id_default);
        if (TextUtils.equals(channel, CHANNEL_SCAN_QR_CODE)) {
            triggerId = mContext.getString(R.string.red_id_scan_qrcode);
        }

        Map<String, String> encodeParma = new HashMap<>();
        encodeParma.put("avatar", avatar);
        encodeParma.put("token", token);
        encodeParma.put("custUid", custUid);
        encodeParma.put("nickName", nickName);
        encodeParma.put("uniqueID", uniqueID);
        encodeParma.put("triggerId", triggerId);

        // The signature is computed over these six values, and the UserRedPacket below is filled
        // from this same map so the JSON carries identical values.
        String sign = sign(encodeParma);

        UserRedPacket userRedPacket = new UserRedPacket();
        // The literal keys used above equal these constants, for example "avatar" and AVATAR, so
        // each lookup returns the value just stored.
        userRedPacket.setAvatar(encodeParma.get(AVATAR));
        userRedPacket.setCustUid(encodeParma.get(CUST_UID));
        userRedPacket.setNickName(encodeParma.get(NICK_NAME));
        userRedPacket.setToken(encodeParma.get(TOKEN));
        userRedPacket.setTriggerId(encodeParma.get(TRIGGER_ID));
        userRedPacket.setUniqueID(encodeParma.get(UNIQUE_ID));

        getRedPacketUrl(sign, userRedPacket, channel, redId);

    }

    /**
     * Reads the clan id from shared preferences. It falls back to the clan_id resource when the
     * stored value is missing, empty or the text "null".
     */
    public String getClanId() {
        String info = SpUtils.getInstance(mContext).readStringFromSp(CLAN_ID);

        if (info == null || info.isEmpty() || "null".equals(info)) {
            info = mContext.getString(R.string.clan_id);
        }
        return info;
    }

    /**
     * When firstSend is true, the server check is skipped and a packet is requested straight away.
     * Otherwise the server is first asked whether this channel may still send one.
     */
    public void sendRedPacket(final String channel, final int redId, boolean firstSend) {
        if (firstSend) {
            getRedUrl(channel, redId);
        }else {
            // One timestamp string is both signed and sent. A second currentTimeMillis call could
            // give a different value from the one inside the signature.
            String timeStamp = String.valueOf(System.currentTimeMillis());
            Map<String, String> encodeParma = new HashMap<>();
            encodeParma.put(CLAN_ID, getClanId());
            encodeParma.put(TOKEN, DBUtils.getInstance().getToken());
            encodeParma.put(TIME_STAMP, timeStamp);
            encodeParma.put(CHANNEL, channel);

            // Sorted, the keys run channel, clanId, timeStamp, token, so the signed text has the
            // form channel=donate&clanId=7&timeStamp=...&token=...&seckey=...
            String sign = sign(encodeParma);

            RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_FINANCIAL, Settings.RED_PACKET_ISABLE));
            params.addParameter("sign", sign);
            params.addParameter("clanId", getClanId());
            params.addParameter("token", DBUtils.getInstance().getToken());
            params.addParameter("timeStamp", timeStamp);
            params.addParameter("channel", channel);
            x.http().post(params, new Callback.CommonCallback<StateNumberResponse>() {
                @Override
                public void onSuccess(StateNumberResponse result) {
                    int state = result.getState();
                    // State 1 continues to the packet request. For -10 the log states that no
                    // further operational packet is sent, and any other state is ignored without a
                    // log.
                    switch (state) {
                        case 1:
                            getRedUrl(channel, redId);
                            break;
                        case -10:
                            Log.i(TAG, "onSuccess: 不再发送运营红包");
                            break;
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A failed check is only logged; nothing is retried and no packet is
                    // requested.
                    Log.e(TAG, "sendRedPacket.onError: ", ex);
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * Posts the user data as a JSON string with its signature and the clan id. The reply is taken
     * as a raw string and parsed into RedPacketInfo by fastjson.
     */
    private void getRedPacketUrl(String sign, UserRedPacket userRedPacket, final String channel, final int redId) {
        String jsonUserRedPacket = JSON.toJSONString(userRedPacket);
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_FINANCIAL, Settings.RED_PACKET_URL));
        params.addParameter("sign", sign);
        params.addParameter("jsonParam", jsonUserRedPacket);
        params.addParameter("clanId", getClanId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                RedPacketInfo info = JSON.parseObject(result, RedPacketInfo.class);
                String respStat = info.getRespstat();
                // Only response code "0000" counts as success: the isFirstLogin flag is set to
                // false, the packet page is opened, and the grant is recorded. Any other code only
                // logs the server's message.
                if (TextUtils.equals(respStat, "0000")) {
                    Log.i(TAG, "onSuccess: 红包URL=" + info.getRedEnvelopeUrl());
                    SpUtils.getInstance(mContext).writeToSp("isFirstLogin", false);
                    JrmfManager.openRedEnvelope(mContext, info.getRedEnvelopeUrl());
                    saveRecord(channel, redId);
                } else {
                    Log.e(TAG, "getRedPacketUrl.onError: msg=" + info.getRespmsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "getRedPacketUrl.onError: ", ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Records a fixed amount of 0.1 for this channel and redId under the user's token.
     */
    private void saveRecord(String channel, int redId) {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_FINANCIAL, Settings.RED_PACKET_SAVE_RECORD));
        params.addParameter("money", 0.1);
        params.addParameter("channel", channel);
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("redId", redId);
        x.http().post(params, new Callback.CommonCallback<StateResponse>() {
            @Override
            public void onSuccess(StateResponse result) {
                if (result.isState()) {
                    Log.i(TAG, "onSuccess: 保存成功");
                    // A new Timer delays GetRPSuccess by 1000 ms, so the event is posted from the
                    // timer's thread rather than from the callback's thread.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            EventBus.getDefault().post(new GetRPSuccess());
                        }
                    }, 1000);
                } else {
                    // A record the server refuses is only logged; the success event is not posted.
                    Log.i(TAG, "onSuccess: 保存失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "saveRecord.onError: ", ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Builds the text with createLinkString, appends "&seckey=" and the key from Settings, and
     * returns its MD5 digest as 32 lower-case hex characters. The bytes come from the platform
     * default charset. Null is returned only when MD5 is unavailable.
     */
    public String sign(Map<String, String> params) {
        try {
            String str = createLinkString(params);
            str += "&seckey=" + Settings.RED_PACKET_SECKEY;
            char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                    'a', 'b', 'c', 'd', 'e', 'f'};
            byte[] btInput = str.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < md.length; i++) {
                // Each digest byte becomes two hex digits. For byte 0xA3 (held as -93),
                // (md>>4)&0x0f is 10, giving 'a', and the low nibble 3 gives '3', so the result is
                // "a3". The mask drops the sign bits that the shift copies in.
                sb.append(hexDigits[(md[i] >> 4) & 0x0f]);
                sb.append(hexDigits[md[i] & 0x0f]);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Joins the map as key=value pairs in ascending key order, URL-encoding each value in UTF-8.
     * For example, {token: "a b", clanId: "7"} gives "clanId=7&token=a+b". Keys whose value is
     * null are skipped, and an empty map gives an empty string.
     */
    public static String createLinkString(Map<String, String> params) {
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        String prestr = "";
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key);
            if (value != null) {
                if (i == keys.size() - 1) {//拼接时，不包括最后一个&字符
                    try {
                        prestr = prestr + key + "=" + URLEncoder.encode(value, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        prestr = prestr + key + "=" + URLEncoder.encode(value, "utf-8") + "&";
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return prestr;
    }

    public void link() {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            Log.i(TAG, "link: str");
        }
    }

}
