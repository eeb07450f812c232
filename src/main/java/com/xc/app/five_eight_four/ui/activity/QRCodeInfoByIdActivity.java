/*
 * Looks up a donor by ID, fills two spinners with donation lists and donation types from the
 * server, and collects an amount and a note. It then either submits the donation directly or hands
 * everything to GenerateQRCodeActivity. A direct submit only happens when findUser succeeded and
 * the ID field still holds the code that was found. Otherwise the entered values go out as intent
 * extras under the public key constants. Both spinners fill asynchronously, so generating is
 * refused until each has a selected item, and isSubmitting blocks repeat submits while a donation
 * request is in flight.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.http.param.DonateParams;
import com.xc.app.five_eight_four.http.response.DonateSpResponse;
import com.xc.app.five_eight_four.http.response.FindUserResponse;
import com.xc.app.five_eight_four.http.response.StateNumberResponse;
import com.xc.app.five_eight_four.ui.adapter.DonateSpAdapter;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.StoreType;
import com.xc.app.five_eight_four.util.DBUtils;
import com.zhy.autolayout.AutoLinearLayout;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <p>
 * 类名：QRCodeInfoByIdActivity
 * <p>
 * 描述：输入ID查找用户，填写相应的功德捐赠信息，生成用户的捐赠二维码
 */
@ContentView(R.layout.activity_info_qrcode)
public class QRCodeInfoByIdActivity extends BaseActivity {

    public static final String TAG = "QRCodeInfoByIdActivity";
    /**
     * Keys for the extras put on the intent that opens GenerateQRCodeActivity.
     */
    public static final String BANGDAN = "bangdan";
    public static final String BANGDAN_ID = "bangdanId";
    public static final String DONATE_TYPE = "donateType";
    public static final String DONATE_TYPE_ID = "donateTypeId";
    public static final String MONEY = "money";
    public static final String EXPLAIN = "explain";
    public static final String TOKEN = "token";

    @ViewInject(R.id.sp_bangdan)
    private Spinner spBangdan;
    @ViewInject(R.id.sp_type)
    private Spinner spType;
    @ViewInject(R.id.et_user_id)
    private EditText etId;
    @ViewInject(R.id.tv_name)
    private TextView tvName;
    @ViewInject(R.id.iv_head_image)
    private ImageView ivHeadImg;
    @ViewInject(R.id.tv_explain)
    private TextView tvExplain;
    @ViewInject(R.id.tv_address)
    private TextView tvAddress;
    @ViewInject(R.id.et_donate_explain)
    private EditText etDonateExplain;
    @ViewInject(R.id.et_money)
    private EditText etMoney;
    @ViewInject(R.id.all_user_info)
    private AutoLinearLayout allUserInfo;

    private DonateSpAdapter adapter1;
    private DonateSpAdapter adapter2;

    private String type = "个人捐献";//默认捐赠名单名称
    /**
     * Set together with foundUserCode and customerId when a lookup succeeds, and never cleared
     * afterwards.
     */
    private boolean hasId = false;// 系统中是否填写了ID，true 有，false 没有 ，默认没有
    private int customerId;//捐赠者ID
    /**
     * Compared with the current ID field text, so editing the ID after a lookup switches
     * toGenerate to the QR-code route.
     */
    private String foundUserCode;//已查到用户的ID
    /**
     * True from just before the donation POST until its onFinished, so extra taps are ignored
     * meanwhile.
     */
    private boolean isSubmitting = false;
    private DonateSpResponse data1 = new DonateSpResponse();//从网络获取到的捐赠名单list
    private DonateSpResponse data2 = new DonateSpResponse();//从网络获取到的捐赠名单list

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    //初始化数据
    private void init() {
        //初始化导航栏
        initActionBar("生成二维码",true);
        //来自从扫描页面过来的初始化数据
        String userCode = getIntent().getStringExtra("userCode");
        // An ID passed in by the scanning screen is filled in and looked up at once, before the
        // spinners load.
        if (userCode != null) {
            etId.setText(userCode);
            findUser();
        }
        //捐赠名单
        initSpinner();

    }

