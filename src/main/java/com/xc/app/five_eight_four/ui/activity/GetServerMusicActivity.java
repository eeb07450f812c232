/*
 * Lets the user pick a background track from a server-supplied list, previews each pick by
 * streaming it, and posts the choice on EventBus when a menu item is tapped. onCreate builds an
 * empty list and adapter, then starts an async GET whose success callback fills that shared list.
 * Row clicks and the "no music" row keep Song.isChecked, lastSelectedPosition and withoutMusic in
 * step. The single MediaPlayer is reused across picks and released on pause or when "no music" is
 * chosen. The menu handler reads withoutMusic and lastSelectedPosition to decide between the
 * selected Song and an empty Song.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.adapter.CommonBaseAdapter;
import com.xc.app.five_eight_four.ui.adapter.ViewHolder;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.Song;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_get_server_music)
public class GetServerMusicActivity extends BaseActivity {

    @ViewInject(R.id.get_online_music_lv)
    ListView mListView;

    @ViewInject(R.id.get_online_no_music_rl)
    RelativeLayout noMusicRl;
    @ViewInject(R.id.get_online_music_rb)
    RadioButton noMusicStatueRb;

    /**
     * -1 means no row is selected; only the Song at this position has its checked flag set, so at
     * most one row is drawn checked.
     */
    private int lastSelectedPosition = -1;
    private CommonBaseAdapter<Song> adapter;
    private List<Song> mList;
    /**
     * Created on the first row click and reset on later clicks; it is set back to null after every
     * release, so a null check tells whether it still holds a player.
     */
    private MediaPlayer mp = null;
    /**
     * Starts true, so tapping the menu item before any pick posts an empty Song.
     */
    private boolean withoutMusic = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActionBar("选择云端音乐", false);
        // initAdapter must run before initData, because the request callback appends to mList and
        // notifies the adapter built here.
        initAdapter();
        initData();
        initListener();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.local_music_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Any menu item ends the screen. Example: pick row 2, then tap "no music": withoutMusic
        // becomes true and the position -1, so an empty Song is posted rather than row 2.
        if (withoutMusic || lastSelectedPosition == -1) {
            // 没有选择音乐时发送一个空的Song对象
            EventBus.getDefault().post(new Song());
        } else {
            Song song = mList.get(lastSelectedPosition);
            EventBus.getDefault().post(song);
        }
        finish();

        return super.onOptionsItemSelected(menuItem);
    }

    private void initAdapter() {
        mList = new ArrayList<>();
        // The radio state is drawn from Song.isChecked rather than from the view, so recycled rows
        // show the right state after notifyDataSetChanged.
        adapter = new CommonBaseAdapter<Song>(this, R.layout.item_local_music, mList) {
            @Override
            public void convert(ViewHolder holder, Song song, final int position) {
                TextView musicNameTv = (TextView) holder.getView(R.id.item_local_music_name_tv);
                musicNameTv.setText(song.getBgmName());
                musicNameTv.setTextColor(getResources().getColor(R.color.baseBlue));
                RadioButton radioButton = (RadioButton) holder.getView(R.id.item_local_music_rb);
                radioButton.setChecked(song.isChecked());
            }
        };
        mListView.setAdapter(adapter);
    }

    private void initData() {
        RequestParams rp = new RequestParams(Settings.URL(Settings.MODULE_NEWS, Settings.NEWS_BGM));
        x.http().get(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                JSONObject jsonObject = JSON.parseObject(s);
                // With no "result" array the list stays as it was; otherwise songs are appended
                // rather than replacing the list.
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                if (jsonArray == null) {
                    return;
                }
                // The array is serialized and parsed again so that each element is bound to Song
                // fields.
                String str = jsonArray.toJSONString();
                List<Song> songs = JSON.parseArray(str, Song.class);
                mList.addAll(songs);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                throwable.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void initListener() {
        /*
        无音乐选项勾选
         */
        noMusicRl.setOnClickListener(view -> {
            // Stops only a playing player, then releases it and drops the reference, so the next
            // row click builds a fresh one.
            if (mp != null) {
                if (mp.isPlaying()) mp.stop();
                mp.release();
                mp = null;
            }
            withoutMusic = true;
            noMusicStatueRb.setChecked(true);
            // Clearing the old Song's flag stops the adapter from still drawing that row as
            // checked.
            if (lastSelectedPosition != -1) {
                Song lastSelectedSong = mList.get(lastSelectedPosition);
                lastSelectedSong.setChecked(false);
                lastSelectedPosition = -1;
            }
            adapter.notifyDataSetChanged();
        });
        /*
        ListView条目选定事件
         */
        mListView.setOnItemClickListener((adapterView, view, position, l) -> {
            // 点击上一次选中的条目时不进行任何操作
            if (position == lastSelectedPosition) {
                return;
            }
            // 设置本次条目选中勾选
            Song song = mList.get(position);
            song.setChecked(true);
            // 把上一次条目选中勾选设置为未勾选
            if (lastSelectedPosition != -1) {
                Song lastSelectedSong = mList.get(lastSelectedPosition);
                lastSelectedSong.setChecked(false);
            }
            lastSelectedPosition = position;
            adapter.notifyDataSetChanged();
            // 取消"无音乐"选项
            noMusicStatueRb.setChecked(false);
            withoutMusic = false;
            String name = mList.get(position).getBgmPath();
            if(mp == null) {
                mp = new MediaPlayer();
            }else {
                // reset returns the reused player to the idle state, which setDataSource needs.
                mp.reset();
            }
            try {
                mp.setDataSource(name);
                // Playback starts in the prepared callback because prepareAsync returns before the
                // stream is ready; an IOException is only logged, leaving the row selected but
                // silent.
                mp.setOnPreparedListener(MediaPlayer::start);
                mp.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }

        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The preview stops when the screen leaves the foreground; the selection itself is kept.
        if (mp != null) {
            if (mp.isPlaying()) mp.stop();
            mp.release();
            mp = null;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
