/*
 * A popup that lists Baidu map place suggestions, each row showing the suggestion key and its city
 * and district. The constructor binds the adapter to poiAddrInfo after the base class has built
 * the content view through onCreateContentView. setData copies new suggestions into that same list
 * and notifies the adapter at once, so the rows can change while the popup is open.
 */
package com.xc.app.five_eight_four.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.blankj.utilcode.util.LogUtils;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.adapter.CommonBaseAdapter;
import com.xc.app.five_eight_four.ui.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * 地点
 */
public class SercCityPopu extends BasePopupWindow {
    private View popupById;
    private ListView list_serc;
    private List<SuggestionResult.SuggestionInfo> poiAddrInfo = new ArrayList<>();
    private ListSercAdapter listSercAdapter;



    public SercCityPopu(Context context) {
        super(context);
        listSercAdapter = new ListSercAdapter(context, R.layout.serc_city_iten, poiAddrInfo);
        // list_serc is set only in onCreateContentView, so this relies on that method having run
        // inside super(context). The field has no initializer, so the value set there survives.
        list_serc.setAdapter(listSercAdapter);
    }


    /**
     * Copies rather than keeps the given list, because the adapter holds poiAddrInfo. For example,
     * passing 5 suggestions after a list of 8 leaves exactly 5 rows.
     */
    public SercCityPopu setData(List<SuggestionResult.SuggestionInfo> poiAddrInfo) {
        LogUtils.d("长度："+poiAddrInfo.size());
        this.poiAddrInfo.clear();
        this.poiAddrInfo.addAll(poiAddrInfo);
        listSercAdapter.notifyDataSetChanged();
        return this;
    }




    @Override
    public View onCreateContentView() {
        popupById = createPopupById(R.layout.serccitypopu);
        list_serc = (ListView) popupById.findViewById(R.id.list_serc);
        return popupById;
    }





    public class ListSercAdapter extends CommonBaseAdapter<SuggestionResult.SuggestionInfo> {
        public ListSercAdapter(Context context, int layoutId, List<SuggestionResult.SuggestionInfo> poiAddrInfo) {
            super(context, layoutId, poiAddrInfo);

        }

        @Override
        public void convert(ViewHolder holder, final SuggestionResult.SuggestionInfo bean, int position) {

            TextView key = (TextView) holder.getView(R.id.key);
            TextView cit_district = (TextView) holder.getView(R.id.cit_district);
            key.setText(bean.key);
            // City and district are joined with no separator between them.
            cit_district.setText(bean.city + bean.district);

        }
    }
}
