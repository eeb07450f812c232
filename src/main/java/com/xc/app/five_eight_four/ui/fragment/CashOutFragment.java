/*
 * Shows the amount the user may withdraw and a list of lower-level users, and walks the user
 * through a withdrawal request. Each time the view is created or resumed, initData fetches the
 * cash-out summary and separately asks the server whether a withdrawal is still allowed this
 * month, storing the answer in canCashOut. Pressing the cash-out button checks the summary and
 * that flag, then runs a chain of steps: checkCashOutInfo asks whether payout details exist,
 * showPasswordDialog and verifyPassword check the payment password, showQrCodeInfo displays the
 * stored payout details, and cashOut submits the request. The fields userCashOut, qrCodeResult and
 * passWord carry state from one step to the next.
 */
package com.xc.app.five_eight_four.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.activity.CashOutHistoryActivity;
import com.xc.app.five_eight_four.ui.activity.ChangeCashOutInfoActivity;
import com.xc.app.five_eight_four.ui.activity.UploadInfoForCashOutActivity;
import com.xc.app.five_eight_four.ui.adapter.CommonBaseAdapter;
import com.xc.app.five_eight_four.ui.adapter.ViewHolder;
import com.xc.app.five_eight_four.ui.base.BaseFragment;
import com.xc.app.five_eight_four.ui.entity.RequestState;
import com.xc.app.five_eight_four.ui.entity.UpQrCodeInfo;
import com.xc.app.five_eight_four.ui.entity.UserCashOut;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.DateUtils;
import com.xc.app.five_eight_four.util.MD5Utils;

import io.rong.imageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 提现界面Fragment
 */
@ContentView(R.layout.fragment_cash_out)
public class CashOutFragment extends BaseFragment {
    /**
     * Shows the amount with a "¥" prefix; its tag holds the raw amount, which cashOut reads back
     * as the money parameter.
     */
    @ViewInject(R.id.fragment_cash_out_money_tv)
    private TextView moneyTv;
    @ViewInject(R.id.fragment_cash_out_source_lv)
    private ListView listView;
    @ViewInject(R.id.fragment_cash_out_btn)
    private Button cashOutBtn;
    @ViewInject(R.id.fragment_cash_out_history_tv)
    private TextView historyTv;


