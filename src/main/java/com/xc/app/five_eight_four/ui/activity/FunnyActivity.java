/*
 * Collects a contest's title, content, start and end dates and invited members, then asks the
 * server to create the activity. One calendar popup serves both dates: mSelect records whether it
 * was opened for the start (1) or the end (2), so the shared date listener writes to the right
 * fields. The window is dimmed to half opacity while the popup shows and restored when it closes.
 * Members chosen in BusinessCardActivity pile up in mafter and are de-duplicated into mData, the
 * list behind the grid; long-press removal rebuilds mData the same way. Submitting validates the
 * inputs, joins mData's user IDs into mCustomerIds and sends the request; state "1" closes with
 * RESULT_OK.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.event.ActivityJsonStr;
import com.xc.app.five_eight_four.event.Member;
import com.xc.app.five_eight_four.http.response.OnlyOneResponse;
import com.xc.app.five_eight_four.ui.adapter.MemberAdapter;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.BusinessSummary;
import com.xc.app.five_eight_four.util.DBUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_funny)
public class FunnyActivity extends BaseActivity {

    private static final String TAG = "FunnyActivity";
    //====WIDGET======
    @ViewInject(R.id.edt_gametitle)
    EditText mEdt_Gametitle;
    @ViewInject(R.id.edt_gamecontent)
    EditText mEdt_Gamecontent;
    @ViewInject(R.id.tv_starttime)
    TextView mTv_Starttime;
    @ViewInject(R.id.tv_endtime)
    TextView mTv_Endtime;
    @ViewInject(R.id.tv_membernum)
    TextView mTv_membernum;
    @ViewInject(R.id.gv_game_member)
    GridView mGv_member;

    View mPw_view;
    PopupWindow mPw;
    MaterialCalendarView mMcv;
    int mSelect; //1代表开始时间的选择,2代表结束时间的选择
    Gson mGson;
    /**
     * List shown in the grid and handed to the adapter. It is always rebuilt from a HashSet over
     * mafter, so its order follows the set's iteration and can differ from the order of selection.
     */
    List<Member> mData;
    String mCustomerIds; //邀请的成员ID
    MemberAdapter mAdapter;
    /**
     * Every member returned by every invite round, duplicates included. mData is derived from this
     * list, so a removal must be made here or the member comes back on the next rebuild.
     */
    List<Member> mafter;
    StringBuilder mSb;//暂时存储日期
    String mSeparator;//日期分隔符
    /**
     * Prefix and suffix around the member count; three members display as 比赛成员(3人).
     */
    String mMemberNum;
    String mMan;
   //开始时间
    int mYear1,mMonth1,mDay1;
    //结束时间
    int mYear2,mMonth2,mDay2;

    /**
     * Passed to startActivityForResult in invite and matched again in onActivityResult.
     */
    public static final int REQUEST_SELECT_MEMBER=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        initActionBar("创办活动",true);
        // The initial "start" text is never shown, because the date listener clears the builder
        // before each use.
        mSb=new StringBuilder("start");
        mSeparator="-";
        mMemberNum="比赛成员(";
        mMan="人)";
        mPw_view= LayoutInflater.from(this).inflate(R.layout.pw_dateselector,null);
        mMcv=(MaterialCalendarView) mPw_view.findViewById(R.id.calendarView);
        mData=new ArrayList<>();
        mafter=new ArrayList<>();
        mAdapter=new MemberAdapter(this,mData);
        mGv_member.setAdapter(mAdapter);
        mGv_member.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showNoticeDialog(position);
                // Returning true consumes the long press, so no ordinary item click follows it.
                return true;
            }
        });
        // The popup's one listener serves both dates, and mSelect picks the target. The library's
        // month is zero-based, so 1 is added for display and for the comparison fields: month
        // index 0 is stored and shown as 1.
        mMcv.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget,
                                       @NonNull CalendarDay day, boolean selected) {
                mSb.delete(0,mSb.length()); //清空
                mSb.append(String.valueOf(day.getYear()));
                mSb.append(mSeparator);
                mSb.append(String.valueOf(day.getMonth()+1));
                mSb.append(mSeparator);
                mSb.append(String.valueOf(day.getDay()));
                // Any value other than 1 writes the end date, including the initial 0, though only
                // showstart and showend open the popup.
                if (mSelect==1){
                    mTv_Starttime.setText(mSb.toString());
                    mYear1=day.getYear();
                    mMonth1=day.getMonth()+1;
                    mDay1=day.getDay();
                }else{
                    mTv_Endtime.setText(mSb.toString());
                    mYear2=day.getYear();
                    mMonth2=day.getMonth()+1;
                    mDay2=day.getDay();
                }
                // Dismissing here also runs the dismiss listener below, which restores the
                // window's opacity.
                mPw.dismiss();
            }
        });
        mPw =new PopupWindow(mPw_view, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        mPw.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // With outside touch enabled, a tap outside the white popup closes it without picking a
        // date. The previous date and its fields are then left as they were.
        mPw.setOutsideTouchable(true);
        mPw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, whether a date was picked or the user tapped outside,
                // so the dim set by showstart or showend is always undone.
                setAlpha(1f);
            }
        });
    }
