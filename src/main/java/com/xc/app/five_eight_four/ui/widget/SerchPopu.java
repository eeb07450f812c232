/*
 * A search popup with a text field, a button that reads either cancel or search, a stored search
 * history and a pull-to-refresh result list. The text watcher switches the button label: the field
 * is empty → cancel, otherwise → search. Pressing search hands the query to Click and adds it to
 * the history kept through ListDataSave under "SERCHISTORY"/"SercHistory". showPopupWindow reloads
 * that history into the scroll area and hides the results. The caller shows results through
 * setIsLv, receives row taps through AdapterClick, and receives pull-down and pull-up events with
 * the current query through OnRefreshListenerClick. Both adapters are bound once in the
 * constructor to lists that are later changed only in place.
 */
package com.xc.app.five_eight_four.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.adapter.CommonBaseAdapter;
import com.xc.app.five_eight_four.ui.adapter.ViewHolder;
import com.xc.app.five_eight_four.ui.entity.FamilySearchName;
import com.xc.app.five_eight_four.util.ListDataSave;
import com.xc.app.five_eight_four.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class SerchPopu extends BasePopupWindow implements View.OnClickListener, TextWatcher, PullToRefreshBase.OnRefreshListener2 {
    private View popupById;
    private TextView serch_tv;
    private EditText serch_et;
    private CustListView serch_listview;
    private List<FamilySearchName> arrayList1 = new ArrayList<>();
    private List<String> arrayList = new ArrayList<>();
    public Click click;
    public AdapterClick adapterClick;
    private TextView serch_history_tv;
    private ScrollView sc;
    private PullToRefreshListView listView;
    private SearchListPopuAdapter searchListPopuAdapter;

    /**
     * Exposes the pull-to-refresh list so the caller can drive it directly, for example after
     * handling a refresh callback.
     */
    public PullToRefreshListView getListView() {
        return listView;
    }

    private Context context;

    public OnRefreshListenerClick onRefreshListenerClick;

    public SerchPopu(Context context) {
        super(context);
        this.context = context;
        // The views used here are assigned in onCreateContentView during super(context). They have
        // no field initializers, so those assignments are kept, while arrayList and arrayList1 are
        // initialized before this body runs.
        if (sercHistory == null) {
            sercHistory = new SercHistoryAdapter(context, R.layout.wifes_popu_iten, arrayList);
            serch_listview.setAdapter(sercHistory);
        }
        if (searchListPopuAdapter == null) {
            searchListPopuAdapter = new SearchListPopuAdapter(context, R.layout.search_list_popu_iten, arrayList1);
            listView.setAdapter(searchListPopuAdapter);
        }
    }


    /**
     * The history adapter wraps arrayList; every history change clears and refills that list and
     * then notifies this adapter.
     */
    private SercHistoryAdapter sercHistory;

    @Override
    public View onCreateContentView() {
        popupById = createPopupById(R.layout.popu_serch_popu);
        serch_tv = (TextView) popupById.findViewById(R.id.serch_tv);
        serch_et = (EditText) popupById.findViewById(R.id.serch_et);
        serch_listview = (CustListView) popupById.findViewById(R.id.serch_listview);
        serch_history_tv = (TextView) popupById.findViewById(R.id.serch_history_tv);
        sc = (ScrollView) popupById.findViewById(R.id.sc);
        listView= popupById.findViewById(R.id.lv);
        serch_tv.setOnClickListener(this);
        serch_et.addTextChangedListener(this);
        serch_history_tv.setOnClickListener(this);
        listView.setOnRefreshListener(this);
        return popupById;
    }


    /**
     * The action is chosen by the button's current label, which afterTextChanged keeps in step
     * with the field. The clear-history label wipes the stored history.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.serch_tv) {
            if ("取消".equals(serch_tv.getText())) {
                dismiss();
            }
            if ("搜索".equals(serch_tv.getText())) {
                if (serch_et.getText().toString().isEmpty()) {
                    ToastUtil.show("请输入搜索名字");

                } else {
                    // The query goes to the caller first, so the search still happens even if
                    // saving the history fails below.
                    click.Cliick(v, serch_et.getText().toString());
                    try {
                        boolean ss = false;
                        ListDataSave tjcl = new ListDataSave(context, "SERCHISTORY");
                        List<String> list = (List<String>) tjcl.getDataList("SercHistory");

                        // A linear scan for an exact match. A repeated query is neither added
                        // again nor moved: with history ["a","b"], searching "a" leaves it
                        // unchanged, while searching "c" stores ["a","b","c"].
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).equals(serch_et.getText().toString())) {
                                ss = true;
                            }
                        }
                        if (!ss) {
                            list.add(serch_et.getText().toString());
                            tjcl.setDataList("SercHistory", list);
                        }
                        arrayList.clear();
                        arrayList.addAll(list);
                        // The clear-history label is shown only while there is at least one stored
                        // entry.
                        if (list.size() == 0) {
                            serch_history_tv.setVisibility(View.GONE);
                        } else {
                            serch_history_tv.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        LogUtils.d("存储list失败" + e.getMessage());
                    }

                }
                sercHistory.notifyDataSetChanged();
            }
        } else if (v.getId() == R.id.serch_history_tv) {
            ListDataSave tj = null;
            List<String> arrays = null;
            try {
                tj = new ListDataSave(context, "SERCHISTORY");
                arrays = new ArrayList<>();
                // Clearing works by writing an empty list under the same key that search and
                // showPopupWindow read.
                tj.setDataList("SercHistory", arrays);
            } catch (Exception e) {
                LogUtils.d("存储list失败" + e.getMessage());
            }

            serch_history_tv.setVisibility(View.GONE);
            arrayList.clear();
            arrayList.addAll(arrays);
            sercHistory.notifyDataSetChanged();
        }
    }


    public SerchPopu setClick(Click click) {
        this.click = click;
        return this;
    }

    public SerchPopu setAdapterClick(AdapterClick adapterClick) {
        this.adapterClick = adapterClick;
        return this;
    }

    /**
     * Both pull directions forward the current field text so the caller can repeat or page the
     * same query. Nothing happens if no listener is set.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        if (onRefreshListenerClick != null) {
            onRefreshListenerClick.onPullDownToRefreshClick(refreshView, serch_et.getText().toString());
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (onRefreshListenerClick != null) {
            onRefreshListenerClick.onPullUpToRefreshClick(refreshView, serch_et.getText().toString());
        }
    }


    /**
     * Receives the query text, from either the search button or a tapped history entry.
     */
    public interface Click {
        void Cliick(View view, String text);
    }

    /**
     * Receives a tapped result item from the pull-to-refresh list.
     */
    public interface AdapterClick {
        void AdapterCliick(View view, FamilySearchName text);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // This label is overwritten by afterTextChanged for the same edit, which decides the final
        // value from the text.
        serch_tv.setText("取消");
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().isEmpty()) {
            serch_tv.setText("取消");
        } else {
            serch_tv.setText("搜索");
        }
    }

    /**
     * Each opening resets the view to history mode: the scroll area is shown and the results are
     * hidden. setIsLv with a null list only changes visibility. list starts empty, so a failed
     * read shows no history and hides the clear label.
     */
    @Override
    public void showPopupWindow() {
        super.showPopupWindow();
        setIsSc(View.VISIBLE);
        List<String> list = new ArrayList<>();
        setIsLv(View.GONE, null, true);
        try {
            ListDataSave tjcl = new ListDataSave(context, "SERCHISTORY");
            list = (List<String>) tjcl.getDataList("SercHistory");
        } catch (Exception e) {
            LogUtils.d("存储list失败" + e.getMessage());
        }
        if (list.size() == 0) {
            serch_history_tv.setVisibility(View.GONE);
        } else {
            serch_history_tv.setVisibility(View.VISIBLE);
        }
        arrayList.clear();
        arrayList.addAll(list);

        sercHistory.notifyDataSetChanged();

    }


    public class SercHistoryAdapter extends CommonBaseAdapter<String> {
        public SercHistoryAdapter(Context context, int layoutId, List<String> data) {
            super(context, layoutId, data);

        }

        @Override
        public void convert(ViewHolder holder, final String bean, int position) {

            TextView wifes_popup_tv = (TextView) holder.getView(R.id.wifes_popup_tv);
            wifes_popup_tv.setGravity(Gravity.LEFT);
            wifes_popup_tv.setText(bean);

            // Setting the field text fires the watcher, which makes the button read search, and
            // then the entry is sent to Click as a query. A tapped entry is not written to the
            // history again.
            wifes_popup_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (serch_et != null) {
                        serch_et.setText(bean);
                    }
                    click.Cliick(v, bean);
                }
            });
        }
    }

    public class SearchListPopuAdapter extends CommonBaseAdapter<FamilySearchName> {
        public SearchListPopuAdapter(Context context, int layoutId, List<FamilySearchName> data) {
            super(context, layoutId, data);

        }

        @Override
        public void convert(ViewHolder holder, final FamilySearchName bean, int position) {
            final LinearLayout ll = (LinearLayout) holder.getView(R.id.ll);
            ImageView iv_tx = (ImageView) holder.getView(R.id.iv_tx);
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.family_avatar)
                    .error(R.drawable.family_avatar).centerCrop().circleCrop().dontAnimate();
            Glide.with(SerchPopu.this.getContext()).load(bean.getPhoto()).apply(requestOptions).into(iv_tx);

            TextView tv_name = (TextView) holder.getView(R.id.tv_name);
            TextView tv_father = (TextView) holder.getView(R.id.tv_father);
            tv_name.setText(bean.getName());

            tv_father.setText("父亲:" + bean.getParentName());

            TextView tv_zj = (TextView) holder.getView(R.id.tv_ziji);

            // The flag strings "0", "1" and "2" pick one of three entry-source labels. Any other
            // value leaves tv_ziji unchanged.
            if ("0".equals(bean.getFlag())) {
                tv_zj.setText("(别人录入)");
            } else if ("1".equals(bean.getFlag())) {
                tv_zj.setText("(自己录入)");

            } else if ("2".equals(bean.getFlag())) {
                tv_zj.setText("(代理录入)");
            }

            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row taps are dropped silently when no AdapterClick has been set.
                    if (adapterClick != null) {
                        adapterClick.AdapterCliick(v, bean);
                    }
                }
            });
        }

    }

    /**
     * Sizes the history list to the sum of its rows' heights so that, inside the ScrollView, all
     * entries show without the list scrolling on its own. measure(0, 0) uses an UNSPECIFIED spec,
     * so each row reports its natural height; for example, 3 rows of 40 px give a height of 120
     * px. Rows are inflated fresh for measuring, and the adapter must already hold the current
     * history.
     */
    public void setHeight() {
        int totalHeight = 0;
        for (int i = 0, len = sercHistory.getCount(); i < len; i++) { // getCount()返回数据项的数目
            View listItem = sercHistory.getView(i, null, serch_listview);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = serch_listview.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = totalHeight;

        serch_listview.setLayoutParams(params);

    }


    public void setIsSc(int isSc) {
        if (sc != null) {
            sc.setVisibility(isSc);
        }
    }

    /**
     * isSc is a View visibility value. With isString true the results are replaced; with false
     * they are appended, so 10 shown plus 10 from a pull-up gives 20. The adapter is notified only
     * when a list is passed, and nothing happens before listView exists.
     */
    public void setIsLv(int isSc, List<FamilySearchName> familyTU, boolean isString) {
        if (listView != null) {
            listView.setVisibility(isSc);
            if (familyTU!=null){
                if (isString){
                    arrayList1.clear();
                }
                arrayList1.addAll(familyTU);
                searchListPopuAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Both methods receive the refreshing view and the current query text.
     */
    public interface OnRefreshListenerClick {
        void onPullDownToRefreshClick(PullToRefreshBase refreshView, String edStr);

        void onPullUpToRefreshClick(PullToRefreshBase refreshView, String edStr);
    }

    public SerchPopu setOnRefreshListenerClick(OnRefreshListenerClick onRefreshListenerClick) {
        this.onRefreshListenerClick = onRefreshListenerClick;
        return this;
    }

}
