/*
 * Collects up to 3 websites and up to 10 keywords into two lists shown in grids, then posts both
 * lists together as JSON to the server. The add buttons append text from the edit fields and
 * refresh the matching adapter; tapping a grid item asks for confirmation and removes that index.
 * Each list is created once in initData and passed to its adapter, and every later add or remove
 * changes that list and then calls notifyDataSetChanged. onCreate must run initData, initAdapter
 * and initListener in that order, because the adapters need the lists and the listeners use the
 * adapters.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.adapter.CommonBaseAdapter;
import com.xc.app.five_eight_four.ui.adapter.ViewHolder;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.BriefDataSubmitInfo;
import com.xc.app.five_eight_four.util.DBUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_submit_data_for_brief)
public class CreateDataForBriefActivity extends BaseActivity {

    @ViewInject(R.id.submit_data_for_brief_btn)
    Button submit;
    @ViewInject(R.id.add_keyword_btn)
    Button add_keyword_btn;
    @ViewInject(R.id.add_website_btn)
    Button add_website_btn;

    @ViewInject(R.id.keyword_et)
    EditText keyword_et;
    @ViewInject(R.id.website_et)
    EditText website_et;

    @ViewInject(R.id.keyword_gv)
    GridView keywordGridView;
    @ViewInject(R.id.website_gv)
    GridView websiteGridView;

    /**
     * Backing lists for the two grids; they are created in initData and never reassigned, so the
     * adapters, the listeners and submitData all work on the same entries.
     */
    private List<String> websiteList;
    private List<String> keywordList;

    private CommonBaseAdapter<String> webAdapter;
    private CommonBaseAdapter<String> keywordAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("创建数据");
        initData();
        initAdapter();
        initListener();
    }

    private void initData() {
        websiteList = new ArrayList<>();
        keywordList = new ArrayList<>();
    }

    private void initAdapter() {
        // Both grids use the same item layout and only show each string as text.
        webAdapter = new CommonBaseAdapter<String>(this, R.layout.item_brief_data, websiteList) {
            @Override
            public void convert(ViewHolder holder, String s, int position) {
                TextView item_tv = (TextView) holder.getView(R.id.item_data_tv);
                item_tv.setText(s);
            }
        };
        websiteGridView.setAdapter(webAdapter);
        keywordAdapter = new CommonBaseAdapter<String>(this, R.layout.item_brief_data, keywordList) {
            @Override
            public void convert(ViewHolder holder, String s, int position) {
                TextView item_tv = (TextView) holder.getView(R.id.item_data_tv);
                item_tv.setText(s);
            }
        };
        keywordGridView.setAdapter(keywordAdapter);
    }

    private void initListener() {

        add_website_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input made only of spaces is caught by the empty check below.
                String web = website_et.getText().toString().trim();
                if (web.isEmpty()) {
                    return;
                }
                // The check runs before adding, so the list holds at most 3; with 3 entries a
                // fourth tap shows the toast and leaves the typed text in the field, because the
                // field is cleared only after both checks pass.
                if (websiteList.size() == 3) {
                    showToast("一次最多添加3个网址哦~");
                    return;
                }
                website_et.setText("");
                websiteList.add(web);
                webAdapter.notifyDataSetChanged();
            }
        });

        add_keyword_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Not trimmed, unlike the website input, so only a completely empty field is
                // skipped.
                String keyword = keyword_et.getText().toString();
                if (keyword.isEmpty()) {
                    return;
                }
                // Caps the list at 10 in the same way the website list is capped at 3.
                if (keywordList.size() == 10) {
                    showToast("一次最多添加10个关键词哦~");
                    return;
                }
                keyword_et.setText("");
                keywordList.add(keyword);
                keywordAdapter.notifyDataSetChanged();
            }
        });

        websiteGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                new AlertDialog.Builder(CreateDataForBriefActivity.this)
                        .setMessage("删除该网址？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removes by index, which shifts later entries down; refreshing
                                // the adapter afterwards makes grid positions match list indices
                                // again.
                                websiteList.remove(position);
                                dialog.dismiss();
                                webAdapter.notifyDataSetChanged();
                            }
                        }).create().show();
            }
        });

        keywordGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                new AlertDialog.Builder(CreateDataForBriefActivity.this)
                        .setMessage("删除该关键词？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Same index-based removal as for websites, followed by a refresh.
                                keywordList.remove(position);
                                dialog.dismiss();
                                keywordAdapter.notifyDataSetChanged();
                            }
                        }).create().show();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting is allowed when either list has entries; only both lists being empty
                // is rejected.
                if (keywordList.size() == 0 && websiteList.size() == 0) {
                    showToast("请先添加数据！");
                    return;
                }
                submitData();
            }
        });
    }

    //提交数据
    private void submitData() {
        // The progress dialog is dismissed in both onSuccess and onError.
        loadProgress("正在提交数据...");
        BriefDataSubmitInfo briefDataSubmitInfo = new BriefDataSubmitInfo();
        briefDataSubmitInfo.setKeywordList(keywordList);
        briefDataSubmitInfo.setWebsiteList(websiteList);
        // Both lists go into one object, which fastjson serializes and which is sent as the single
        // briefData parameter together with the user id.
        String info = JSON.toJSONString(briefDataSubmitInfo);
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_NEWS,Settings.CREATE_DATA_FOR_BRIEF));
        params.addParameter("briefData", info);
        params.addParameter("uid", DBUtils.getInstance().getUserId());
        // The connect timeout is 60 * 1000 = 60000 ms, one minute.
        params.setConnectTimeout(60 * 1000);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                dismissProgress();
                // The reply is a plain string: "defeat" and "success" each show their own toast,
                // any other reply shows nothing, and the screen closes in every case.
                if (s.equals("defeat")) {
                    showToast("服务异常！");
                } else if (s.equals("success")) {
                    showToast("提交成功，请稍后在创建简报处查看！");
                }
                finish();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                dismissProgress();
                throwable.printStackTrace();
                showToast("提交异常！");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
