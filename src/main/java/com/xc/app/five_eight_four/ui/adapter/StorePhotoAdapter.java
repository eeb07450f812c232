/*
 * Shows store photos in a RecyclerView, with an optional header view at position 0 and an optional
 * footer at the last position, each added at most once. Adapter positions map to list indexes by
 * subtracting one when a header exists. For example, with a header, three photos and a footer, the
 * count is 5: position 0 is the header, positions 1 to 3 are photos 0 to 2, and position 4 is the
 * footer. Each photo's delete button reports the list index to DeletePhotoItemListener, which
 * handles the removal.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.listener.DeletePhotoItemListener;
import com.xc.app.five_eight_four.ui.entity.StorePhoto;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
* 店铺图片展示
* */
public class StorePhotoAdapter extends RecyclerView.Adapter<StorePhotoAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * The layout resource inflated for each photo row. It must contain the two ids that
     * MyViewHolder injects.
     */
    private int layoutId;
    private List<StorePhoto> photoList;
    private DeletePhotoItemListener deletePhotoItemListener;
    /**
     * Null until addHeaderView is called. Every position calculation checks it.
     */
    private View VIEW_HEADER;
    private View VIEW_FOOTER;
    /**
     * The view-type values returned by getItemViewType and checked in onCreateViewHolder to pick
     * the stored header, the stored footer or a new photo row.
     */
    private int TYPE_NORMAL = 1000;
    private int TYPE_HEADER = 1001;
    private int TYPE_FOOTER = 1002;

    public StorePhotoAdapter(Context mContext, int layoutId, List<StorePhoto> photoList
                            ,DeletePhotoItemListener deletePhotoItemListener) {
        this.mContext = mContext;
        this.layoutId = layoutId;
        this.photoList = photoList;
        this.deletePhotoItemListener = deletePhotoItemListener;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer holders wrap the single stored view instead of inflating a new one.
        if (viewType == TYPE_FOOTER) {
            return new MyViewHolder(VIEW_FOOTER);
        } else if (viewType == TYPE_HEADER) {
            return new MyViewHolder(VIEW_HEADER);
        }
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(layoutId, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Header and footer rows have no photo, so nothing is bound for them.
        if (isHeaderView(position) || isFooterView(position)) {
            return;
        }

        int realPosition = haveHeaderView() ? position - 1 : position;
        x.image().bind(holder.photo,photoList.get(realPosition).getAddress());//加载网络图片

        // The listener receives the photo index without the header offset, fixed at the time this
        // row was bound.
        final int finalPosition = realPosition;
        holder.del.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              deletePhotoItemListener.delItem(finalPosition);
          }
  });

    }

    @Override
    public int getItemCount() {
        // A null photo list counts as zero photos, so a header or footer alone still shows.
        int begin = photoList == null ? 0 : photoList.size();
        if (VIEW_FOOTER != null) {
            ++begin;
        }
        if (VIEW_HEADER != null) {
            ++begin;
        }
        return begin;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderView(position))
            return TYPE_HEADER;
        if (isFooterView(position))
            return TYPE_FOOTER;
        return TYPE_NORMAL;
    }

    public void addHeaderView(View headerView) {
        if (haveHeaderView()) {
            // A second header is rejected, since the position mapping assumes at most one.
            throw new IllegalStateException("headerView has already exists!");
        } else {
            headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            VIEW_HEADER = headerView;
            // The header always takes position 0, so every existing row shifts down by one.
            notifyItemInserted(0);
        }
    }

    public void addFooterView(View footerView) {
        if (haveFooterView()) {
            throw new IllegalStateException("footerView has already exists!");
        } else {
            footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            VIEW_FOOTER = footerView;
            // VIEW_FOOTER is assigned first, so getItemCount already includes the footer and
            // getItemCount() - 1 is its position.
            notifyItemInserted(getItemCount() - 1);
        }
    }

    private boolean haveHeaderView() {
        return VIEW_HEADER != null;
    }

    private boolean haveFooterView() {
        return VIEW_FOOTER != null;
    }

    private boolean isHeaderView(int position) {
        return haveHeaderView() && position == 0;
    }

    private boolean isFooterView(int position) {
        // Depends on getItemCount, which includes the footer, so the footer is always the last
        // position.
        return haveFooterView() && position == getItemCount() - 1;
    }


    /**
     * Injects the photo and delete views from the row layout. For header and footer holders these
     * fields are never read.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.item_store_photo_iv)
        private ImageView photo;
        @ViewInject(R.id.item_store_photo_del_iv)
        private ImageView del;

        MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }
}
