/*
 * Turns home news records into ListView rows, each built from one of four article layouts chosen
 * by the record's style code. getView takes the record at the position, inflates its layout and
 * fills the title and date through an xUtils-injected holder. It passes image URLs to the shared
 * ImageLoader with disk-cached options. The record list is kept by reference and read on every
 * call.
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
import com.xc.app.five_eight_four.ui.entity.HomeNews;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NewsAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference. getCount calls size() on it, so it must be non-null.
     */
    private List<HomeNews.ResultBean> mData;

    public NewsAdapter(Context mContext, List<HomeNews.ResultBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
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
        // The position doubles as the id, so ids shift when earlier records are added or removed.
        return position;
    }

    /**
     * A fresh row is inflated on each call. Styles other than 1, 2 or 3 use the text-only row.
     * The options are rebuilt per call with disk caching and the default
     * displayer.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // 图片加载配置
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .build();

        View root = convertView;
        HomeNews.ResultBean homeNews = mData.get(position);
        switch (homeNews.getStyle()) {
            case 1:
                // 若imgs为空或imgs[0]在“=”之后为空,把style=1的作为style=0处理
                String imgs = homeNews.getImgs() == null || homeNews.getImgs().isEmpty() ? "" : homeNews.getImgs().get(0);
                // With no '=', indexOf gives -1 and the whole string is tested: "pic.png" gets the
                // image row and "" the text row. With "x?id=", the part after '=' is empty, so the
                // text row is used even though a URL is present.
                if ("".equals(imgs.substring(imgs.indexOf("=") + 1)) || homeNews.getImgs() == null) {
                    root = LayoutInflater.from(mContext).inflate(R.layout.item_article_type_0, parent, false);
                    ViewHolder0 holder0_ = new ViewHolder0(root);

                    holder0_.tvTitle0.setText(homeNews.getSubject());
                    holder0_.tvDate0.setText(homeNews.getDate());

                } else {
                    root = LayoutInflater.from(mContext).inflate(R.layout.item_article_type_1, parent, false);
                    ViewHolder1 holder1 = new ViewHolder1(root);

                    holder1.tvTitle1.setText(homeNews.getSubject());
                    holder1.tvDate1.setText(homeNews.getDate());
                    // Loads the first URL into iv1. ImageLoader fetches it in the background and
                    // caches it on disk, as the options ask.
                    ImageLoader.getInstance().displayImage(homeNews.getImgs().get(0), holder1.iv1, options);
                }
                break;
            case 2:
                root = LayoutInflater.from(mContext).inflate(R.layout.item_article_type_2, parent, false);
                ViewHolder2 holder2 = new ViewHolder2(root);

                holder2.tvTitle2.setText(homeNews.getSubject());
                holder2.tvDate2.setText(homeNews.getDate());
                // Style 2 takes only the first URL, so imgs must hold at least one entry.
                ImageLoader.getInstance().displayImage(homeNews.getImgs().get(0), holder2.iv2, options);
                break;
            case 3:
                root = LayoutInflater.from(mContext).inflate(R.layout.item_article_type_3, parent, false);
                ViewHolder3 holder3 = new ViewHolder3(root);

                holder3.tvTitle3.setText(homeNews.getSubject());
                holder3.tvDate3.setText(homeNews.getDate());
                // Images go to iv3, iv4 and iv5 in list order, and only counts from 1 to 3 load
                // anything. An empty list, or one with four or more URLs, leaves all three views
                // at their layout defaults.
                int size = homeNews.getImgs().size();
                if (size == 1) {
                    ImageLoader.getInstance().displayImage(homeNews.getImgs().get(0), holder3.iv3, options);
                } else if (size == 2) {
                    ImageLoader.getInstance().displayImage(homeNews.getImgs().get(0), holder3.iv3, options);
                    ImageLoader.getInstance().displayImage(homeNews.getImgs().get(1), holder3.iv4, options);
                } else if (size == 3) {
                    ImageLoader.getInstance().displayImage(homeNews.getImgs().get(0), holder3.iv3, options);
                    ImageLoader.getInstance().displayImage(homeNews.getImgs().get(1), holder3.iv4, options);
                    ImageLoader.getInstance().displayImage(homeNews.getImgs().get(2), holder3.iv5, options);
                }
                break;
            default:
                root = LayoutInflater.from(mContext).inflate(R.layout.item_article_type_0, parent, false);
                ViewHolder0 holder0 = new ViewHolder0(root);

                holder0.tvTitle0.setText(homeNews.getSubject());
                holder0.tvDate0.setText(homeNews.getDate());
                break;
        }
        return root;
    }

    static class ViewHolder0 {
        @ViewInject(R.id.tv_title_0)
        TextView tvTitle0;
        @ViewInject(R.id.tv_date_0)
        TextView tvDate0;
        ViewHolder0(View root) {
            x.view().inject(this, root);
        }
    }

    /**
     * Holder for item_article_type_1: one image with a title and date.
     */
    static class ViewHolder1 {
        @ViewInject(R.id.iv_1)
        ImageView iv1;
        @ViewInject(R.id.tv_title_1)
        TextView tvTitle1;
        @ViewInject(R.id.tv_date_1)
        TextView tvDate1;

        ViewHolder1(View root) {
            x.view().inject(this, root);
        }
    }

    /**
     * Holder for item_article_type_2, used by style 2.
     */
    static class ViewHolder2 {

        @ViewInject(R.id.iv_2)
        ImageView iv2;
        @ViewInject(R.id.tv_title_2)
        TextView tvTitle2;
        @ViewInject(R.id.tv_date_2)
        TextView tvDate2;

        ViewHolder2(View root) {
            x.view().inject(this, root);
        }
    }

    /**
     * Holder for item_article_type_3, whose three image views take the first three URLs.
     */
    static class ViewHolder3 {

        @ViewInject(R.id.iv_3)
        ImageView iv3;
        @ViewInject(R.id.iv_4)
        ImageView iv4;
        @ViewInject(R.id.iv_5)
        ImageView iv5;
        @ViewInject(R.id.tv_title_3)
        TextView tvTitle3;
        @ViewInject(R.id.tv_date_3)
        TextView tvDate3;

        ViewHolder3(View root) {
            x.view().inject(this, root);
        }
    }
}
