/*
 * Reuses WorshipPeopleAdapter's photo and name binding and only swaps in the item_search_worship
 * row layout, through its package-private constructor.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.entity.WorshipPeople;

import java.util.List;

/**
 * 按姓名搜到的先人（列表）：一行头像和姓名
 */
public class SearchWorshipAdapter extends WorshipPeopleAdapter {

    public SearchWorshipAdapter(Context context, List<WorshipPeople> data) {
        super(context, R.layout.item_search_worship, data);
    }
}