    /**
     * Taken from getActivity in onViewCreated and used for the adapter, Glide, dialogs and
     * intents.
     */
    private Context mContext;
    /**
     * Stays null until the first non-empty summary response, and the cash-out click returns early
     * while it is null.
     */
    private UserCashOut userCashOut;
    /**
     * Replaced by the list from each summary response in showData.
     */
    private List<UserCashOut.LowerLevelUserBean> cashOutList = new ArrayList<>();
    /**
     * False until checkIfHasCashOut gets a reply containing "success"; a successful cashOut clears
     * it again, so a second tap is refused until the next refresh.
     */
    private boolean canCashOut = false;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The context is captured before initData runs, because showData needs it once the summary
        // arrives.
        mContext = getActivity();
        initData();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching here brings fresh data after returning from the upload, change-info or
        // history screens. On first display, onViewCreated and onResume both run, so two rounds of
        // requests are sent.
        initData();
    }

    /**
     * Sends two independent GET requests. Their replies can arrive in either order, so userCashOut
     * and canCashOut may be set in either order.
     */
    private void initData() {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CHAT, Settings.GET_CASH_OUT));
        params.addParameter("userId", DBUtils.getInstance().getUserId());
        params.addParameter("flag", true);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // An empty or null body leaves the previous userCashOut and list on screen.
                if (result == null || result.isEmpty()) {
                    return;
                }
                userCashOut = JSON.parseObject(result, UserCashOut.class);
                showData(userCashOut);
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

        // Called right after the summary request is queued, not from its callback, so the monthly
        // check does not wait for the summary.
        checkIfHasCashOut();
    }

    /**
     * 检查是否在本月已经提现
     */
    private void checkIfHasCashOut() {
        RequestParams params = new RequestParams(Settings.HOME_MALL + Settings.CHECK_IF_CASH_OUT);
        params.addParameter("userId", DBUtils.getInstance().getUserId());

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Any body containing "success" allows a withdrawal, and any other text blocks it.
                // A failed request leaves the earlier value of canCashOut in place.
                if (result.contains("success")) {
                    canCashOut = true;
                } else {
                    canCashOut = false;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                toastRequestError();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissProgress();
            }
        });
    }


    /**
     * 显示数据
     *
     * @param userCashOut 提现信息对象
     */
    private void showData(UserCashOut userCashOut) {
        // The tag keeps the unformatted value, so cashOut sends the amount without the "¥" sign.
        moneyTv.setText("¥" + String.valueOf(userCashOut.getIsOkMoney()));
        moneyTv.setTag(userCashOut.getIsOkMoney());
        cashOutList = userCashOut.getLowerLevelUser();
        // A new adapter is built for every response instead of updating the old one. convert fills
        // one row from one lower-level user.
        CommonBaseAdapter adapter = new CommonBaseAdapter<UserCashOut.LowerLevelUserBean>
                (mContext, R.layout.item_association, cashOutList) {
            @Override
            public void convert(ViewHolder holder, UserCashOut.LowerLevelUserBean item, int position) {
                ImageView photoIv = holder.getView(R.id.item_association_photo_iv);
                // Glide loads the user's image URL into the row's image view.
                Glide.with(mContext).load(item.getImgUrl()).into(photoIv);

                TextView nameTv = holder.getView(R.id.item_association_name_tv);
                nameTv.setText(item.getUserName());

                TextView moneyTv = holder.getView(R.id.item_association_money_tv);
                moneyTv.setText("¥" + String.valueOf(item.getCountMoney()));

                TextView dateTv = holder.getView(R.id.item_association_date_tv);
                // The relevance date is passed to DateUtils with a year-month-day pattern and
                // shown with a fixed label.
                dateTv.setText("关联日期：" + DateUtils.getDateToString(item.getRelevanceDate(), "yyyy年MM月dd日"));

                TextView superTv = holder.getView(R.id.item_association_super_tv);
                // Cleared on every bind, so a reused row view shows no leftover text.
                superTv.setText("");
            }
        };
        listView.setAdapter(adapter);
    }

    private void initListener() {
        cashOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order: summary loaded, monthly flag, positive amount,
                // then the server's withdrawDeposit flag. When the server refuses, its own explain
                // text is shown as the toast.
                if (userCashOut == null) {
                    return;
                }
                if (canCashOut) {
                    if (userCashOut.getIsOkMoney() > 0) {
                        if (userCashOut.isWithdrawDeposit()) {
                            checkCashOutInfo();
                        } else {
                            showToast(userCashOut.getExplain());
                        }
                    } else {
                        showToast("暂时还不能提现哦~");
                    }
                } else {
                    showToast("你本月已经申请了提现！");
                }
            }
        });

        historyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CashOutHistoryActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 检查提现方式
     */
    private void checkCashOutInfo() {
        // The progress shown here is dismissed in onFinished. State "0" opens the upload screen,
        // "1" stores the payout details and asks for the password, and "-1" or "-2" shows a server
        // error. Any other state only dismisses the progress.
        loadProgress("请稍候...");
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER, Settings.CHECK_UP_QR_CODE));
        params.addParameter("customerId", DBUtils.getInstance().getUserId());

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result == null || result.isEmpty()) {
                    showToast("服务无响应！");
                    return;
                }
                UpQrCodeInfo qrCodeInfo = JSON.parseObject(result, UpQrCodeInfo.class);
                switch (qrCodeInfo.getState()) {
                    //未上传
                    case "0":
                        Intent intent = new Intent(mContext, UploadInfoForCashOutActivity.class);
                        startActivity(intent);
                        break;
                    //已上传
                    case "1":
                        // Kept in a field because showQrCodeInfo reads it later, after the
                        // password has been checked.
                        qrCodeResult = qrCodeInfo.getResult();
                        showPasswordDialog();
                        break;
                    case "-1":
                    case "-2":
                        showToast("服务器异常！");
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                toastRequestError();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissProgress();
            }
        });
    }

    private UpQrCodeInfo.ResultBean qrCodeResult;
    /**
     * Set from the dialog input and read by verifyPassword, which hashes it before sending.
     */
    private String passWord;

    /**
     * 显示输入密码的Dialog
     */
    private void showPasswordDialog() {
        // Empty or all-whitespace input keeps the dialog open. Any other input closes it and
        // starts verification.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_input_password, null);
        final EditText password = (EditText) view.findViewById(R.id.password_et);
        Button confirmBtn = (Button) view.findViewById(R.id.password_confirm_btn);
        Button cancelBtn = (Button) view.findViewById(R.id.password_cancel_btn);

        // show() returns the dialog, which is held in a final variable so the button listeners can
        // dismiss it.
        final Dialog dialog = new AlertDialog.Builder(mContext).setView(view).show();

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passWord = password.getText().toString().trim();
                if (!passWord.isEmpty()) {
                    dialog.dismiss();
                    verifyPassword();
                }
            }
        });
    }

    /**
     * 验证密码是否正确
     */
    private void verifyPassword() {
        // Posts the token, the user id and the hashed password. Only state "1" moves on to the
        // payout dialog, and other listed states show their own message.
        loadProgress("正在验证");
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER, Settings.VERTIFY_CASHOUT_PASSWORD));
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("customerId", DBUtils.getInstance().getUserId());
        // Only the MD5 hash of the trimmed password goes into the request.
        params.addParameter("payPassword", MD5Utils.md5(passWord));

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result == null || result.isEmpty()) {
                    showToast("服务无响应！");
                    return;
                }
                RequestState requestState = JSON.parseObject(result, RequestState.class);
                switch (requestState.getState()) {
                    case "1":
                        showQrCodeInfo();
                        break;
                    case "0":
                        showToast("密码错误！");
                        break;
                    case "-1":
                        showToast("token验证失败!");
                        break;
                    case "-2":
                        showToast("服务器异常！");
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                toastRequestError();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissProgress();
            }
        });
    }

    /**
     * 显示结算信息对话框
     */
    private void showQrCodeInfo() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_show_cash_out_qr_code, null);
        ImageView qrCodeIv = (ImageView) view.findViewById(R.id.dialog_cash_out_qr_code_iv);
        TextView nameTv = (TextView) view.findViewById(R.id.dialog_cash_out_name_tv);
        Button changeInfoBtn = (Button) view.findViewById(R.id.dialog_cash_out_change_info_btn);
        Button confirmCashOutBtn = (Button) view.findViewById(R.id.dialog_cash_out_confirm_cash_out_btn);

        // The image URL is the DOWNLOAD_IMAGE base followed by the stored qrCode value.
        ImageLoader.getInstance().displayImage(Settings.DOWNLOAD_IMAGE + qrCodeResult.getQrCode(), qrCodeIv);
        nameTv.setText(qrCodeResult.getRealName());

        final Dialog dialog = new AlertDialog.Builder(mContext).setView(view).show();
        // Tapping outside does not close the dialog, so the user has to choose either to change
        // the details or to confirm.
        dialog.setCanceledOnTouchOutside(false);
        changeInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ChangeCashOutInfoActivity.class);
                // The current qrCode is passed to the change screen. onResume refreshes the data
                // when the user comes back.
                intent.putExtra("qrCode", qrCodeResult.getQrCode());
                startActivity(intent);
                dialog.dismiss();
            }
        });

        confirmCashOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The withdrawal request is queued before the dialog closes, and cashOut shows its
                // own progress.
                cashOut();
                dialog.dismiss();
            }
        });
    }

    /**
     * 提交提现申请
     */
    private void cashOut() {
        loadProgress("申请提现中...");
        // Sends the user id, the clan id from getClanId, and the amount from the money view's tag.
        // That tag was set in showData, which has already run because the button requires a loaded
        // userCashOut.
        RequestParams params = new RequestParams(Settings.HOME_MALL + Settings.CASH_OUT);
        params.addParameter("userId", DBUtils.getInstance().getUserId());
        params.addParameter("clanId", getClanId());
        params.addParameter("money", moneyTv.getTag().toString());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A body containing "success" marks this month as used. Any other body is reported
                // as a repeat request for the month.
                if (result.contains("success")) {
                    // 本月已申请，不能再次提现
                    canCashOut = false;
                    showToast("已成功申请提现！");
                } else {
                    showToast("本月你已申请过提现！");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                toastRequestError();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissProgress();
            }
        });
    }
}
