/*
 * Feeds a list of article records into a ListView and picks one of four row layouts from each
 * record's style code. getView reads the record at the given position and inflates the layout for
 * its style. It wraps that row in a holder whose fields xUtils injects by id, fills in the title
 * and date, and hands image URLs to the shared ImageLoader singleton. The list is kept by
 * reference and read on every call, so getCount and getView see whatever it holds at that moment.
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
import com.xc.app.five_eight_four.ui.entity.MyArticle;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;
import io.rong.imageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyArticleAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The rows shown, in order. getCount calls size() on this list directly, so it must be
     * non-null.
     */
    private List<MyArticle.ResultBean> mData;

    public MyArticleAdapter(Context context, List<MyArticle.ResultBean> result) {
        this.mContext = context;
        this.mData = result;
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
        // The id is the list index, so a record's id changes when records are inserted or removed
        // before it.
        return position;
    }

    /**
     * Display options are rebuilt on every call, with disk caching and a plain bitmap displayer.
     * Every style branch inflates its own layout and replaces root, so the passed convertView
     * never reaches the return value.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // 图片加载配置
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        View root = convertView;
        MyArticle.ResultBean myArticle = mData.get(position);
        // The style code picks the layout: 1 gives an image row (or a text row when there is no
        // usable image), 2 a single-image row with a flag icon, 3 a row of up to three images, and
        // any other value the text-only row.
        switch (myArticle.getStyle()) {
            case 1:
                // 若imgs为空或imgs[0]在“=”之后为空,把style=1的作为style=0处理
                String imgs = myArticle.getImgs() == null || myArticle.getImgs().isEmpty() ? "" : myArticle.getImgs().get(0);
                // indexOf gives -1 when there is no '=', so +1 makes the whole string the one
                // tested. For example, "a?f=" yields "" and falls back to the text row, while
                // "a?f=b.jpg" yields "b.jpg" and gets the image row. A null or empty list sets
                // imgs to "", which also yields "".
                if ("".equals(imgs.substring(imgs.indexOf("=") + 1)) || myArticle.getImgs() == null) {
                    root = LayoutInflater.from(mContext).inflate(R.layout.item_article_type_0, parent, false);
                    ViewHolder0 holder0_ = new ViewHolder0(root);

                    holder0_.tvTitle0.setText(myArticle.getSubject());
                    holder0_.tvDate0.setText(myArticle.getDate());

                } else {
                    root = LayoutInflater.from(mContext).inflate(R.layout.item_article_type_1, parent, false);
                    ViewHolder1 holder1 = new ViewHolder1(root);

                    holder1.tvTitle1.setText(myArticle.getSubject());
                    holder1.tvDate1.setText(myArticle.getDate());
                    ImageLoader.getInstance().displayImage(myArticle.getImgs().get(0), holder1.iv1, options);
                }
                break;
            case 2:
                root = LayoutInflater.from(mContext).inflate(R.layout.item_article_type_2, parent, false);
                ViewHolder2 holder2 = new ViewHolder2(root);

                holder2.tvTitle2.setText(myArticle.getSubject());
                holder2.tvDate2.setText(myArticle.getDate());
                // Style 2 needs at least one entry in imgs, and only the first one is shown.
                ImageLoader.getInstance().displayImage(myArticle.getImgs().get(0), holder2.iv2, options);
                // The flag icon shows only when the description equals the literal 简报. INVISIBLE
                // keeps the icon's space in the layout, so the text does not shift between rows.
                if (myArticle.getDescription().equals("简报")){
                    holder2.brief_tag.setVisibility(View.VISIBLE);
                }else {
                    holder2.brief_tag.setVisibility(View.INVISIBLE);
                }

                break;
            case 3:
                root = LayoutInflater.from(mContext).inflate(R.layout.item_article_type_3, parent, false);
                ViewHolder3 holder3 = new ViewHolder3(root);

                holder3.tvTitle3.setText(myArticle.getSubject());
                holder3.tvDate3.setText(myArticle.getDate());
                // Only sizes 1, 2 and 3 load images, filling iv3, iv4 and iv5 in list order. With
                // two URLs, iv5 keeps its layout default. A list of zero entries, or of more than
                // three, loads none.
                int size = myArticle.getImgs().size();
                if (size == 1) {
                    ImageLoader.getInstance().displayImage(myArticle.getImgs().get(0), holder3.iv3, options);
                } else if (size == 2) {
                    ImageLoader.getInstance().displayImage(myArticle.getImgs().get(0), holder3.iv3, options);
                    ImageLoader.getInstance().displayImage(myArticle.getImgs().get(1), holder3.iv4, options);
                } else if (size == 3) {
                    ImageLoader.getInstance().displayImage(myArticle.getImgs().get(0), holder3.iv3, options);
                    ImageLoader.getInstance().displayImage(myArticle.getImgs().get(1), holder3.iv4, options);
                    ImageLoader.getInstance().displayImage(myArticle.getImgs().get(2), holder3.iv5, options);
                }
                break;
            default:
                root = LayoutInflater.from(mContext).inflate(R.layout.item_article_type_0, parent, false);
                ViewHolder0 holder0 = new ViewHolder0(root);

                holder0.tvTitle0.setText(myArticle.getSubject());
                holder0.tvDate0.setText(myArticle.getDate());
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

    static class ViewHolder2 {

        @ViewInject(R.id.iv_2)
        ImageView iv2;
        @ViewInject(R.id.tv_title_2)
        TextView tvTitle2;
        @ViewInject(R.id.tv_date_2)
        TextView tvDate2;
        /**
         * Icon that the description check in getView shows or hides.
         */
        @ViewInject(R.id.brief_tag_iv)
        ImageView brief_tag;

        ViewHolder2(View root) {
            x.view().inject(this, root);
        }
    }

    /**
     * Three image slots that the style 3 branch fills in list order.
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
