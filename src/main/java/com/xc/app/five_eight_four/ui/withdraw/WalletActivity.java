/*
 * Shows the wallet balance and two grids of wallet functions, and routes to top-up, withdraw,
 * transaction history and security settings. getWallet runs on every onResume, so the balance
 * refreshes whenever the screen returns to the front, for example after RechargeMoney finishes.
 * The response is parsed with Gson into the nested Wallert and walletDate classes, and the surplus
 * is stored in money and shown in moneyTv. The withdraw button hands that stored money to
 * WithdrawActivity. Both grids are filled once in onCreate from fixed AccountOption lists.
 */
package com.xc.app.five_eight_four.ui.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.adapter.AccountOptionAdapter;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.AccountOption;
import com.xc.app.five_eight_four.ui.widget.LineGridView;
import com.xc.app.five_eight_four.ui.withdraw.history.TransactionHistoryActivity;
import com.xc.app.five_eight_four.ui.withdraw.setting.SecuritySettingAvtivity;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.LogUtils;
import com.xc.app.five_eight_four.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_wallet)
public class WalletActivity extends BaseActivity {

    @ViewInject(R.id.jichu_gridview)
    private LineGridView jichuGridView;

    @ViewInject(R.id.shezhi_gridview)
    private LineGridView shezhiGridView;

    @ViewInject(R.id.yue_TV)
    private TextView moneyTv;

    /**
     * Balance string, set only by the success callback in getWallet. It becomes "0" when the
     * server sends no surplus or an empty one.
     */
    private String money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        findViewById(R.id.fanHTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.chongZhi_TV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mActivity, RechargeMoney.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.yue_TV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        findViewById(R.id.tixian_TV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WithdrawActivity.class);
                // Passes the balance from the most recent successful getWallet under the
                // "withdraw" extra.
                intent.putExtra("withdraw",money);
                startActivity(intent);
            }
        });
        jichuData();
        shezhiData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume rather than onCreate means a top-up or withdrawal done on another
        // screen shows up as soon as the user comes back.
        getWallet();
    }

    /**
     * 基础功能的数据填充
     */
    private void jichuData() {
        // The click switch uses grid position, which follows add order here: 0 转账, 1 银行卡管理, 2 优惠券,
        // 3 交易记录. Only position 3 starts an activity.
        List<AccountOption> options = new ArrayList<>();
        AccountOption a1 = new AccountOption(0, R.drawable.qb_04, "转账", false);
        AccountOption a2 = new AccountOption(1, R.drawable.qb_05, "银行卡管理", false);
        AccountOption a3 = new AccountOption(2, R.drawable.qb_06, "优惠券", false);
        AccountOption a4 = new AccountOption(3, R.drawable.qb_07, "交易记录", false);
        options.add(a1);
        options.add(a2);
        options.add(a3);
        options.add(a4);

        AccountOptionAdapter adapter = new AccountOptionAdapter(this, options);
        jichuGridView.setAdapter(adapter);
        jichuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2:
                        break;
                    case 3:
                        Intent intent = new Intent(mActivity, TransactionHistoryActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        ToastUtil.show("此功能正在研发中！");
                        break;
                }
            }
        });
    }

    /**
     * 设置功能的数据填充
     */
    private void shezhiData() {
        // The list has a single entry, so only position 0 can be clicked.
        List<AccountOption> options = new ArrayList<>();
        AccountOption a5 = new AccountOption(0, R.drawable.qb_08, "安全设置", false);
        options.add(a5);

        AccountOptionAdapter adapter = new AccountOptionAdapter(this, options);
        shezhiGridView.setAdapter(adapter);
        shezhiGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        Intent intent = new Intent(mActivity, SecuritySettingAvtivity.class);
                        // Passes a title and an action word to the settings screen as string
                        // extras.
                        intent.putExtra("securityEtting_name", "修改手机号认证");
                        intent.putExtra("toastStr", "更新");
                        startActivity(intent);
                        break;
                    default:
                        ToastUtil.show("此功能正在研发中！");
                }
            }
        });
    }

    /**
     * 获取余额
     */
    private void getWallet() {
        // The progress dialog shown here is dismissed in onFinished, which runs after success or
        // error alike.
        loadProgress("正在请求数据...");
        RequestParams params = new RequestParams(Settings.HOST + "cn_xc_wallet/customer/findUserInfo.do");
        params.addParameter("token", DBUtils.getInstance().getToken());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d(tag, result.toString());
                Gson gson = new Gson();
                // Gson fills fields by name, so the JSON is expected to look like {state, info:
                // {surplus, vaild}}.
                Wallert wallert = gson.fromJson(result, Wallert.class);
                money = wallert.getInfo().getSurplus();
                // For example, surplus "12.50" is shown as "余额 \n 12.50", with the value on its
                // own line.
                moneyTv.setText("余额 \n " + money);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                // On error both money and the displayed text keep their previous values.
                toastRequestError();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                dismissProgress();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Response model for findUserInfo.do. The field names must match the JSON keys for Gson to
     * populate them.
     */
    public class Wallert {
        private int state;
        private walletDate info;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public walletDate getInfo() {
            return info;
        }

        public void setInfo(walletDate info) {
            this.info = info;
        }

        public class walletDate {
            private String surplus;
            private boolean vaild;

            public String getSurplus() {
                // A null or empty surplus becomes "0", so the display and the withdraw extra never
                // get a blank value. For example, "" gives "0", while "5" is returned unchanged.
                if (surplus == null || surplus.isEmpty()) {
                    return "0";
                } else {
                    return surplus;
                }
            }

            public void setSurplus(String surplus) {
                this.surplus = surplus;
            }

            public boolean isVaild() {
                return vaild;
            }

            public void setVaild(boolean vaild) {
                this.vaild = vaild;
            }
        }
    }

}
