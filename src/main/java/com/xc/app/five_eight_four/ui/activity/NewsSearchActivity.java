/*
 * Lets the user search news by keyword and keeps a saved search history in the SearchHistoryTable
 * table, reached through the shared DbManager. On creation the history rows are loaded, reversed
 * and shown in historyListView. Submitting a keyword from the soft keyboard, or tapping a history
 * row, calls searchNews. searchNews fetches results over HTTP and, on success, rebuilds the
 * NewsAdapter shown under a count header in mSearchListView. Each search also runs createHistory,
 * which deletes an existing row with the same keyword before saving a fresh timestamped one, and
 * then updateHistoryList, which reloads searchHistoryList from the table. The two lists swap
 * visibility: the input delete button brings back the history view, and a search shows the
 * results.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.SearchHistoryTable;
import com.xc.app.five_eight_four.ui.adapter.NewsAdapter;
import com.xc.app.five_eight_four.ui.adapter.OldCommonAdapter;
import com.xc.app.five_eight_four.ui.adapter.OldViewHolder;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.base.BaseWebActivity;
import com.xc.app.five_eight_four.ui.entity.HomeNews;
import com.xc.app.five_eight_four.util.DBUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 新闻搜索
 */
public class NewsSearchActivity extends BaseActivity {

    private EditText mInputWord;
    private ImageView mInputDelBtn;
    private TextView mClearHistoryBtn;
    private TextView mHeaderContent;
    private ListView mSearchListView;
    private ListView historyListView;
    private NewsAdapter mNewsAdapter;
    private SearchHistoryAdapterOld historyAdapter;

