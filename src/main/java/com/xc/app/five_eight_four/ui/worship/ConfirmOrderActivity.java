/*
 * Shows an order summary taken from intent extras and hands the payment to a separate app with the
 * package com.xc.market. Three radio-button listeners keep one choice at a time in payWay. toPay
 * maps that choice to mPaytypeId and calls checkDownLoad, which either offers to download the
 * market app through DownLoadService or launches the app's pay screen and binds to its
 * AidlService. Once bound, the order fields are packed into a ShopInfo object and passed across
 * the binder. The outcome returns as a PayResult event on EventBus, which is registered in
 * onCreate and unregistered, along with the service unbind, in onDestroy.
 */
package com.xc.app.five_eight_four.ui.worship;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.xc.app.five_eight_four.BaseApplication;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ShopInfoManager_For_FIVE_EIGHT_FOUR;
import com.xc.app.five_eight_four.ShopInfo_For_FIVE_EIGHT_FOUR;
import com.xc.app.five_eight_four.service.DownLoadService;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.market.PayResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_confirm_order)
public class ConfirmOrderActivity extends BaseActivity {
    @ViewInject(R.id.rb_wechat_pay)
    RadioButton rbWechatpay;
    @ViewInject(R.id.rb_alipay)
    RadioButton rbAlipay;
    @ViewInject(R.id.rb_union_pay)
    RadioButton rbUnionpay;

    @ViewInject(R.id.tv_type)
    TextView tvType;
    @ViewInject(R.id.tv_detail)
    TextView tvDetail;
    @ViewInject(R.id.tv_price)
    TextView tvPrice;
    @ViewInject(R.id.tv_total)
    TextView tvTotal;


    /**
     * 0 means nothing chosen; the listeners set 1 for Alipay, 2 for WeChat and 3 for UnionPay.
     */
    private int payWay = 0;
    private String mType;
    private String mDetail;
    private String mPrice;
    private String mTotal;
    private int mId;
    private String mToken;      //用户登陆时产生的token
    private PackageInfo mPackageInfo;
    private int mPaytypeId;     //支付方式id 2：微信支付 3：支付宝支付
    private ServiceConnection mServiceConnection;   //远程服务

