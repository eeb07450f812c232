/*
 * Lets the user pick an offering for a worship by type, with an optional price range, then opens
 * CashierDeskActivity with the chosen item. On start it loads the type list, selects the first
 * type and loads that type's items into the grid. Tapping a type reloads the items, and the filter
 * button re-queries the selected type's items within a min–max price. Each successful item
 * response replaces the contents of details. The activity registers with EventBus in onCreate,
 * unregisters in onDestroy, and finishes itself when the string "closeOblation" is posted.
 */
package com.xc.app.five_eight_four.ui.worship;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.xc.app.five_eight_four.BaseApplication;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.http.response.OblationDetailsResponse;
import com.xc.app.five_eight_four.http.response.OblationTypeResponse;
import com.xc.app.five_eight_four.ui.adapter.OblationDetailsAdapter;
import com.xc.app.five_eight_four.ui.adapter.OblationTypeAdapter;
import com.xc.app.five_eight_four.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 祭品界面
 */

@ContentView(R.layout.activity_oblation)
public class OblationActivity extends BaseActivity {
    @ViewInject(R.id.et_min)
    EditText etMin;
    @ViewInject(R.id.et_max)
    EditText etMax;
    @ViewInject(R.id.listView)
    ListView listView;
    @ViewInject(R.id.gridView)
    GridView gridView;

    /**
     * Types shown in listView; filled only by getTypes.
     */
    private List<OblationTypeResponse> types = new ArrayList<>();
    /**
     * Items shown in the grid; rewritten by both getDetailsByType and screenData.
     */
    private List<OblationDetailsResponse> details = new ArrayList<>();

    private OblationTypeAdapter typeAdapter;
    private OblationDetailsAdapter detailsAdapter;

