/*
 * Lets the user pick one person from a clan's list and hands that choice back to the calling
 * activity as a result. On creation it requests the clan's default list from the server and shows
 * it in a grid. A submitted search calls the same endpoint with an added name parameter and shows
 * the matches in a list that replaces the grid. Clearing the search text brings the grid back.
 * Tapping an entry in either view goes through backToData, which returns the id and customer id
 * and finishes; leaving with the home button returns a cancelled result instead.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.http.response.WorshipPeopleResponse;
import com.xc.app.five_eight_four.ui.adapter.SearchWorshipAdapter;
import com.xc.app.five_eight_four.ui.adapter.WorshipPeopleAdapter;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.WorshipPeople;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_select_worship)
public class SelectWorshipActivity extends BaseActivity {
    public static final String TAG = "SelectWorshipActivity";
    /**
     * Extra key for the chosen person's int id, returned with RESULT_OK; callers read the result
     * with this key and CUSTOMER_ID.
     */
    public static final String SELECT_ID = "selectId";
    public static final String CUSTOMER_ID = "customerId";

    @ViewInject(R.id.gridView)
    GridView gridView;

    @ViewInject(R.id.searchView)
    SearchView searchView;

    @ViewInject(R.id.listView)
    ListView listView;

    /**
     * Backing lists handed to the adapters: the network callbacks clear and refill them in place
     * and then notify, so each adapter keeps the same list instance; assigning new lists here
     * would leave the adapters showing old data.
     */
    private List<WorshipPeople> recommendData = new ArrayList<>();
    private List<WorshipPeople> searchData = new ArrayList<>();

    private SearchWorshipAdapter searchAdapter;

    private WorshipPeopleAdapter recommendAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the options menu be shown, though nothing is inflated into it here.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up button counts as a cancel, so the caller gets RESULT_CANCELED with no data;
        // the superclass still handles the item afterwards.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
        }
        return super.onOptionsItemSelected(item);
    }

    private void init () {
        initActionBar("选择", true);

        recommendAdapter = new WorshipPeopleAdapter(this, recommendData);
        gridView.setAdapter(recommendAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid and the list each read from their own adapter, so a position always
                // refers to the data that view is showing.
                WorshipPeople people = (WorshipPeople) recommendAdapter.getItem(position);
                backToData(people);
            }
        });

        searchAdapter = new SearchWorshipAdapter(this, searchData);
        listView.setAdapter(searchAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WorshipPeople people = (WorshipPeople) searchAdapter.getItem(position);
                backToData(people);
            }
        });

        // The server is only queried on submit; typing in the field only watches for it becoming
        // empty.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchByContent(query);
                // Returning false leaves the SearchView free to run its default submit handling
                // after the request has started.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only an empty query switches back to the grid; a non-empty edit leaves the
                // current view as it is until the next submit.
                if (TextUtils.isEmpty(newText)) {
                    listView.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        // Called last so both adapters exist before the asynchronous response calls
        // notifyDataSetChanged on them.
        getData();
    }

    private void backToData(WorshipPeople people) {
        int id = people.getId();
        Intent intent = new Intent();
        intent.putExtra(SELECT_ID, id);
        intent.putExtra(CUSTOMER_ID, people.getCustomerId());
        // The result must be set before finish so the calling activity receives the selected
        // extras.
        setResult(RESULT_OK, intent);
        finish();
    }

    private void searchByContent(String content) {
        // Same endpoint as getData, narrowed by the name parameter taken from the submitted query.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, Settings.DEFAULT_WORSHIP_PEOPLE));
        params.addParameter("clanId", getClanId());
        params.addParameter("name", content);
        x.http().get(params, new Callback.CommonCallback<WorshipPeopleResponse>() {

            @Override
            public void onSuccess(WorshipPeopleResponse result) {
                // State -1 means no match: a toast is shown and the grid stays visible. State 1
                // swaps the grid for the list and replaces the search results. State 0 shows the
                // server-connection message. Any other state does nothing.
                switch (result.getState()) {
                    case -1:
                        showToast(R.string.toast_search_not_data);
                        break;
                    case 1:
                        gridView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        searchData.clear();
                        searchData.addAll(result.getResult());
                        searchAdapter.notifyDataSetChanged();
                        break;
                    case 0:
                        showToast(R.string.ex_connect_server);
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network and parse failures append the exception message to the connection-error
                // text.
                showToast(getString(R.string.ex_connect_server) + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void getData() {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, Settings.DEFAULT_WORSHIP_PEOPLE));
        params.addParameter("clanId", getClanId());

        x.http().get(params, new Callback.CommonCallback<WorshipPeopleResponse>() {

            @Override
            public void onSuccess(WorshipPeopleResponse result) {
                // Same state handling as the search, but results refill the grid's list and
                // visibility is left unchanged.
                switch (result.getState()) {
                    case -1:
                        showToast("没有数据");
                        break;
                    case 1:
                        recommendData.clear();
                        recommendData.addAll(result.getResult());
                        recommendAdapter.notifyDataSetChanged();
                        break;
                    case 0:
                        showToast(R.string.ex_connect_server);
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.ex_connect_server) + ex.getMessage());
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
