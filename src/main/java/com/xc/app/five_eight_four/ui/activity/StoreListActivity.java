/*
 * Lists stores in a ListView in one of two modes, chosen by the intent's "where" extra. In "scan"
 * mode it hides the filter spinners, reads the location saved in SpUtils and fetches the stores
 * for a customer and clan. In other modes it searches by type, clan, location, range and sort, and
 * searches again whenever either spinner changes. "search" switches to a different endpoint. Every
 * response refills the shared infos list in place, skipping entries whose identifying value is
 * "0", and a tap opens StoreActivity for the chosen store.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.http.param.XingshiStoreParams;
import com.xc.app.five_eight_four.http.response.StoreInfoResponse;
import com.xc.app.five_eight_four.ui.adapter.StoreListAdapter;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.StoreInfo;
import com.xc.app.five_eight_four.util.SpUtils;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_store_list)
public class StoreListActivity extends BaseActivity {

    public static final String TAG = "StoreListActivity";
    @ViewInject(R.id.listView)
    ListView listView;
    @ViewInject(R.id.store_list_empty_view_tv)
    TextView empty_view;
    /**
     * Shared with the adapter; it is cleared and refilled in place rather than replaced, so
     * notifyDataSetChanged shows the new rows.
     */
    private List<StoreInfo> infos = new ArrayList<>();
    private StoreListAdapter adapter;

    @ViewInject(R.id.sp_type)
    Spinner spType;
    @ViewInject(R.id.sp_distance)
    Spinner spDistance;
    @ViewInject(R.id.store_list_top_spinner_all)
    AutoLinearLayout top_spinner_all;
    /**
     * 1 or 2, set from the type spinner; sent as the sort parameter.
     */
    private int sort = 1;
    /**
     * Default "2.0" matches the first distance spinner item.
     */
    private String range = "2.0";
    /**
     * Compared with equals in init and searchStore, so the intent must carry "where".
     */
    private String where = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs first because it sets the adapter that the item listener's rows come from.
        init();
        initListener();
    }

    private void init() {
        initActionBar("店铺列表");
        where = getIntent().getStringExtra("where");
        if (where.equals("scan") ){
            top_spinner_all.setVisibility(View.GONE);
            // Both values are parsed with Double.parseDouble, so they must already be stored as
            // numbers.
            String lng = SpUtils.getInstance(this).readStringFromSp("longitude");
            String lat = SpUtils.getInstance(this).readStringFromSp("latitude");
            getStore(getIntent().getIntExtra("customerId", 0), getIntent().getStringExtra("clan_id"));
            adapter = new StoreListAdapter(this, infos, Double.parseDouble(lat), Double.parseDouble(lng));
        }else{

            final String type = getIntent().getStringExtra(Settings.DATA);

            // A missing extra defaults to 0.
            final double lat = getIntent().getDoubleExtra("currentLatitude", 0);
            final double lng = getIntent().getDoubleExtra("currentLongitude", 0);
            String clan = getClanId();
            searchStore(type, clan, lat, lng, range, sort);
            adapter = new StoreListAdapter(this, infos, lat, lng);

            //选择类型
            spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Row id 0 gives sort 1, and row id 1 gives sort 2; other ids leave sort
                    // unchanged.
                    switch ((int)id){
                        case 0:
                            sort = 1;
                            break;
                        case 1:
                            sort = 2;
                            break;
                    }
                    // The clan id is read again on each change, and the current range is kept.
                    searchStore(type, getClanId(), lat, lng, range, sort);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            spDistance.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Row ids 0 to 4 map to "2.0", "3.0", "4.0", "5.0" and "10.0"; sort is kept.
                    switch ((int)id){
                        case 0:
                            range = "2.0";
                            break;
                        case 1:
                            range = "3.0";
                            break;
                        case 2:
                            range = "4.0";
                            break;
                        case 3:
                            range = "5.0";
                            break;
                        case 4:
                            range = "10.0";
                            break;
                    }
                    searchStore(type, getClanId(), lat, lng, range, sort);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


        }
        // Set after either branch, so both modes show results through the same adapter.
        listView.setAdapter(adapter);

    }

    /**
     * Builds the params for the list endpoint and replaces them with the search endpoint when
     * where is "search". Longitude is passed before latitude.
     */
    private void searchStore(String type, String clanId, double lat, double lng, String range, int sort) {
        XingshiStoreParams params = new XingshiStoreParams(Settings.URL(Settings.MODULE_CLAN, Settings.XINGSHI_STORE_LIST),
                clanId, range, type, lng, lat, sort);
        if (where.equals("search")){
            params = new XingshiStoreParams(Settings.URL(Settings.MODULE_CLAN, Settings.XINGSHI_STORE_LIST_SEARCH),
                    clanId, range, type, lng, lat, sort);
        }
        x.http().get(params, new Callback.CommonCallback<StoreInfoResponse>() {
            @Override
            public void onSuccess(StoreInfoResponse result) {

                // On success, stores with identifying "0" are dropped; results "1", "0", "2" leave
                // two rows. On failure, the list is hidden and the empty view shown, and infos
                // keeps its old rows.
                if (result.isState()){
                    infos.clear();
                    listView.setVisibility(View.VISIBLE);
                    empty_view.setVisibility(View.GONE);
                    for (int i = 0; i < result.getResult().size(); i++) {
                        if (!result.getResult().get(i).getIdentifying().equals("0")) {
                            infos.add(result.getResult().get(i));
                        }
                    }
                }else{
                    listView.setVisibility(View.GONE);
                    empty_view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("2131755150" + ex.getMessage());
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the list always reflects infos as it now
                // stands.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Scan-mode lookup by clan_id and customerId, with the same filtering as searchStore; on
     * success it does not change view visibility.
     */
    private void getStore(int customerId, String clan_id) {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, Settings.CLAN_MAP_BY_ID));
        params.addParameter("clan_id", clan_id);
        params.addParameter("customerId", customerId);

        x.http().get(params, new Callback.CommonCallback<StoreInfoResponse>() {
            @Override
            public void onSuccess(StoreInfoResponse result) {
               if (result.isState()){
                   infos.clear();
                   for (int i = 0; i < result.getResult().size(); i++) {
                       if (!result.getResult().get(i).getIdentifying().equals("0")) {
                           infos.add(result.getResult().get(i));
                       }
                   }
                   adapter.notifyDataSetChanged();
               }else{
                   //没有获取到消息
                   listView.setVisibility(View.GONE);
                   empty_view.setVisibility(View.VISIBLE);
               }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("2131755150" + ex.getMessage());
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Refreshes again after onSuccess's own notify, and also covers error and cancel.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initListener() {
        // The position indexes infos directly, which works because the adapter is backed by that
        // list. The store's own coordinates are passed under the currentLatitude and
        // currentLongitude keys.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(StoreListActivity.this, StoreActivity.class);
                intent.putExtra(Settings.DATA, infos.get(position).getId());
                intent.putExtra("currentLatitude", infos.get(position).getLat());
                intent.putExtra("currentLongitude", infos.get(position).getLng());
                startActivity(intent);
            }
        });
    }

}
