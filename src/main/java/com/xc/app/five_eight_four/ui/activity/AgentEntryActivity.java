/*
 * Lists agent entries fetched page by page from the server, optionally filtered by a keyword, in a
 * pull-to-refresh grid. A resume, a pull-down or a search click each clear the shared list and
 * reload page 1; a pull-up asks for the next page and appends it. The list is shared with the
 * adapter, so every change is followed by notifyDataSetChanged. Tapping an entry saves its id in
 * shared preferences and opens the family tree for it. The add menu item opens the information
 * form using the member passed in by the starting intent.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.blankj.utilcode.util.LogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.xc.app.five_eight_four.BaseApplication;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.FamilyMember;
import com.xc.app.five_eight_four.ui.adapter.AgentEntryAdapter;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.widget.AgentEntry;
import com.xc.app.five_eight_four.ui.widget.selectcity.EditTextWithDel;
import com.xc.app.five_eight_four.util.SpUtils;
import com.xc.app.five_eight_four.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 代理商录入
 */

public class AgentEntryActivity extends BaseActivity {
    /**
     * Keyword box; its text is sent as "name" only when non-empty, and the search button refuses
     * to start a load while it is empty.
     */
    private EditTextWithDel mAgent_entry_et;

    private PullToRefreshGridView mAgent_entry_gr;
    /**
     * The same list object is handed to the adapter in intAdapter, so it is mutated in place and
     * never reassigned.
     */
    private List<AgentEntry> agentEntries = new ArrayList<>();
    private AgentEntryAdapter mAdapter;
    private Button mAgent_entry_bt;
    /**
     * Page number of the most recent request; reset to 1 for fresh loads and incremented for each
     * pull-up, so pages go 1, 2, 3 and so on.
     */
    private int pageIndex= 1;
    /**
     * Read from the starting intent in onCreate and only used by the add menu item, which needs it
     * non-null.
     */
    private FamilyMember familymember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_entry);
        initActionBar("选择类型",true);
        familymember = (FamilyMember) getIntent().getSerializableExtra("familymember");
        // Views must be bound before intAdapter attaches the adapter to the grid, and the adapter
        // must exist before intSetOnClick registers its click callback.
        bindViews();

        intAdapter();
        intSetOnClick();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A request runs on every resume, including the first one right after onCreate, reloading
        // from page 1 with whatever keyword is current at that moment.
        agentEntries.clear();
        mAdapter.notifyDataSetChanged();
        pageIndex = 1;
        intDatas(pageIndex);
    }

    private void intSetOnClick(){
        mAgent_entry_gr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                agentEntries.clear();
                mAdapter.notifyDataSetChanged();
                pageIndex = 1;
                intDatas(pageIndex);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Incremented before the request, so after page 1 a pull-up asks for page 2;
                // onSuccess appends the new rows after the ones already shown.
                pageIndex++;
                intDatas(pageIndex);
            }
        });

        mAgent_entry_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mAgent_entry_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if(mAgent_entry_et.getText().toString().isEmpty()){
                  ToastUtil.show("请输入关键字");
              }else {
                  agentEntries.clear();
                  mAdapter.notifyDataSetChanged();
                  pageIndex = 1;
                  intDatas(pageIndex);
              }
            }
        });
        mAdapter.setClick(new AgentEntryAdapter.Click() {
            @Override
            public void Cliick(View view, AgentEntry ae) {
                // The id is stored as a string, e.g. an id of 42 is written as "42".
                SpUtils.getInstance(AgentEntryActivity.this).writeToSp("AGENTFIRSTMEMBERID",ae.getId()+"");
                // 代理商类型，跳转到设置关联左右树形图
                Intent toFamilyTree = new Intent(AgentEntryActivity.this, FamilyTreeActivity.class);
                // The same id is passed under both "memberId" and "toproxy".
                toFamilyTree.putExtra("memberId", ae.getId());
                toFamilyTree.putExtra("toproxy",ae.getId());
                startActivity(toFamilyTree);

            }
        });
    }
    private void intAdapter(){
       mAdapter = new AgentEntryAdapter(this,R.layout.agent_entry_iten,agentEntries);
       mAgent_entry_gr.setAdapter(mAdapter);
    }
    /**
     * Sends a GET with customerId, the page index and the optional keyword. A response with state
     * 1 has its "data" array parsed into AgentEntry objects and appended; state 0 shows a toast;
     * any other state changes nothing.
     */
    private void intDatas(int index){
        RequestParams params = new RequestParams(Settings.AGENT_ENTRY_COLLECTION);

        params.addParameter("customerId", BaseApplication.getCustomerId() );
        params.addParameter("pageIndex",index);
        if (!mAgent_entry_et.getText().toString().isEmpty()){
            params.addParameter("name",mAgent_entry_et.getText().toString());
        }
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("数据:"+s);
                try {
                    JSONObject jsonObject = new JSONObject(s);

                    int state = jsonObject.getInt("state");
                    if (state == 1) {
                        String data = jsonObject.getString("data");
                        LogUtils.d("树数据"+data);
                        // Appends rather than replaces; callers clear the list first when they
                        // want a fresh page 1.
                        agentEntries.addAll(com.alibaba.fastjson.JSONObject.parseArray(data,AgentEntry.class));
                        mAdapter.notifyDataSetChanged();
                    } else if (state == 0) {
                       ToastUtil.show("获取数据失败");
                    }
                }catch (Exception e){
                    // A malformed body or a missing key is only logged, so the grid keeps its
                    // current rows.
                    LogUtils.d("数据错误："+e.getMessage()+"");
                }
            }


            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtil.show("请求服务器失败");
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
               // xUtils runs onFinished after success, error or cancel, so the refresh indicator
               // is dismissed in every case.
               mAgent_entry_gr.onRefreshComplete();
            }
        });
    }
    private void bindViews() {
        mAgent_entry_et = (EditTextWithDel) findViewById(R.id.agent_entry_et);
        mAgent_entry_bt = (Button) findViewById(R.id.agent_entry_bt);
        mAgent_entry_gr = (PullToRefreshGridView) findViewById(R.id.agent_entry_gr);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_agent_entry, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();



        // Passes the member's long id as "toproxy" and the whole member object on to the form,
        // marked with type "agent".
        if (id == R.id.agen_entry_add) {
            Intent fill = new Intent(AgentEntryActivity.this,FillInformationActivity.class);
            fill.putExtra("type","agent");
            fill.putExtra("toproxy",familymember.getLongMemberId());
            fill.putExtra("familymember",familymember);
            startActivity(fill);
        }

        // Every item, including the add item, also goes to the superclass handler.
        return super.onOptionsItemSelected(item);
    }
}