    private String keyWord;// 搜索关键字
    /**
     * Text of the result count shown in the header; initAdapter sets it from the size of the
     * latest response list.
     */
    private String totalNum;
    private int pageIndex = 1;
    /**
     * Backing list of the result adapter; each successful response replaces its whole content, so
     * it holds only the latest response.
     */
    private List<HomeNews.ResultBean> mMoreNewsData = new ArrayList<>();
    /**
     * initHistory reverses this list in place, and updateHistoryList puts it back in table order,
     * so its order depends on which of the two ran last.
     */
    private List<SearchHistoryTable> searchHistoryList = new ArrayList<>();
    private DbManager db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_search);
        initView();
        // Runs after initView because initHistory sets the history adapter and the clear button's
        // visibility.
        initDataBase();
        initListener();
    }

    // 初始化控件
    private void initView() {
        initActionBar("搜索");
        mInputWord = (EditText) findViewById(R.id.search_edit_text);
        mInputDelBtn = (ImageView) findViewById(R.id.search_input_del);
        mClearHistoryBtn = (TextView) findViewById(R.id.search_clear_history_btn);
        mSearchListView = (ListView) findViewById(R.id.search_listview);
        historyListView = (ListView) findViewById(R.id.search_history_lv);

        // Inflated without a parent and added as a header, so it takes list position 0 and shifts
        // every news row down by one.
        View headerView = LayoutInflater.from(this).inflate(R.layout.search_header_view, null);
        mHeaderContent = (TextView) headerView.findViewById(R.id.search_header_tv);
        mSearchListView.addHeaderView(headerView);
    }

    // 初始化数据库并查询数据
    private void initDataBase() {
        db = DBUtils.getInstance().getDbManager();
        try {
            // The result may be null; initHistory checks for that before using it.
            searchHistoryList = db.selector(SearchHistoryTable.class).findAll();
            initHistory();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    // 初始化历史缓存
    private void initHistory() {
        if (searchHistoryList != null) {
            if (searchHistoryList.size() != 0) {
                // Reversal happens in place on the shared list, so the rows the table returns last
                // appear first; table rows [a, b, c] show as c, b, a.
                Collections.reverse(searchHistoryList); // 数据倒序
                historyAdapter = new SearchHistoryAdapterOld(
                        NewsSearchActivity.this, R.layout.search_history_item, searchHistoryList);
                historyListView.setAdapter(historyAdapter);
                mClearHistoryBtn.setVisibility(View.VISIBLE);
            } else {
                mClearHistoryBtn.setVisibility(View.GONE);
            }
        }
    }

    // 加载监听
    private void initListener() {
        mInputWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit shows the delete button; afterTextChanged hides it again once the text
                // is empty, so erasing by typing also hides it.
                mInputDelBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    mInputDelBtn.setVisibility(View.GONE);
                }
            }
        });

        // 清空输入框
        mInputDelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputWord.setText("");
                mInputDelBtn.setVisibility(View.GONE);
                mClearHistoryBtn.setVisibility(View.VISIBLE);
                mSearchListView.setVisibility(View.GONE);
                historyListView.setVisibility(View.VISIBLE);
                // The list is reloaded in table order first, so this reversal puts the newest
                // first again.
                updateHistoryList();
                initHistory(); // 初始化历史纪录
                mMoreNewsData.clear();
                pageIndex = 1;
            }
        });

        // 清除搜索历史
        mClearHistoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Deletes every row of the history table; on failure only the stack trace is
                    // printed and the views are still hidden.
                    db.delete(SearchHistoryTable.class);// 清空表数据
                } catch (DbException e) {
                    e.printStackTrace();
                }
                historyListView.setVisibility(View.GONE);
                mClearHistoryBtn.setVisibility(View.GONE);
                // Reloads searchHistoryList so that createHistory later compares against the
                // emptied table.
                updateHistoryList();
            }
        });

        // 软键盘监听方法
        mInputWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                mClearHistoryBtn.setVisibility(View.GONE);
                mSearchListView.setVisibility(View.VISIBLE);
                keyWord = mInputWord.getText().toString().trim();
                // An empty or all-blank entry starts no search, yet the handler still returns
                // true, so the editor action is consumed either way.
                if (!keyWord.isEmpty()) {
                    // 设置view显示
                    historyListView.setVisibility(View.GONE);
                    mSearchListView.setVisibility(View.VISIBLE);
                    // 搜索关键字并存入表
                    searchNews(keyWord, 1);
                    // The HTTP call is asynchronous, so this history row is written before any
                    // result arrives.
                    createHistory(keyWord);
                    // 更新表中数据
                    updateHistoryList();
                    // 隐藏输入法
                    dismissInputMethod();
                }
                return true;
            }
        });

        // 监听listview的item点击事件
        mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击头部视图时不处理
                if (position < 1) {
                    return;
                }
                // Position 0 is the header, so a tap at position 3 maps to adapter item 2.
                HomeNews.ResultBean newsBean = (HomeNews.ResultBean) mNewsAdapter.getItem(position - 1);
                Intent intent = new Intent(NewsSearchActivity.this, BaseWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable(Settings.DATA, newsBean);
                intent.putExtras(bundle);
                // The value 121 is passed as-is under TAG_WEB_VIEW for BaseWebActivity to read.
                intent.putExtra(Settings.TAG_WEB_VIEW, 121);
                startActivity(intent);
            }
        });

        // 监听历史记录点击事件
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes searchHistoryList directly by the tapped row position, so it relies on
                // the list's order matching the rows the adapter shows.
                SearchHistoryTable searchTmp = searchHistoryList.get(position);
                keyWord = searchTmp.getKeyword();
                historyListView.setVisibility(View.GONE);
                mClearHistoryBtn.setVisibility(View.GONE);
                mSearchListView.setVisibility(View.VISIBLE);
                mInputDelBtn.setVisibility(View.VISIBLE);
                // setText also fires the TextWatcher, which shows the delete button as well.
                mInputWord.setText(keyWord);
                // 重新搜索关键字并存入表
                searchNews(keyWord, 1);
                createHistory(keyWord);
                // 更新表中数据
                updateHistoryList();
            }
        });
    }

    // 创建表数据
    private void createHistory(String keyWord) {
        if (searchHistoryList != null) {
            // 判断是否已经有该keyWord，如果有，先删除在添加
            for (SearchHistoryTable searchHistoryTable : searchHistoryList) {
                // Compares against the in-memory list, not the table, so it depends on
                // updateHistoryList having refreshed the list after earlier saves; only the first
                // match is deleted. With table [a, b], searching a deletes the a row and saves a
                // new one, giving [b, a].
                if (searchHistoryTable.getKeyword().equals(keyWord)) {
                    try {
                        db.delete(searchHistoryTable);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }

        // 添加数据到表中
        SearchHistoryTable searchHistory = new SearchHistoryTable();
        searchHistory.setKeyword(keyWord);
        // The time is stored, but the display order comes from the reversed table order, not from
        // sorting on this field.
        searchHistory.setSearchTime(System.currentTimeMillis());
        try {
            db.save(searchHistory);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    // 更新表中数据
    private void updateHistoryList() {
        try {
            // When the list is null, it is simply loaded from the table.
            if (searchHistoryList != null) {
                searchHistoryList.clear();
            }
            // The field now holds findAll's list in table order; initHistory must run again for it
            // to be reversed.
            searchHistoryList = db.selector(SearchHistoryTable.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    // 获取数据
    private void searchNews(String keyWord, int pageIndex) {
        // Integer.parseInt throws NumberFormatException if getClanId() is not a plain decimal
        // integer, before any request is built.
        final int currentCliID = Integer.parseInt(getClanId());
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_NEWS, Settings.SEARCH_NEWS));
        params.addParameter("clan_id", currentCliID);
        params.addParameter("keyword", keyWord);
        params.addParameter("pageIndex", pageIndex);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    // Parses the body as one HomeNews object whose getResult() supplies the rows;
                    // a null there would make addAll throw.
                    HomeNews newsList = JSON.parseObject(result, HomeNews.class);
                    mMoreNewsData.clear();
                    mMoreNewsData.addAll(newsList.getResult());
                    initAdapter();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On error the previous results and adapter stay as they were.
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    // 初始化适配器
    private void initAdapter() {
        // The count covers only this response; 10 rows for the keyword X put 10 and X into the
        // header text.
        totalNum = String.valueOf(mMoreNewsData.size());
        mHeaderContent.setText("搜索到" + totalNum + "条关于" + "“" + keyWord + "”" + "的新闻");
        // A new adapter is built for each response rather than notifying the old one.
        mNewsAdapter = new NewsAdapter(this, mMoreNewsData);
        mSearchListView.setAdapter(mNewsAdapter);
    }

    //返回
    public void cancel(View view) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen is paused.
        dismissInputMethod();
    }

    // 搜索记录缓存Adapter
    private class SearchHistoryAdapterOld extends OldCommonAdapter<SearchHistoryTable> {

        SearchHistoryAdapterOld(Context context, int layoutId, List<SearchHistoryTable> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(OldViewHolder holder, SearchHistoryTable t) {
            // Each history row shows only its keyword, in the search_history view of the row
            // layout.
            TextView historyWord = (TextView) holder.getView(R.id.search_history);
            historyWord.setText(t.getKeyword());
        }
    }
}
