/*
 * Shows a swipe-refreshable list of hot stores for the current clan, measured from the device's
 * saved position. initData reads longitude and latitude strings from SpUtils and sends them with
 * the clan id in XingshiStoreParams. On success it replaces hotStoreList and binds a new adapter
 * through initAdapter. Each row shows the image, name, category, VIP icon, distance from the saved
 * position and latest offer. Every returned store is kept, and the click listener reads
 * hotStoreList by position to open StoreActivity.
 */
package com.xc.app.five_eight_four.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.xc.app.five_eight_four.http.param.XingshiStoreParams;
import com.xc.app.five_eight_four.http.response.StoreInfoResponse;
import com.xc.app.five_eight_four.ui.activity.StoreActivity;
import com.xc.app.five_eight_four.ui.adapter.CommonBaseAdapter;
import com.xc.app.five_eight_four.ui.adapter.ViewHolder;
import com.xc.app.five_eight_four.ui.base.BaseFragment;
import com.xc.app.five_eight_four.ui.entity.StoreInfo;
import com.xc.app.five_eight_four.util.SpUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 商店列表 的  热点
 */
@ContentView(R.layout.fragment_store_hot)
public class StoreHotFragment extends BaseFragment {

    @ViewInject(R.id.fragment_store_hot_lv)
    private ListView mListView;
    @ViewInject(R.id.fragment_store_hot_swipe_refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The hosting activity, set in onViewCreated before initData, so SpUtils, the adapter and the
     * intents can use it.
     */
    private Context mContext;



    /**
     * Server results, unfiltered and in server order. Shared by the adapter and the click
     * listener, so a clicked position maps to the same store.
     */
    private List<StoreInfo> hotStoreList = new ArrayList<>();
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
     * 获取热点数据
     */
    private void initData() {
        // Both values are stored as strings and must parse as doubles in the next step, otherwise
        // initData throws before any request is made.
        String longitude = SpUtils.getInstance(mContext).readStringFromSp("longitude");
        String latitude = SpUtils.getInstance(mContext).readStringFromSp("latitude");
        // The constructor takes longitude before latitude, the reverse of the LatLng order used
        // for distances; "2.0" is passed through as given.
        XingshiStoreParams param = new XingshiStoreParams(Settings.URL(Settings.MODULE_CLAN, Settings.XINGSHI_STORE_LIST),
                getClanId(),"2.0",Double.parseDouble(longitude),Double.parseDouble(latitude));
        x.http().get(param, new Callback.CommonCallback<StoreInfoResponse>() {
            @Override
            public void onSuccess(StoreInfoResponse result) {
                if (result.isState()) {
                    // Cleared first, so a refresh replaces the rows rather than appending to them.
                    hotStoreList.clear();
                    hotStoreList.addAll(result.getResult());
                    initAdapter();
                } else {
                    //没有店铺的情况
                    mListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                // Errors are only printed; the list keeps whatever it showed before.
                e.printStackTrace();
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
        // A fresh adapter is built for each successful fetch over the same list.
        CommonBaseAdapter adapter = new CommonBaseAdapter<StoreInfo> (mContext,R.layout.item_map_store_hot,hotStoreList) {
            @Override
            public void convert(ViewHolder holder, StoreInfo item, int position) {
                //店铺照片
                ImageView item_map_store_hot_picture = holder.getView(R.id.item_map_store_hot_picture);
                Glide.with(mContext).load(Settings.DOWNLOAD_IMAGE+item.getImg()).into(item_map_store_hot_picture);

                //店铺名称
                TextView item_map_store_hot_name = holder.getView(R.id.item_map_store_hot_name);
                item_map_store_hot_name.setText(item.getStore_name());

                //行业  点   分类
                TextView item_map_store_hot_sort = holder.getView(R.id.item_map_store_hot_sort);
                item_map_store_hot_sort.setText(item.getTypeName());

                //vip图标
                ImageView vip_list_show = holder.getView(R.id.vip_list_show);
                // Only "1" shows the VIP icon and every other value hides it, which also resets
                // rows the list view recycles.
                if (item.getIdentifying().equals("1")){
                    vip_list_show.setVisibility(View.VISIBLE);
                }else {
                    vip_list_show.setVisibility(View.GONE);
                }

                //距离
                double a = DistanceUtil.getDistance(new LatLng(item.getLat(), item.getLng()), new LatLng(Double.parseDouble(SpUtils.getInstance(mContext).readStringFromSp("latitude")), Double.parseDouble(SpUtils.getInstance(mContext).readStringFromSp("longitude"))));
                // Metres from the store to the saved position divided by 1000 give kilometres;
                // e.g. 2346 m gives 2.346, which rounds half-up to 2.35 and is shown as "2.35Km".
                double distance = a / 1000;
                String s = String.valueOf(new BigDecimal(distance).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                TextView item_map_store_hot_distance = holder.getView(R.id.item_map_store_hot_distance);
                item_map_store_hot_distance.setText(s+"Km");

                //最新优惠
                TextView item_map_store_hot_sale = holder.getView(R.id.item_map_store_hot_sale);
                item_map_store_hot_sale.setText(item.getActivity());
            }
        };
        mListView.setAdapter(adapter);
    }

    private void initListener() {
        //点击进入店铺详情
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext,StoreActivity.class);
                // Sends the store id and the store's own coordinates, not the device's, under the
                // currentLatitude and currentLongitude keys.
                intent.putExtra(Settings.DATA,hotStoreList.get(position).getId());
                intent.putExtra("currentLatitude", hotStoreList.get(position).getLat());
                intent.putExtra("currentLongitude", hotStoreList.get(position).getLng());
                startActivity(intent);
            }
        });

        //下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                initData();
                // Hides the spinner right after the request starts, not when it completes.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
