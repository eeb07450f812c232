package com.xc.app.five_eight_four.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.listener.BriefItemMoveListener;
import com.xc.app.five_eight_four.ui.adapter.CreateBriefAdapter;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.BriefItemInfo;
import com.xc.app.five_eight_four.util.DBUtils;

import java.util.Collections;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 创建简报：为选中的新闻起名、排序后提交
 */
@ContentView(R.layout.activity_create_brief)
public class CreateBriefActivity extends BaseActivity implements BriefItemMoveListener {

    @ViewInject(R.id.create_brief_name_et)
    EditText mNameEt;
    @ViewInject(R.id.create_brief_lv)
    ListView mListView;
    @ViewInject(R.id.create_brief_submit_btn)
    Button mSubmitBtn;

    private List<BriefItemInfo> mNewsList;
    private CreateBriefAdapter mAdapter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("创建简报");
        mNewsList = (List<BriefItemInfo>) getIntent().getSerializableExtra("newsList");
        mAdapter = new CreateBriefAdapter(this, R.layout.item_create_brief, mNewsList, this);
        mListView.setAdapter(mAdapter);
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = mNameEt.getText().toString().trim();
                if (name.isEmpty()) {
                    showToast("请输入简报名称！");
                    return;
                }
                submitBrief(name);
            }
        });
    }

    @Override
    public void moveItemUp(int position) {
        Collections.swap(mNewsList, position, position - 1);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void moveItemDown(int position) {
        Collections.swap(mNewsList, position, position + 1);
        mAdapter.notifyDataSetChanged();
    }

    // 提交简报：名称与按当前顺序排列的新闻，服务器以纯文本 success / defeat 作答
    private void submitBrief(String name) {
        loadProgress("正在提交简报...");
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_NEWS, Settings.CREATE_BRIEF));
        params.addParameter("briefName", name);
        params.addParameter("newsList", JSON.toJSONString(mNewsList));
        params.addParameter("uid", DBUtils.getInstance().getUserId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                dismissProgress();
                if (s.equals("success")) {
                    showToast("简报创建成功！");
                    finish();
                } else {
                    showToast("服务异常！");
                }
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
