/*
 * Shows the family genealogy menu and routes its five rows: dianzipu_rl asks the server whether
 * the current customer already has a member in this clan, bianxiupu_rl opens an editing web page,
 * fc_xiupu_rl opens RepairSpectrumActivity, and zhengshipu_rl and gongjipu_rl only show a toast.
 * onCreate sets the action bar and then initListener wires the rows; initData performs the check
 * and decides between filling in information and showing the family tree.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.LogUtils;
import com.xc.app.five_eight_four.BaseApplication;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.base.BaseWebActivity;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.SpUtils;
import com.xc.app.five_eight_four.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
* 家族族谱详情
*
* */
@ContentView(R.layout.activity_family_clan)
public class FamilyClanActivity extends BaseActivity {

    /**
     * Bound by xUtils from the layout id; the listeners assume these are set before initListener
     * runs.
     */
    @ViewInject(R.id.fc_dianzipu_rl)
    RelativeLayout dianzipu_rl;
    @ViewInject(R.id.fc_bianxiupu_rl)
    RelativeLayout bianxiupu_rl;
    @ViewInject(R.id.fc_zhengshipu_rl)
    RelativeLayout zhengshipu_rl;
    @ViewInject(R.id.fc_gongjipu_rl)
    RelativeLayout gongjipu_rl;
    @ViewInject(R.id.fc_xiupu_rl)
    RelativeLayout fc_xiupu_rl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("家族族谱");
        initListener();
    }

    private void initListener() {
        dianzipu_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends a new check request.
                initData();
            }
        });
        bianxiupu_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            Intent intent=new Intent(FamilyClanActivity.this, BaseWebActivity.class);
                // Tells BaseWebActivity which page kind to show, paired with the "url" extra
                // below.
                intent.putExtra(Settings.TAG_WEB_VIEW,136);
                // The edit page URL carries the stored token and the current clan id as query
                // parameters.
                String url= Settings.URL(Settings.MODULE_CLAN,Settings.CLAN_EDIT_ZUPU)+"?token="+DBUtils.getInstance().getToken()+"&clanId="+getClanId();
                intent.putExtra("url",url);
                startActivity(intent);

            }
        });
        zhengshipu_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both of these rows only show a toast and open nothing.
                showToast("暂未开放");
            }
        });
        gongjipu_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("暂未开放");
            }
        });
        fc_xiupu_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(FamilyClanActivity.this, RepairSpectrumActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // Asks the DETECTION endpoint for this customer's member id in the clan.
        RequestParams params=new RequestParams(Settings.DETECTION);
        params.addParameter("clanId",getClanId());
        params.addParameter("userId",BaseApplication.getCustomerId());
        LogUtils.d("数据"+params.toString());
        loadProgress("请求数据中..");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                LogUtils.d("检测数据："+json);
                try {
                    JSONObject jsonObject=new JSONObject(json);
                    int state=jsonObject.getInt("state");
                    if (state==1){
                        long data=jsonObject.getLong("data");
                        // The server returns -1 when the customer has not entered their own data
                        // yet; any other value is taken as a member id.
                        if (data==-1){
                            //为-1表示没录入信息，需跳转到录入信息界面
                            Intent intent=new Intent(FamilyClanActivity.this, FillInformationActivity.class);
                            // "MY" tells the fill-in screen the data being entered is the
                            // customer's own.
                            intent.putExtra("type",  "MY");
                            startActivity(intent);
                        }else {
                            Intent intent=new Intent(FamilyClanActivity.this, FamilyTreeActivity.class);
                            // The id travels as a long extra but is saved to preferences as a
                            // string under "FIRSTMEMBERID".
                            intent.putExtra("memberId", data);
                            SpUtils.getInstance(FamilyClanActivity.this).writeToSp("FIRSTMEMBERID", data + "");
                            startActivity(intent);
                        }
                    }else if (state==0){
                        // State 0 shows a toast; other states are ignored.
                        ToastUtil.show("请求失败");
                    }
                    // Called here, in onError and in onFinished, so the row ends up clickable
                    // whatever the outcome.
                    dianzipu_rl.setClickable(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors are printed and shown as a toast; parsing errors in onSuccess are
                // only printed.
                ex.printStackTrace();
                dianzipu_rl.setClickable(true);
                ToastUtil.show("请求服务器失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dianzipu_rl.setClickable(true);
                // Always closes the progress dialog opened before the request.
                dismissProgress();
            }
        });
    }
}
