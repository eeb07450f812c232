/*
 * Lets the user pick background music from a list fetched from the server. Tapping a row
 * highlights it and plays that track through one MediaPlayer that is reused across taps. The
 * track's path is written to SpUtils under SP_BGM_PATH once playback begins. The menu's confirm
 * action finishes with RESULT_OK only if a path has been stored. A button switches to
 * LocalMusicActivity after stopping playback, and onDestroy releases the player.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xc.app.five_eight_four.BaseApplication;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.adapter.BgmOnlineAdapter;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.Song;
import com.xc.app.five_eight_four.util.SpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_bgm)
public class BgmActivity extends BaseActivity {

    public static final String TAG = "BgmActivity";
    /**
     * Preference key shared by the click handler, which writes the playing path, and the confirm
     * action, which reads it.
     */
    public static final String SP_BGM_PATH = "bgmPath";       //背景音乐路径-SP
    @ViewInject(R.id.listView)
    ListView listView;
    private List<Song> mData = new ArrayList<>();
    private BgmOnlineAdapter adapter;
    /**
     * Null until the first row is tapped and again after mediaPlayClose. Each tap reuses the same
     * instance instead of creating a new one.
     */
    private MediaPlayer mp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addActivity(this);
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_select_music, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home://返回键
                finish();
                break;
            case R.id.action_ok://完成
                String path = SpUtils.getInstance(getApplicationContext()).readStringFromSp(SP_BGM_PATH);
                // The stored value is compared with the literal text "null". Confirming therefore
                // works only when the stored path is not that text.
                if (!TextUtils.equals(path, "null")) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast("还未选择背景音乐");
                }
                break;
        }
        // Called for every item, including after finish(), so the base class still sees the
        // selection.
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        initActionBar("背景音乐");
        adapter = new BgmOnlineAdapter(this, mData);
        listView.setAdapter(adapter);
        // The request is asynchronous, so the list stays empty until onSuccess appends the songs
        // and notifies the adapter.
        getOnlineMusic();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row highlight moves at once, even if the track later fails to load.
                adapter.changeSelected(position);
                final String path = ((Song) adapter.getItem(position)).getBgmPath();
                if (mp == null) {
                    mp = new MediaPlayer();
                } else {
                    // reset() stops the current track and returns the player to its idle state,
                    // which is required before setDataSource can be called again.
                    mp.reset();
                }
                try {
                    mp.setDataSource(path);
                    // prepareAsync() returns at once; start() runs when the source is ready.
                    // The path is saved only after playback starts. An IOException leaves the
                    // previously saved path unchanged.
                    mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer player) {
                            player.start();
                            SpUtils.getInstance(getApplicationContext()).writeToSp(SP_BGM_PATH, path);
                        }
                    });
                    mp.prepareAsync();
                } catch (IOException e) {
                    // Only the stack trace is logged; the highlighted row stays selected but
                    // nothing plays.
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player so audio does not continue after the screen is gone.
        mediaPlayClose();
    }

    private void mediaPlayClose() {
        if (mp != null) {
            // stop then release frees the native player. Setting the field to null makes the next
            // tap build a new one.
            mp.stop();
            mp.release();//释放资源
            mp = null;
        }
    }

    private void getOnlineMusic() {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_NEWS, Settings.NEWS_BGM));

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A body without a "result" array returns early and leaves the list unchanged.
                JSONObject jsonObject = JSON.parseObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                if (jsonArray == null) {
                    return;
                }
                List<Song> list = JSON.parseArray(jsonArray.toJSONString(), Song.class);
                // Songs are appended rather than replacing the list; this is called once from
                // init, so the list holds a single copy.
                mData.addAll(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "onError: ", ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Event(R.id.activity_select_music_local_music_btn)
    private void toLocalMusic(View view) {
        // Playback stops before the local music screen opens. Tapping a row again after returning
        // creates a new player.
        mediaPlayClose();
        startActivity(new Intent(BgmActivity.this, LocalMusicActivity.class));
    }
}
