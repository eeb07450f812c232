/*
 * Lets the user choose a nearby store type or type a search term, then opens the store list for
 * it. init() reads the caller's coordinates from the intent and starts an asynchronous request for
 * the clan's store types. It then attaches the search handlers. A grid tap and a text search both
 * start StoreListActivity with the chosen text, the same coordinates, and a "where" value of
 * "click" or "search".
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.http.response.StoreTypeResponse;
import com.xc.app.five_eight_four.ui.adapter.SelectTypeAdapter;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.StoreType;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 周边类型
 */
@ContentView(R.layout.activity_select_store_type)
public class SelectStoreTypeActivity extends BaseActivity {

    public final static String TAG = "SelectStoreTypeActivity";
    @ViewInject(R.id.gv_type)
    private GridView gridView;
    @ViewInject(R.id.select_store_type_search_btn)
    private Button search_btn;
    @ViewInject(R.id.et_search)
    private EditText etSearch;

    /**
     * Stays null until the type request succeeds; the grid has no adapter and no items before
     * then, so the click handler cannot reach it early.
     */
    private SelectTypeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        initActionBar("周边类型", true);
        // Both coordinates fall back to 0 when the caller did not supply them, and are passed on
        // unchanged to StoreListActivity.
        final double lat = getIntent().getDoubleExtra("currentLatitude", 0);
        final double lng = getIntent().getDoubleExtra("currentLongitude", 0);

        initTypes();
        search(lat, lng);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the type's name is forwarded as Settings.DATA, the same extra the text
                // search uses, so the store list gets a plain string either way.
                String data = ((StoreType) adapter.getItem(position)).getName();
                Intent intent = new Intent(SelectStoreTypeActivity.this, StoreListActivity.class);
                intent.putExtra(Settings.DATA, data);
                intent.putExtra("currentLatitude", lat);
                intent.putExtra("currentLongitude", lng);
                intent.putExtra("where", "click");
                startActivity(intent);
            }
        });
    }

    /**
     * Despite its name, this only installs the button and keyboard handlers; no search runs until
     * the user acts.
     */
    private void search(final double lat, final double lng) {
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String data = etSearch.getText().toString();
                // Empty input shows a toast instead of opening the store list.
                if (!TextUtils.isEmpty(data)) {
                    Intent intent = new Intent(SelectStoreTypeActivity.this, StoreListActivity.class);
                    intent.putExtra(Settings.DATA, data);
                    intent.putExtra("currentLatitude", lat);
                    intent.putExtra("currentLongitude", lng);
                    intent.putExtra("where", "search");
                    startActivity(intent);
                } else {
                    showToast(R.string.toast_content_cannot_null);
                }
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the keyboard search action or on any key-down event delivered here. It
                // returns true in every case, so the editor action is always consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    String data = etSearch.getText().toString();
                    if (!TextUtils.isEmpty(data)) {
                        Intent intent = new Intent(SelectStoreTypeActivity.this, StoreListActivity.class);
                        intent.putExtra(Settings.DATA, data);
                        intent.putExtra("currentLatitude", lat);
                        intent.putExtra("currentLongitude", lng);
                        intent.putExtra("where", "search");
                        startActivity(intent);
                    } else {
                        showToast(R.string.toast_content_cannot_null);
                    }
                }
                return true;
            }
        });
    }

    /**
     * The types are requested for the current clan id; the grid is filled only when the response's
     * state flag is true.
     */
    private void initTypes() {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, Settings.STORE_TYPE));
        params.addParameter("clanId", getClanId());
        x.http().get(params, new org.xutils.common.Callback.CommonCallback<StoreTypeResponse>() {
            @Override
            public void onSuccess(StoreTypeResponse response) {
                if (response.isState()) {
                    adapter = new SelectTypeAdapter(SelectStoreTypeActivity.this, response);
                    gridView.setAdapter(adapter);
                } else {
                    showToast(R.string.ex_data_get_fail);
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
}
