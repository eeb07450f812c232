/*
 * Shows the user's profile fields as rows of an icon, a title and content text. A row whose title
 * equals Settings.SEPARATOR shows only a separator, and position 0 shows the head image in place
 * of its content text. Each row is inflated fresh, so visibility changes made for one row never
 * carry over to another.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.entity.UserDetails;

import java.io.File;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class UserInfoListAdapter extends BaseAdapter {
    private List<UserDetails> mData;
    private Context mContext;

    public UserInfoListAdapter(Context context, List<UserDetails> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is always replaced, so a view whose visibility was changed is never reused
        // for another row.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user_info, parent, false);
        final ViewHolder holder = new ViewHolder(convertView);
        final UserDetails details = mData.get(position);

        // The title must not be null, because equals is called on it. Separator rows hide the
        // whole item row and show only the separator.
        if (details.getTitle().equals(Settings.SEPARATOR)) {
            holder.tbItem.setVisibility(View.GONE);
            holder.tvSeparator.setVisibility(View.VISIBLE);
        }

        if (position == 0) {
            holder.tvContent.setVisibility(View.GONE);
            holder.ivHeadImage.setVisibility(View.VISIBLE);
            if (details.getContent() != null) {
                // Content that contains "http" anywhere is loaded by the xUtils loader. Any other
                // content is treated as a local file path and set as a file URI. Null content
                // leaves the image as the layout defines it.
                if (details.getContent().contains("http")) {
                    x.image().bind(holder.ivHeadImage, details.getContent());
                } else {
                    holder.ivHeadImage.setImageURI(Uri.fromFile(new File(details.getContent())));
                }
            }
        }

        holder.itvIcon.setText(details.getIcon());
        holder.tvTitle.setText(details.getTitle());
        // This text is set even on the first row, where tvContent was hidden above.
        holder.tvContent.setText(details.getContent());

        return convertView;
    }

    static class ViewHolder {
        @ViewInject(R.id.itv_icon)
        private IconTextView itvIcon;        //图标
        @ViewInject(R.id.tv_separator)
        private TextView tvSeparator;       //分割线
        @ViewInject(R.id.tv_title)
        private TextView tvTitle;           //标题
        @ViewInject(R.id.tv_content)
        private TextView tvContent;     //内容
        @ViewInject(R.id.iv_head_image)
        private ImageView ivHeadImage;     //头像图片
        @ViewInject(R.id.tb_item)
        private TableRow tbItem;


        public ViewHolder(View view) {
            x.view().inject(this, view);
        }
    }
}
