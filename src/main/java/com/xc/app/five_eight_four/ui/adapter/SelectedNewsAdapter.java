/*
 * Builds one news row per SelectedNews.ResultBean, choosing among four layouts by the item's style
 * number and filling title, date and zero to three images. Images are loaded through the Rong
 * ImageLoader singleton with disk caching switched on. getView inflates a fresh layout and a fresh
 * holder on every call and never reuses convertView, so rows with different layouts never have to
 * be converted into one another. Each holder class binds only the views its own layout holds.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.entity.SelectedNews;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SelectedNewsAdapter extends BaseAdapter {

    private Context mContext;
    private List<SelectedNews.ResultBean> mData;

    public SelectedNewsAdapter(Context context, List<SelectedNews.ResultBean> data) {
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

    /**
     * Disk caching is enabled on the options built here, which are shared by every image in this
     * row.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 网络图片缓存设置
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .build();

        final SelectedNews.ResultBean item = mData.get(position);

        // Style 0 and any unknown style use the text-only layout.
        switch (item.getStyle()) {
            case 1:
                String s = null;
                if (item.getImgs() != null && !item.getImgs().isEmpty()) {
                    String img = item.getImgs().get(0);
                    // Keeps the text after the first "=". For "k=abc" s is "abc". For "k=" s is
                    // "", which sends the row to the text layout. With no "=" at all, indexOf
                    // gives -1, so the substring starts at 0 and s is the whole string.
                    s = img.substring(img.indexOf("=") + 1);
                }
                // Style 1 falls back to the text-only layout when there is no image list, the
                // list is empty, or nothing follows the "=".
                if (s == null || "".equals(s)) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_article_type_0, parent, false);
                    ViewHolder0 holder0 = new ViewHolder0(convertView);
                    holder0.tvTitle0.setText(item.getSubject());
                    holder0.tvDate0.setText(item.getDate());
                } else {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_article_type_1, parent, false);
                    ViewHolder1 holder1 = new ViewHolder1(convertView);
                    holder1.tvTitle1.setText(item.getSubject());
                    holder1.tvDate1.setText(item.getDate());
                    // The full first string is loaded, not the trimmed s. The trimmed value only
                    // decides which layout is used.
                    ImageLoader.getInstance().displayImage(item.getImgs().get(0), holder1.iv1, options);
                }
                break;
            case 2:
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_article_type_2, parent, false);
                ViewHolder2 holder2 = new ViewHolder2(convertView);
                holder2.tvTitle2.setText(item.getSubject());
                holder2.tvDate2.setText(item.getDate());
                // Style 2 shows only the first image, in its single image slot.
                ImageLoader.getInstance().displayImage(item.getImgs().get(0), holder2.iv2, options);
                break;
            case 3:
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_article_type_3, parent, false);
                ViewHolder3 holder3 = new ViewHolder3(convertView);
                holder3.tvTitle3.setText(item.getSubject());
                holder3.tvDate3.setText(item.getDate());

                // Images fill iv3, iv4 and iv5 in list order. Only sizes 1 to 3 load any image.
                // Size 0 and any size without a case leave all three slots as the layout defines
                // them.
                switch (item.getImgs().size()) {
                    case 0:
                        break;
                    case 1:
                        ImageLoader.getInstance().displayImage(item.getImgs().get(0), holder3.iv3, options);
                        break;
                    case 2:
                        ImageLoader.getInstance().displayImage(item.getImgs().get(0), holder3.iv3, options);
                        ImageLoader.getInstance().displayImage(item.getImgs().get(1), holder3.iv4, options);
                        break;
                    case 3:
                        ImageLoader.getInstance().displayImage(item.getImgs().get(0), holder3.iv3, options);
                        ImageLoader.getInstance().displayImage(item.getImgs().get(1), holder3.iv4, options);
                        ImageLoader.getInstance().displayImage(item.getImgs().get(2), holder3.iv5, options);
                        break;
                }
                break;
            case 0:
            default: {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_article_type_0, parent, false);
                ViewHolder0 holderText = new ViewHolder0(convertView);
                holderText.tvTitle0.setText(item.getSubject());
                holderText.tvDate0.setText(item.getDate());
                break;
            }
        }
        return convertView;
    }

    /**
     * Holds the views of the text-only layout. xUtils injects them from the ids in the
     * annotations.
     */
    static class ViewHolder0 {
        @ViewInject(R.id.tv_title_0)
        TextView tvTitle0;
        @ViewInject(R.id.tv_date_0)
        TextView tvDate0;

        ViewHolder0(View view) {
            x.view().inject(this, view);
        }
    }

    /**
     * Holds the views of the single-image layout used by style 1.
     */
    static class ViewHolder1 {
        @ViewInject(R.id.tv_title_1)
        TextView tvTitle1;
        @ViewInject(R.id.tv_date_1)
        TextView tvDate1;
        @ViewInject(R.id.iv_1)
        ImageView iv1;

        ViewHolder1(View view) {
            x.view().inject(this, view);
        }
    }

    /**
     * Holds the views of the layout used by style 2.
     */
    static class ViewHolder2 {
        @ViewInject(R.id.tv_title_2)
        TextView tvTitle2;
        @ViewInject(R.id.tv_date_2)
        TextView tvDate2;
        @ViewInject(R.id.iv_2)
        ImageView iv2;

        ViewHolder2(View view) {
            x.view().inject(this, view);
        }
    }

    /**
     * Holds the views of the style 3 layout, with three image slots filled in list order.
     */
    static class ViewHolder3 {
        @ViewInject(R.id.tv_title_3)
        TextView tvTitle3;
        @ViewInject(R.id.tv_date_3)
        TextView tvDate3;
        @ViewInject(R.id.iv_3)
        ImageView iv3;
        @ViewInject(R.id.iv_4)
        ImageView iv4;
        @ViewInject(R.id.iv_5)
        ImageView iv5;

        ViewHolder3(View view) {
            x.view().inject(this, view);
        }
    }

}