    public static final String TAG = "OblationActivity";
    /**
     * Read from the launching intent's "WorshipId" extra, 0 when absent, and forwarded to the
     * cashier under the key "worshipId".
     */
    int worshipId;
    public static final String TYPE = "type";
    public static final String ID = "id";
    public static final String DETAIL = "detail";
    public static final String PRICE = "price";
    public static final String IMG_PATH = "imgPath";
    public static final String GIF_PATH = "gifPath";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; without this call close would never receive
        // posted strings.
        EventBus.getDefault().register(this);
        init();
    }

    private void init() {
        BaseApplication.getInstance().addActivity(this);
        initActionBar("祭品", true);

        worshipId = getIntent().getIntExtra("WorshipId", 0);
        typeAdapter = new OblationTypeAdapter(this, types);
        listView.setAdapter(typeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //选中某个类型
                int typeId = ((OblationTypeResponse) typeAdapter.getItem(position)).getSacrificeTypeId();
                String typeName = ((OblationTypeResponse) typeAdapter.getItem(position)).getSacrificeTypeName();
                Log.i(TAG, "onItemSelected: typeId=" + typeId + ", typeName=" + typeName);
                // The selection is stored in typeAdapter, which the grid click and the price
                // filter read back to learn the current type.
                typeAdapter.setSelectItem(position);
                getDetailsByType(typeId);
            }
        });

        detailsAdapter = new OblationDetailsAdapter(this, details);
        gridView.setAdapter(detailsAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //选中某项祭品
                OblationDetailsResponse detailsResponse = (OblationDetailsResponse) detailsAdapter.getItem(position);
                // The type name comes from the type currently selected in typeAdapter, not from
                // the tapped item.
                String typeName = typeAdapter.getSelectTypeName();
                int sacrificeId = detailsResponse.getSacrificeId();
                String detail = detailsResponse.getSacrificeName();
                String price = detailsResponse.getSacrificePrice();

                // The price is forwarded as the string from the response, and worshipId uses a
                // literal key rather than one of the class constants.
                Intent intent = new Intent(OblationActivity.this, CashierDeskActivity.class);
                intent.putExtra(TYPE, typeName);
                intent.putExtra(DETAIL, detail);
                intent.putExtra(PRICE, price);
                intent.putExtra(ID, sacrificeId);
                intent.putExtra("worshipId", worshipId);
                intent.putExtra(IMG_PATH, detailsResponse.getSacrificePhoto());
                intent.putExtra(GIF_PATH, detailsResponse.getSacrificePlay());
                startActivity(intent);
            }
        });

        getTypes();
    }

    /**
     * 根据输入的价格(区间搜索)
     */
    @Event(R.id.btn_screen)
    private void toScrren(View view) {
        // Both fields are required and must parse as int, with min not above max. Example: 50 and
        // 20 is rejected, 20 and 50 is sent, and 30 and 30 passes because only min > max is
        // refused. The typed strings, not the parsed ints, are sent, so 007 goes out as typed.
        String min = etMin.getText().toString();
        String max = etMax.getText().toString();
        // The empty check comes first, so a blank field gets its own message before any parsing.
        if (TextUtils.isEmpty(min) || TextUtils.isEmpty(max)) {
            showToast("请填写价格区间后再试");
            return;
        }
        int minInt;
        int maxInt;
        // Non-numeric or out-of-int-range input throws NumberFormatException and gets the same
        // message as a reversed range.
        try {
            minInt = Integer.parseInt(min);
            maxInt = Integer.parseInt(max);
        } catch (NumberFormatException e) {
            showToast("请填写正确的价格区间");
            return;
        }
        if (minInt > maxInt) {
            showToast("请填写正确的价格区间");
        } else {
            screenData(min, max);
        }
    }

    /**
     * 根据区间筛选显示数据
     */
    private void screenData(String min, String max) {
        // The filter applies only to the type currently selected in typeAdapter; the response is
        // read directly as a list of items.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_MALL, Settings.OBLATION_SCREEN_DATA));
        params.addParameter("typeId", typeAdapter.getSelectTypeId());
        params.addParameter("minPrice", min);
        params.addParameter("maxPrice", max);

        x.http().post(params, new Callback.CommonCallback<List<OblationDetailsResponse>>() {
            @Override
            public void onSuccess(List<OblationDetailsResponse> result) {
                // A null or empty result clears the grid and shows the no-data toast, so items
                // from an earlier query are not left on screen.
                if (result != null && result.size() > 0) {
                    details.clear();
                    details.addAll(result);
                    detailsAdapter.notifyDataSetChanged();
                } else {
                    details.clear();
                    detailsAdapter.notifyDataSetChanged();
                    showToast(R.string.toast_search_not_data);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On error the grid keeps its previous contents and only a toast is shown.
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
     * Fetches the type list; on success the first type is selected and its items are requested,
     * chaining into getDetailsByType.
     */
    private void getTypes() {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_MALL, Settings.OBLATION_TYPE));

        x.http().post(params, new Callback.CommonCallback<List<OblationTypeResponse>>() {
            @Override
            public void onSuccess(List<OblationTypeResponse> result) {
                if (result != null && result.size() > 0) {
                    types.clear();
                    types.addAll(result);
                    typeAdapter.setSelectItem(0);

                    getDetailsByType(result.get(0).getSacrificeTypeId());
                } else {
                    // With no types, only the item grid is cleared; the types list keeps whatever
                    // it held.
                    details.clear();
                    detailsAdapter.notifyDataSetChanged();
                    showToast(R.string.toast_search_not_data);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
     * Loads all items of one type into the grid, replacing the current ones; called by getTypes
     * for the first type and by the type list click.
     */
    private void getDetailsByType(int typeId) {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_MALL, Settings.OBLATION_DETAILS));
        params.addParameter("typeId", typeId);

        x.http().post(params, new Callback.CommonCallback<List<OblationDetailsResponse>>() {
            @Override
            public void onSuccess(List<OblationDetailsResponse> result) {
                if (result != null && result.size() > 0) {
                    details.clear();
                    details.addAll(result);
                    detailsAdapter.notifyDataSetChanged();
                } else {
                    details.clear();
                    detailsAdapter.notifyDataSetChanged();
                    showToast(R.string.toast_search_not_data);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors leave details unchanged.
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
     * Runs on the main thread for each String posted on the default bus; only "closeOblation"
     * finishes the screen, and any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void close(String info) {
        if ("closeOblation".equals(info)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After unregistering, the bus no longer delivers strings to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
