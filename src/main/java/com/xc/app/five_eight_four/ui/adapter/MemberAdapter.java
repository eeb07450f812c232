/*
 * Shows each member's real name and avatar; the thumbnail path is appended to the image download
 * base and loaded by xUtils.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.event.Member;

import org.xutils.x;

import java.util.List;

/**
 * 活动成员：头像和姓名
 */
public class MemberAdapter extends CommonBaseAdapter<Member> {

    public MemberAdapter(Context context, List<Member> data) {
        super(context, R.layout.item_member, data);
    }

    @Override
    public void convert(ViewHolder holder, Member member, int position) {
        ImageView photo = holder.getView(R.id.item_member_photo_iv);
        // A null or empty thumbnail falls back to the default icon, and setting the image on every
        // bind keeps a recycled row from showing the previous member's photo.
        if (member.getThumbnailPhoto() != null && !member.getThumbnailPhoto().isEmpty()) {
            x.image().bind(photo, Settings.DOWNLOAD_IMAGE + member.getThumbnailPhoto());
        } else {
            photo.setImageResource(R.mipmap.ic_wode);
        }
        ((TextView) holder.getView(R.id.item_member_name_tv)).setText(member.getRealName());
    }
}
