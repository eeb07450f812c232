/*
 * Runs the account tab: it shows the signed-in user's profile from the local xUtils database,
 * refreshes it from the user-info endpoint, and offers a thirteen-entry option grid that opens
 * other screens. onViewCreated calls init first, which reads the UserDetailsTable and
 * UserInfoTable rows, keeps the token and customerId, rebuilds the grid and requests the QR-code
 * state. It then calls getUserInfo, which depends on that token and, when the server reports state
 * -3, asks for a new token and runs init again. The fields userCode, customerId and the QR-code
 * flag are filled by these loads and read later by the QR-code dialog. Further helpers sign
 * red-packet parameters with MD5 over sorted, URL-encoded pairs and post them to obtain a
 * red-envelope URL.
 */
package com.xc.app.five_eight_four.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.joanzapata.iconify.widget.IconTextView;
import com.jrmf360.dbo.sdk.JrmfManager;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.UserDetailsTable;
import com.xc.app.five_eight_four.db.UserInfoTable;
import com.xc.app.five_eight_four.event.BrowseNews;
import com.xc.app.five_eight_four.event.CancelRPToast;
import com.xc.app.five_eight_four.http.param.UpdateTokenParams;
import com.xc.app.five_eight_four.http.param.UserInfoParams;
import com.xc.app.five_eight_four.http.response.LoginResponse;
import com.xc.app.five_eight_four.http.response.RedPacketBalanceResponse;
import com.xc.app.five_eight_four.http.response.RedPacketTokenRes;
import com.xc.app.five_eight_four.http.response.UserInfoResponse;
import com.xc.app.five_eight_four.ui.activity.ClanDynamicActivity;
import com.xc.app.five_eight_four.ui.activity.FamilyClanActivity;
import com.xc.app.five_eight_four.ui.activity.FirstNamePickActivity;
import com.xc.app.five_eight_four.ui.activity.LoginActivity;
import com.xc.app.five_eight_four.ui.activity.NewUserRegistActivity;
import com.xc.app.five_eight_four.ui.activity.RedPacketRecordActivity;
import com.xc.app.five_eight_four.ui.activity.ServiceActivity;
import com.xc.app.five_eight_four.ui.activity.SettingsActivity;
import com.xc.app.five_eight_four.ui.activity.WebNoActionBarActivity;
import com.xc.app.five_eight_four.ui.adapter.AccountOptionAdapter;
import com.xc.app.five_eight_four.ui.base.BaseFragment;
import com.xc.app.five_eight_four.ui.base.BaseWebActivity;
import com.xc.app.five_eight_four.ui.entity.AccountOption;
import com.xc.app.five_eight_four.ui.entity.AddFriend;
import com.xc.app.five_eight_four.ui.entity.RedPacketInfo;
import com.xc.app.five_eight_four.ui.entity.UserRedPacket;
import com.xc.app.five_eight_four.ui.withdraw.WalletActivity;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.GetMac;
import com.xc.app.five_eight_four.util.LogUtils;
import com.xc.app.five_eight_four.util.NetworkUtils;
import com.xc.app.five_eight_four.util.QRCodeUtils;
import com.xc.app.five_eight_four.util.SpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_account)
public class AccountFragment extends BaseFragment {

    /**
     * Map keys for getSignParams; createLinkString sorts them alphabetically, so their exact
     * spelling decides the order of the pairs and therefore the signature.
     */
    public static final String AVATAR = "avatar";
    public static final String CUST_UID = "custUid";
    public static final String NICK_NAME = "nickName";
    private static final String TAG = "AccountFragment";
    public static final String TOKEN = "token";
    public static final String TRIGGER_ID = "triggerId";
    public static final String UNIQUE_ID = "uniqueID";
    @ViewInject(R.id.iv_headImage)
    private ImageView ivHeadImage;
    @ViewInject(R.id.tv_phone)
    private TextView tvPhone;
    @ViewInject(R.id.tv_user_id)
    private TextView tvUserId;
    @ViewInject(R.id.itv_sex)
    private IconTextView itvSex;
    @ViewInject(R.id.ll_login)
    private LinearLayout llLogin;
    @ViewInject(R.id.ll_content)
    private LinearLayout llContent;
    @ViewInject(R.id.gridView)
    private GridView gridView;
    @ViewInject(R.id.tv_name)
    private TextView tvName;

