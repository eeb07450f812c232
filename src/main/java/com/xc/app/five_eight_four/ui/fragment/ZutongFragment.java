/*
 * Shows the family-network tab: a login prompt when no user is logged in, otherwise a panel of
 * entries that each open another screen. When the view is created it hides the content for
 * logged-out users and asks the server whether the user is an advertiser, which can reveal the
 * statistics entry. It also attaches click listeners, while the other entries are bound through
 * xUtils @Event methods. Most entries start an activity directly. The resource, partner and
 * clan-resource entries first make an xUtils HTTP call with the user id or token from DBUtils, and
 * the returned state decides what opens. Scan results and picked images go to the host activity,
 * not to this fragment.
 */
package com.xc.app.five_eight_four.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.http.response.CheckUserInfoResponse;
import com.xc.app.five_eight_four.ui.activity.ActiveRecordListActivity;
import com.xc.app.five_eight_four.ui.activity.AssociationActivity;
import com.xc.app.five_eight_four.ui.activity.BusinessCardActivity;
import com.xc.app.five_eight_four.ui.activity.CastToShowActivity;
import com.xc.app.five_eight_four.ui.activity.ChangeBusinessListActivity;
import com.xc.app.five_eight_four.ui.activity.GDManageActivity;
import com.xc.app.five_eight_four.ui.activity.LoginActivity;
import com.xc.app.five_eight_four.ui.activity.NearbyActivity;
import com.xc.app.five_eight_four.ui.activity.NewUserRegistActivity;
import com.xc.app.five_eight_four.ui.activity.PartnerPlatformActivity;
import com.xc.app.five_eight_four.ui.activity.ScannerActivity;
import com.xc.app.five_eight_four.ui.base.BaseFragment;
import com.xc.app.five_eight_four.ui.base.BaseWebActivity;
import com.xc.app.five_eight_four.ui.cemetery.CemeteryActivity;
import com.xc.app.five_eight_four.ui.entity.RequestStateString;
import com.xc.app.five_eight_four.ui.resourceC.RCActivity;
import com.xc.app.five_eight_four.ui.worship.WorshipActivity;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.LogUtils;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_zutong)
public class ZutongFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "ZutongFragment";
    @ViewInject(R.id.fragment_zutong_association_arl)
    private AutoRelativeLayout association_arl;
    /**
     * Statistics entry; it is made visible only by judgeIfAdvertiser when the server answers with
     * state "1".
     */
    @ViewInject(R.id.fragment_zutong_count_arl)
    private AutoRelativeLayout count_arl;
    @ViewInject(R.id.fragment_zutong_cast_arl)
    private AutoRelativeLayout cast_arl;
    /**
     * Login prompt and main content; onViewCreated switches to the prompt only when DBUtils
     * reports no login, otherwise both keep the visibility the layout gives them.
     */
    @ViewInject(R.id.ll_login)
    private LinearLayout llLogin;
    @ViewInject(R.id.ll_content)
    private LinearLayout llContent;

    private boolean isLogin = true;
    /**
     * Request code for the image picker; the picker is started from the host activity, so the
     * result arrives in that activity's onActivityResult with this code rather than in this
     * fragment.
     */
    public static final int REQUEST_IMAGE = 145;//相册

    private AutoLinearLayout ll_shop, ll_my_map, ll_person_detail, ll_creat_event;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the logged-out case changes visibility; the advertiser query below runs either way
        // and sends whatever user id DBUtils holds.
        if (!DBUtils.getInstance().isLogin()) {
            llLogin.setVisibility(View.VISIBLE);
            llContent.setVisibility(View.GONE);
        }

        judgeIfAdvertiser();

        // Looked up in this fragment's own view; each cast assumes the layout declares these ids
        // as AutoLinearLayout.
        ll_shop = (AutoLinearLayout) view.findViewById(R.id.ll_shop);
        ll_my_map = (AutoLinearLayout) view.findViewById(R.id.ll_my_map);
        ll_person_detail = (AutoLinearLayout) view.findViewById(R.id.ll_person_detail);
        ll_creat_event = (AutoLinearLayout) view.findViewById(R.id.ll_creat_event);

        ll_shop.setOnClickListener(this);
        ll_my_map.setOnClickListener(this);
        ll_person_detail.setOnClickListener(this);
        ll_creat_event.setOnClickListener(this);

        association_arl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AssociationActivity.class);
                startActivity(intent);
            }
        });
        cast_arl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CastToShowActivity.class);
                startActivity(intent);
            }
        });
        count_arl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BaseWebActivity.class);
                intent.putExtra(Settings.TAG_WEB_VIEW, 220);
                // The article-count page gets the user id as a query string, so a user id of 42
                // gives a URL ending in ?userid=42; 220 is passed under Settings.TAG_WEB_VIEW.
                intent.putExtra("url", Settings.URL(Settings.MODULE_NEWS, Settings.WEB_ARTICLE_COUNT) + "?userid=" + DBUtils.getInstance().getUserId());
                startActivity(intent);
            }
        });
        // rl_rc is found through the host activity's window rather than this fragment's view, so
        // it can sit outside this layout; its click runs RCSearch.
        getActivity().findViewById(R.id.rl_rc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZutongFragment.this.RCSearch();
            }
        });
    }

    /**
     * 点击族库资源入口时查询权限并跳转
     */
    private void RCSearch() {
        //判断权限
        RequestParams params = new RequestParams(Settings.HOST + "cn_xc_genealogy/ResourceClan/app/authority.do");
        // The permission check posts only the login token to the clan-resource authority endpoint.
        params.addParameter("token", DBUtils.getInstance().getToken());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d(tag, result);
                // Every successful response opens RCActivity, which receives the returned state
                // string as the explain extra whatever its value.
                RequestStateString requestStateString = new Gson().fromJson(result, RequestStateString.class);
                Intent intent = new Intent(getActivity(), RCActivity.class);
                intent.putExtra("explain", requestStateString.getState());
                startActivity(intent);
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
                // dismissProgress runs once the request ends, whether it succeeded, failed or was
                // cancelled.
                dismissProgress();
            }
        });
    }

    /**
     * 判断是否是广告主，是则显示统计入口
     */
    private void judgeIfAdvertiser() {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_NEWS, Settings.IF_ADVERTISER));
        params.addParameter("userid", DBUtils.getInstance().getUserId());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A null or empty body is treated as a server error. Otherwise only state "1"
                // shows the statistics entry, and any other state leaves it as the layout set it.
                if (result == null || result.isEmpty()) {
                    showToast("服务器错误！");
                } else {
                    RequestStateString r = JSON.parseObject(result, RequestStateString.class);
                    if (r.getState().equals("1")) {
                        count_arl.setVisibility(View.VISIBLE);
                    }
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

    @Event(R.id.tv_login)
    private void toLogin(View view) {
        //跳转到登录界面
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
        // Finishing the host activity removes it from the back stack, so leaving the login screen
        // does not return here.
        getActivity().finish();
    }

    @Event(R.id.tv_register)
    private void toRegister(View view) {

        Intent intent = new Intent(getActivity(), NewUserRegistActivity.class);
        startActivity(intent);
    }

    @Event(R.id.ll_resources)
    private void toSearchResource(View view) {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER, Settings.CHECK_USER_INFO));
        params.addParameter("token", DBUtils.getInstance().getToken());
        // The typed callback has xUtils convert the response into CheckUserInfoResponse before
        // onSuccess is called.
        x.http().get(params, new Callback.CommonCallback<CheckUserInfoResponse>() {
            @Override
            public void onSuccess(CheckUserInfoResponse cuir) {
                // State 1 opens the web view with tag 113 when isNull() is true and 114 otherwise.
                // States -1 and -2 show the token-check and connection messages, and any other
                // state does nothing.
                switch (cuir.getState()) {
                    case 1:
                        Intent intent = new Intent(getActivity(), BaseWebActivity.class);
                        if (cuir.isNull()) {
                            intent.putExtra(Settings.TAG_WEB_VIEW, 113);
                        } else {
                            intent.putExtra(Settings.TAG_WEB_VIEW, 114);
                        }
                        startActivity(intent);
                        break;
                    case -1:
                        showToast(R.string.ex_token_check_fail);
                        break;
                    case -2:
                        showToast(R.string.ex_connect_server);
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "onError: ", ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    @Event(R.id.ll_partner_platform)
    private void toPartnerPlatform(View view) {
        // Asks the agent endpoint about the current account, sending the user id as accountId.
        RequestParams params = new RequestParams(Settings.NO_AGENT);
        params.addParameter("accountId", DBUtils.getInstance().getUserId());


        com.blankj.utilcode.util.LogUtils.d("rere" + params.toString());
        x.http().get(params, new Callback.CommonCallback<String>() {


            @Override
            public void onSuccess(String result) {
                com.blankj.utilcode.util.LogUtils.d("返回数据" + result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // State "2" means the user is not a partner and only shows a toast; any other
                    // state opens the partner platform. A body that is not JSON or has no state
                    // throws JSONException, which is only printed, so nothing opens.
                    if ("2".equals(jsonObject.getString("state"))) {

                        ToastUtils.showLong("您不是合作方");
                    } else {
                        Intent intent = new Intent(getActivity(), PartnerPlatformActivity.class);
                        startActivity(intent);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "onError: ", ex);
                // Unlike the other requests in this class, which only log errors, a network
                // failure here also shows a server-error toast.
                ToastUtils.showLong("服务器异常");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    @Event(R.id.ll_business_card_organizer)
    private void toCardOrganizer(View view) {
        Intent intent = new Intent(getActivity(), BusinessCardActivity.class);
        startActivity(intent);
    }

    @Event(R.id.ll_message)
    private void toMessage(View view) {
        Intent intent = new Intent(getActivity(), ChangeBusinessListActivity.class);
        startActivity(intent);
    }

    @Event(R.id.ll_record_desert)
    private void toRecordDesert(View view) {
        // The record entry opens the same GD management screen as toGenerateCode.
        toGenerateCode();
    }

    @Event(R.id.ll_scan_qr_code)
    private void toScanQRcode(View view) {
        // The choice dialog is inflated without a parent. Each option dismisses the dialog after
        // starting its action, and the dialog is final so both listeners can reach it.
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choose_scan_way, null);
        TextView tvCamera = (TextView) dialogView.findViewById(R.id.open_camera);
        TextView tvAlbum = (TextView) dialogView.findViewById(R.id.open_album);
        final Dialog dialog = new AlertDialog.Builder(getActivity())
                .setView(dialogView)
                .show();
        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The integrator is built on the host activity, so the scan result returns to that
                // activity. ScannerActivity is used as the capture screen, with the orientation
                // locked and only QR formats accepted.
                IntentIntegrator integrator = new IntentIntegrator(getActivity());
                integrator.setCaptureActivity(ScannerActivity.class);
                integrator.setOrientationLocked(true);
                integrator.setPrompt("请扫描二维码");
                integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
                integrator.initiateScan();
                dialog.dismiss();
            }
        });
        tvAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_GET_CONTENT with an openable image type lets any picker app return an
                // image, and the request carries REQUEST_IMAGE.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                getActivity().startActivityForResult(intent, REQUEST_IMAGE);
                dialog.dismiss();
            }
        });
    }

    @Event(R.id.ll_worship)
    private void toWorship(View view) {
        Intent intent = new Intent(getActivity(), WorshipActivity.class);
        intent.putExtra("id", "0");
        intent.putExtra("tag", true);
        startActivity(intent);
    }

    @Event(R.id.ll_cemetery)
    private void toCemetery(View view) {
        Intent intent = new Intent(getActivity(), CemeteryActivity.class);
        startActivity(intent);
    }

    private void toGenerateCode() {
        Intent intent = new Intent(getActivity(), GDManageActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // One Intent is created per click and its target is set per case. Ids not listed here fall
        // through without starting anything.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_shop:
                intent.setClass(getActivity(), BaseWebActivity.class);
                // Shop and person detail both open BaseWebActivity and differ only in the tag
                // passed under Settings.TAG_WEB_VIEW, 107 or 111.
                intent.putExtra(Settings.TAG_WEB_VIEW, 107);
                startActivity(intent);
                break;
            case R.id.ll_my_map:
                intent.setClass(getActivity(), NearbyActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_person_detail:
                intent.setClass(getActivity(), BaseWebActivity.class);
                intent.putExtra(Settings.TAG_WEB_VIEW, 111);
                startActivity(intent);
                break;

            case R.id.ll_creat_event:
                // Creating an event needs a token; when DBUtils has none, a login toast is shown
                // instead of opening the activity record list.
                if (DBUtils.getInstance().getToken() == null) {
                    Toast.makeText(getActivity(), "您未登录,请登录后再创办活动", Toast.LENGTH_SHORT).show();
                } else {
                    intent.setClass(getActivity(), ActiveRecordListActivity.class);
                    startActivity(intent);
                }
                break;

        }

    }
}
