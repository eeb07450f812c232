/*
 * Binds a list of personal profile entries into a RecyclerView, each row showing a round avatar, a
 * name and a description. The holder finds its views through xUtils annotation injection. Binding
 * marks the logged-in user's own row by comparing the user id stored through DBUtils with each
 * entry's customer id.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.entity.DZPPersonalInfo;
import com.xc.app.five_eight_four.util.DBUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imageloader.core.ImageLoader;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 个人信息适配器
 */
public class DZPRecyclerAdapter extends RecyclerView.Adapter<DZPRecyclerAdapter.MyViewHolder> {
    private Context mContext;
    private int layoutId;
    private List<DZPPersonalInfo.DataBean> mDataBeanList;

    public DZPRecyclerAdapter(Context context, int layoutId, List<DZPPersonalInfo.DataBean> dataBeen) {
        mContext = context;
        this.layoutId = layoutId;
        mDataBeanList = dataBeen;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the row root's XML layout parameters are not applied
        // against the RecyclerView.
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(layoutId, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        //得到数据
        DZPPersonalInfo.DataBean dzpPersonalData = mDataBeanList.get(position);
        //给holder的控件赋值
        //设置头像和图片
        holder.photo.setTag(dzpPersonalData.getPhoto());
        // The default avatar is set first so a recycled holder does not keep showing the previous
        // entry's photo; the network image replaces it only when the entry has a non-empty photo
        // path.
        holder.photo.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_tougaotouxiang));
        if (dzpPersonalData.getPhoto() != null && !dzpPersonalData.getPhoto().isEmpty() && dzpPersonalData.getPhoto().equals(holder.photo.getTag())) {
            // The download-image base from Settings is prefixed to the stored photo path.
            ImageLoader.getInstance().displayImage(Settings.DOWNLOAD_IMAGE + dzpPersonalData.getPhoto(), holder.photo);
        }
        //如果是登录用户，则特别标注
        if (DBUtils.getInstance().getUserId() == dzpPersonalData.getCustomerId()) {
            // The own row gets the "(自己)" suffix, so a name "A" shows as "A(自己)".
            holder.name.setText(dzpPersonalData.getName().toString() + "(自己)");
        } else {
            holder.name.setText(dzpPersonalData.getName());
        }
        holder.introduce.setText(dzpPersonalData.getDescription());
    }

    @Override
    public int getItemCount() {
        return mDataBeanList == null ? 0 : mDataBeanList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.item_dzp_photo_iv)
        CircleImageView photo;
        @ViewInject(R.id.item_dzp_name_tv)
        TextView name;
        @ViewInject(R.id.item_dzp_introduce_tv)
        TextView introduce;
        MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }
}