    //二维码是否长期有效
    private boolean codeState = false;

    /**
     * Assigned at the start of init; every database read in this class relies on init having run
     * first.
     */
    private DbManager db;

    /**
     * Taken from the first UserInfoTable row in init; getUserInfo sends nothing while it is null
     * or empty, and updateToken sends it as the token to replace.
     */
    private String token;
    /**
     * Starts as an empty string so updateToken can still compare it when GetMac throws before any
     * assignment.
     */
    private String mac = "";
    /**
     * Stays 0 until init finds a UserInfoTable row; it becomes the uid in the shared QR-code link.
     */
    private int customerId = 0;
    /**
     * Requires getClanId to return a decimal integer string, otherwise Integer.parseInt in init
     * throws NumberFormatException.
     */
    private int clanId;
    /**
     * Iconify markup shown by the sex IconTextViews, applied only when the gender is "女";
     * otherwise the layout's own text is left in place.
     */
    private String women = "{fa-mars-stroke @color/colorAccent}";
    /**
     * Rebuilt by addData; an entry's index here is the grid position that the click switch
     * handles.
     */
    private List<AccountOption> mData = new ArrayList<>();
    private AccountOptionAdapter adapter;
    private String userCode;
    /**
     * Read from the SharedPreferences key "HasRedPacket" in addData and passed as the fourth
     * constructor argument of the 赏金 option.
     */
    private boolean hasRp = false; //判断有没有红包

