/*
 * Settings screen that loads the user's current scan display style and a second on/off option from
 * the server, lets the user change them, then posts them back. onCreate sets the action bar title,
 * starts the load request and then attaches the click handlers. The fields style and
 * generalizeStyle hold the current choice. They are read and written by the load callback, by the
 * row and image click handlers, and by the save request. The two radio buttons are kept exclusive
 * by hand, and the option is drawn as an image that is swapped on each toggle. A save answered
 * with state "0" closes the screen.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.RequestState;
import com.xc.app.five_eight_four.util.DBUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_choose_show_style)
public class ChooseShowStyleActivity extends BaseActivity {

    @ViewInject(R.id.activity_show_style_fenge_rl)
    private RelativeLayout fenge_rl;

    @ViewInject(R.id.activity_show_style_fenge_rb)
    private ImageView fenge_rb;

    @ViewInject(R.id.activity_show_style_default_rl)
    private RelativeLayout default_style_rl;

    @ViewInject(R.id.activity_show_style_default_rb)
    private RadioButton default_rb;

    @ViewInject(R.id.activity_show_style_personal_rl)
    private RelativeLayout personal_style_rl;

    @ViewInject(R.id.activity_show_style_personal_rb)
    private RadioButton personal_rb;


    @ViewInject(R.id.activity_settings_ok_btn)
    private Button ok_btn;

    @ViewInject(R.id.tuiguanggeuz)
    private TextView tuiguanggeuz;
    @ViewInject(R.id.houdong)
    private TextView houdong;


    /**
     * Selected style: 0 when the default radio button is checked, 1 when the personal one is; it
     * is sent unchanged as the "style" parameter on save.
     */
    int style = 0;
    /**
     * Current value of the option shown by the fenge_rb image; it is sent as the "generalizeStyle"
     * parameter on save.
     */
    boolean generalizeStyle = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("扫码展示样式");
        // initData only starts an asynchronous request, so the listeners below are live before the
        // server values arrive; onSuccess then overwrites style, generalizeStyle and both radio
        // buttons.
        initData();
        initListener();
    }

    private void initListener() {
        default_style_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking an already selected row changes nothing; otherwise both buttons are set
                // explicitly so exactly one stays checked.
                if (default_rb.isChecked())
                    return;
                default_rb.setChecked(true);
                personal_rb.setChecked(false);
                style = 0;
            }
        });

        personal_style_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (personal_rb.isChecked())
                    return;
                default_rb.setChecked(false);
                personal_rb.setChecked(true);
                style = 1;
            }
        });

        fenge_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag and loads the matching drawable, so the image always reflects the
                // value that will be sent.
                if (generalizeStyle) {
                    generalizeStyle = false;
                    Glide.with(mActivity).load(R.drawable.select_false).into(fenge_rb);
                } else {
                    generalizeStyle = true;
                    Glide.with(mActivity).load(R.drawable.select_true).into(fenge_rb);
                }
            }
        });

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upSetData();
            }
        });
    }

    private void initData() {
        loadProgress("获取已有设置中...");
        RequestParams requestParams = new RequestParams(Settings.URL(Settings.MODULE_USER, Settings.CHECK_SETTED_SHOW_STYLE));
        requestParams.addParameter("customerId", DBUtils.getInstance().getUserId());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A null or empty body is reported as a server error; the progress message is
                // still dismissed in onFinished.
                if (result == null || result.isEmpty()) {
                    showToast("服务器错误 result is null or empty !");
                    return;
                }
                RequestState body = JSON.parseObject(result, RequestState.class);
                // A style other than 0 or 1 leaves both radio buttons unchecked but is kept in
                // style and sent back unchanged if the user saves without choosing a row.
                style = body.getStyle();
                default_rb.setChecked(style == 0);
                personal_rb.setChecked(style == 1);
                generalizeStyle = body.getGeneralizeStyle();
                if (generalizeStyle) {
                    Glide.with(mActivity).load(R.drawable.select_true).into(fenge_rb);
                } else {
                    Glide.with(mActivity).load(R.drawable.select_false).into(fenge_rb);
                }

                // Null rule or activity text from the server is shown as an empty string.
                tuiguanggeuz.setText(body.getRule() == null ? "" : body.getRule());
                houdong.setText(body.getActivity() == null ? "" : body.getActivity());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                showToast("数据错误！");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error and cancellation alike, so the progress
                // shown at the start of the request is always dismissed.
                dismissProgress();
            }
        });
    }

    private void upSetData() {
        loadProgress("修改设置中...");
        RequestParams requestParams = new RequestParams(Settings.URL(Settings.MODULE_USER, Settings.SET_SHOW_STYLE));
        requestParams.addParameter("customerId", DBUtils.getInstance().getUserId());
        requestParams.addParameter("style", style);
        requestParams.addParameter("generalizeStyle", generalizeStyle);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result == null || result.isEmpty()) {
                    showToast("服务器错误 result is null or empty !");
                    return;
                }
                RequestState body = JSON.parseObject(result, RequestState.class);
                // State "0" shows success and closes the screen, "1" reports failure and "-1" a
                // server exception; any other state shows nothing and the screen stays open.
                switch (body.getState()) {
                    case "0":
                        showToast("修改成功！");
                        finish();
                        break;
                    case "1":
                        showToast("修改失败！");
                        break;
                    case "-1":
                        showToast("服务器异常！");
                        break;
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                showToast("数据错误！");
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
