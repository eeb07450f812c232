/*
 * Lets the user view and edit up to three work units, each with a unit name and up to three job
 * titles, then send them all back to the server. onCreate triggers a token-authenticated GET whose
 * result drives showData and setData, which fill the fixed text fields and reveal the needed unit
 * blocks and job rows. Menu, add and delete taps only toggle view visibility and clear fields;
 * they send nothing. toCommit reads all twelve fields regardless of visibility, builds three
 * JobInfo entries with addData, serialises them with fastjson and passes the JSON to addUnitJob.
 * Both requests retry themselves after a successful token refresh.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.joanzapata.iconify.widget.IconTextView;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.http.response.CompanysResponse;
import com.xc.app.five_eight_four.http.response.StateNumberResponse;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.Companys;
import com.xc.app.five_eight_four.ui.entity.Job;
import com.xc.app.five_eight_four.ui.entity.JobInfo;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 填写单位及职务页面<br/>
 * 最多只能添加三个单位,每个单位中最多只能添加三个职务
 */
@ContentView(R.layout.activity_add_unit_job)
public class AddUnitJobActivity extends BaseActivity {
    /**
     * Outer block of the first unit; ll_2 and ll_3 are the second and third. Their visibility is
     * what showAddUnit, delUnit and showGoneView read and change.
     */
    @ViewInject(R.id.ll_1)
    LinearLayout ll_1;
    @ViewInject(R.id.ll_2)
    LinearLayout ll_2;
    @ViewInject(R.id.ll_3)
    LinearLayout ll_3;
    //布局一
    @ViewInject(R.id.ll_job_1)
    RelativeLayout ll_job_1;
    /**
     * Unit name of the first unit; et_job_2 to et_job_4 hold its three job titles, and the same
     * four-field pattern repeats for 5 to 8 and 9 to 12.
     */
    @ViewInject(R.id.et_job_1)
    EditText et_job_1;
    @ViewInject(R.id.et_job_2)
    EditText et_job_2;
    @ViewInject(R.id.ll_job_2)
    RelativeLayout ll_job_2;
    @ViewInject(R.id.et_job_3)
    EditText et_job_3;
    @ViewInject(R.id.et_job_4)
    EditText et_job_4;
    /**
     * Row holding the second job field of the first unit (et_job_3); ll_job_4 holds the third
     * (et_job_4), and both are revealed by showAddJobs or setData.
     */
    @ViewInject(R.id.ll_job_3)
    RelativeLayout ll_job_3;
    @ViewInject(R.id.ll_job_4)
    RelativeLayout ll_job_4;
    @ViewInject(R.id.btn_add_1)
    TextView btn_add_1;//添加第二个职务的按钮
    //布局二
    @ViewInject(R.id.ll_job_5)
    RelativeLayout ll_job_5;
    @ViewInject(R.id.et_job_5)
    EditText et_job_5;
    @ViewInject(R.id.et_job_6)
    EditText et_job_6;
    @ViewInject(R.id.ll_job_6)
    RelativeLayout ll_job_6;
    @ViewInject(R.id.et_job_7)
    EditText et_job_7;
    @ViewInject(R.id.et_job_8)
    EditText et_job_8;
    @ViewInject(R.id.ll_job_7)
    RelativeLayout ll_job_7;
    @ViewInject(R.id.ll_job_8)
    RelativeLayout ll_job_8;
    @ViewInject(R.id.btn_add_2)
    TextView btn_add_2;
    //布局三
    @ViewInject(R.id.ll_job_9)
    RelativeLayout ll_job_9;
    @ViewInject(R.id.et_job_9)
    EditText et_job_9;
    @ViewInject(R.id.et_job_10)
    EditText et_job_10;
    @ViewInject(R.id.ll_job_10)
    RelativeLayout ll_job_10;
    @ViewInject(R.id.et_job_11)
    EditText et_job_11;
    @ViewInject(R.id.et_job_12)
    EditText et_job_12;
    @ViewInject(R.id.ll_job_11)
    RelativeLayout ll_job_11;
    @ViewInject(R.id.ll_job_12)
    RelativeLayout ll_job_12;
    @ViewInject(R.id.btn_add_3)
    TextView btn_add_3;
    @ViewInject(R.id.itv_1)
    IconTextView itv_1;
    @ViewInject(R.id.itv_2)
    IconTextView itv_2;
    @ViewInject(R.id.itv_3)
    IconTextView itv_3;
    /**
     * Hidden by delUnit once all three unit blocks are gone, and shown again by showAddUnit when
     * the first block reappears.
     */
    @ViewInject(R.id.btn_ok)
    Button btn_ok;

