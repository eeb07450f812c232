/*
 * Runs a self-advancing display of donation boards, one board at a time. Each board is loaded from
 * the server by id and fills a top list, a list for one city at a time, a recent list and a
 * description panel. When the Intent asks for it, a horizontal row of nearby entries is also
 * filled by a second request. Four Timers post message codes to mHandler, which does all view
 * work: every 30 ms each panel scrolls one pixel, every 2 s finished panels rewind, every 30 s the
 * nearby row is refetched, and every 10 s a fully scrolled city list moves on to the next city, or
 * to the next board after the last city. Board ids come from the rule in the launching Intent and
 * are visited in turn through gdbIndex modulo gdbSize.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.adapter.CommonBaseAdapter;
import com.xc.app.five_eight_four.ui.adapter.ViewHolder;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.GDBShowList;
import com.xc.app.five_eight_four.ui.entity.NearbyGDB;
import com.xc.app.five_eight_four.ui.entity.RuleOfShowGDB;
import com.xc.app.five_eight_four.util.DBUtils;

import io.rong.imageloader.core.ImageLoader;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_show_gdb)
public class ShowGDBActivity extends BaseActivity {

    /**
     * Used only as the Log tag.
     */
    private static final String TAG = "ShowGDBActivity";
    /**
     * Set in onCreate and passed to every adapter as its context.
     */
    private Context mContext;

    @ViewInject(R.id.activity_show_gdb_top_lv)
    private ListView topListView; //前十名滚动的
    @ViewInject(R.id.activity_show_gdb_top_count_tv)
    private TextView top_count_tv;
    @ViewInject(R.id.activity_show_gdb_address_tv)
    private TextView address_tv;
    @ViewInject(R.id.activity_show_gdb_address_lv)
    private ListView addressListView; //地址滚动的
    @ViewInject(R.id.activity_show_gdb_latest_lv)
    private ListView latestListView; //新加入中心 滚动的
    @ViewInject(R.id.activity_show_gdb_info_picture_iv)
    private ImageView gdb_picture_iv;
    @ViewInject(R.id.activity_show_gdb_info_name_tv)
    private TextView gdb_name_tv;
    @ViewInject(R.id.activity_show_gdb_info_introduce_tv)
    private TextView gdb_introduce_tv;
    @ViewInject(R.id.activity_show_gdb_top_sv)
    private ScrollView topScrollView; //前十名
    @ViewInject(R.id.activity_show_gdb_address_sv)
    private ScrollView addressScrollView; //地址
    @ViewInject(R.id.activity_show_gdb_latest_sv)
    private ScrollView latestScrollView; //新加入中心
    @ViewInject(R.id.activity_show_gdb_ad_ll)
    private LinearLayout gdb_ad_ll;
    @ViewInject(R.id.activity_show_gdb_list_rl)
    private RelativeLayout gdb_list_rl;
    @ViewInject(R.id.activity_show_gdb_nearby_ll)
    private LinearLayout nearby_ll;
    @ViewInject(R.id.activity_show_gdb_info_sv)
    private ScrollView gdbInfoScrollView; //功德榜信息
    @ViewInject(R.id.activity_show_gdb_nearby_sv)
    private HorizontalScrollView nearbyScrollView; //附近的人
    @ViewInject(R.id.activity_show_gdb_nearby_list_rv)
    private GridView nearbyGridView; //附近的人列表


    /**
     * timer posts 288 every 30 ms, timer1 posts 289 every 2 s, timer2 posts 290 every 30 s and
     * timer4 posts 291 every 10 s. Each is created only while its field is null, so later boards
     * reuse the running timers, and all four are cancelled in onDestroy.
     */
    private Timer timer;
    private Timer timer1;
    private Timer timer2;
    private Timer timer4;

    /**
     * Read from the Intent extras; its list supplies the board ids that are cycled through.
     */
    private RuleOfShowGDB rule;
    /**
     * Replaced by each parsed board response. It is assigned before the state check, so a response
     * with state "-1" still replaces it.
     */
    private GDBShowList gdbListData;

    /**
     * Used only in the header text, as in "前10名".
     */
    private String topNum; //前几名的数量
    /**
     * Sent with both the board request and the nearby request.
     */
    private int carouselId; //轮播ID

    /**
     * Example: with 3 ids, gdbIndex values 0, 1, 2, 3, 4 pick the ids at positions 0, 1, 2, 0, 1.
     */
    private int gdbIndex = 0; //数组循环，0无限增加之.. mod  gdbSize
    private int gdbSize; //数组长度
    /**
     * Filled from the rule in initData, so the rule list must hold at most 20 ids. Slots at or
     * past gdbSize are never read, because gdbIndex % gdbSize is always below gdbSize.
     */
    private int[] gdbIdList = new int[20]; //gdb id列表
    /**
     * These offsets are scroll positions in pixels. Each 288 tick raises them by one, and they go
     * back to 0 on the 289 end check or when new data is bound.
     */
    private int top_px = 0; // 前十名列表滚动
    private int address_px = 0; // 功德榜地址列表滚动
    private int latest_px = 0;// 新加入中心列表
    private int gdb_info_px = 0; //功德榜信息等
    private int nearby_px = 0; //附近的人滚动
    /**
     * Position in the current board's city list. It is advanced by the 291 tick and reset to 0
     * when moving to the next board.
     */
    private int addressIndex = 0; // 地址计数器

    /**
     * canGetNear is set true only after a successful load, and canGetNextGdb once a board request
     * finishes. Each is cleared when the next request is sent. That keeps the periodic ticks from
     * firing overlapping requests for the same data.
     */
    private boolean canGetNextGdb = false; //轮播一圈后，拉去下一个功德榜的开关
    private boolean canGetNear = false; //轮播一圈后，拉去下一个附近的人的开关
    /**
     * Read once in onCreate. When false, the nearby row stays hidden and is never requested.
     */
    private boolean ifShowNearby = false; //是否显示附近的人

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mContext = this;
        // The launching Intent must carry extras with a "rule" entry, because getExtras() returns
        // null for an Intent with no extras.
        rule = (RuleOfShowGDB) getIntent().getExtras().getSerializable("rule");
        topNum = getIntent().getStringExtra("topNum");
        // Defaults to 0 when the extra is absent.
        carouselId = getIntent().getIntExtra("carouselId", 0);
        ifShowNearby = getIntent().getBooleanExtra("ifShowNearby", false);
        initData();
    }

    private void initData() {
        // Closed by dismissProgress in getData's onFinished.
        loadProgress("请求数据中...");
        top_count_tv.setText("前" + topNum + "名");

        // gdbSize must be non-zero: the modulo below throws ArithmeticException on an empty rule
        // list.
        gdbSize = rule.getGdxList().size();
        for (int i = 0; i < gdbSize; i++) {
            gdbIdList[i] = rule.getGdxList().get(i).getId();
        }
        // gdbIndex is still 0 here, so the first board shown is the rule's first id.
        getData(gdbIdList[gdbIndex % gdbSize]);

        if (ifShowNearby) {
            nearby_ll.setVisibility(View.VISIBLE);
            // Requests nearby data for the same board alongside the board request. The two
            // callbacks can come back in either order.
            getNearbyData(gdbIdList[gdbIndex % gdbSize]);
        } else {
            nearby_ll.setVisibility(View.GONE);
            // Left false, so neither the 290 tick nor a board switch ever asks for nearby data.
            canGetNear = false;
        }
    }

    /**
     * Posts the token, user id, board id and carousel id. Only a non-empty, parseable response
     * whose state is not "-1" reaches initScrollList; every other outcome just logs or shows a
     * toast.
     */
    private void getData(int gdxId) {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, Settings.GET_GDB_DATA));
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("customerId", DBUtils.getInstance().getUserId());
        params.addParameter("gdxId", gdxId);
        params.addParameter("carouselId", carouselId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // An empty body is only logged. onFinished still runs and closes the dialog.
                if (result == null || result.isEmpty()) {
                    Log.e(TAG, "onSuccess: 获取功德榜展示数据错误！result is null or empty");
                    return;
                }
                gdbListData = JSON.parseObject(result, GDBShowList.class);
                if (gdbListData == null) {
                    showToast("获取功德榜JSON数据错误，服务器错误！");
                    return;
                }
                if (gdbListData.getState().equals("-1")) {
                    showToast("获取功德榜展示数据错误，服务器错误！");
                    Log.e(TAG, "onSuccess: 获取功德榜展示数据错误，服务器错误！state = -1");
                    return;
                }
                // Binds the new board and starts the timers on the first successful load.
                initScrollList();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "onError: 获取功德榜展示数据错误，服务器错误！数据解析错误！");
                ex.printStackTrace();
                // With no board shown yet, the 10 s tick requests the current board again.
                if (timer4 == null && !isFinishing()) {
                    timer4 = new Timer();
                    timer4.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(291);
                        }
                    }, 10 * 1000, 10 * 1000);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the loading dialog from initData is
                // always closed. It also allows the next board request again.
                dismissProgress();
                canGetNextGdb = true;
            }
        });
    }

    /**
     * Posts the token, carousel id and board id, without the user id sent by getData. canGetNear
     * is set true only inside initNearbyAdapter, so a failed or rejected request leaves further
     * nearby requests switched off.
     */
    private void getNearbyData(int gdxId) {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, Settings.GET_GDB_NEAR_PEOPOE_DATA));
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("carouselId", carouselId);
        params.addParameter("gdxId", gdxId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result == null || result.isEmpty()) {
                    Log.e(TAG, "onSuccess: 获取附近的人数据错误！result is null or empty");
                    return;
                }
                NearbyGDB gdb = JSON.parseObject(result, NearbyGDB.class);
                if (gdb == null) {
                    showToast("获取附近的人JSON数据错误，服务器错误！");
                    return;
                }
                if (gdb.getState().equals("-1")) {
                    showToast("获取附近的人数据错误，服务器错误！");
                    Log.e(TAG, "onSuccess: 获取附近的人数据错误，服务器错误！state = -1");
                    return;
                }
                initNearbyAdapter(gdb);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only printed. No retry is scheduled here.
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
     * 显示广告10秒后切换到列表滚动
     */
    private void showGDBInfo() {
        gdb_ad_ll.setVisibility(View.VISIBLE);
        gdb_list_rl.setVisibility(View.GONE);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initScrollList();
                    }
                });
            }
        }, 10 * 1000);
    }

    /**
     * Swaps the ad panel for the lists, binds the current board and starts any timer not yet
     * running. Because the timers are guarded by null checks, later boards only rebind the
     * adapters.
     */
    private void initScrollList() {
        gdb_ad_ll.setVisibility(View.GONE);
        gdb_list_rl.setVisibility(View.VISIBLE);

        initAdapter();
        // Allows the next board switch to send a request. onFinished sets the same flag once the
        // request ends.
        canGetNextGdb = true;
        //各列表逐像素滚动
        if (timer == null) {
            timer = new Timer();
            // TimerTask runs on the Timer's own thread, so the task only posts a message and the
            // view work happens on the handler's thread. Stepping one pixel every 30 ms moves
            // about 33 pixels per second.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(288);
                }
            }, 0, 30);
        }
        //滚动到底后重置滚动位置
        if (timer1 == null) {
            timer1 = new Timer();
            timer1.schedule(new TimerTask() {
                @Override
                public void run() {
                    // With no initial delay, the first end check runs right away, before the lists
                    // have scrolled.
                    mHandler.sendEmptyMessage(289);
                }
            }, 0, 2 * 1000);
        }
        //重新拉取附近的人
        if (timer2 == null) {
            timer2 = new Timer();
            timer2.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(290);
                }
            }, 0, 30 * 1000);
        }
        //当前功德榜某个城市段轮完，进入下一个城市或下一个功德榜
        if (timer4 == null) {
            // When a failed first load has already created timer4 in onError, that timer posting
            // 291 is kept, and no second one is started.
            timer4 = new Timer();
            timer4.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(291);
                }
            }, 10 * 1000, 10 * 1000);
        }
    }

    /**
     * Fills the first city section, the board picture, name and remarks, and the top and recent
     * lists, then rewinds the offsets. addressIndex is not reset here; the 291 handler sets it to
     * 0 before moving to a new board.
     */
    private void initAdapter() {
        initAddressAdapter(0);

        // The picture is loaded only for a non-empty path. Otherwise the previous board's picture
        // stays in place.
        if (gdbListData.getGdxInfoMap().getImage() != null && !gdbListData.getGdxInfoMap().getImage().isEmpty())
            ImageLoader.getInstance().displayImage(Settings.DOWNLOAD_IMAGE + gdbListData.getGdxInfoMap().getImage(), gdb_picture_iv);
        gdb_name_tv.setText(gdbListData.getGdxInfoMap().getPropertyName());
        gdb_introduce_tv.setText(gdbListData.getGdxInfoMap().getRemarks());

        CommonBaseAdapter topAdapter = new CommonBaseAdapter<GDBShowList.TopListBean>(mContext, R.layout.item_show_gdb_top,
                gdbListData.getTopList()) {
            @Override
            public void convert(ViewHolder holder, GDBShowList.TopListBean item, int position) {
                ImageView photo = holder.getView(R.id.item_show_gdb_top_photo_iv);
                ImageLoader.getInstance().displayImage(Settings.DOWNLOAD_IMAGE + item.getPhotoPath(), photo);
                TextView name_tv = holder.getView(R.id.item_show_gdb_top_name_tv);
                name_tv.setText(item.getDonateName());
                TextView money_tv = holder.getView(R.id.item_show_gdb_top_money_tv);
                money_tv.setText(item.getTotalAmount() + "元");
            }
        };
        topListView.setAdapter(topAdapter);
        // Sizes the ListView to fit all its rows, so the outer ScrollView, not the ListView, does
        // the scrolling driven by top_px.
        setListViewHeightBasedOnChildren(topListView);

        CommonBaseAdapter latestAdapter = new CommonBaseAdapter<GDBShowList.LatelyListBean>(mContext, R.layout.item_show_gdb_nearby,
                gdbListData.getLatelyList()) {
            @Override
            public void convert(ViewHolder holder, GDBShowList.LatelyListBean item, int position) {
                ImageView photo = holder.getView(R.id.item_show_gdb_nearby_photo_iv);
                ImageLoader.getInstance().displayImage(Settings.DOWNLOAD_IMAGE + item.getPhotoPath(), photo);
                TextView name_tv = holder.getView(R.id.item_show_gdb_nearby_name_tv);
                name_tv.setText(item.getDonateName());
                TextView money_tv = holder.getView(R.id.item_show_gdb_nearby_money_tv);
                money_tv.setText(item.getTotalAmount() + "元");
            }
        };
        latestListView.setAdapter(latestAdapter);
        setListViewHeightBasedOnChildren(latestListView);

        // latest_px was already zeroed by the initAddressAdapter call at the top of this method.
        top_px = 0;
        address_px = 0;
        gdb_info_px = 0;
    }

    /**
     * Shows one city section. index must be within the city list. A null or empty list returns
     * early and leaves the previous section on screen.
     */
    private void initAddressAdapter(int index) {
        if (gdbListData.getCityList() == null || gdbListData.getCityList().isEmpty()) return;
        address_tv.setText(gdbListData.getCityList().get(index).getAddress());
        // The city section reuses the nearby item layout for its rows.
        CommonBaseAdapter addressAdapter = new CommonBaseAdapter<GDBShowList.CityListBean.ValueBean>(mContext, R.layout.item_show_gdb_nearby,
                gdbListData.getCityList().get(index).getValue()) {
            @Override
            public void convert(ViewHolder holder, GDBShowList.CityListBean.ValueBean item, int position) {
                ImageView photo = holder.getView(R.id.item_show_gdb_nearby_photo_iv);
                ImageLoader.getInstance().displayImage(Settings.DOWNLOAD_IMAGE + item.getPhotoPath(), photo);
                TextView name_tv = holder.getView(R.id.item_show_gdb_nearby_name_tv);
                name_tv.setText(item.getDonateName());
                TextView money_tv = holder.getView(R.id.item_show_gdb_nearby_money_tv);
                money_tv.setText(item.getTotalAmount() + "元");
            }
        };
        addressListView.setAdapter(addressAdapter);
        // Sizes the list to all its rows so addressScrollView can scroll through the whole
        // section; the 291 check relies on that full height.
        setListViewHeightBasedOnChildren(addressListView);

        latest_px = 0;
    }

    /**
     * Lays the nearby entries out as one row in a GridView wide enough for all of them, so
     * nearbyScrollView scrolls across it sideways. A null list returns early and leaves canGetNear
     * unchanged.
     */
    private void initNearbyAdapter(NearbyGDB gdb) {
        if (gdb.getNearbyList() == null) return;
        CommonBaseAdapter nearbyAdapter = new CommonBaseAdapter<NearbyGDB.NearbyListBean>(mContext, R.layout.item_show_gdb_nearby,
                gdb.getNearbyList()) {

            @Override
            public void convert(ViewHolder holder, NearbyGDB.NearbyListBean item, int position) {
                ImageView photo = holder.getView(R.id.item_show_gdb_nearby_photo_iv);
                ImageLoader.getInstance().displayImage(Settings.DOWNLOAD_IMAGE + item.getPhotoPath(), photo);
                TextView name_tv = holder.getView(R.id.item_show_gdb_nearby_name_tv);
                name_tv.setText(item.getDonateName());
                TextView money_tv = holder.getView(R.id.item_show_gdb_nearby_money_tv);
                money_tv.setText(item.getTotalAmount() + "元");
            }
        };

        // The numbers are density-independent pixels; they are scaled by the display density
        // below.
        int itemWidth = 180+4; //list_item width + margin
        int count = gdb.getNearbyList().size();
        //根据app的分辨率、密度转换item的像素值
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // Example: 5 entries at density 2.0 give 5 * 184 * 2 = 1840 pixels of width, with columns
        // of 180 * 2 = 360 pixels.
        int allWidth = (int) (count * itemWidth * density);
        //重新定义GridView的最宽值
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        nearbyGridView.setLayoutParams(params);
        //设置GridView的列宽
        nearbyGridView.setColumnWidth((int) (180 * density));
        //设置GridView的各项间隙
        nearbyGridView.setHorizontalSpacing(10);
        //设置GridView的样式
        nearbyGridView.setStretchMode(GridView.NO_STRETCH);
        //设置GridView的列数为count项的值
        nearbyGridView.setNumColumns(count);
        //设置GridView的适配器
        nearbyGridView.setAdapter(nearbyAdapter);

        nearby_px = 0;
        // Re-enables the next nearby request from the 290 tick or from a board switch.
        canGetNear = true;
    }

    /**
     * Sums each row's natural height, adds one divider height per row plus 30 pixels, and sets the
     * result as the ListView's height. Example: 10 rows of 60 px with 1 px dividers give 600 + 10
     * + 30 = 640 px. An empty adapter gives 30 px, and a missing adapter leaves the height
     * unchanged.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            // 计算子项View 的宽高
            View listItem = listAdapter.getView(i, null, listView);
            // A spec value of 0 means UNSPECIFIED with size 0, so each row reports the height it
            // wants without any limit.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount())) + 30;
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Created while the activity is constructed on the main thread, so this Handler uses the main
     * Looper and can touch views. The four codes are routed in this order: 290 refreshes nearby
     * data, 291 advances the city or board, 289 rewinds finished panels, and 288 steps every
     * panel.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 290) {
                if (canGetNear) {
                    canGetNear = false;
                    // Fetches nearby data for the board currently shown. Clearing the flag first
                    // keeps a 30 s tick from overlapping a request still in flight.
                    getNearbyData(gdbIdList[gdbIndex % gdbSize]);
                }

            } else if (msg.what == 291) {
                // Acts only once the whole address list has scrolled into view, that is, when the
                // content height is no more than scrollY plus the visible height.
                if (addressScrollView.getChildAt(0).getMeasuredHeight() <= addressScrollView.getScrollY()
                        + addressScrollView.getHeight()) {

                    address_px = 0;
                    addressIndex++;

                    // Before any board has loaded, this tick re-requests the current board instead
                    // of advancing.
                    if (gdbListData == null || gdbListData.getCityList() == null) {
                        Log.e(TAG, "handleMessage 籍贯: gdbListData == null");
                        getData(gdbIdList[gdbIndex % gdbSize]);
                        return;
                    }
                    // Example: with 3 cities, indexes 0, 1 and 2 are shown in turn, and the step
                    // that raises the counter to 3 moves to the next board. The new board's data
                    // restarts at city 0 through initAdapter.
                    if (addressIndex >= gdbListData.getCityList().size()) {
                        addressIndex = 0;
                        gdbIndex++;
                        // Wraps the counter before Integer.MAX_VALUE, so the increment never
                        // overflows into negative values; a negative modulo would give a negative
                        // array index.
                        if (gdbIndex == 2147483646) {
                            gdbIndex = 1;
                        }
                        // Skips the request while the previous board request has not yet finished.
                        if (canGetNextGdb) {
                            canGetNextGdb = false;
                            getData(gdbIdList[gdbIndex % gdbSize]);
                        }
                        if (canGetNear) {
                            canGetNear = false;
                            getNearbyData(gdbIdList[gdbIndex % gdbSize]);
                        }
                    } else {
                        // Moves to the next city of the same board. This resets latest_px, and
                        // address_px was zeroed above.
                        initAddressAdapter(addressIndex);
                    }
                }
            } else if (msg.what == 289) {
                // The rewind checks run only every 2 s. Because ScrollView.scrollTo clamps to the
                // scrollable range, a panel rests at its end until its offset is reset here.
                if (topScrollView.getChildAt(0).getMeasuredHeight() <= topScrollView.getScrollY()
                        + topScrollView.getHeight()) {
                    top_px = 0;
                }
                if (latestScrollView.getChildAt(0).getMeasuredHeight() <= latestScrollView.getScrollY()
                        + latestScrollView.getHeight()) {
                    latest_px = 0;
                }
                if (gdbInfoScrollView.getChildAt(0).getMeasuredHeight() <= gdbInfoScrollView.getScrollY()
                        + gdbInfoScrollView.getHeight()) {
                    gdb_info_px = 0;
                }
                if (nearbyScrollView.getChildAt(0).getMeasuredWidth() <= nearbyScrollView.getX()
                        + gdbInfoScrollView.getWidth()) {
                    nearby_px = 0;
                }

            } else if (msg.what == 288) {
                // The offsets keep rising past each panel's end; only the 289 and 291 checks or a
                // rebind bring them back to 0.
                top_px += 1;
                address_px += 1;
                latest_px += 1;
                gdb_info_px += 1;
                nearby_px += 1;
                topScrollView.scrollTo(0, top_px);
                addressScrollView.scrollTo(0, address_px);
                latestScrollView.scrollTo(0, latest_px);
                gdbInfoScrollView.scrollTo(0, gdb_info_px);
                // The nearby row scrolls horizontally, so its offset goes in the x position.
                nearbyScrollView.scrollTo(nearby_px, 0);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timers stops new ticks. Messages already queued in mHandler are still
        // delivered.
        if (timer != null) timer.cancel();
        if (timer1 != null) timer1.cancel();
        if (timer2 != null) timer2.cancel();
        if (timer4 != null) timer4.cancel();
    }
}
