/*
 * A popup that lists family-member search results, each row showing an avatar, a name and the
 * father's name. The base popup builds the content view through onCreateContentView, and the
 * constructor then binds an adapter to arrayList. Callers pass the results and a row callback to
 * setClick and then call showPopupWindow, which refreshes the list. setClick copies the results
 * into that same list object rather than replacing it, so the adapter always reads the current
 * data.
 */
package com.xc.app.five_eight_four.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.adapter.CommonBaseAdapter;
import com.xc.app.five_eight_four.ui.adapter.ViewHolder;
import com.xc.app.five_eight_four.ui.entity.FamilySearchName;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class SearchListPopu extends BasePopupWindow implements View.OnClickListener {
    private View popupById;
    public Click click;
    private ListView listView;
    private List<FamilySearchName> arrayList = new ArrayList<>();
    private SearchListPopuAdapter searchListPopuAdapter;
    public SearchListPopu(Context context) {
        super(context);
        if (searchListPopuAdapter == null) {
            searchListPopuAdapter = new SearchListPopuAdapter(context, R.layout.search_list_popu_iten, arrayList);
            // listView is assigned only in onCreateContentView, so this line needs that method to
            // have run inside super(context). listView and popupById have no field initializers,
            // so values set during super are not reset once the field initializers run.
            listView.setAdapter(searchListPopuAdapter);
        }
    }

    @Override
    public View onCreateContentView() {
        popupById = createPopupById(R.layout.search_list_popu);
        listView = (ListView) popupById.findViewById(R.id.lv);
        return popupById;
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Empties and refills arrayList in place so the adapter keeps its reference. It does not
     * notify the adapter itself; the rows update when showPopupWindow is called afterwards. It
     * returns this so it can be chained into showPopupWindow.
     */
    public BasePopupWindow setClick(Click click,List<FamilySearchName> list) {
        arrayList.clear();
        arrayList.addAll(list);
        this.click = click;
        return this;
    }


    @Override
    public void showPopupWindow() {
        super.showPopupWindow();
        // Runs after the window is shown so the rows reflect whatever setClick last copied into
        // arrayList.
        searchListPopuAdapter.notifyDataSetChanged();
    }

    /**
     * Callback that receives the clicked row view and its search-result item.
     */
    public interface Click {
        void Cliick(View view, FamilySearchName text);
    }

    public class SearchListPopuAdapter extends CommonBaseAdapter<FamilySearchName> {
        public SearchListPopuAdapter(Context context, int layoutId, List<FamilySearchName> data) {
            super(context, layoutId, data);

        }

        @Override
        public void convert(ViewHolder holder, final FamilySearchName bean, int position) {
            final LinearLayout ll = (LinearLayout) holder.getView(R.id.ll);
            ImageView iv_tx = (ImageView) holder.getView(R.id.iv_tx);
            // The family avatar is the placeholder while loading and the fallback on error.
            // centerCrop runs before circleCrop, so the image is filled square before it is cut to
            // a circle. dontAnimate makes the loaded image replace the placeholder without a fade.
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.family_avatar)
                    .error(R.drawable.family_avatar).centerCrop().circleCrop().dontAnimate();
            Glide.with(SearchListPopu.this.getContext()).load(bean.getPhoto()).apply(requestOptions).into(iv_tx);

            TextView tv_name = (TextView) holder.getView(R.id.tv_name);
            TextView tv_father = (TextView) holder.getView(R.id.tv_father);
            tv_name.setText(bean.getName());

            tv_father.setText("父亲:" + bean.getParentName());
            LogUtils.d("录入"+bean.getFlag());
            // The listener is attached to the whole row layout, not just the name, and it captures
            // this row's bean. It forwards to the callback stored by setClick.
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.Cliick(v,bean);
                }
            });
        }

    }

}