    /**
     * Stays null until onServiceConnected hands over the remote proxy.
     */
    private ShopInfoManager_For_FIVE_EIGHT_FOUR mShopInfoManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must stay paired with the unregister in onDestroy, or EventBus keeps a
        // reference to the finished activity.
        EventBus.getDefault().register(this);
        init();
    }

    private void init() {
        initActionBar("确认订单", true);
        selectPayWay();
        mToken = DBUtils.getInstance().getToken();
        mType = getIntent().getStringExtra("type");
        mDetail = getIntent().getStringExtra("detail");
        mPrice = getIntent().getStringExtra("price");
        mTotal = getIntent().getStringExtra("price");
        mId = getIntent().getIntExtra("id", 0);
        tvType.setText(mType);
        tvDetail.setText(mDetail);
        tvPrice.setText("¥" + mPrice);
        tvTotal.setText("¥" + mTotal);
    }

    private void selectPayWay() {
        // Each listener unchecks the other two buttons when its own becomes checked; those buttons
        // then fire with isChecked false and do nothing, so payWay keeps only the latest choice.
        rbAlipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbWechatpay.setChecked(false);
                    rbUnionpay.setChecked(false);
                    payWay = 1;
                }
            }
        });
        rbWechatpay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbAlipay.setChecked(false);
                    rbUnionpay.setChecked(false);
                    payWay = 2;
                }
            }
        });
        rbUnionpay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbAlipay.setChecked(false);
                    rbWechatpay.setChecked(false);
                    payWay = 3;
                }
            }
        });
    }

    @Event(R.id.btn_ok)
    private void toPay(View view) {
        // Example: Alipay checked gives payWay 1, which becomes mPaytypeId 3 before checkDownLoad
        // runs.
        switch (payWay) {
            case 0:
                showToast("请选择支付方式");
                break;
            case 1:
                mPaytypeId = 3;
                checkDownLoad();
                break;
            case 2:
                mPaytypeId = 2;
                checkDownLoad();
                break;
        }
    }


    //AIDL远程支付服务
    private void attemptconnect() {
        // Explicit package and class names point the bind straight at the market app's service.
        Intent serviceintent = new Intent();
        serviceintent.setComponent(new ComponentName("com.xc.market",
                "com.xc.market.service.AidlService"));
        //匿名内部类实现管家对象的实例化，使用服务中的接口里的方法（通过Stub中的方法得到对象）
        mServiceConnection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName arg0) {

            }

            @Override
            public void onServiceConnected(ComponentName component, IBinder binder) {
                // asInterface wraps the raw binder in a proxy for the remote interface.
                mShopInfoManager = ShopInfoManager_For_FIVE_EIGHT_FOUR.Stub.asInterface(binder);
                Log.e("TAG", "收到了服务代理对象");
                try {
                    // The order fields captured in init are sent across the process boundary here;
                    // a RemoteException is only logged.
                    ShopInfo_For_FIVE_EIGHT_FOUR mShopInfo_For_FIVE_EIGHT_FOUR = new ShopInfo_For_FIVE_EIGHT_FOUR(mId, mPaytypeId, mToken, mType, mDetail, mPrice, mTotal);
                    mShopInfoManager.getShopInfo_For_FIVE_EIGHT_FOUR(mShopInfo_For_FIVE_EIGHT_FOUR);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        //绑定两个APP的服务
        bindService(serviceintent, mServiceConnection, Context.BIND_AUTO_CREATE);

    }

    private void showNoticeDialog() {
        // 构造对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("下载提示");
        builder.setMessage("应用未安装" + "\n1. 您未安装祖通APP" + "\n2.支付功能需要使用祖通APP" + "\n");
        // 立即下载
        builder.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent downLoadIntent = new Intent(ConfirmOrderActivity.this, DownLoadService.class);
                // The application context is used, so starting the download service does not
                // depend on this activity.
                BaseApplication.mContext.startService(downLoadIntent);
            }
        });
        // 以后下载
        builder.setNegativeButton("以后下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }

    private void checkDownLoad() {
        try {
            // A NameNotFoundException means the market app is not installed, which leaves
            // mPackageInfo null and leads to the download dialog.
            mPackageInfo = getPackageManager().getPackageInfo("com.xc.market", 0);// 获取支付应用的安装包信息
        } catch (PackageManager.NameNotFoundException e) {
            mPackageInfo = null;
            e.printStackTrace();
        }
        if (mPackageInfo == null) {

            showNoticeDialog();
        } else {

            Toast.makeText(this, "已经安装", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            // mPaytypeId 2 opens the WeChat pay screen; any other value opens the Alipay pay
            // screen.
            if (mPaytypeId == 1) {
                intent.setAction("com.xc.market.alipay.PayActivity");
            } else if (mPaytypeId == 2) {
                intent.setAction("com.xc.market.weixinpay.WeChatPayActivity");
            } else {
                intent.setAction("com.xc.market.alipay.PayActivity");
            }
            // The pay screen is started first, and the bind then delivers the order details to the
            // market app.
            startActivity(intent);
            attemptconnect();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPayResult(PayResult mPayResult) {
        String result = mPayResult.getResultcode();
        if ("1".equals(result)) {
            Toast.makeText(ConfirmOrderActivity.this, "收到支付结果>>>支付成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(ConfirmOrderActivity.this, "收到支付结果>>>支付失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Unbinding happens only if attemptconnect ran, because Android throws
        // IllegalArgumentException when unbinding a connection that was never bound.
        if (mServiceConnection != null) {
            unbindService(mServiceConnection);
        }

    }

}
