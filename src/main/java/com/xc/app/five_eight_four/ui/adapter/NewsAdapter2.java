/*
 * Binds home news records to a RecyclerView using four article layouts. getItemViewType turns each
 * record's style into a type from 0 to 3. onCreateViewHolder inflates the matching layout and
 * wraps it in an xUtils-injected holder. onBindViewHolder reads the record's style again to cast
 * the holder and fill the title, date and images through the shared ImageLoader. Because the view
 * type and the cast are decided separately, both must classify every record the same way, or the
 * cast fails.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.entity.HomeNews;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NewsAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference. RecyclerView calls the per-position methods only below getItemCount, so a
     * null list means none of them run.
     */
    private List<HomeNews.ResultBean> mData;

    public NewsAdapter2(Context mContext, List<HomeNews.ResultBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    /**
     * The only types returned are 0, 1, 2 and 3, which match the cases in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        HomeNews.ResultBean homeNews = mData.get(position);
        switch (homeNews.getStyle()) {
            case 1:
                String imgs = homeNews.getImgs() == null || homeNews.getImgs().isEmpty() ? "" : homeNews.getImgs().get(0);
                // This is the exact negation of the test in onBindViewHolder. Type 1 is returned
                // only when something follows the first '=' in imgs[0], or when the whole string
                // has content if there is no '='. For example, "a?f=b.jpg" gives 1, while "a?f="
                // and a null or empty list give 0.
                if (!"".equals(imgs.substring(imgs.indexOf("=") + 1))
                        && homeNews.getImgs() != null) {
                    return 1;
                }
                return 0;
            case 2:
                return 2;
            case 3:
                return 3;
            // Styles outside 1 to 3 get a text-only holder, which onBindViewHolder fills with the
            // title and date.
            default:
                return 0;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Stays null only for a viewType outside 0 to 3, which getItemViewType never produces.
        RecyclerView.ViewHolder vh = null;
        View root = null;

        switch (viewType) {
            case 0:
                // One layout and holder per type. The holder class created here is the one
                // onBindViewHolder later casts to.
                root = LayoutInflater.from(mContext).inflate(R.layout.item_article_type_0, parent, false);
                vh = new ViewHolder0(root);
                break;
            case 1:
                root = LayoutInflater.from(mContext).inflate(R.layout.item_article_type_1, parent, false);
                vh = new ViewHolder1(root);
                break;
            case 2:
                root = LayoutInflater.from(mContext).inflate(R.layout.item_article_type_2, parent, false);
                vh = new ViewHolder2(root);
                break;
            case 3:
                root = LayoutInflater.from(mContext).inflate(R.layout.item_article_type_3, parent, false);
                vh = new ViewHolder3(root);
                break;
            default:
                break;
        }

        return vh;
    }

    /**
     * Options are rebuilt on every bind, with disk caching and default display settings.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // 图片加载配置
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .build();
        HomeNews.ResultBean homeNews = mData.get(position);
        // Switches on style again rather than on the holder's type, so each branch must agree with
        // getItemViewType. Style 1 repeats its image test, and any style other than 1, 2 or 3
        // casts to ViewHolder0.
        switch (homeNews.getStyle()) {
            case 1:
                String imgs = homeNews.getImgs() == null || homeNews.getImgs().isEmpty() ? "" : homeNews.getImgs().get(0);
                if ("".equals(imgs.substring(imgs.indexOf("=") + 1)) || homeNews.getImgs() == null) {
                    ViewHolder0 holder0_ = (ViewHolder0) holder;
                    holder0_.tvTitle0.setText(homeNews.getSubject());
                    holder0_.tvDate0.setText(homeNews.getDate());

                } else {
                    // Reached only when getItemViewType returned 1, so the holder is a
                    // ViewHolder1.
                    ViewHolder1 holder1 = (ViewHolder1) holder;
                    holder1.tvTitle1.setText(homeNews.getSubject());
                    holder1.tvDate1.setText(homeNews.getDate());
                    ImageLoader.getInstance().displayImage(homeNews.getImgs().get(0),
                            holder1.iv1, options);
                }
                break;
            case 2:
                ViewHolder2 holder2 = (ViewHolder2) holder;
                holder2.tvTitle2.setText(homeNews.getSubject());
                holder2.tvDate2.setText(homeNews.getDate());
                // Style 2 needs at least one URL, and only the first is loaded.
                ImageLoader.getInstance().displayImage(homeNews.getImgs().get(0),
                        holder2.iv2, options);
                break;
            case 3:
                ViewHolder3 holder3 = (ViewHolder3) holder;
                holder3.tvTitle3.setText(homeNews.getSubject());
                holder3.tvDate3.setText(homeNews.getDate());
                // Holders are recycled here, and with one or two URLs this bind leaves the unused
                // image views untouched. Counts of zero or above three load nothing.
                int size = homeNews.getImgs().size();
                if (size == 1) {
                    ImageLoader.getInstance().displayImage(homeNews.getImgs().get(0),
                            holder3.iv3, options);
                } else if (size == 2) {
                    ImageLoader.getInstance().displayImage(homeNews.getImgs().get(0),
                            holder3.iv3, options);
                    ImageLoader.getInstance().displayImage(homeNews.getImgs().get(1),
                            holder3.iv4, options);
                } else if (size == 3) {
                    ImageLoader.getInstance().displayImage(homeNews.getImgs().get(0),
                            holder3.iv3, options);
                    ImageLoader.getInstance().displayImage(homeNews.getImgs().get(1),
                            holder3.iv4, options);
                    ImageLoader.getInstance().displayImage(homeNews.getImgs().get(2),
                            holder3.iv5, options);
                }
                break;
            default:
                ViewHolder0 holder0 = (ViewHolder0) holder;
                holder0.tvTitle0.setText(homeNews.getSubject());
                holder0.tvDate0.setText(homeNews.getDate());
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives a count of 0, so the RecyclerView shows no rows.
        return mData != null ? mData.size() : 0;
    }

    static class ViewHolder0 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tv_title_0)
        TextView tvTitle0;
        @ViewInject(R.id.tv_date_0)
        TextView tvDate0;

        ViewHolder0(View root) {
            super(root);
            x.view().inject(this, root);
        }
    }

    /**
     * Holder for type 1: one image with a title and date.
     */
    static class ViewHolder1 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.iv_1)
        ImageView iv1;
        @ViewInject(R.id.tv_title_1)
        TextView tvTitle1;
        @ViewInject(R.id.tv_date_1)
        TextView tvDate1;

        ViewHolder1(View root) {
            super(root);
            x.view().inject(this, root);
        }
    }

    /**
     * Holder for type 2, which shows a single image.
     */
    static class ViewHolder2 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.iv_2)
        ImageView iv2;
        @ViewInject(R.id.tv_title_2)
        TextView tvTitle2;
        @ViewInject(R.id.tv_date_2)
        TextView tvDate2;

        ViewHolder2(View root) {
            super(root);
            x.view().inject(this, root);
        }
    }

    /**
     * Holder for type 3, whose image views take up to the first three URLs in order.
     */
    static class ViewHolder3 extends RecyclerView.ViewHolder {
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
            super(root);
            x.view().inject(this, root);
        }
    }
}
