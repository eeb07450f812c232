/*
 * Loads the saved display rule for the current clan from the server, fills the form with it, and
 * lets the user edit rank count, start date, distance and nearby option before posting the rule
 * back. initData runs a GET on create and on every resume, and showRules copies the response into
 * the widgets and builds the list adapter. The show button checks the input, then calls upRules,
 * which reads the stored coordinates and posts the rule. On state "1", upRules either opens
 * ShowGDBActivity or, when started from cast, calls getData, which posts a CastListInfo on
 * EventBus and finishes. The fields carouselId, startDate, distance, showNearby and
 * selectedGdbPosition carry values between these steps.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.adapter.CommonBaseAdapter;
import com.xc.app.five_eight_four.ui.adapter.ViewHolder;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.CastListInfo;
import com.xc.app.five_eight_four.ui.entity.GDBShowList;
import com.xc.app.five_eight_four.ui.entity.RuleOfShowGDB;
import com.xc.app.five_eight_four.ui.entity.UpRuleState;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.SpUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_rule_of_show_gdb)
public class RuleOfShowGDBActivity extends BaseActivity {
    private static final String TAG = "RuleOfShowGDBActivity";
    //上下文
    private Context mContext;
    //亲友圈功德榜数据
    private RuleOfShowGDB ruleOfShowGDB;
    //功德榜数据适配器
    private CommonBaseAdapter<RuleOfShowGDB.GdxListBean> adapter;
    //功德榜距离
    private String[] distanceList = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    /**
     * Starts equal to the first spinner entry so a valid distance is sent even if the spinner
     * never reports a selection; afterwards only the spinner listener changes it.
     */
    private String distance = "1";
    @ViewInject(R.id.activity_rule_show_gdb_distance_spinner)
    private Spinner distance_spinner;
    //是否显示附近的功德
    private boolean showNearby = true;
    @ViewInject(R.id.activity_rule_show_gdb_distance_rl)
    private RelativeLayout nearby_rl;
    @ViewInject(R.id.activity_rule_if_show_gdb_nearby_rg)
    private RadioGroup if_nearby_rg;
    //排名数
    @ViewInject(R.id.activity_rule_show_gdb_rank_num_et)
    private EditText rank_num_et;
    //最新的日期选择
    @ViewInject(R.id.activity_rule_show_gdb_latest_date_tv)
    private TextView latest_date_tv;
    @ViewInject(R.id.activity_rule_show_gdb_top_desc_cb)
    private CheckBox top_desc_cb;//排名-简介
    @ViewInject(R.id.activity_rule_show_gdb_address_desc_cb)
    private CheckBox address_desc_cb;//公益地址-简介
    @ViewInject(R.id.activity_rule_show_gdb_latest_desc_cb)
    private CheckBox latest_desc_cb;//最新上榜-简介
    //日期选择框
    private PopupWindow calPopupWindow;
    //功德榜名称
    @ViewInject(R.id.activity_rule_show_gdb_list_lv)
    private ListView gdb_list_lv;
    //为空时显示的空布局
    @ViewInject(R.id.activity_rule_show_gdb_empty_view_tv)
    private TextView empty_view;
    //确认按钮
    @ViewInject(R.id.activity_rule_show_gdb_show_btn)
    private Button show_btn;
    //已有轮播规则的id
    private int carouselId;
    //选中的开始时间
    private String startDate;
    //是否是从cast发布而来
    private boolean fromCast = false;
    private int lastSelectedPosition = -1;
    //选择哪个功德榜了
    private int selectedGdbPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initActionBar("展示规则");

        // The extra "cast" puts the screen in selection mode: the button reads 添加, each row gets a
        // radio button, and a successful save hands data back through EventBus instead of opening
        // ShowGDBActivity.
        String from = getIntent().getStringExtra("from");
        if (from != null && from.equals("cast")) {
            fromCast = true;
        }

        if (fromCast) {
            //来自选择功德榜时
            show_btn.setText("添加");
        }

        // The spinner gets its adapter here, before any response can reach showRules and call
        // setSelection on it.
        initSpinner();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initData is called here and in onCreate, so a fresh start sends two GET requests. Each
        // response rebuilds the adapter and overwrites the rank, date and distance widgets, so
        // unsaved edits are replaced whenever the screen resumes.
        initData();
    }

    /**
     * 初始化距离框
     */
    private void initSpinner() {
        ArrayAdapter<String> spinner_adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, distanceList);
        distance_spinner.setAdapter(spinner_adapter);
        distance_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the row index back to its string, e.g. position 4 gives "5", which upRules
                // sends unchanged.
                distance = distanceList[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Asks for the saved rule of this user and clan; the callback runs on the main thread, so
        // it can touch the views directly.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, Settings.GET_RULE_OF_SHOW_GDB));
        params.addParameter("customerId", DBUtils.getInstance().getUserId());
        params.addParameter("clanId", getClanId());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null && !result.isEmpty()) {
                    // The whole response becomes one RuleOfShowGDB holding the carousel settings
                    // and the gdx list; showRules and the button listener both read this shared
                    // field.
                    ruleOfShowGDB = JSON.parseObject(result, RuleOfShowGDB.class);

                    //请求错误判断
                    if (ruleOfShowGDB.getState().equals("-1")) {
                        // A state of "-1" stops here, so the form keeps whatever it showed before.
                        showToast("请求已有设置，服务器错误！");
                        Log.e(TAG, "onSuccess: 上传位置请求，服务器错误！state = -1");
                        return;
                    }

                    //数据不为空
                    if (ruleOfShowGDB != null) {
                        showRules();
                    }

                } else {
                    Log.e(TAG, "onSuccess: 获取已有设置错误！result is null or empty");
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

    /**
     * 展示数据
     */
    private void showRules() {
        // A carouselId of 0 is kept as "no existing rule"; upRules sends the id only when it is
        // nonzero.
        carouselId = ruleOfShowGDB.getCarousel().getId();
        startDate = ruleOfShowGDB.getCarousel().getStartTime();
        // A stored top of 0 is shown as the default 10, e.g. top 0 gives "10" and top 25 gives
        // "25".
        rank_num_et.setText(String.valueOf(ruleOfShowGDB.getCarousel().getTop()).equals("0") ? "10" : String.valueOf(ruleOfShowGDB.getCarousel().getTop()));
        // An empty start time shows the placeholder, which the show button later rejects through
        // its endsWith check; startDate is still set to the empty string in that case.
        latest_date_tv.setText(ruleOfShowGDB.getCarousel().getStartTime().equals("") ? "请选择日期" : ruleOfShowGDB.getCarousel().getStartTime());
        if (ruleOfShowGDB.getCarousel().getDistance()!=null && !ruleOfShowGDB.getCarousel().getDistance().equals("")) {
            // The stored distance is parsed as an int and raised to at least 1, then turned into a
            // zero-based spinner index, e.g. "3" selects index 2, which holds "3".
            int i = Integer.valueOf(ruleOfShowGDB.getCarousel().getDistance());
            if (i < 1) {
                i = 1;
            }
            distance_spinner.setSelection(i - 1);
        } else {
            distance_spinner.setSelection(0);
        }

        //判断功德榜列表是否为空
        if (ruleOfShowGDB.getGdxList() == null || ruleOfShowGDB.getGdxList().size() == 0) {
            gdb_list_lv.setVisibility(View.GONE);
            empty_view.setVisibility(View.VISIBLE);
            // Disables clicks while there is nothing to show; the click handler repeats the
            // empty-list check as well.
            show_btn.setClickable(false);
        } else {
            gdb_list_lv.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.GONE);
            show_btn.setClickable(true);
            if (fromCast) {
                //来自发布时
                adapter = new CommonBaseAdapter<RuleOfShowGDB.GdxListBean>(mContext, R.layout.item_gdb_name_list_rule_select, ruleOfShowGDB.getGdxList()) {
                    @Override
                    public void convert(ViewHolder holder, RuleOfShowGDB.GdxListBean item, int position) {
                        ((TextView) holder.getView(R.id.item_gdb_select_name_tv)).setText(String.valueOf(position + 1) + ". " + item.getName());

                        RadioButton rb = (RadioButton) holder.getView(R.id.item_gdb_select_rb);
                        // Rows are recycled, so each bind sets the checked state again from
                        // selectedGdbPosition. Only the tapped row shows as checked, and with -1
                        // no row is checked.
                        if (position == selectedGdbPosition) {
                            rb.setChecked(true);
                        } else {
                            rb.setChecked(false);
                        }
                    }
                };
                gdb_list_lv.setAdapter(adapter);
            } else {
                // Plain mode only lists names, numbered from 1 as "1. name".
                adapter = new CommonBaseAdapter<RuleOfShowGDB.GdxListBean>(mContext, R.layout.item_gdb_name_list_rule, ruleOfShowGDB.getGdxList()) {
                    @Override
                    public void convert(ViewHolder holder, RuleOfShowGDB.GdxListBean item, int position) {
                        ((TextView) holder.getView(R.id.item_gdb_name_tv)).setText(String.valueOf(position + 1) + ". " + item.getName());
                    }
                };
                gdb_list_lv.setAdapter(adapter);
            }
        }
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        //点击日期
        latest_date_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalWindow();
            }
        });
        //是否显示附近
        if_nearby_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Only two radio ids are handled. Hiding the distance row does not stop upRules
                // from sending the spinner's distance; showNearby is only passed on to the next
                // screen or to CastListInfo.
                switch (checkedId) {
                    case R.id.not_show_nearby_rb:
                        nearby_rl.setVisibility(View.GONE);
                        showNearby = false;
                        break;
                    case R.id.show_nearby_rb:
                        nearby_rl.setVisibility(View.VISIBLE);
                        showNearby = true;
                        break;
                }
            }
        });

        gdb_list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the tapped index and rebinds every row so the radio buttons follow it.
                // The index is used only in cast mode, in upRules and getData.
                selectedGdbPosition = position;
                adapter.notifyDataSetChanged();
            }
        });
        //点击展示
        show_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the first GET has filled ruleOfShowGDB.
                if (ruleOfShowGDB == null) {
                    return;
                }
                //是否有功德榜
                if (ruleOfShowGDB.getGdxList() == null || ruleOfShowGDB.getGdxList().size() == 0) {
                    // The checks run in order (list, rank count, date, selection), and the first
                    // failure shows its toast and stops.
                    showToast("没有功德榜可展示！");
                    return;
                }
                //是否输入了排名数
                if (rank_num_et.getText().toString().trim().isEmpty()) {
                    showToast("请输入排名数");
                    return;
                }

                //是否选择了日期
                if (latest_date_tv.getText().toString().isEmpty() || latest_date_tv.getText().toString().endsWith("请选择日期") || startDate == null) {
                    // Both the placeholder text and a null startDate count as no date chosen.
                    showToast("请选择日期！");
                    return;
                }

                //是否选择了功德榜
                if (fromCast && selectedGdbPosition == -1) {
                    // This guarantees selectedGdbPosition is a valid index before upRules reads it
                    // in cast mode.
                    showToast("请选择功德榜！");
                    return;
                }
                upRules();
            }
        });
    }

    /**
     * 上传规则
     */
    private void upRules() {
        // Coordinates come from shared preferences as strings. Missing values and the literal text
        // "null" are both refused; for latitude the text must equal it, for longitude it must only
        // end with it.
        String la = SpUtils.getInstance(mContext).readStringFromSp("latitude");//纬度
        String lo = SpUtils.getInstance(mContext).readStringFromSp("longitude");//经度

        if (la == null || lo == null || la.equals("null") || lo.endsWith("null")) {
            showToast("无法获取你的位置信息，请确认开启了定位权限！");
            return;
        }

        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, Settings.ADD_RULE_OF_SHOW_GDB));

        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("customerId", DBUtils.getInstance().getUserId());
        params.addParameter("clanId", getClanId());
        // The id of an existing rule goes with the post only when showRules loaded one with a
        // nonzero id.
        if (carouselId != 0) {
            params.addParameter("carouselId", carouselId);
        }
        // The rank count is sent as typed text after trimming; its only checked rule is that it is
        // not empty.
        params.addParameter("top", rank_num_et.getText().toString().trim());
        params.addParameter("startTime", startDate);
        params.addParameter("distance", distance);
        params.addParameter("type", true);
        // The strings are parsed to doubles here; text that passed the null checks but is not a
        // number throws NumberFormatException.
        params.addParameter("longitude", Double.valueOf(lo));
        params.addParameter("latitude", Double.valueOf(la));

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null && !result.isEmpty()) {

                    UpRuleState state = JSON.parseObject(result, com.xc.app.five_eight_four.ui.entity.UpRuleState.class);

                    // Only "1", "0" and "-1" are handled; any other state gives no feedback.
                    switch (state.getState()) {
                        case "1":
                            if (fromCast) {
                                //来自发布时，选择功德榜
                                int gdxId = ruleOfShowGDB.getGdxList().get(selectedGdbPosition).getId();
                                getData(gdxId, state.getId());
                            } else {
                                //跳到展示功德榜界面
                                Intent intent = new Intent(mContext, ShowGDBActivity.class);
                                Bundle bundle = new Bundle();
                                // The whole rule object, including the gdx list, is passed as a
                                // Serializable extra, together with the rank count, the new
                                // carousel id and the nearby flag.
                                bundle.putSerializable("rule", ruleOfShowGDB);
                                intent.putExtras(bundle);
                                intent.putExtra("topNum", rank_num_et.getText().toString().trim());
                                intent.putExtra("carouselId", state.getId());
                                intent.putExtra("ifShowNearby", showNearby);
                                startActivity(intent);
                            }

                            break;
                        case "0":
                            showToast("token验证失败！");
                            Log.e(TAG, "onSuccess: token验证失败！state = 0");
                            break;
                        case "-1":
                            showToast("上传规则，服务器错误！");
                            Log.e(TAG, "onSuccess: 上传规则，服务器错误！state = -1");
                            break;
                    }
                } else {
                    Log.e(TAG, "onSuccess: 上传规则错误！result is null or empty");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Request failures only show the generic error toast; the form stays as it was.
                toastRequestError();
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

    /**
     * 请求数据
     *
     * @param gdbId        功德榜id
     * @param carouselSqId 轮播序列id
     */
    private void getData(int gdbId, final int carouselSqId) {
        // The progress dialog opened here is closed in onFinished, which runs after success or
        // error.
        loadProgress("获取功德榜数据中...");

        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, Settings.GET_GDB_DATA));
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("customerId", DBUtils.getInstance().getUserId());
        params.addParameter("gdxId", gdbId);
        params.addParameter("carouselId", carouselSqId);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null && !result.isEmpty()) {
                    GDBShowList gdbShowList = JSON.parseObject(result, GDBShowList.class);

                    if (gdbShowList != null) {
                        // A state of "-1" returns before anything is posted, so the screen stays
                        // open.
                        if (gdbShowList.getState().equals("-1")) {
                            showToast("获取功德榜展示数据错误，服务器错误！");
                            Log.e(TAG, "onSuccess: 获取功德榜展示数据错误，服务器错误！state = -1");
                            return;
                        }
                        // Bundles the fetched data with the current form values and the three
                        // description checkboxes; content type 1 marks this as list content for
                        // the receiver.
                        CastListInfo info = new CastListInfo();
                        info.setContentType(1);
                        info.setGdbShowList(gdbShowList);
                        info.setTopNum(rank_num_et.getText().toString().trim());
                        info.setCarouselId((long) carouselSqId);
                        info.setGdxId((long) gdbId);
                        info.setShowNearby(showNearby);
                        info.setShowDescInTop(top_desc_cb.isChecked());
                        info.setShowDescInAddress(address_desc_cb.isChecked());
                        info.setShowDescInLatest(latest_desc_cb.isChecked());


                        // Posting comes before finish so a subscriber gets the data while this
                        // screen closes.
                        EventBus.getDefault().post(info);

                        finish();
                    } else {
                        showToast("返回数据错误！");
                    }
                } else {
                    Log.e(TAG, "onSuccess: 获取功德榜展示数据错误！result is null or empty");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are only logged here, with no toast; the progress dialog is still
                // dismissed in onFinished.
                Log.e(TAG, "onError: 获取功德榜展示数据错误，服务器错误！数据解析错误！");
                ex.printStackTrace();
            }

            @Override
            public void onFinished() {
                dismissProgress();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }
        });

    }


    /**
     * 加载日期框
     */
    private void showCalWindow() {
        // Each tap inflates a new calendar and a new full-screen focusable popup, which replaces
        // the calPopupWindow reference.
        View calWindow = LayoutInflater.from(this).inflate(R.layout.cal_window, null);
        MaterialCalendarView calendarView = calWindow.findViewById(R.id.calendarView);
        calendarView.setSelectedDate(new Date());
        calPopupWindow = new PopupWindow(calWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        calPopupWindow.setTouchable(true);
        calPopupWindow.showAtLocation(calWindow, Gravity.CENTER, 0, 0);
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // Dates after today are refused and the popup stays open so another day can be
                // picked.
                if (date.isAfter(CalendarDay.today())) {
                    showToast("请选择今天之前的日期！");
                    return;
                }
                // CalendarDay months start at 0, hence the +1. This label is not zero-padded,
                // while startDate uses yyyy-MM-dd, so the text shown and the value sent can differ
                // in form.
                String dateStr = String.valueOf(date.getYear()) + "-" + String.valueOf(date.getMonth() + 1) + "-" + String.valueOf(date.getDay());
                latest_date_tv.setText(dateStr);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                startDate = sdf.format(date.getDate());

                // The popup closes only when a day is being selected, not when one is deselected.
                if (selected) {
                    calPopupWindow.dismiss();
                }
            }
        });
    }

}
