/*
 * Lists the stores that belong to the current user in the current clan, and lets the user open one
 * or go to the store-upload screen. initData requests the clan's stores for this customer, keeps
 * the entries whose identifying field is not "0" in myStoreList, and then initAdapter binds a
 * fresh adapter over that list. The same list backs item clicks, so positions in the list view map
 * directly to myStoreList. initData runs from onViewCreated, from every onResume and from each
 * swipe-to-refresh. The distance shown per row depends on latitude and longitude strings saved in
 * SpUtils.
 */
package com.xc.app.five_eight_four.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.http.response.StoreInfoResponse;
import com.xc.app.five_eight_four.ui.activity.StoreActivity;
import com.xc.app.five_eight_four.ui.activity.UpLoadStoreResActivity;
import com.xc.app.five_eight_four.ui.adapter.CommonBaseAdapter;
import com.xc.app.five_eight_four.ui.adapter.ViewHolder;
import com.xc.app.five_eight_four.ui.base.BaseFragment;
import com.xc.app.five_eight_four.ui.entity.StoreInfo;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.SpUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 商店列表 的  我的商店
 */
@ContentView(R.layout.fragment_my_store)
public class MyStoreFragment extends BaseFragment {

    /**
     * Shown instead of the list when the server reports a false state.
     */
    @ViewInject(R.id.fragment_my_store_empty_view_tv)
    TextView empty_view;
    @ViewInject(R.id.fragment_my_store_floating_action_btn)
    private FloatingActionButton floating_action_btn;
    @ViewInject(R.id.fragment_my_store_lv)
    private ListView mListView;
    @ViewInject(R.id.fragment_my_store_swipe_refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The hosting activity, set in onViewCreated. The adapter, Glide and the intents all use it,
     * so it must be set before initData's callback binds rows.
     */
    private Context mContext;


    /**
     * Filtered stores in server order; cleared and refilled on each successful fetch, and read
     * both by the adapter and by the click listener.
     */
    private List<StoreInfo> myStoreList = new ArrayList<>();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        //设置SwipeRefreshLayout的颜色
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.baseBlue));
        initData();
        initListener();
    }

    /**
     * 获取我的店铺数据
     */
    private void initData() {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, Settings.CLAN_MAP_BY_ID));
        params.addParameter("clan_id", getClanId());
        params.addParameter("customerId", DBUtils.getInstance().getUserId());
        x.http().get(params, new Callback.CommonCallback<StoreInfoResponse>() {
            @Override
            public void onSuccess(StoreInfoResponse result) {
                if (result.isState()) {
                    mListView.setVisibility(View.VISIBLE);
                    empty_view.setVisibility(View.GONE);
                    // Cleared before refilling, so repeated fetches from onResume or refresh do
                    // not stack duplicates.
                    myStoreList.clear();

                    for (int i = 0; i < result.getResult().size(); i++) {
                        // Drops entries whose identifying value is "0"; of the rows kept, only
                        // those with "1" show the VIP icon. If every entry is dropped, the list
                        // stays visible but empty.
                        if (!result.getResult().get(i).getIdentifying().equals("0")) {
                            myStoreList.add(result.getResult().get(i));
                        }
                    }
                    initAdapter();
                } else {
                    //没有店铺的情况
                    mListView.setVisibility(View.GONE);
                    empty_view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                e.printStackTrace();
                // Only a toast is shown; the list and the empty view keep their previous state.
                showToast("2131755150" + e.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void initAdapter() {
        // A new adapter is built on each successful fetch instead of notifying the old one; it
        // reads myStoreList directly.
        CommonBaseAdapter adapter = new CommonBaseAdapter<StoreInfo>(mContext, R.layout.item_map_store_list, myStoreList) {
            @Override
            public void convert(ViewHolder holder, StoreInfo item, int position) {

                //店铺照片
                ImageView item_map_store_list_picture_iv = holder.getView(R.id.item_map_store_list_picture_iv);
                // The image URL is the download prefix followed by the store's img value.
                Glide.with(mContext).load(Settings.DOWNLOAD_IMAGE + item.getImg()).into(item_map_store_list_picture_iv);

                //vip图标
                ImageView vip_list_show = holder.getView(R.id.vip_list_show);
                if (item.getIdentifying().equals("1")) {
                    vip_list_show.setVisibility(View.VISIBLE);
                } else {
                    vip_list_show.setVisibility(View.GONE);
                }
                //店铺名称
                TextView item_map_store_list_name_tv = holder.getView(R.id.item_map_store_list_name_tv);
                item_map_store_list_name_tv.setText(item.getStore_name());
                //距离

                double a = DistanceUtil.getDistance(new LatLng(item.getLat(), item.getLng()), new LatLng(Double.parseDouble(SpUtils.getInstance(mContext).readStringFromSp("latitude")), Double.parseDouble(SpUtils.getInstance(mContext).readStringFromSp("longitude"))));
                // The distance above needs the saved latitude and longitude strings to parse as
                // doubles, otherwise binding the row throws. DistanceUtil gives metres, and
                // dividing by 1000 gives kilometres; e.g. 1234.5 m becomes 1.2345, then 1.23 after
                // half-up rounding to two places.
                double distance = a / 1000;
                // doubleValue drops trailing zeros, so 1500 m shows as "1.5Km" rather than
                // "1.50Km".
                String s = String.valueOf(new BigDecimal(distance).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                TextView item_map_store_list_distance_tv = holder.getView(R.id.item_map_store_list_distance_tv);
                item_map_store_list_distance_tv.setText(s + "Km");

                //行业 点  分类
                TextView item_map_store_list_sort_tv = holder.getView(R.id.item_map_store_list_sort_tv);
                item_map_store_list_sort_tv.setText(item.getTypeName());

                //位置
                TextView item_map_store_list_position_tv = holder.getView(R.id.item_map_store_list_position_tv);
                item_map_store_list_position_tv.setText(item.getAddress());

                //最新优惠
                TextView item_map_store_list_sale_tv = holder.getView(R.id.item_map_store_list_sale_tv);
                item_map_store_list_sale_tv.setText(item.getActivity());
            }
        };
        mListView.setAdapter(adapter);

    }

    private void initListener() {
        //点击进入店铺详情
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, StoreActivity.class);
                // Passes the store id plus the store's own coordinates, not the device's, under
                // the currentLatitude and currentLongitude keys.
                intent.putExtra(Settings.DATA, myStoreList.get(position).getId());
                intent.putExtra("currentLatitude", myStoreList.get(position).getLat());
                intent.putExtra("currentLongitude", myStoreList.get(position).getLng());
                startActivity(intent);
            }
        });

        //下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Only starts the request; the spinner is hidden on the next call, before the
                // answer arrives.
                initData();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        //跳转页面到  上传门店资料 界面
        floating_action_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UpLoadStoreResActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches each time the fragment resumes, which covers coming back from StoreActivity or
        // UpLoadStoreResActivity. On first display this follows the fetch already started in
        // onViewCreated.
        initData();
    }
}
