/*
 * Binds each ancestor's photo and name into a grid cell. Subclasses in this package reuse the same
 * binding with a different row layout.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.entity.WorshipPeople;

import org.xutils.x;

import java.util.List;

/**
 * 推荐祭拜的先人（宫格）：头像和姓名
 */
public class WorshipPeopleAdapter extends CommonBaseAdapter<WorshipPeople> {

    public WorshipPeopleAdapter(Context context, List<WorshipPeople> data) {
        this(context, R.layout.item_worship_people, data);
    }

    /**
     * Package-private, so only adapters in this package can supply another layout; that layout
     * must contain iv_photo and tv_name.
     */
    WorshipPeopleAdapter(Context context, int layoutId, List<WorshipPeople> data) {
        super(context, layoutId, data);
    }

    @Override
    public void convert(ViewHolder holder, WorshipPeople people, int position) {
        ImageView photo = holder.getView(R.id.iv_photo);
        // A null or empty photo shows the ic_wode placeholder, and setting it explicitly also
        // replaces any image left on a recycled view.
        if (people.getPhoto() != null && !people.getPhoto().isEmpty()) {
            // The stored photo value is prefixed with Settings.DOWNLOAD_IMAGE to form the address
            // that is loaded into the view.
            x.image().bind(photo, Settings.DOWNLOAD_IMAGE + people.getPhoto());
        } else {
            photo.setImageResource(R.mipmap.ic_wode);
        }
        ((TextView) holder.getView(R.id.tv_name)).setText(people.getName());
    }
}
