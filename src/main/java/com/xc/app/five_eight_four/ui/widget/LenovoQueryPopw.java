/*
 * A suggestion popup that lists LenovoQuery entries in a ListView through an inner adapter. The
 * constructor fills the backing list and attaches the adapter, and each showPopupWindow call
 * refreshes the rows from that list after showing.
 */
package com.xc.app.five_eight_four.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.adapter.CommonBaseAdapter;
import com.xc.app.five_eight_four.ui.adapter.ViewHolder;
import com.xc.app.five_eight_four.ui.entity.LenovoQuery;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class LenovoQueryPopw extends BasePopupWindow {

    /**
     * 联想搜索
     */

    private List<LenovoQuery> lenovoQueryListView=new ArrayList<>();
    /**
     * Created once in the constructor; showPopupWindow relies on it being non-null.
     */
    private LenovoQueryPopwAdapter lenovoQueryPopwAdapter;
    private ListView lv;

    public LenovoQueryPopw(Context context) {
        super(context);
        // Adds three entries, so the list is not empty the first time it is shown.
        lenovoQueryListView.add(new LenovoQuery("RERER1RERQRERQER","RERER","RERERERERE"));
        lenovoQueryListView.add(new LenovoQuery("RERER1RERQRERQER","RERER","RERERERERE"));
        lenovoQueryListView.add(new LenovoQuery("RERER1RERQRERQER","RERER","RERERERERE"));
        // The adapter shares lenovoQueryListView by reference, so later changes to that list
        // appear after the next notifyDataSetChanged.
        if (lenovoQueryPopwAdapter==null){
            lenovoQueryPopwAdapter = new LenovoQueryPopwAdapter(context, R.layout.lenovo_query_popw_iten, lenovoQueryListView);
            // lv must already be bound by onCreateContentView at this point, or setAdapter is
            // called on null.
            lv.setAdapter(lenovoQueryPopwAdapter);
        }
    }

    View popupById;
    @Override
    public View onCreateContentView() {
        popupById = createPopupById(R.layout.lenovo_query_popw);
        lv = popupById.findViewById(R.id.lv);
        return popupById;
    }

    @Override
    public void showPopupWindow() {
        super.showPopupWindow();
        // Rebinds the visible rows from the current list contents each time the popup is shown.
        lenovoQueryPopwAdapter.notifyDataSetChanged();
    }

    public class LenovoQueryPopwAdapter extends CommonBaseAdapter<LenovoQuery>{

        public LenovoQueryPopwAdapter(Context mContext, int mLayoutId, List<LenovoQuery> mTable) {
            super(mContext, mLayoutId, mTable);
        }

        @Override
        public void convert(ViewHolder helper, LenovoQuery item, int position) {
            // Fills each row by putting the entry's name in the mz text view and its address in
            // the zz text view, both looked up through the row holder.
            TextView m= helper.getView(R.id.mz);
            m.setText(item.getName());
            TextView z= helper.getView(R.id.zz);
            z.setText(item.getAdress());
        }
    }
}
