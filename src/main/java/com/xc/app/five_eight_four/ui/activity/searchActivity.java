/*
 * Lets the user search accounts by name, shows the paged results in a pull-to-refresh list, and
 * sends the chosen row's user code and id back to the calling activity. onCreate looks up the
 * views, then wires the listeners, then attaches the adapter over the shared datas list. Every
 * search goes through serch, which fetches one page of ten and either replaces or extends datas.
 * Pull-down and the search button start again at page 1 and clear the list, while pull-up moves to
 * the next page and appends to it. Tapping a row's button sets RESULT_OK with two extras and
 * finishes.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.LogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.adapter.CommonBaseAdapter;
import com.xc.app.five_eight_four.ui.adapter.ViewHolder;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.serch2;
import com.xc.app.five_eight_four.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class searchActivity extends BaseActivity  {


    private ImageView iv_back;
    private EditText mSerch_et;
    private TextView mSerch_tv;
    private PullToRefreshListView mLv;
    /**
     * The next page to request, counted from 1. Pull-down and the search button reset it to 1, and
     * pull-up increments it before the request is sent.
     */
    private int pageIndex = 1;
    private com.xc.app.five_eight_four.ui.activity.searchActivity.searchAdapter searchAdapter;
    /**
     * The backing list, shared with searchAdapter. serch changes it in place and then notifies the
     * adapter, so the adapter only sees new rows if this same list object is kept.
     */
    public List<serch2> datas = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // intView must run first, because the listener and adapter setup below dereference the
        // views it looks up.
        intView();
        setOnCliick();
        intAdapter();

    }

    private void intAdapter() {
        searchAdapter = new com.xc.app.five_eight_four.ui.activity.searchActivity.searchAdapter(this, R.layout.setrch_iten, datas);
        mLv.setAdapter(searchAdapter);

    }

    private void setOnCliick() {
        // Pull-down reloads page 1 and replaces the results. Pull-up requests the following page
        // and appends it, so after pages 1 and 2 a pull-up asks for page 3.
        mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                serch(pageIndex, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex++;
                serch(pageIndex, false);
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSerch_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // An empty box only shows a prompt. Otherwise the search starts over from page 1
               // and replaces the list.
               if (!mSerch_et.getText().toString().isEmpty()){
                   pageIndex =1;
                   serch(1,true);
               }else {
                   ToastUtil.show("请输入搜索文字");
               }
            }
        });


    }

    /**
     * 搜素功能
     */
    private void serch(int pageIndex2, final boolean isUpData) {
        // This guard also covers the pull gestures, which call here without checking the box.
        // onRefreshComplete is needed on this early return because no request is made, so
        // onFinished never runs to end the refresh animation.
        if (mSerch_et.getText().toString().isEmpty()) {
           ToastUtil.show("请输入搜索文字");
            if (mLv != null) {
                mLv.onRefreshComplete();
            }
            return;
        }
        RequestParams params = new RequestParams(Settings.GENEALOGY_ACCOUNT_SEARCH);
        params.addBodyParameter("pageSize", "10");
        params.addBodyParameter("pageIndex", pageIndex2 + "");
        // The box is read again at send time, so a pull-up pages through whatever text is there
        // now, not the text used for the earlier pages.
        params.addBodyParameter("name", mSerch_et.getText().toString());
        LogUtils.d("地址：" + params.toString());
        // Progress is shown before the call and dismissed in onFinished, which xUtils runs after
        // success, error or cancel.
        loadProgress("搜索中......");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("数据：" + result);
                try {
                    org.json.JSONObject jsonObject1 = new org.json.JSONObject(result);
                    int state = jsonObject1.getInt("state");
                    // Only state 1 changes the list. State 0 shows a failure toast, and any other
                    // value is ignored.
                    if (state == 1) {
                        String data = jsonObject1.getString("date");
                        // isUpData true (a fresh search) clears the list before adding, so old
                        // results are replaced. False appends the new page below the rows already
                        // shown.
                        if (isUpData) {
                            datas.clear();
                        }
                        datas.addAll(JSONArray.parseArray(data, serch2.class));
                        searchAdapter.notifyDataSetChanged();
                    } else if (state == 0) {
                       ToastUtil.show("搜索失败");
                    }
                } catch (Exception e) {
                    // A body that is not valid JSON, or that lacks a key, ends up here and is only
                    // logged, leaving the list unchanged.
                    LogUtils.d("搜索失败：" + e.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.show("搜索失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // This runs last in every outcome, so it is where both the progress dialog and the
                // pull-to-refresh spinner are ended.
                dismissProgress();
                if (mLv != null) {
                    mLv.onRefreshComplete();
                }

            }
        });

    }






    private void intView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        mSerch_et = (EditText) findViewById(R.id.serch_et);
        mSerch_tv = (TextView) findViewById(R.id.serch_tv);
        mLv = (PullToRefreshListView) findViewById(R.id.lv);

    }


    /**
     * An inner, non-static class, so the row button can call the enclosing activity's setResult
     * and finish.
     */
    public class searchAdapter extends CommonBaseAdapter<serch2> {

        public searchAdapter(Context mContext, int layoutId, List<serch2> datas) {
            super(mContext, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, final serch2 bean, int position) {
            TextView tv_name = holder.getView(R.id.tv_name);
            tv_name.setText("名字：" + bean.getName());
            TextView tv_corde = holder.getView(R.id.tv_corde);
            tv_corde.setText("用户ID: " + bean.getUserCode());
            holder.getView(R.id.bt_bd).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    // Both values go out as strings.
                    intent.putExtra("code",bean.getUserCode()+"");
                    intent.putExtra("id",bean.getId()+"");
                    // The caller receives RESULT_OK with the code and id extras in its result
                    // callback, and then this screen closes.
                    setResult(RESULT_OK,intent);
                    finish();

                }
            });
        }
    }
}