//====设置窗口透明度====
private void setAlpha(float alpha){
    // Changes the opacity of the whole activity window: 0.5 dims it behind the popup and 1
    // restores it.
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.alpha=alpha;
    getWindow().setAttributes(lp);
}

    @Event(R.id.layout_start)
    private void showstart(View view){
        // mSelect must be set before the popup shows, so that the date listener writes the start
        // fields.
        mSelect=1;
        mPw.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,0,0);
        setAlpha(0.5f);
    }
    @Event(R.id.layout_end)
    private void showend(View view){
        mSelect=2; //设置为结束时间选择
        mPw.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,0,0);
        setAlpha(0.5f);
    }
    @Event(R.id.layout_invitefriend)
    private void invite(View view){
        Intent intent=new Intent(this,BusinessCardActivity.class);
        // The result comes back to onActivityResult under REQUEST_SELECT_MEMBER.
        intent.putExtra(Settings.INTENT_TYPE,2);
        startActivityForResult(intent,REQUEST_SELECT_MEMBER);
    }
    @Event(value = R.id.layout_create)
    private void create(View view){
        submitActivity();
    }
    /**
     * Checks run in order and each failure shows a toast and returns. Nothing is sent until the
     * title, content, both dates and their order pass.
     */
    private void submitActivity(){
        String title=mEdt_Gametitle.getText().toString();
        if (title.equals("")){
            Toast.makeText(this, "请输入比赛标题", Toast.LENGTH_SHORT).show();
            return;
        }
        String content=mEdt_Gamecontent.getText().toString();
        if (content.equals("")){
            Toast.makeText(this, "请输入比赛内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // An unpicked date is detected by its TextView still holding the prompt text; picking a
        // date replaces that text with year-month-day.
        String starttime=mTv_Starttime.getText().toString();
        if (starttime.equals("请输入开始时间")){
            Toast.makeText(this, "请输入开始时间", Toast.LENGTH_SHORT).show();
            return;
        }
        String endtime=mTv_Endtime.getText().toString();
        if (endtime.equals("请输入结束时间")){
            Toast.makeText(this, "请输入结束时间", Toast.LENGTH_SHORT).show();
            return;
        }
        // The end date is compared to the start by year, then month, then day, and equal dates
        // pass. For example, start 5/3 and end 4/20 in the same year is rejected at the month
        // check.
        if (mYear2<mYear1){
            Toast.makeText(this, "结束时间输入有误，请重新输入", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mYear2==mYear1 && mMonth2<mMonth1){
            Toast.makeText(this, "结束时间输入有误，请重新输入", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mYear2==mYear1 && mMonth2==mMonth1 && mDay2<mDay1){
            Toast.makeText(this, "结束时间输入有误，请重新输入", Toast.LENGTH_SHORT).show();
            return;
        }
        // Must run before the parameters are built, because it sets mCustomerIds, which is read
        // below.
        getCustomerIds(); //获取受邀请的成员的IDs
        ActivityJsonStr actj=new ActivityJsonStr(title,content,starttime,endtime);
        mGson=new Gson();
        // The dates go into the JSON exactly as displayed, with unpadded month and day separated
        // by "-".
        String activityJsonStr=mGson.toJson(actj);
        RequestParams params=new RequestParams(Settings.URL(Settings.MODULE_USER,Settings.ACTIVITY_CREATE));
        params.addParameter("activityJsonStr",activityJsonStr);
        params.addParameter("token", DBUtils.getInstance().getToken());
        // The customerIds parameter is left out entirely when no one is invited.
        if (!mCustomerIds.equals("")){ //不为空，有需要邀请的
            params.addParameter("customerIds",mCustomerIds);
        }
        loadProgress("正在创办活动...");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Reuses the Gson instance created just before the request.
                OnlyOneResponse response = mGson.fromJson(result, OnlyOneResponse.class);
                String state=response.getState();
                // Only state "1" leaves the screen. Any other state keeps the form open, and an
                // unlisted state shows no message.
                if (state.equals("-2")) {
                    Toast.makeText(FunnyActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                }else if (state.equals("-1")){
                    Toast.makeText(FunnyActivity.this, "token不正确", Toast.LENGTH_SHORT).show();
                }else if (state.equals("0")){
                    Toast.makeText(FunnyActivity.this, "创建失败", Toast.LENGTH_SHORT).show();
                }else if (state.equals("1")){
                    Toast.makeText(FunnyActivity.this, "创建成功", Toast.LENGTH_SHORT).show();
                    // Tells the caller that creation succeeded before this screen closes.
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(FunnyActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after both success and error, so the progress dialog from loadProgress is
                // always closed.
                dismissProgress();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The extra is read only on RESULT_OK, so a cancelled selection leaves the members
        // untouched.
        if (requestCode==REQUEST_SELECT_MEMBER && resultCode==RESULT_OK){
            List<BusinessSummary> list=(List<BusinessSummary>) data.getSerializableExtra(Settings.DATA);
            Member member;
            for (BusinessSummary companion:list){
                // Each returned card becomes a Member whose ID is the card's exchange-people ID as
                // a string.
                member=new Member(String.valueOf(companion.getExchangePeopleId()),
                        companion.getThumbnailPhoto(),
                        companion.getRealName());
                // Appends, so members picked in earlier rounds stay and repeats accumulate until
                // the set below merges them.
                mafter.add(member);
            }
            // Duplicates merge only as far as Member's equals and hashCode treat them as equal.
            Set<Member> mset=new HashSet<>();
            mset.addAll(mafter);
            mData.clear();
            mData.addAll(mset);
            mTv_membernum.setText(mMemberNum+mData.size()+mMan);
            mAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Joins the user IDs in mData with commas; IDs 12 and 34 give "12,34", and an empty list gives
     * "".
     */
    private void getCustomerIds(){
        if (mData.size()==0){
            mCustomerIds="";
            return;
        }
        StringBuilder sb=new StringBuilder("");
        for (int i=0;i<mData.size();i++){
            sb.append(mData.get(i).getUserId()+",");
        }
        // The empty list has already returned, so there is always a trailing comma to drop.
        sb.deleteCharAt(sb.length()-1);
        mCustomerIds=sb.toString();
        Log.e(TAG,mCustomerIds.toString());
    }
    /**
     * position indexes mData, the list the grid displays.
     */
    private void showNoticeDialog(final int position) {
        // 创建删除确认对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否删除该队友");
        // 设置确定事件
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //移除该朋友
                        mafter.removeAll(Collections.singleton(mData.get(position)));
                        // removeAll with a singleton drops every copy of that member from mafter.
                        // mData is then rebuilt from mafter instead of being edited in place,
                        // which keeps the two lists consistent.
                        mData.clear();
                        mData.addAll(new HashSet<>(mafter));
                        mTv_membernum.setText(mMemberNum+mData.size()+mMan);
                        mAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
        // 设置取消事件
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // 生产对话框
        builder.create();
        // 显示对话框
        builder.show();

    }

}
