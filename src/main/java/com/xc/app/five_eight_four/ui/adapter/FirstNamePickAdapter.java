/*
 * Fills one surname-picker section per XingShi entry. The section label is a letter taken from the
 * row position, and a nested GridView lists the entry's dict items through
 * FirstNamePickChildAdapter.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.widget.GridView;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.entity.XingShi;

import java.util.ArrayList;
import java.util.List;

public class FirstNamePickAdapter extends CommonBaseAdapter<XingShi> {
    private Context context;
    public FirstNamePickAdapter(Context context, int layoutId, List<XingShi> mDatas) {
        super(context, layoutId, mDatas);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, XingShi xingShi, int position) {
        // 获取首字母
        TextView tvFirstLetter = holder.getView(R.id.first_letter);
        // Adding 65 gives the ASCII capital letter, so position 0 shows "A" and position 2 shows
        // "C".
        tvFirstLetter.setText(String.valueOf((char) (position+65)));
        // 对GridView进行操作
        GridView mGridView = holder.getView(R.id.first_name_pick_gv);
        // Copied into a new list so the child adapter does not hold the entry's own dict list.
        List<XingShi.DictBean> items = new ArrayList<>();
        items.addAll(xingShi.getDict());
        FirstNamePickChildAdapter adapter = new FirstNamePickChildAdapter(context, R.layout.item_first_name,items);
        mGridView.setAdapter(adapter);
    }
}
