/*
 * Lists the current user's saved contribution drafts from the local database and reopens one for
 * editing when it is tapped. initData queries the draft rows for userId and turns each into a
 * Draft with a prefixed title and the title image paths parsed from its JSON state. It then either
 * shows the list through a new adapter or, when there are no rows, shows the empty view. It runs
 * from onCreate and again from every onResume, so changes made in the editing screen show up on
 * return.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.db.ContributeDraftTable;
import com.xc.app.five_eight_four.ui.adapter.CommonBaseAdapter;
import com.xc.app.five_eight_four.ui.adapter.ViewHolder;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.Draft;
import com.xc.app.five_eight_four.ui.entity.DraftState;
import com.xc.app.five_eight_four.util.DBUtils;

import io.rong.imageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 草稿箱界面
 */
@ContentView(R.layout.activity_drafts)
public class DraftsActivity extends BaseActivity {

    private Context mContext;
    @ViewInject(R.id.draft_empty_view_tv)
    private TextView empty_view;

    //手稿数据集合
    private List<Draft> draftList;
    @ViewInject(R.id.contribute_drafts_lv)
    private ListView listView;

    //数据库操作对象
    private DbManager db;

    //从数据库获取的手稿数据集合
    private List<ContributeDraftTable> draftTableList;

    /**
     * Owner id used to filter the draft query, read once in onCreate.
     */
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActionBar("草稿箱");
        mContext = this;
        userId = DBUtils.getInstance().getUserId();
        initData();
        initListener();
    }

    /**
     * 获取草稿数据
     */
    private void initData() {
        db = DBUtils.getInstance().getDbManager();
        try {
            // If the query throws, draftTableList keeps its earlier value, which is null on the
            // first run and so leads to the empty view.
            draftTableList = db.selector(ContributeDraftTable.class).where("userId", "=", userId)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        /**
         * 如果从数据库获取到的数据为null或者为空,显示空视图
         */
        if (draftTableList == null || draftTableList.size() <= 0) {
            listView.setVisibility(View.GONE);
            empty_view.setVisibility(View.VISIBLE);
            return;
        }
        draftList = new ArrayList<>();
        for (ContributeDraftTable draftTable : draftTableList) {
            Draft draft = new Draft();
            draft.setIndex(draftTable.getIndex());
            draft.setTitle("标题： " + draftTable.getTitle());
            DraftState draftState = JSON.parseObject(draftTable.getState(), DraftState.class);
            // Rows whose state JSON parses to null are left out, so draftList can be shorter than
            // draftTableList. Clicks index into draftList, not the table rows.
            if (draftState == null) {
                continue;
            }
            if (draftState.getTitleImgUrls() == null) {
                // A three-slot array of nulls makes the adapter fall back to the default title
                // image.
                draft.setTitleImage(new String[3]);
            } else {
                draft.setTitleImage(draftState.getTitleImgUrls());
            }
            draftList.add(draft);
        }
        listView.setVisibility(View.VISIBLE);
        empty_view.setVisibility(View.GONE);
        initAdapter();
    }

    /**
     * 给listView设置适配器
     */
    private void initAdapter() {
        CommonBaseAdapter<Draft> adapter = new CommonBaseAdapter<Draft>(mContext, R.layout.item_draft, draftList) {
            @Override
            public void convert(ViewHolder holder, Draft draft, int position) {

                TextView textView = holder.getView(R.id.item_draft_text);
                textView.setText(draft.getTitle());

                ImageView imageView = holder.getView(R.id.item_draft_title_img_iv);
                if (draft.getTitleImage()[0] != null) {
                    //本地标题图片
                    ImageLoader.getInstance().displayImage("file://" + draft.getTitleImage()[0], imageView);
                } else {
                    ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.demo_title, imageView);
                }

                TextView indexTv = holder.getView(R.id.item_draft_index_tv);
                // The number shown is the 1-based row position, not the draft's stored index.
                indexTv.setText(String.valueOf(position + 1));
            }
        };
        listView.setAdapter(adapter);
    }

    /**
     * 为listView添加点击监听器,点击跳转到相应的投稿页面
     */
    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, ContributeStyleOneActivity2.class);
                intent.putExtra("type", 3);
                // The stored index, not the list position, tells the editing screen which draft to
                // load.
                intent.putExtra("draftIndex", draftList.get(position).getIndex());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }
}
