/*
 * Shows each surname dict item as a checkable cell in the picker grid. A click toggles the cell's
 * checked state and switches its background between white and blue.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckedTextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.entity.CityChooseInfo;
import com.xc.app.five_eight_four.ui.entity.XingShi;

import java.util.List;

public class FirstNamePickChildAdapter extends CommonBaseAdapter<XingShi.DictBean> {
    public FirstNamePickChildAdapter(Context context, int layoutId, List<XingShi.DictBean> mDatas) {
        super(context, layoutId, mDatas);
    }

    @Override
    public void convert(ViewHolder holder, final XingShi.DictBean item, int position) {
        final CheckedTextView first_name = holder.getView(R.id.first_name);
        // The item's string list needs at least two entries, and the second needs at least two
        // characters; the label is that entry's first two characters, while the first entry is
        // read as the id.
        first_name.setText(item.getString().get(1).substring(0,2));

        first_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads the view's own checked state, so it follows the view rather
                // than the item.
                if (first_name.isChecked()){
                    first_name.setChecked(false);
                    first_name.setBackgroundColor(Color.WHITE);
                    String id = item.getString().get(0);
                    CityChooseInfo cti = new CityChooseInfo();
                    cti.setCityId(id);
                    cti.setChoose(false);
                }else {
                    first_name.setChecked(true);
                    first_name.setBackgroundColor(Color.BLUE);
                    String id = item.getString().get(0);
                    CityChooseInfo cti = new CityChooseInfo();
                    cti.setCityId(id);
                    cti.setChoose(true);
                }
            }
        });
    }

}
