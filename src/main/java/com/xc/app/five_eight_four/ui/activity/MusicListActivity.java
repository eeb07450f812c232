/*
 * Shows a grid of background tracks fetched from the server, plays the one that is tapped, and
 * opens a checkout screen for it. getData fills mData, which MusicAdapter shares. A tap on a new
 * cell resets the single MediaPlayer and calls refreshAndPlay, which updates the header views and
 * looks the track up in MusicInfoTable. A track whose download finished and whose file still
 * exists plays from disk. Otherwise the row is saved and downloadMusic fetches the file into the
 * external cache, plays it if that cell is still selected, and marks the row downloaded. Tapping
 * the selected cell again toggles pause and resume.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.MusicInfoTable;
import com.xc.app.five_eight_four.http.response.MusicInfoResponse;
import com.xc.app.five_eight_four.ui.adapter.MusicAdapter;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.worship.CashierDeskActivity;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.FileUtils;
import com.xc.app.five_eight_four.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_music_list)
public class MusicListActivity extends BaseActivity {
    public static final String TAG = "MusicListActivity";
    private MediaPlayer mp;
    private List<MusicInfoResponse> mData = new ArrayList<>();
    private MusicAdapter adapter;
    @ViewInject(R.id.gridView)
    GridView gridView;
    /**
     * -1 means no cell has been chosen yet, so the first tap always takes the new-selection
     * branch.
     */
    private int mPosition = -1;
    /**
     * True only after prepare succeeded for the current source. Each new selection clears it, so
     * repeat taps while a download is still running do nothing.
     */
    private boolean mPrepared;
    @ViewInject(R.id.iv_music_img)
    ImageView ivMusicImg;
    @ViewInject(R.id.tv_music_name)
    TextView tvMusicName;
    @ViewInject(R.id.tv_singer)
    TextView tvSinger;
    @ViewInject(R.id.tv_price)
    TextView tvPrice;
    /**
     * Details of the last track passed to refreshAndPlay. They stay null until a cell is tapped,
     * and buyMusic reads price from here.
     */
    private String name, singer, photo, price, path;
    private String localPath;
    private DbManager db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is nulled after release, so the mp != null check in the download callback
        // skips playback once the activity is gone.
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.stop();
            }
            mp.release();
            mp = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mp.isPlaying()) {
            mp.pause();
        }
    }

    private void init() {
        initActionBar("音乐", true);
        mp = new MediaPlayer();
        db = DBUtils.getInstance().getDbManager();
        // The trailing slash lets downloadMusic append a file name directly.
        localPath = getExternalCacheDir().getAbsolutePath() + "/music/";
        FileUtils.createFolder(localPath);
        adapter = new MusicAdapter(this, mData);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MusicInfoResponse obj = (MusicInfoResponse) adapter.getItem(position);
                ImageView ivControl = (ImageView) view.findViewById(R.id.iv_control);
                // A tap on the current cell only toggles playback. Any other cell switches tracks.
                if (mPosition == position) {
                    // The mPrepared check keeps start from running before prepare has finished,
                    // for example while the file is still downloading.
                    if (mp != null && mPrepared && !mp.isPlaying()) {
                        ivControl.setImageResource(R.drawable.ic_bgm_pause);
                        mp.start();
                    } else if (mp != null && mp.isPlaying()) {
                        ivControl.setImageResource(R.drawable.ic_bgm_play);
                        mp.pause();
                    }
                } else {
                    // Reset returns the player to idle, so the setDataSource call in playMusic
                    // accepts the new source.
                    mp.reset();
                    mPrepared = false;
                    adapter.setSelectedItem();
                    ivControl.setImageResource(R.drawable.ic_bgm_pause);
                    refreshAndPlay(obj, position);
                    // This is set after refreshAndPlay has started the download. The download
                    // callback compares against it later to decide whether to play.
                    mPosition = position;
                }
            }
        });
        getData();

    }

    /**
     * Prepares synchronously. If setDataSource or prepare throws IOException, mPrepared stays
     * false and later taps on this cell do nothing.
     */
    private void playMusic(String path) {
        try {
            mp.setDataSource(path);
            mp.prepare();
            mPrepared = true;
            mp.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the header from obj, then either plays a cached file or records the track and
     * downloads it. The position is passed through so the download callback can check it is still
     * current.
     */
    public void refreshAndPlay(MusicInfoResponse obj, int position) {
        long id = obj.getId();
        name = obj.getMusicName();
        singer = obj.getSinger();
        photo = obj.getMusicPhoto();
        price = obj.getMusicPrice();
        path = obj.getMusicPlayPath();
        x.image().bind(ivMusicImg, photo);
        tvMusicName.setText(name);
        tvSinger.setText(singer);
        // A price of "9.9" shows as "¥9.9".
        tvPrice.setText("¥" + price);

        try {
            MusicInfoTable musicInfoTable =
                    db.selector(MusicInfoTable.class)
                            .where("music_id", "=", id)
                            .findFirst();

            // No row: create one and download. Row with a finished download whose file still
            // exists: play the local file and stop here. Any other row: update it and download again.
            if (musicInfoTable == null) {
                musicInfoTable = new MusicInfoTable();
            } else if (musicInfoTable.isDownloadSuccess() && musicInfoTable.getLocalPath() != null
                    && new File(musicInfoTable.getLocalPath()).exists()) {
                playMusic(musicInfoTable.getLocalPath());
                return;
            }

            // Both a new row and a stale one are filled with the current server values and a fresh
            // create time before the download starts.
            musicInfoTable.setMusicId(id);
            musicInfoTable.setName(name);
            musicInfoTable.setSinger(singer);
            musicInfoTable.setImgPath(photo);
            musicInfoTable.setUrl(path);
            musicInfoTable.setPrice(price);
            musicInfoTable.setCreateTime(StringUtils.getCurrentTime());
            db.saveOrUpdate(musicInfoTable);

            downloadMusic(path, id, position);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * The progress dialog stays up until onFinished, which runs after both success and error.
     */
    private void downloadMusic(String url, final long musicId, final int position) {
        loadProgress("正在缓冲，请稍等...");
        RequestParams params = new RequestParams(url);
        // Each download gets a new file named from the current millisecond time, so earlier files
        // are never overwritten.
        params.setSaveFilePath(this.localPath + System.currentTimeMillis() + ".mp3");
        x.http().post(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                // If the user tapped cell 2 and then cell 5 before cell 2 finished, mPosition is
                // 5. Cell 2's file is still recorded but not played.
                if (mp != null && mPosition == position) {
                    playMusic(result.getAbsolutePath());
                }
                try {
                    // The row is found by musicId because refreshAndPlay saved it before the
                    // download began.
                    MusicInfoTable musicInfoTable = db.selector(MusicInfoTable.class)
                            .where("music_id", "=", musicId)
                            .findFirst();
                    musicInfoTable.setDownloadSuccess(true);
                    musicInfoTable.setLocalPath(result.getAbsolutePath());
                    musicInfoTable.setCreateTime(StringUtils.getCurrentTime());
                    db.saveOrUpdate(musicInfoTable);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.toast_unexpected_error_http) + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissProgress();
            }
        });
    }


    /**
     * 从网上获取音乐列表
     */
    private void getData() {
        RequestParams params =
                new RequestParams(Settings.URL(Settings.MODULE_MALL, Settings.OBLATION_MUSIC_LIST));
        x.http().post(params, new Callback.CommonCallback<List<MusicInfoResponse>>() {
            @Override
            public void onSuccess(List<MusicInfoResponse> result) {
                // A null or empty list leaves the current grid as it is and only shows a toast.
                if (result != null && result.size() > 0) {
                    mData.clear();
                    mData.addAll(result);
                    adapter.notifyDataSetChanged();
                } else {
                    showToast(R.string.toast_search_not_data);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.toast_unexpected_error_http) + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //跳转购买音乐页
    @Event(R.id.rl_buy)
    private void buyMusic(View view) {
        Intent intent = new Intent(this, CashierDeskActivity.class);
        intent.putExtra("music_price", price);
        intent.putExtra("music_name", tvMusicName.getText());
        intent.putExtra("music_singer", tvSinger.getText());
        startActivity(intent);
    }
}
