/*
 * Lets the user find news items for a brief, either by typing a keyword or tapping a suggested
 * keyword fetched from the server, then tick items into a horizontal "selected" strip and pass
 * that list on to CreateBriefActivity. onCreate loads the keyword grid and wires every listener,
 * and each search funnels through searchNews with the current keyWord and a page number as a
 * string. A page-1 result replaces mSearchedNewsList and rebuilds both adapters, while later pages
 * append and refresh the list adapter. The checkbox list and the selected strip share
 * mSelectedDatas and each item's checked flag, and both sides update the flag and the list
 * together so they stay in step.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.adapter.CommonBaseAdapter;
import com.xc.app.five_eight_four.ui.adapter.ViewHolder;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.base.BaseWebActivity;
import com.xc.app.five_eight_four.ui.entity.BriefItemInfo;
import com.xc.app.five_eight_four.ui.entity.BriefSearchKeyword;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.IOKCallBack;
import com.xc.app.five_eight_four.util.OkHttpTool;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_search_news_for_brief)
public class SearchNewsForBriefActivity extends BaseActivity {
    public static final String TAG = "SearchNewsForBrief";

    @ViewInject(R.id.brief_search_news_lv)
    PullToRefreshListView mListView;
    @ViewInject(R.id.breif_search_input_del)
    ImageView mInputDelBtn;
    @ViewInject(R.id.breif_search_edit_text)
    EditText mInputWord;

    @ViewInject(R.id.brief_search_keywords_gv)
    GridView mGridView;
    /**
     * Suggested keywords shown in the grid; replaced wholesale by the parsed server reply, and
     * indexed by grid position when a keyword is tapped.
     */
    private List<BriefSearchKeyword> mKeywordList;

    /**
     * Results of the current keyword across all loaded pages; the list adapter is built on this
     * same instance, so it is cleared and refilled in place rather than reassigned.
     */
    private List<BriefItemInfo> mSearchedNewsList = new ArrayList<>();

    /**
     * Last page requested: reset to 1 for each new search or pull-down, incremented before each
     * pull-up request.
     */
    private int pageIndex = 1; // 记录当前页
    private String keyWord; // 搜索关键词

    // 含有checkbox的list view
    private CommonBaseAdapter lvAdapter;
    /**
     * Holds whichever row's checkbox was bound last; each row's click listener uses its own bound
     * item rather than this field.
     */
    private CheckBox checkBox;

    @ViewInject(R.id.brief_selected_news_recycler_view)
    RecyclerView mRecycleView; // 已添加直播简报新闻
    private CommonAdapter<BriefItemInfo>  rvAdapter;
    /**
     * News the user has ticked, in tick order; backs the horizontal strip and is what the confirm
     * button sends on.
     */
    private List<BriefItemInfo> mSelectedDatas = new ArrayList<>();

    @ViewInject(R.id.brief_selected_news_ll)
    LinearLayout selectedNewsLl;

    @ViewInject(R.id.brief_selected_news_confirm)
    Button mConfirm_btn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("创建简报");

        initKeywords();
        initListener();

    }

    /**
     * Requests the keyword suggestions for the current user ID; the grid stays without an adapter
     * until the reply arrives, and on error only the stack trace is printed.
     */
    private void initKeywords() {
        mKeywordList = new ArrayList<>();
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_NEWS, Settings.BRIEF_KEYWORDS));
        params.addParameter("uid", DBUtils.getInstance().getUserId());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mKeywordList = JSON.parseArray(result, BriefSearchKeyword.class);
                // The adapter is built here, after parsing, because it is constructed with the
                // parsed list instance.
                initKeyWordsAdapter();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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

    private void initKeyWordsAdapter() {
        // Grid adapter that shows each keyword's value as the text of its cell.
        CommonBaseAdapter<BriefSearchKeyword> adapter = new CommonBaseAdapter<BriefSearchKeyword>(this,
                R.layout.item_brief_search_keyword, mKeywordList) {
            @Override
            public void convert(ViewHolder holder, BriefSearchKeyword briefSearchKeyword, int position) {
                TextView tv = holder.getView(R.id.item_brief_search_keywords_tv);
                tv.setText(briefSearchKeyword.getValue());
            }
        };
        mGridView.setAdapter(adapter);
    }


    private void initListener() {
        // EditText 添加监听事件
        mInputWord.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit shows the clear button and the keyword grid; afterTextChanged hides the
                // clear button again once the box is empty.
                mInputDelBtn.setVisibility(View.VISIBLE);
                mGridView.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    mInputDelBtn.setVisibility(View.GONE);
                }
            }
        });

        // 输入框获得焦点
        mInputWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mGridView.setVisibility(View.VISIBLE);
                }
            }
        });

        // 搜索地址栏中的删除按钮
        mInputDelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the watcher, which re-shows the grid.
                mInputWord.setText("");
                mInputDelBtn.setVisibility(View.GONE);
            }
        });

        // 输入法“搜索按钮”
        mInputWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The trimmed text becomes the shared keyWord that later pull-down and pull-up
                // refreshes reuse.
                keyWord = mInputWord.getText().toString().trim();
                if (!keyWord.isEmpty()) {
                    pageIndex = 1;
                    searchNews(keyWord, "1");
                    dismissInputMethod();
                    mInputWord.setHint("搜索关键词添加更多新闻");
                    mInputWord.clearFocus();
                    mGridView.setVisibility(View.GONE);
                }
                // Returns true for every editor action, so the action is consumed even when the
                // box is blank and no search runs.
                return true;
            }
        });

        // pull to refresh List View
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list puts its header at position 0, so subtracting one maps
                // the row to its index in mSearchedNewsList.
                String newsUrl = mSearchedNewsList.get(position - 1).getContentUrl();

                Intent intent = new Intent(SearchNewsForBriefActivity.this, BaseWebActivity.class);
                // The web activity receives the fixed value 125 under Settings.TAG_WEB_VIEW,
                // together with the news URL.
                intent.putExtra(Settings.TAG_WEB_VIEW, 125);
                intent.putExtra("url", newsUrl);
                startActivity(intent);
            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;// 下拉时将pageIndex置为1
                searchNews(keyWord, "1"); // 请求网络数据
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: after page 1 has loaded, a pull-up sets pageIndex to 2 and requests
                // "2"; the page is not rolled back if that request returns nothing.
                pageIndex += 1;
                searchNews(keyWord, String.valueOf(pageIndex));
            }
        });

        // grid view 关键词添加

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped suggestion replaces keyWord and starts a fresh page-1 search, the same
                // way as pressing search on the keyboard.
                keyWord = mKeywordList.get(position).getValue();
                pageIndex = 1;
                searchNews(keyWord, "1");
                mInputWord.setHint("搜索关键词添加更多新闻");
                mInputWord.clearFocus();

                mGridView.setVisibility(View.GONE);
            }
        });

        // confirm button click
        mConfirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection only shows a toast and stays on this screen.
                if (mSelectedDatas.size() == 0) {
                    showToast("你还没有选择新闻！");
                } else {
                    // 传递数据 -> CreateBriefActivity
                    Intent intent = new Intent(SearchNewsForBriefActivity.this, CreateBriefActivity.class);
                    Bundle bundle = new Bundle();
                    // The cast works because mSelectedDatas is an ArrayList, which implements
                    // Serializable.
                    bundle.putSerializable("newsList", (Serializable) mSelectedDatas);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Finishing here means going back from CreateBriefActivity does not return to
                    // this search.
                    finish();
                }
            }
        });

    }

    /**
     * Fetches one page of results and merges it into the shared lists; the pageIndex parameter
     * shadows the field and decides between replacing and appending.
     */
    private void searchNews(String keyword, final String pageIndex) {
        // The URL is base path, keyword, page and user ID joined by slashes; for example keyword
        // "abc", page "2" and user 7 give base + "/abc/2/7".
        String url = Settings.URL(Settings.MODULE_NEWS, Settings.SEARCH_NEWS_FOR_BRIEF)
                + "/" + keyword + "/" + pageIndex + "/" + DBUtils.getInstance().getUserId();
        OkHttpTool.newInstance().start(url).callback(new IOKCallBack() {
            @Override
            public void success(String result) {
                // A null result only ends the refresh animation; the list and adapters are left
                // unchanged.
                if (result == null) {
                    Log.i(TAG, "searchNews.success: 无数据！result == null");
                    mListView.onRefreshComplete();
                } else if (!result.equals("null") && !result.equals("")) {
                    Log.i(TAG, "searchNews.onSuccess: " + result);
                    List<BriefItemInfo> datas = JSON.parseArray(result, BriefItemInfo.class);

                    // Page 1 replaces the earlier results, while any other page is appended after
                    // them.
                    if (pageIndex.equals("1")) {
                        mSearchedNewsList.clear();
                    }
                    mSearchedNewsList.addAll(datas);
                    if (!pageIndex.equals("1")) {
                        lvAdapter.notifyDataSetChanged();
                    }else {
                        // On page 1 both adapters are rebuilt, so the selected strip gets a fresh
                        // adapter over the same mSelectedDatas list, and earlier picks stay.
                        initSearchedNewsAdapter();
                        initSelectedNewsAdapter();
                    }
                    mListView.onRefreshComplete();
                } else {
                    // An empty page-1 reply clears the old results so stale items are not shown
                    // for the new keyword; an empty later page keeps what is loaded.
                    if (pageIndex.equals("1") && lvAdapter != null) {
                        mSearchedNewsList.clear();
                        lvAdapter.notifyDataSetChanged();
                    }
                    showToast("没有更多数据了！");
                    mListView.onRefreshComplete();
                }
            }
        });
    }


    /**
     * Binds each result row's title, image and checkbox; ticking a row adds its item to
     * mSelectedDatas and refreshes the strip.
     */
    private void initSearchedNewsAdapter() {
        lvAdapter = new CommonBaseAdapter<BriefItemInfo>(SearchNewsForBriefActivity.this,
                R.layout.item_brief_searched_news, mSearchedNewsList) {
            @Override
            public void convert(ViewHolder holder, final BriefItemInfo info, final int position) {
                // set image && title

                final TextView title = holder.getView(R.id.item_brief_searched_news_title);
                title.setText(info.getTitle());
                final ImageView img = holder.getView(R.id.item_brief_searched_news_img);
                img.setTag(info.getImg());
                // The tag was just set to this same URL, so the check passes whenever the URL is
                // non-null, and a null URL skips binding.
                if (info.getImg() != null && info.getImg().equals(img.getTag())) {
                    x.image().bind(img, info.getImg());
                }

                // checkBox show:
                checkBox = holder.getView(R.id.item_brief_searched_choose_cb);
                // A focusable checkbox inside a ListView row keeps the row from receiving item
                // clicks, so focus is turned off here.
                checkBox.setFocusable(false);
                // Rows are recycled, so the tick is restored from the item's own flag on every
                // bind.
                checkBox.setChecked(info.isChecked());
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedNewsLl.setVisibility(View.VISIBLE);
                        // Toggles on the item's flag, not the checkbox state; the contains checks
                        // keep each item in mSelectedDatas at most once.
                        if (!info.isChecked()) {
                            // 选中
                            if (!mSelectedDatas.contains(info)) {
                                mSelectedDatas.add(info);
                            }
                            info.setChecked(true);
                        } else {
                            if (mSelectedDatas.contains(info)) {
                                mSelectedDatas.remove(info);
                            }
                            info.setChecked(false);
                        }
                        rvAdapter.notifyDataSetChanged();

                        // The strip is shown on every tap and hidden again only when nothing is
                        // selected.
                        if (mSelectedDatas.size() == 0) {
                            selectedNewsLl.setVisibility(View.GONE);
                        }
                    }
                });
            }
        };

        mListView.setAdapter(lvAdapter);
    }

    /**
     * Sets up the horizontal strip of selected items; each cell shows the image and has a drop
     * button that undoes the selection.
     */
    private void initSelectedNewsAdapter() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycleView.setLayoutManager(manager);
        rvAdapter = new CommonAdapter<BriefItemInfo>(this, R.layout.item_brief_selected_news, mSelectedDatas) {
            @Override
            protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, final BriefItemInfo info,
                    final int index) {
                ImageView img = holder.getView(R.id.brief_selected_news_img);
                x.image().bind(img, info.getImg());

                img.setTag(info.getImg());
                // The tag holds the same reference as getImg(), so the identity check passes for
                // any non-null URL; a null URL shows the placeholder drawable instead.
                if (info.getImg() != null && img.getTag() == info.getImg()) {
                    x.image().bind(img, info.getImg());
                } else {
                    holder.setImageDrawable(R.id.brief_selected_news_img, getResources().getDrawable(R.drawable.picture));
                }
                holder.getView(R.id.brief_selected_news_drop_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If the dropped item is still among the loaded results, its flag is
                        // cleared so its checkbox in the list unticks too.
                        if (mSearchedNewsList.contains(info)) {
                            int i = mSearchedNewsList.indexOf(info);
                            BriefItemInfo dropInfo = mSearchedNewsList.get(i);
                            dropInfo.setChecked(false);
                            lvAdapter.notifyDataSetChanged();
                        }

                        // Removes by position: index is the int bound for this cell, not the item
                        // itself.
                        mSelectedDatas.remove(index);
                        rvAdapter.notifyDataSetChanged();

                        // Hiding the strip when it empties matches what the list's checkbox
                        // handler does.
                        if (mSelectedDatas.size() == 0) {
                            selectedNewsLl.setVisibility(View.GONE);
                        }
                    }
                });
            }
        };
        mRecycleView.setAdapter(rvAdapter);


    }

}
