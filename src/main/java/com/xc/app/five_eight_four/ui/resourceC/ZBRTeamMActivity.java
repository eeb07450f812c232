/*
 * Activity that sets its layout and an action bar with a back option. It also declares
 * TeamMAdapter, which inflates an image layout for each item and hands the list element at that
 * position to Glide to load into a rounded image view. onCreate does not create that adapter.
 */
package com.xc.app.five_eight_four.ui.resourceC;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.widget.CustomRoundAngleImageView;

import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_team_manage)
public class ZBRTeamMActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("资源收集", true);
    }

    /**
     * Uses the list it is given as is; it has no setter, so the caller must keep that list
     * non-null and current.
     */
    public class TeamMAdapter extends RecyclerView.Adapter<TeamMAdapter.ViewHolder> {
        private Context mContext;
        private List<ZBRBusinessAD> mBookList;

        public TeamMAdapter(Context mContext, List<ZBRBusinessAD> mBookList) {
            this.mContext = mContext;
            this.mBookList = mBookList;
        }


        /**
         * 创建ViewHolder
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_check_big_img, parent, false);

            return new ViewHolder(view);
        }

        /**
         * 设置item中的控件的属性值
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {


            // The whole ZBRBusinessAD element is passed to Glide's load, not a path or URL taken
            // from it.
            Glide.with(mContext).load(mBookList.get(position)).into(holder.bookImage);
        }

        /**
         * 返回列表的数量
         */
        @Override
        public int getItemCount() {
            // The count comes straight from the list, so a null list fails here.
            return mBookList.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            CustomRoundAngleImageView bookImage;


            public ViewHolder(View view) {
                super(view);
                bookImage = (CustomRoundAngleImageView) view.findViewById(R.id.CustomRound_iv);

            }
        }
    }
}
