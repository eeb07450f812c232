/*
 * Shows a list of posted updates, each row with avatar, nickname, date, text and a grid of images.
 * When the adapter is built for the user's own updates, each row also gets a delete button.
 * Deleting goes from the button through a confirmation dialog to an HTTP GET on the chat module's
 * delete endpoint. On a successful state it posts a RefreshUI event on the default EventBus so
 * subscribers reload, rather than changing mData here. Rows are recycled through a ViewHolder kept
 * in each view's tag.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.event.RefreshUI;
import com.xc.app.five_eight_four.http.response.DynamicResponse;
import com.xc.app.five_eight_four.http.response.StateResponse;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * ListView  动态列表适配器
 */
public class DynamicListAdapter extends BaseAdapter {
    private Context mContext;
    private List<DynamicResponse.ResultBean> mData;
    /**
     * Chosen at construction; true makes the delete icon visible on every row.
     */
    private boolean isMyDynamic;

    public DynamicListAdapter(Context context, List<DynamicResponse.ResultBean> data, boolean isMyDynamic) {
        mContext = context;
        mData = data;
        this.isMyDynamic = isMyDynamic;
    }

    @Override
    public int getCount() {
        // mData must be non-null, since its size is read directly.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_list, parent, false);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The delete icon is only ever switched to visible here; its initial visibility comes from
        // the row layout.
        if (isMyDynamic) {
            holder.ivDelete.setVisibility(View.VISIBLE);
        }

        // Final so the click listeners below keep this bind's entry; a recycled row gets new
        // listeners on its next bind, replacing the old ones.
        final DynamicResponse.ResultBean data = mData.get(position);
        holder.tvName.setText(data.getNickname());
        holder.tvTime.setText(data.getDate());
        holder.tvContent.setText(data.getContent());

        x.image().bind(holder.ivHeadImage, data.getPhoto());

        // A new image grid adapter is built on each bind from the entry's image list.
        SelectImgAdapter adapter = new SelectImgAdapter(mContext, data.getImgList(), true);
        holder.gridView.setAdapter(adapter);

        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mContext)
                        .setTitle("提示")
                        .setMessage("确定删除该动态？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletion runs only after the user confirms; the cancel button
                                // just closes the dialog.
                                deleteDynamic(data);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            }
        });

        return convertView;
    }

    private void deleteDynamic(DynamicResponse.ResultBean data) {
        // The request URL is built from the chat module and delete-dynamic path in Settings, with
        // the entry id as the only parameter.
        final RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CHAT, Settings.DELETE_DYNAMIC));
        params.addParameter("id", data.getId());

        x.http().get(params, new Callback.CommonCallback<StateResponse>() {
            @Override
            public void onSuccess(StateResponse entity) {
                // The server's state flag decides the outcome; a reply with state false is
                // reported as a failure and posts no refresh event.
                if (entity.isState()) {
                    Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new RefreshUI());
                } else {
                    Toast.makeText(mContext, "删除失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The message is the app's network-error string followed directly by the exception
                // message.
                Toast.makeText(mContext, mContext.getString(R.string.error_network) + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    static class ViewHolder {
        @ViewInject(R.id.iv_head_image)
        private ImageView ivHeadImage;
        @ViewInject(R.id.iv_delete)
        private ImageView ivDelete;
        @ViewInject(R.id.tv_name)
        private TextView tvName;
        @ViewInject(R.id.tv_time)
        private TextView tvTime;
        @ViewInject(R.id.tv_content)
        private TextView tvContent;
        @ViewInject(R.id.gv_img)
        private GridView gridView;

        public ViewHolder(View view) {
            x.view().inject(this, view);
        }
    }
}