    //捐赠名单,数据来自网络请求
    private void initSpinner() {
        String clanId = getClanId();
        String url1 = Settings.URL(Settings.MODULE_CLAN, Settings.GONGDE_BANGDAN);
        RequestParams params = new RequestParams(url1);
        // The donation lists are requested for the current clan and the logged-in user.
        params.addParameter("clanId",clanId);
        params.addParameter("userId",DBUtils.getInstance().getUserId());
        x.http().get(params, new Callback.CommonCallback<DonateSpResponse>() {
            @Override
            public void onSuccess(DonateSpResponse result) {
                // State 1 fills the list spinner, 0 and -1 show toasts, and any other state leaves
                // the spinner empty.
                switch (result.getState()) {
                    case 1://操作成功 开始搞数据
                        //封装数据
                        adapter1 = new DonateSpAdapter(QRCodeInfoByIdActivity.this, result);
                        // 展示捐赠名单
                        spBangdan.setAdapter(adapter1);
                        break;
                    case 0://服务器未返回参数
                        showToast(R.string.ex_connect_server);
                        break;
                    case -1://没有捐赠名单
                        showToast(R.string.ex_nothing_data);
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.toast_connect) + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
        // The type list is requested in parallel with no parameters, so the two spinners can fill
        // in either order.
        String url2 = Settings.URL(Settings.MODULE_CLAN, Settings.DONATE_TYPE);
        RequestParams params2 = new RequestParams(url2);
        x.http().get(params2, new Callback.CommonCallback<DonateSpResponse>() {
            @Override
            public void onSuccess(DonateSpResponse result) {
                switch (result.getState()) {
                    case 1://操作成功 开始搞数据
                        //封装数据
                        adapter2 = new DonateSpAdapter(QRCodeInfoByIdActivity.this, result);
                        // 展示捐赠类型
                        spType.setAdapter(adapter2);
                        break;
                    case 0://服务器未返回参数
                        showToast(R.string.ex_connect_server);
                        break;
                    case -1://没有捐赠类型
                        showToast(R.string.ex_nothing_data);
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) { }
            @Override
            public void onCancelled(CancelledException cex) { }
            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 实现方法：查找用户，如果能查到，显示头像等信息；查不到，提示没有该用户
     * 方法描述：参见点击事件
     * @param view view
     */
    @Event(R.id.btn_find_user)
    private void toFindUser(View view) {
        findUser();
    }
    private void findUser(){
        final String userCode = etId.getText().toString();
        // An empty ID field only shows a hint and sends no request.
        if (TextUtils.isEmpty(userCode)){
            showToast("请输入用户ID后再试");
        } else {
            showToast("正在查询，请稍候...");
            String url = Settings.URL(Settings.MODULE_USER, Settings.FIND_USER);
            RequestParams params = new RequestParams(url);
            params.addParameter("userCode",userCode);
            x.http().get(params, new Callback.CommonCallback<FindUserResponse>() {
                @Override
                public void onSuccess(FindUserResponse result) {
                    switch (result.getState()){
                        case 1://操作成功,有该用户
                            // Clears the "正在查询" (querying) toast shown before the request.
                            cancelToast();
                            customerId = result.getCustomerId();//获得捐赠者customerId
                            // The code is captured when the request is sent, so it matches the ID
                            // that was actually found even if the field changes meanwhile.
                            foundUserCode = userCode;
                            allUserInfo.setVisibility(View.VISIBLE);//显示整个用户信息
                            tvName.setText(result.getRealName());//设置 姓名 显示
                            tvExplain.setText(result.getDescription());//设置 描述 显示
                            tvAddress.setText(result.getAddress());//设置 地址 显示
                            //设置 头像 显示
                            x.image().bind(ivHeadImg, Settings.DOWNLOAD_IMAGE + result.getPhotoPath());
                            hasId = true;//有这个ID ，先不生成二维码
                            break;
                        case 0://服务器未返回参数
                            showToast(R.string.ex_connect_server);
                            break;
                        case -1://没有该用户
                            showToast("没有该用户，请查证后再试");
                            break;
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    showToast(getString(R.string.toast_connect) + ex.getMessage());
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

    /**
     * 实现方法：已查到用户时直接提交捐赠，否则跳转到生成二维码页面
     * 方法描述：参见点击事件
     * @param view view
     */
    @Event(R.id.btn_generate)
    private void toGenerate(View view) {
        // Ignores taps while a donation submit is still running.
        if (isSubmitting) {
            return;
        }
        String mId = etId.getText().toString();//系统ID
        String money = etMoney.getText().toString();//金额
        String explain = etDonateExplain.getText().toString();//说明
        // Only the amount and the note are required here; an empty or unmatched ID simply leads to
        // the QR-code route.
        if (TextUtils.isEmpty(money) || TextUtils.isEmpty(explain)){
            showToast("请将信息填写完整后再试");
        } else {
            //获得捐赠名单类型和捐赠类型
            if (spBangdan.getSelectedItem() == null || spType.getSelectedItem() == null) {
                showToast(R.string.ex_nothing_data);
                return;
            }
            // Both spinner items are StoreType entries from DonateSpAdapter; the ids go to the
            // server and the names to the QR screen.
            int donateId = ((StoreType) spBangdan.getSelectedItem()).getId();
            int donateTypeId = ((StoreType) spType.getSelectedItem()).getId();

            String donateName = ((StoreType) spBangdan.getSelectedItem()).getName();
            String donateTypeName = ((StoreType) spType.getSelectedItem()).getName();
            // For example, after finding "1001", keeping "1001" submits directly, while changing
            // the field to "1002" opens the QR screen instead.
            if (hasId && mId.equals(foundUserCode)){
                int totalMoney;
                try {
                    // The amount must be a whole number: "50" parses, while "12.5" or "" fails and
                    // shows a toast.
                    totalMoney = Integer.parseInt(money);
                } catch (NumberFormatException e) {
                    showToast("请输入正确的金额");
                    return;
                }
                // The donor name is read from the label that the successful lookup filled.
                String peopleName = tvName.getText().toString();
                String explains = etDonateExplain.getText().toString();
                String url = Settings.URL(Settings.MODULE_CLAN,Settings.COMMIT_DONATE);
                // The parameters combine the token, list id, parsed amount, the found customerId,
                // the donor name, type id and note; cashierId is then added as the logged-in
                // user's id.
                DonateParams params = new DonateParams(url,
                        DBUtils.getInstance().getToken(),
                        donateId,
                        totalMoney,
                        customerId,
                        peopleName,
                        donateTypeId,
                        explains);
                //传递收款人id
                params.addParameter("cashierId",DBUtils.getInstance().getUserId());
                //提交捐赠
                isSubmitting = true;
                x.http().post(params, new Callback.CommonCallback<StateNumberResponse>() {
                    @Override
                    public void onSuccess(StateNumberResponse result) {
                        switch (result.getState()){
                            // Only state 1 closes the screen; 0 and -1 show toasts and leave the
                            // form as it is for another try.
                            case 1://捐赠成功
                                showToast("捐赠成功");
                                finish();
                                break;
                            case 0://服务器未返回参数
                                showToast(R.string.ex_connect_server);
                                break;
                            case -1://token 无效
                                showToast("请重新登录");
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        showToast(getString(R.string.toast_connect) + ex.getMessage());
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                        // Reset in onFinished so that success, error or cancel all allow the next
                        // submit.
                        isSubmitting = false;
                    }
                });
            } else {
                Intent intent = new Intent(this,GenerateQRCodeActivity.class);
                intent.putExtra(BANGDAN_ID,donateId);//捐赠名单ID
                intent.putExtra(DONATE_TYPE_ID,donateTypeId);//捐赠类型ID
                intent.putExtra(BANGDAN,donateName);//捐赠名单name
                intent.putExtra(DONATE_TYPE,donateTypeName);//捐赠类型name
                // On this route the amount is passed as the raw entered text, without the integer
                // check used for direct submits.
                intent.putExtra(MONEY,money);//捐赠金额
                intent.putExtra(EXPLAIN,explain);//捐赠说明
                intent.putExtra(TOKEN,DBUtils.getInstance().getToken());//token
                startActivity(intent);
            }
        }
    }
}