    public static final String TAG = "AddUnitJobActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("单位");
        initData();
    }

    /**
     * The token is read from DBUtils on every call, so a retry after updateToken sends the
     * refreshed value.
     */
    private void initData() {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER, Settings.GET_UNIT_JOB));
        params.addParameter("token", DBUtils.getInstance().getToken());
        x.http().get(params, new Callback.CommonCallback<CompanysResponse>() {
            @Override
            public void onSuccess(CompanysResponse response) {
                // States map as follows: -1 server error, 0 token rejected, 1 data, -2 nothing
                // stored. Any other value is ignored and leaves the page as laid out.
                switch (response.getState()) {
                    case -1:
                        //与服务器连接的时候出现异常
                        showToast(R.string.ex_connect_server);
                        break;
                    case 0:
                        //token验证失败
                        showToast(R.string.ex_token_check_fail);
                        //刷新token并重新请求
                        if(HttpUtils.getInstance(AddUnitJobActivity.this).updateToken()) {
                            // Runs only when the token refresh reports success; each further
                            // rejection triggers another refresh and another request.
                            initData();
                        } else {
                            showToast(R.string.ex_update_token_failure);
                        }
                       break;
                    case 1:
                        //数据显示到页面上
                        showData(response);
                        break;
                    case -2:
                        //没有信息
                        Log.i(TAG, "onSuccess: 没有信息");
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //请求网络的时候抛出异常
                showToast("2131755150" + ex.getMessage());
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
     * 单位和职务信息显示在页面上
     * @param response
     */
    private void showData(CompanysResponse response) {
        // Units are matched to blocks by position: list index 0 fills block one, index 1 block
        // two, index 2 block three.
        List<JobInfo> list = response.getCompanys();
        // An empty list, or one with more than three units, matches no case and fills nothing.
        switch (list.size()) {
            case 1:
                //第一个单位的信息
                setData(et_job_1, et_job_2, et_job_3, et_job_4, 0, list, ll_job_3, ll_job_4, btn_add_1);
                break;
            case 2:
                // Reveals the second block before it is filled; the first block's visibility is
                // never changed here.
                showGoneView(2);
                //第一个单位的信息
                setData(et_job_1, et_job_2, et_job_3, et_job_4 ,0, list, ll_job_3, ll_job_4, btn_add_1);
                //第二个单位的信息
                setData(et_job_5, et_job_6, et_job_7, et_job_8, 1, list, ll_job_7, ll_job_8, btn_add_2);
                break;
            case 3:
                showGoneView(3);
                setData(et_job_1, et_job_2, et_job_3, et_job_4 ,0, list, ll_job_3, ll_job_4, btn_add_1);
                setData(et_job_5, et_job_6, et_job_7, et_job_8, 1, list, ll_job_7, ll_job_8, btn_add_2);
                setData(et_job_9, et_job_10, et_job_11, et_job_12, 2, list, ll_job_11, ll_job_12, btn_add_3);
                break;
        }
    }

    /**
     * 单位和职务信息显示在页面上
     * @param et_job_u
     * @param et_job_j1
     * @param et_job_j2
     * @param et_job_j3
     * @param index
     * @param list
     * @param ll_job_j2
     * @param ll_job_j3
     */
    private void setData(EditText et_job_u, EditText et_job_j1, EditText et_job_j2, EditText et_job_j3, int index, List<JobInfo> list, RelativeLayout ll_job_j2, RelativeLayout ll_job_j3, TextView btn_add) {
        // Caller passes the four fields of one block, the unit's list index, and that block's
        // second and third job rows with its add button.
        et_job_u.setText(list.get(index).getCompanyName());
        List<Job> job = list.get(index).getDutys();
        // A unit with zero or more than three jobs shows only its name. With two jobs the third
        // row stays hidden and the add button stays, so one more tap in showAddJobs reveals the
        // third row and removes the button.
        switch (job.size()) {
            case 1:
                et_job_j1.setText(job.get(0).getDutyName());
                break;
            case 2:
                ll_job_j2.setVisibility(View.VISIBLE);
                et_job_j1.setText(job.get(0).getDutyName());
                et_job_j2.setText(job.get(1).getDutyName());
                break;
            // All three rows are filled, so the add button is hidden to match the three-job limit
            // that showAddJobs also keeps.
            case 3:
                ll_job_j2.setVisibility(View.VISIBLE);
                ll_job_j3.setVisibility(View.VISIBLE);
                btn_add.setVisibility(View.GONE);
                et_job_j1.setText(job.get(0).getDutyName());
                et_job_j2.setText(job.get(1).getDutyName());
                et_job_j3.setText(job.get(2).getDutyName());
                break;
        }
    }

    /**
     * 添加第二个职务
     * @param view
     */
    @Event(R.id.btn_add_1)
    private void toAdd1(View view) {
        // Passes the first unit's add button and its second and third job rows, in that order,
        // because showAddJobs reveals the second argument row first.
        showAddJobs(btn_add_1, ll_job_3, ll_job_4);
    }

    /**
     * 添加第二个单位的第二个职务
     * @param v
     */
    @Event(R.id.btn_add_2)
    private void toAdd2(View v) {
        showAddJobs(btn_add_2, ll_job_7, ll_job_8);
    }

    /**
     * 添加第三个单位的第二个职务
     * @param v
     */
    @Event(R.id.btn_add_3)
    private void toAdd3(View v) {
        showAddJobs(btn_add_3, ll_job_11, ll_job_12);
    }

    /**
     * 第一个单位的删除
     * @param v
     */
    @Event(R.id.itv_1)
    private void toDelUnit1(View v) {
        // Passes the block and all four fields of the first unit, so confirming clears the name
        // and every job title.
        delUnit(itv_1, ll_1, et_job_1, et_job_2, et_job_3, et_job_4);
    }

    /**
     * 第二个单位的删除
     * @param v
     */
    @Event(R.id.itv_2)
    private void toDelUnit2(View v) {
        delUnit(itv_2, ll_2, et_job_5, et_job_6, et_job_7, et_job_8);
    }

    /**
     * 第三个单位的删除
     * @param v
     */
    @Event(R.id.itv_3)
    private void toDelUnit3(View v) {
        delUnit(itv_3, ll_3, et_job_9, et_job_10, et_job_11, et_job_12);
    }

    /**
     * 提交
     * @param v
     */
    @Event(R.id.btn_ok)
    private void toCommit(View v) {
        //获取所有信息

        String s1 = et_job_1.getText().toString();
        // Every field is read, including those in hidden blocks; delUnit clears the fields it
        // hides, so removed units are read as empty strings.
        String s2 = et_job_5.getText().toString();
        String s3 = et_job_9.getText().toString();
        String s4 = et_job_2.getText().toString();
        String s5 = et_job_3.getText().toString();
        String s6 = et_job_4.getText().toString();
        String s7 = et_job_6.getText().toString();
        String s8 = et_job_7.getText().toString();
        String s9 = et_job_8.getText().toString();
        String s10 = et_job_10.getText().toString();
        String s11 = et_job_11.getText().toString();
        String s12 = et_job_12.getText().toString();

        // The list always gets three entries, one per block, whether or not the user added or kept
        // that unit.
        List<JobInfo> companys = new ArrayList<>();
        // Each range spans four indices: one unit name plus three job titles, with the name first
        // in the array. For example, addData(4, 7, {s2, s7, s8, s9}) gives unit s2 with jobs s7,
        // s8 and s9.
        companys.add(addData(0, 3, new String[]{s1, s4, s5, s6}));
        companys.add(addData(4, 7, new String[]{s2, s7, s8, s9}));
        companys.add(addData(8, 11, new String[]{s3, s10, s11, s12}));

        Companys c = new Companys();
        c.setCompanys(companys);

        //转换成json数据
        String json = JSON.toJSONString(c);
        // The JSON holds one object whose companys array comes from the JobInfo list, as fastjson
        // serialises Companys.
        Log.i(TAG, "toCommit: " + json);
        //提交到服务器
        addUnitJob(json);
    }

    /**
     * json is final so the callback can resend the same payload after a token refresh.
     */
    private void addUnitJob(final String json) {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER, Settings.ADD_UNIT_JOB));
        params.addParameter("token", DBUtils.getInstance().getToken());
        // The whole payload travels as a parameter of a GET request, not as a body.
        params.addParameter("companysJsonStr", json);
        x.http().get(params, new Callback.CommonCallback<StateNumberResponse>() {

            @Override
            public void onSuccess(StateNumberResponse response) {
                switch (response.getState()) {
                    case -1:
                        //与服务器连接时候出现异常
                        showToast(R.string.ex_connect_server);
                        break;
                    case 0:
                        //token验证失败,此时重新刷新token
                        showToast(R.string.ex_token_check_fail);
                        // A failed refresh only leaves the earlier token-failure toast, unlike
                        // initData, which also shows the refresh-failure message.
                        if(HttpUtils.getInstance(AddUnitJobActivity.this).updateToken()) {
                            addUnitJob(json);
                        }
                        break;
                    case 1:
                        //成功
                        showToast("提交数据成功");
                        // The activity closes only after the server confirms the save.
                        finish();
                        break;
                    case -2:
                        //数据格式错误
                        showToast("数据格式错误");
                        break;
                    case -3:
                        //数据转换出错
                        showToast("数据转换出错");
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //请求网络时候出现异常
                showToast("2131755150" + ex.getMessage());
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
     * Only end - start matters: the values in params are indexed from 0 by j. The first pass
     * stores params[0] as the unit name, and each later pass adds one Job. With start 0 and end 3
     * that gives one name and three jobs; jobs are kept even when their text is empty.
     */
    private JobInfo addData(int start, int end, String[] params) {
        JobInfo jobInfo = new JobInfo();
        List<Job> jobs = new ArrayList<>();
        int j = 0;
        // The loop runs end - start + 1 times, so params must have at least that many elements or
        // params[j] throws.
        for(int i=start; i<=end; i++) {
            if(i==start) {
                jobInfo.setCompanyName(params[j]);
            } else {
                j++;
                Job job = new Job();
                job.setDutyName(params[j]);
                jobs.add(job);
            }
        }
        jobInfo.setDutys(jobs);
        return jobInfo;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_unit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // Only the add item is handled here; the call still falls through to super, so other
        // items, including Home/Up, keep their default handling.
        if(id == R.id.action_add) {
            showAddUnit();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Nothing changes until the user confirms; cancelling just closes the dialog.
     */
    private void delUnit(IconTextView icon, final LinearLayout ll, final EditText et1, final EditText et2, final EditText et3, final EditText et4) {
        new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("确定删除该单位和职务")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichQuit) {
                        // The check makes a repeat delete of an already hidden block leave its
                        // fields alone.
                        if(ll.getVisibility() == View.VISIBLE) {
                            ll.setVisibility(View.GONE);

                            // Clearing the fields matters because toCommit reads all twelve fields
                            // no matter which blocks are shown.
                            et1.setText("");
                            et2.setText("");
                            et3.setText("");
                            et4.setText("");
                        }

                        // This runs after the hide above, so deleting the last visible unit also
                        // removes the submit button.
                        if(ll_1.getVisibility() == View.GONE && ll_2.getVisibility() == View.GONE && ll_3.getVisibility() == View.GONE) {
                            btn_ok.setVisibility(View.GONE);
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Reveals the first hidden block in the order ll_1, ll_2, ll_3. The submit button is restored
     * only through ll_1, so units deleted one at a time come back in that order.
     */
    private void showAddUnit() {
        if(ll_1.getVisibility() == View.GONE) {
            ll_1.setVisibility(View.VISIBLE);
            //第一个单位显示出来时,才显示提交按钮
            btn_ok.setVisibility(View.VISIBLE);
        } else if(ll_2.getVisibility() == View.GONE) {
            ll_2.setVisibility(View.VISIBLE);
        } else {
            // When ll_1 and ll_2 are both visible, ll_3 is made visible even if it already is, so
            // extra taps change nothing on screen.
            ll_3.setVisibility(View.VISIBLE);
        }

        // This check runs after the reveal, so the limit message already appears on the tap that
        // shows the third unit, as well as on every tap after it.
        if(ll_1.getVisibility() == View.VISIBLE && ll_2.getVisibility() == View.VISIBLE && ll_3.getVisibility() == View.VISIBLE) {
            showToast("最多只能添加三个单位");
        }
    }

    /**
     * 显示页面上隐藏的单位布局
     * @param index 该值表示需要显示的单位个数,例如index=2,就显示前两个布局
     */
    private void showGoneView(int index) {
        // Any index other than 2 or 3 changes nothing, and ll_1 is never touched.
        switch (index) {
            case 2:
                ll_2.setVisibility(View.VISIBLE);
                break;
            case 3:
                ll_2.setVisibility(View.VISIBLE);
                ll_3.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void showAddJobs(final TextView btn, final RelativeLayout ll1, final RelativeLayout ll2) {
        //当点击添加职务时,如果第一个职务的布局被隐藏了,则显示出来,否则显示第二个布局,同时隐藏添加按钮
        // First tap reveals the second job row. The next reveals the third and hides the
        // button, which caps a unit at three jobs.
        if(ll1.getVisibility() == View.GONE) {
            ll1.setVisibility(View.VISIBLE);
        } else {
            ll2.setVisibility(View.VISIBLE);
            btn.setVisibility(View.GONE);
        }
    }

}
