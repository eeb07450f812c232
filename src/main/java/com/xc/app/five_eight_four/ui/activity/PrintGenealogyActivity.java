/*
 * Collects print options and asks the server to build a lineage chart for the member passed in the
 * launching intent, saving the reply as a CSV file on the device. onCreate binds the views and
 * starts loadParameters, which fills the three spinners from the server's option lists and keeps
 * them in parameters. print checks the input, packs the choices into one JSON string, downloads
 * the result to a file named from the chart name and a timestamp, then opens the list of saved
 * charts.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.FamilyMember;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.ClanDetailExcelPrintModel;
import com.xc.app.five_eight_four.ui.entity.PrintParameters;
import com.xc.app.five_eight_four.util.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 打印族谱：选择印刷参数，生成本人世系的吊线谱文件并保存到本机
 */
public class PrintGenealogyActivity extends BaseActivity {

    /**
     * Member whose chart is printed; its member id is sent as detailId, and it is null when the
     * intent carried no such extra.
     */
    private FamilyMember familymember;
    /**
     * Options from the server; null until loadParameters succeeds, and the order of its style list
     * matches the style spinner rows.
     */
    private PrintParameters parameters;
    private EditText et_spectrum_name;
    private EditText et_print_user;
    private Spinner sp_style;
    private Spinner sp_font;
    private Spinner sp_font_size;
    private CheckBox cb_print_shixi;
    private CheckBox cb_print_girl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_genealogy);
        initActionBar("打印族谱", true);
        familymember = (FamilyMember) getIntent().getSerializableExtra("familymember");
        et_spectrum_name = (EditText) findViewById(R.id.et_spectrum_name);
        et_print_user = (EditText) findViewById(R.id.et_print_user);
        sp_style = (Spinner) findViewById(R.id.sp_style);
        sp_font = (Spinner) findViewById(R.id.sp_font);
        sp_font_size = (Spinner) findViewById(R.id.sp_font_size);
        cb_print_shixi = (CheckBox) findViewById(R.id.cb_print_shixi);
        cb_print_girl = (CheckBox) findViewById(R.id.cb_print_girl);
        findViewById(R.id.bt_print).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                print();
            }
        });
        findViewById(R.id.tv_printed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PrintGenealogyActivity.this, ShowPrintGenealogyActivity.class));
            }
        });
        // Runs asynchronously, so the spinners stay empty and print refuses to proceed until a
        // successful response arrives.
        loadParameters();
    }

    private void loadParameters() {
        // Only a reply whose state is 1 fills the spinners; any other state leaves them as they
        // were.
        x.http().get(new RequestParams(Settings.PRINT_PARAMETERS), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("state") == 1) {
                        parameters = JSON.parseObject(json.getString("data"), PrintParameters.class);
                        // Style names are collected in getPrintStyle order, so the spinner
                        // position chosen later indexes the matching style bean.
                        List<String> styles = new ArrayList<>();
                        for (PrintParameters.PrintStyleBean style : parameters.getPrintStyle()) {
                            styles.add(style.getStyleName());
                        }
                        fill(sp_style, styles);
                        fill(sp_font, parameters.getFont());
                        fill(sp_font_size, parameters.getFontSize());
                    }
                } catch (Exception e) {
                    // Parse failures, such as a missing field, are only logged and the user sees
                    // no message.
                    LogUtils.d("数据错误：" + e.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.show("请求服务器失败");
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
     * The items are copied into a new list, so later changes to the source list do not reach the
     * spinner; each row shows the item's toString.
     */
    private void fill(Spinner spinner, List<?> items) {
        ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(this, android.R.layout.simple_spinner_item, new ArrayList<Object>(items));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    private void print() {
        String spectrumName = et_spectrum_name.getText().toString().trim();
        // The name is trimmed first, so a name of only spaces counts as empty.
        if (spectrumName.isEmpty()) {
            ToastUtil.show("请输入族谱名称");
            return;
        }
        // parameters is still null if the options request failed or has not returned.
        if (familymember == null || parameters == null) {
            ToastUtil.show("获取打印参数失败");
            return;
        }
        ClanDetailExcelPrintModel model = new ClanDetailExcelPrintModel();
        model.setSpectrumName(spectrumName);
        model.setPrintUserName(et_print_user.getText().toString().trim());
        // The id of the bean at the selected position is sent as text, e.g. an id of 3 becomes
        // "3".
        model.setPrintStyleId(parameters.getPrintStyle().get(sp_style.getSelectedItemPosition()).getId() + "");
        // Font and size are sent as the text of the selected spinner item.
        model.setNameFont(String.valueOf(sp_font.getSelectedItem()));
        model.setNameFontSize(String.valueOf(sp_font_size.getSelectedItem()));
        // Checked boxes are sent as "1" and unchecked ones as "0".
        model.setPrintShiXi(cb_print_shixi.isChecked() ? "1" : "0");
        model.setIsPrintGirl(cb_print_girl.isChecked() ? "1" : "0");
        RequestParams params = new RequestParams(Settings.PRINT_GENEALOGY);
        params.addParameter("detailId", familymember.getMemberId());
        params.addParameter("data", JSON.toJSONString(model));
        // 文件名以 _ 分隔：谱名_生成时间，族谱列表按此拆分显示
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        // With a save path set, xUtils writes the response body to this file and passes that File
        // to onSuccess; a chart named Tree becomes BASE_PATH + "Tree_" + a 14-digit timestamp +
        // ".csv".
        params.setSaveFilePath(ShowPrintGenealogyActivity.BASE_PATH + spectrumName + "_" + time + ".csv");
        loadProgress("正在生成吊线谱");
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File file) {
                ToastUtil.show("吊线谱已保存");
                startActivity(new Intent(PrintGenealogyActivity.this, ShowPrintGenealogyActivity.class));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.show("生成吊线谱失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancel, so the progress dialog closes on
                // every outcome.
                dismissProgress();
            }
        });
    }
}