    /**
     * init must come before getUserInfo, because getUserInfo needs the token that init loads from
     * the database.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        getUserInfo();
    }

    /**
     * Loads local state into the views and fields, then rebuilds the grid; refreshData and the
     * expired-token branch of getUserInfo also call it, so it must stay safe to repeat.
     */
    private void init() {
        db = DBUtils.getInstance().getDbManager();       //获取数据库管理

        clanId = Integer.parseInt(getClanId());
        // A logged-out user sees the login panel instead of the profile, but the token lookup and
        // the grid setup below still run.
        if (!DBUtils.getInstance().isLogin()) {
            llLogin.setVisibility(View.VISIBLE);
            llContent.setVisibility(View.GONE);
        } else {
            LogUtils.d("afc", "几次");
            try {
                // Only the first row is used; findFirst yields null on an empty table, and in that
                // case the views keep their earlier text.
                UserDetailsTable userDetailsTable = db.selector(UserDetailsTable.class).findFirst();
                if (userDetailsTable != null) {
                    tvName.setText(userDetailsTable.getName());
                    tvName.setTextSize(18);
                    tvPhone.setText(userDetailsTable.getMobile());
                    tvUserId.setText("用户ID：" + userDetailsTable.getUserCode());
                    userCode = userDetailsTable.getUserCode();
                    x.image().bind(ivHeadImage, userDetailsTable.getPhoto());
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        // If no UserInfoTable row exists, token keeps its previous value, which is null on a fresh
        // fragment, so getUserInfo then returns at once.
        try {
            UserInfoTable userInfoTable = db.selector(UserInfoTable.class).findFirst();
            if (userInfoTable != null) {
                LogUtils.d("用户信息", "用户信息：" + userInfoTable.toString());
                token = userInfoTable.getToken();
                customerId = userInfoTable.getCustomerId();
            }

        } catch (DbException e) {
            e.printStackTrace();
        }

        // Rebuilding here means every refresh also resets the grid and issues a new QR-code state
        // request.
        addData();

    }

    /**
     * Clears mData first so a repeated init does not append a second set of thirteen options.
     */
    private void addData() {
        mData.clear();
        hasRp = SpUtils.getInstance(getContext()).readBooleanFromSp("HasRedPacket");

        // The first constructor argument matches the index at which each option is added below;
        // clicks are dispatched by list position, so the add order must match the switch cases.
        AccountOption power = new AccountOption(0, R.mipmap.ic_gongdebang, "功德榜", false);

        AccountOption clanList = new AccountOption(1, R.mipmap.ic_zupu, "族谱", false);

        AccountOption clanDynamic = new AccountOption(2, R.mipmap.ic_zupudongtai, "家族动态", false);

        AccountOption wallet = new AccountOption(3, R.mipmap.ic_yuer, "钱包", false);

        AccountOption integral = new AccountOption(4, R.mipmap.ic_jifen, "积分与鼓励金", false);

        AccountOption bank = new AccountOption(5, R.mipmap.ic_yinhangka, "壹元基金", false);

        AccountOption draw = new AccountOption(6, R.mipmap.ic_jiang, "抽奖", false);

        AccountOption exchange = new AccountOption(7, R.mipmap.ic_duihuan, "线下兑换", false);

        AccountOption redPacket = new AccountOption(8, R.mipmap.ic_hongbao, "赏金", hasRp);

        AccountOption settings = new AccountOption(9, R.mipmap.ic_shezhi, "设置", false);

        AccountOption phone = new AccountOption(10, R.mipmap.ic_phone, "建议", false);

        AccountOption consultative = new AccountOption(11, R.mipmap.ic_kefu, "客服", false);

        AccountOption changeClan = new AccountOption(12, R.mipmap.change, "选择姓氏", false);

        mData.add(power);
        mData.add(clanList);
        mData.add(clanDynamic);
        mData.add(wallet);
        mData.add(integral);
        mData.add(bank);
        mData.add(draw);
        mData.add(exchange);
        mData.add(redPacket);
        mData.add(settings);
        mData.add(phone);
        mData.add(consultative);
        mData.add(changeClan);
        // A new adapter replaces the previous one on every call, so the grid always reflects the
        // fresh list.
        adapter = new AccountOptionAdapter(getActivity(), mData);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:   //功德榜
                        Intent powDetail = new Intent(getActivity(), BaseWebActivity.class);
                        // The TAG_WEB_VIEW extra holds a page number that the web activity reads;
                        // this class only passes the number through.
                        powDetail.putExtra(Settings.TAG_WEB_VIEW, 106);
                        startActivity(powDetail);
                        break;
                    case 1:  //族谱
                        Intent intentClan = new Intent(getActivity(), FamilyClanActivity.class);
                        startActivity(intentClan);
                        break;
                    case 2:   //家族动态
                        Intent intentDynamic = new Intent(getActivity(), ClanDynamicActivity.class);
                        startActivity(intentDynamic);
                        break;
                    case 3:   //钱包
                        // Uses the mActivity field inherited from BaseFragment as the context, not
                        // getActivity.
                        startActivity(new Intent(mActivity, WalletActivity.class));
                        break;
                    case 4:   //积分与鼓励金
                        Intent integralIntent = new Intent(getActivity(), BaseWebActivity.class);
                        integralIntent.putExtra(Settings.TAG_WEB_VIEW, 117);
                        startActivity(integralIntent);
                        break;
                    case 5:  //壹元基金
                        Intent bankfundIntent = new Intent(getActivity(), WebNoActionBarActivity.class);
                        bankfundIntent.putExtra(Settings.TAG_WEB_VIEW, 118);
                        startActivity(bankfundIntent);
                        break;
                    case 6:   //抽奖
                        Intent lotteryIntent = new Intent(getActivity(), BaseWebActivity.class);
                        lotteryIntent.putExtra(Settings.TAG_WEB_VIEW, 116);
                        startActivity(lotteryIntent);
                        break;
                    case 7:    //线下兑换
                        // No screen is opened for this option; only a toast is shown.
                        showToast(R.string.toast_function_not_open);
                        break;
                    case 8:      //赏金
                        // Index 8 is the 赏金 option only because it is the ninth add call; its flag
                        // is cleared and the grid redrawn before the record screen opens, and
                        // CancelRPToast is posted on EventBus for any subscribers.
                        AccountOption entity = mData.get(8);
                        entity.setToast(false);
                        adapter.notifyDataSetChanged();
                        Intent redPackRecord = new Intent(getActivity(), RedPacketRecordActivity.class);
                        startActivity(redPackRecord);
                        EventBus.getDefault().post(new CancelRPToast());
                        break;
                    case 9:      //设置
                        Intent intentSet = new Intent(getActivity(), SettingsActivity.class);
                        startActivity(intentSet);
                        break;
                    case 10:     //建议
                        Intent opinion = new Intent(getActivity(), BaseWebActivity.class);
                        opinion.putExtra(Settings.TAG_WEB_VIEW, 109);
                        startActivity(opinion);
                        break;
                    case 11:     //客服
                        Intent serviceIntent = new Intent(getActivity(), ServiceActivity.class);
                        startActivity(serviceIntent);
                        break;
                    case 12:   //选择姓氏
                        Intent changeClan = new Intent(getActivity(), FirstNamePickActivity.class);
                        // The from extra carries "set_clan" to the surname picker.
                        changeClan.putExtra("from", "set_clan");
                        startActivity(changeClan);
                        break;
                    default:
                        break;
                }
            }
        });
        // Requests the QR-code state each time the grid is rebuilt, so the flag reflects the
        // latest init.
        getCodeState();
    }

    /**
     * Asynchronous GET keyed by userId: a non-empty body sets the QR-code flag to true if it
     * contains "success" anywhere and to false otherwise. A null or empty body shows a toast and
     * leaves the flag unchanged, and a network error only prints the trace, so a dialog opened
     * before any reply shows an empty status.
     */
    private void getCodeState() {
        RequestParams params = new RequestParams(Settings.HOME_MALL + Settings.SHOE_CODE_STATE);
        params.addParameter("userId", DBUtils.getInstance().getUserId());
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (result != null && !result.isEmpty()) {
                    codeState = result.contains("success");
                } else {
                    showToast("二维码状态请求无响应！");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //刷新个人数据
    public void refreshData() {
        // Public entry that repeats the onViewCreated sequence: reload local data, then refresh
        // from the server.
        init();
        getUserInfo();
    }

    /**
     * EventBus delivers BrowseNews on the main thread to this fragment while it is registered; the
     * handler only toasts the url it carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toShow(BrowseNews browseNews) {
        showToast("返回数据：" + browseNews.url);
    }

    /**
     * Collects six red-packet fields from DBUtils and the device UUID, with a fixed triggerId of
     * "52", signs them, and copies the same map values into a UserRedPacket so the JSON sent by
     * getRedPacketUrl matches exactly what was signed.
     */
    private void getSignParams() {
        //设置参数
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put(AVATAR, DBUtils.getInstance().getPortrait());
        paramsMap.put(TOKEN, DBUtils.getInstance().getToken());
        paramsMap.put(CUST_UID, DBUtils.getInstance().getUserCode());
        paramsMap.put(NICK_NAME, DBUtils.getInstance().getName());
        paramsMap.put(UNIQUE_ID, JrmfManager.getDeviceUUID(getActivity()));
        paramsMap.put(TRIGGER_ID, "52");
        //获取签名字符串
        String sign = sign(paramsMap);
        UserRedPacket userRedPacket = new UserRedPacket();
        userRedPacket.setAvatar(paramsMap.get(AVATAR));
        userRedPacket.setCustUid(paramsMap.get(CUST_UID));
        userRedPacket.setNickName(paramsMap.get(NICK_NAME));
        userRedPacket.setToken(paramsMap.get(TOKEN));
        userRedPacket.setTriggerId(paramsMap.get(TRIGGER_ID));
        userRedPacket.setUniqueID(paramsMap.get(UNIQUE_ID));
        getRedPacketUrl(sign, userRedPacket);
    }

    /**
     * Signs the sorted query string from createLinkString with "&seckey=" and
     * Settings.RED_PACKET_SECKEY appended, hashes it with MD5 over the platform default charset
     * bytes, and returns 32 lowercase hex characters; it returns null only if MD5 is unavailable.
     */
    public String sign(Map<String, String> params) {
        try {
            String linkStr = createLinkString(params) + "&seckey=" + Settings.RED_PACKET_SECKEY;
            char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
                    'c', 'd',
                    'e', 'f'};
            byte[] strTemp = linkStr.getBytes();
            // 使用MD5创建MessageDigest对象
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            // 更新摘要
            mdTemp.update(strTemp);
            // 获得摘要
            byte[] md = mdTemp.digest();
            // Each digest byte becomes two hex characters, so the 16-byte MD5 digest yields a
            // 32-character string.
            StringBuffer buff = new StringBuffer();
            for (int i = 0; i < md.length; i++) {
                // The mask is needed because Java bytes are signed: for byte -1 (0xff), -1 >> 4 is
                // still -1, and & 0x0f turns it into 15, giving 'f' for both halves and "ff"
                // overall.
                buff.append(hexDigits[(md[i] >> 4) & 0x0f]);
                buff.append(hexDigits[md[i] & 0x0f]);
            }
            return buff.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds key=value pairs in ascending String order, joined by '&', with each value URL-encoded
     * in UTF-8. For the six sign keys the order is avatar, custUid, nickName, token, triggerId,
     * uniqueID, because "to" sorts before "tr". A space in a value encodes as '+', an empty map
     * yields "", and a null value makes URLEncoder.encode throw NullPointerException, which is not
     * caught here.
     */
    public static String createLinkString(Map<String, String> params) {
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        String prestr = "";
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key);
            // The last pair is written without a trailing '&', so {a=1, b=2} becomes "a=1&b=2".
            if (i == keys.size() - 1) {// 拼接时，不包括最后一个&字符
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
        return prestr;
    }

    /**
     * xUtils binds this handler to clicks on gm_view_my_qrcode. The local TextView named codeState
     * shadows the field, which is why the status tip reads this.codeState; the ID lines show
     * whatever userCode init or the last getUserInfo reply stored.
     */
    @Event(R.id.gm_view_my_qrcode)
    private void toShowQRCode(View view) {
        View qrView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_qr_code, null);
        ImageView ivHead = qrView.findViewById(R.id.iv_head_image);
        ImageView ivQr = qrView.findViewById(R.id.iv_qr_code);
        TextView tvName = qrView.findViewById(R.id.tv_name);
        TextView tvRemark = qrView.findViewById(R.id.tv_qrsummery);
        TextView codeState = qrView.findViewById(R.id.code_state_tv);
        String codeTip = this.codeState ? "长期有效" : "";
        codeState.setText(codeTip);   //二维码状态赋值
        String tip = "扫一扫，下载注册送红包" + "\n" + "截图打印方便贴，分享图案送红包";
        tvRemark.setText(tip);
        IconTextView tvSex = qrView.findViewById(R.id.itv_sex);
        TextView id = qrView.findViewById(R.id.tv_id);
        id.setText("ID : " + userCode);   //赋值用户id
        TextView tvCodeId = qrView.findViewById(R.id.code_id_tv);
        tvCodeId.setText(userCode);  //赋值二维码下方id
        final UserDetailsTable userDetailsTable;
        try {
            // Name, photo and gender come from the first UserDetailsTable row; only a gender of
            // "女" changes the sex icon, and any other value leaves the dialog's default.
            userDetailsTable = db.selector(UserDetailsTable.class).findFirst();

            tvName.setText(userDetailsTable.getName());
            x.image().bind(ivHead, userDetailsTable.getPhoto());
            String w = "女";
            if (userDetailsTable.getGender().equals(w)) {
                tvSex.setText(women);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        AddFriend addFriend = new AddFriend();
        String token = DBUtils.getInstance().getToken();
        addFriend.setToken(token);
        addFriend.setUid(customerId);
        String addFriendJson = JSON.toJSONString(addFriend);
        //分享链接
        String qrStr = Settings.BUSINESS_CARD_SHARE_NEW + getClanId() + "&token=" + DBUtils.getInstance().getToken() + "&uid=" + customerId;
        // The logged text omits the token, while the link in qrStr includes the clan id, the token
        // and customerId.
        com.blankj.utilcode.util.LogUtils.d("二维码信息" + Settings.BUSINESS_CARD_SHARE_NEW + getClanId() + "&uid=" + customerId);
        // QRCodeUtils encodes the share link into ivQr before the dialog is shown.
        QRCodeUtils.getInstance().generateQRCode(qrStr, ivQr);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setView(qrView);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * After starting the login screen it finishes the host activity, which removes that activity
     * from the back stack.
     */
    @Event(R.id.btn_login)
    private void toLogin(View view) {
        Intent intentLog = new Intent(getActivity(), LoginActivity.class);
        startActivity(intentLog);
        getActivity().finish();
    }

    /**
     * Unlike toLogin, the host activity stays open beneath the registration screen.
     */
    @Event(R.id.btn_register)
    private void toRegister(View view) {
        Intent intentReg = new Intent(getActivity(), NewUserRegistActivity.class);
        startActivity(intentReg);
    }

    /**
     * Only re-queries the server with the token already held; unlike refreshData, it does not
     * reload the database rows or rebuild the grid.
     */
    public void refreash() {
        getUserInfo();
    }

    /**
     * 功　能：获取用户信息
     */
    private void getUserInfo() {
        // Without a stored token no request is made, so the screen keeps only what init loaded
        // locally.
        if (token == null || TextUtils.isEmpty(token)) {
            return;
        }
        UserInfoParams params = new UserInfoParams(Settings.URL(Settings.MODULE_USER, Settings.USER_INFO),
                token);
        Log.i(TAG, "onSuccess: " + params.toString());
        // xUtils turns the response into a UserInfoResponse before onSuccess runs on the callback.
        x.http().get(params, new Callback.CommonCallback<UserInfoResponse>() {
            @Override
            public void onSuccess(UserInfoResponse infoResponse) {
                Log.i(TAG, "onSuccess: " + infoResponse.toString());
                // -3：token 已过期
                if (infoResponse.getState() == -3) {
                    // updateToken only starts a request and writes the new token in its own
                    // callback, so the init that follows reloads the screen from the database as
                    // it stands at this moment.
                    updateToken();
                    init();
                    return;
                }
                tvName.setText(infoResponse.getName());
                tvName.setTextSize(18);
                tvPhone.setText(infoResponse.getMobile());
                tvUserId.setText("用户ID：" + infoResponse.getUserCode());
                userCode = infoResponse.getUserCode();
                x.image().bind(ivHeadImage, infoResponse.getPhoto());
                // After the views are updated, the server values are copied into the local
                // UserDetailsTable row so that init and the QR dialog can show them without a
                // request.
                try {
                    UserDetailsTable userDetailsTable = db.selector(UserDetailsTable.class).findFirst();
                    // A missing row is first saved blank and then selected again, so the object
                    // carries its database id and saveOrUpdate updates that row instead of
                    // inserting a second one.
                    if (userDetailsTable == null) {
                        userDetailsTable = new UserDetailsTable();
                        db.save(userDetailsTable);
                        userDetailsTable = db.selector(UserDetailsTable.class).findFirst();
                    }
                    userDetailsTable.setEmail(infoResponse.getEmail());
                    userDetailsTable.setGender(infoResponse.getGender());
                    userDetailsTable.setMobile(infoResponse.getMobile());
                    userDetailsTable.setName(infoResponse.getName());
                    userDetailsTable.setPhoto(infoResponse.getPhoto());
                    userDetailsTable.setQqNumber(infoResponse.getQqNumber());
                    userDetailsTable.setRealName(infoResponse.getRealName());
                    userDetailsTable.setState(infoResponse.getState());
                    userDetailsTable.setSites(infoResponse.getSites());
                    userDetailsTable.setUserId(infoResponse.getId());
                    userDetailsTable.setAddress(infoResponse.getAddress());
                    userDetailsTable.setDescription(infoResponse.getDescription());
                    userDetailsTable.setUserCode(infoResponse.getUserCode());
                    db.saveOrUpdate(userDetailsTable);

                } catch (DbException e) {
                    e.printStackTrace();
                }

                String girl = "女";
                if (infoResponse.getGender().equals(girl)) {
                    itvSex.setText(women);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only the log text differs depending on whether the network is available; the
                // user sees no message either way.
                if (NetworkUtils.isNetworkAble(getActivity())) {
                    Log.e(TAG, "getUserInfo.onError: " + getActivity().getString(R.string.ex_connect) + ex.getMessage());
                } else {
                    Log.e(TAG, "getUserInfo.onError: 当前网络不可用");
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 功　能：更新token
     */
    private void updateToken() {
        // The MAC value has the current time in milliseconds appended, so each call sends a
        // different string; if GetMac throws, mac keeps its previous value.
        try {
            mac = GetMac.getMac(getActivity()) + System.currentTimeMillis();
            LogUtils.d("TAG", "获取mac地址:" + GetMac.getMac(getActivity()));
        } catch (Exception e) {
            LogUtils.d("TAG", "获取mac地址错误");
        }

        if (mac.equals(getString(R.string.ex_internet))) {
            return;
        }
        UpdateTokenParams params = new UpdateTokenParams(Settings.URL(Settings.MODULE_USER, Settings.UPDATE_TOKEN),
                token, mac);

        x.http().get(params, new Callback.CommonCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse updateTokenResponse) {
                LogUtils.d("数据", "数据：" + updateTokenResponse.toString());
                // State -2 shows a toast and logs out, -1 logs out without a toast, and 0 shows a
                // server-connection toast. State 1 stores the returned key as the token in the
                // first UserInfoTable row; any other state is ignored.
                switch (updateTokenResponse.getState()) {
                    case -2:
                        showToast(R.string.ex_token_check_fail);
                        logout();
                        break;
                    case -1:
                        logout();
                        break;
                    case 0:
                        showToast(R.string.ex_connect_server);
                        break;
                    case 1:
                        try {
                            // Only the database row changes; the token field keeps the old value
                            // until init reads the row again.
                            UserInfoTable userInfoTable = db.selector(UserInfoTable.class).findFirst();
                            userInfoTable.setToken(updateTokenResponse.getKey());
                            db.update(userInfoTable);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        return;
                    default:
                        return;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(R.string.ex_connect + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 功　能：获得红包余额
     */
    private void getChangeBalance() {
        // GET to the red-packet host with request-id, version and device-id headers; a successful
        // reply is only logged.
        RequestParams params = new RequestParams(Settings.HOST_RED_PACKET + Settings.CHANGE_BALANCE);
        params.addHeader("request-id", genRequestId());
        params.addHeader("version", "2.0.0");
        params.addHeader("device-id", getDeviceId());
        x.http().get(params, new Callback.CommonCallback<RedPacketBalanceResponse>() {
            @Override
            public void onSuccess(RedPacketBalanceResponse balanceResponse) {
                Log.i(TAG, "onSuccess: " + balanceResponse.toString());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(R.string.ex_connect + ex.getMessage());
                Log.e(TAG, "onError: " + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * A random UUID with its hyphens removed, for example "123e4567-e89b-12d3-a456-426614174000"
     * becomes "123e4567e89b12d3a456426614174000", always 32 lowercase hex characters.
     */
    private String genRequestId() {
        return UUID.randomUUID().toString().replaceAll("-", "").toLowerCase();
    }

    /**
     * TelephonyManager.getDeviceId needs the phone-state permission and can return null on devices
     * without telephony.
     */
    private String getDeviceId() {
        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Activity.TELEPHONY_SERVICE);

        return tm.getDeviceId();
    }

    /**
     * POSTs the user code, name and avatar URL; a respstat of "0000" counts as success, and either
     * outcome is only logged.
     */
    private void getRedPacketToken() {
        RequestParams params = new RequestParams(Settings.RED_PACKET_TOKEN);
        params.addParameter("custUid", DBUtils.getInstance().getUserCode());
        params.addParameter("name", DBUtils.getInstance().getName());
        params.addParameter("avatarUrl", DBUtils.getInstance().getPortrait());
        x.http().post(params, new Callback.CommonCallback<RedPacketTokenRes>() {
            @Override
            public void onSuccess(RedPacketTokenRes redPacketTokenRes) {
                boolean isSuccess = TextUtils.equals(redPacketTokenRes.getRespstat(), "0000");
                if (isSuccess) {
                    Log.i(TAG, "onSuccess: 获取token成功");
                } else {
                    Log.e(TAG, "getRedPacketToken.onError: " + redPacketTokenRes.getRespmsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "getRedPacketToken.onError: ", ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Posts the signature, the UserRedPacket serialized as JSON, and the clan id, then parses the
     * string reply with fastjson. A respstat of "0000" opens the returned red-envelope URL through
     * JrmfManager, any other value logs and toasts respmsg, and a network error is only logged.
     */
    private void getRedPacketUrl(String sign, UserRedPacket userRedPacket){
        String jsonParam = JSON.toJSONString(userRedPacket);
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_FINANCIAL, Settings.RED_PACKET_URL));
        params.addParameter("sign",sign);
        params.addParameter("jsonParam",jsonParam);
        params.addParameter("clanId", getClanId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                RedPacketInfo redPacketInfo = JSON.parseObject(result, RedPacketInfo.class);
                boolean isSuccess = TextUtils.equals(redPacketInfo.getRespstat(), "0000");
                if (isSuccess) {
                    Log.i(TAG, "onSuccess: 红包URL=" + redPacketInfo.getRedEnvelopeUrl());
                    JrmfManager.openRedEnvelope(getContext(), redPacketInfo.getRedEnvelopeUrl());
                } else {
                    Log.e(TAG, "getRedPacketUrl.onError: msg=" + redPacketInfo.getRespmsg());
                    showToast("错误信息："+redPacketInfo.getRespmsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "getRedPacketUrl.onError: ", ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
