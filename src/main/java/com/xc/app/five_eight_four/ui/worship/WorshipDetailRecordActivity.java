/*
 * Shows the pages of worship records for the worshipId passed in the intent, and lets a row's
 * replay control show a firecracker GIF in a dialog while the offering's music plays. Pages are
 * fetched with xUtils GET requests and appended to mData, which the adapter renders. The index
 * field holds the last requested page and is moved back when a page comes back empty or fails. For
 * music, the clicked row's oblation id is looked up in the local database; on a miss the server is
 * asked for the music URL, the file is downloaded into the external cache, played, and its path is
 * saved. The MediaPlayer created in init serves every playback and is released in onDestroy.
 */
package com.xc.app.five_eight_four.ui.worship;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.GifMusicPathTable;
import com.xc.app.five_eight_four.http.response.DetailRecordResponse;
import com.xc.app.five_eight_four.http.response.GifMusicResponse;
import com.xc.app.five_eight_four.ui.adapter.DetailRecordAdapter;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.DetailRecord;
import com.xc.app.five_eight_four.ui.widget.xlist.XListView;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.LogUtils;
import com.xc.app.five_eight_four.util.SpUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/***
 * desc:祭拜详情
 */
@ContentView(R.layout.activity_worshi_detail_record)
public class WorshipDetailRecordActivity extends BaseActivity implements XListView.IXListViewListener {

    public static final String TAG = "WorshipDetailActivity";

    @ViewInject(R.id.xListView)
    XListView xListView;

    /**
     * Rows from every loaded page in arrival order; the adapter holds this same list, so
     * notifyDataSetChanged is enough to show changes.
     */
    private List<DetailRecord> mData = new ArrayList<>();

    private DetailRecordAdapter adapter;

    /**
     * The 1-based page number last requested; init and onRefresh set it to 1, onLoadMore raises
     * it, and rollBackPage lowers it.
     */
    private int index;
    private int size;

    private int worshipId;
    /**
     * Set by the first load-more and never reset in this class, so afterwards any empty page ends
     * loading without the no-data toast, even after a refresh.
     */
    private boolean isLoadMore = false;



    private String mLocalPath;
    private MediaPlayer mediaPlayer;

    /**
     * Oblation id of the last clicked row; checkGifMusic, downGifMusicinfo and downGifMusic all
     * read it, so a row must be clicked before its replay control does anything.
     */
    private String mSacrifice_id;
    private DbManager mDb;
    private GifMusicPathTable mGifMusicPathTable;
    private Handler mHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initEvent();
    }

    private void initEvent() {

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adapter positions are shifted by one against mData, so position 1 is mData's
                // first row.
                mSacrifice_id = mData.get(position-1).getOblationId();
                // The replay listener is attached to the row's own control only when the row is
                // clicked; a tap then starts the music lookup and the GIF dialog together.
                view.findViewById(R.id.tv_replay_record).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkGifMusic();
                        playGif();
                    }
                });
            }
        });
    }

    /**
     * An IOException while decoding the GIF is only logged, and in that case no dialog is shown.
     */
    private void playGif() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_play_gif, null);
            GifDrawable gifFromResource = new GifDrawable( getResources(), R.drawable.firecracker);
            GifImageView gifView = (GifImageView)view.findViewById(R.id.gif_view);
            gifView.setImageDrawable( gifFromResource );
            builder.setView(view);
            AlertDialog dialog = builder.show();
            // getDuration gives the length of one GIF loop in milliseconds, which becomes the
            // Timer delay before the dialog closes.
            shutDownDialog(gifFromResource.getDuration(), dialog);
        } catch (IOException e) {
            LogUtils.d(tag, e.getMessage());
        }
    }

    /**
     * The TimerTask runs on the Timer's own thread after time milliseconds, writes false to the
     * "buySuccess" preference and then dismisses the dialog.
     */
    private void shutDownDialog(int time, final AlertDialog dialog) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                SpUtils.getInstance(WorshipDetailRecordActivity.this).writeToSp("buySuccess", false);
                dialog.dismiss();
            }
        }, time);
    }

    private void init() {
        // Downloaded tracks are saved here as <oblationId>.mp3.
        mLocalPath = getExternalCacheDir().getAbsolutePath() + "/gifmusic/";
        mediaPlayer = new MediaPlayer();
        mDb = DBUtils.getInstance().getDbManager();
        String name = getIntent().getStringExtra("worshipName");
        // The id defaults to 0 when the extra is absent.
        worshipId = getIntent().getIntExtra("worshipId", 0);

        //是否为个人记录
        if (getIntent().getBooleanExtra("isMyRecord", false)) {

              // A user's own record is titled with the deceased's name; other records get a
              // bracketed title, and initActionBar also receives true.
              initActionBar("祭拜的先人：" + name);
        } else {
            initActionBar("【" + name + "】的祭拜记录", true);
        }
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);


        adapter = new DetailRecordAdapter(this, mData);
        xListView.setAdapter(adapter);
        xListView.setXListViewListener(this);

        // Requests the first page of 5 rows.
        index = 1;
        size = 5;
        getData(worshipId, index, size);


    }

    /**
     * The index parameter shadows the field and is final so the callbacks roll back exactly the
     * page this request asked for. State 1 appends rows. State 0 means no rows: during load-more
     * the page is rolled back and loading stops with false; otherwise a toast is shown. State -2
     * and network errors roll back and show a toast. Any other state changes nothing.
     */
    private void getData(int worshipId, final int index, int size) {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, Settings.WORSHIP_DETAIL_RECORD));
        params.addParameter("worshipId", worshipId);
        params.addParameter("pageIndex", index);
        params.addParameter("pageSize", size);
        x.http().get(params, new Callback.CommonCallback<DetailRecordResponse>() {
            @Override
            public void onSuccess(DetailRecordResponse result) {
                switch (result.getState()) {
                    case 1:

                        // Rows are appended, not replaced; onRefresh empties mData before it
                        // requests page 1.
                        mData.addAll(result.getResult());
                        adapter.notifyDataSetChanged();
                        onLoad();
                        break;
                    case 0:
                        //没有数据

                        if (isLoadMore) {
                            rollBackPage(index);
                            xListView.stopRefresh();
                            xListView.stopLoadMore(false);
                            xListView.setRefreshTime("刚刚");
                        } else {
                            showToast(R.string.toast_search_not_data);
                            onLoad();
                        }
                        break;
                    case -2:
                        rollBackPage(index);
                        showToast(R.string.ex_connect_server);
                        onLoad();
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.ex_connect_server) + ex.getMessage());
                rollBackPage(index);
                onLoad();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtils.d(tag, cex.getMessage());
            }

            @Override
            public void onFinished() {
                // Runs after every request, whatever the outcome.
                dismissProgress();
            }
        });
    }

    /**
     * Example: rollBackPage(3) with index 3 sets index to 2, so the next load-more asks for page 3
     * again. Page 1 never rolls back. If a later pull has already moved index to 4, a failed page
     * 3 leaves it unchanged.
     */
    private void rollBackPage(int page) {
        if (page > 1 && index == page) {
            index = page - 1;
        }
    }

    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // The list is emptied before the request because successful pages are appended.
        index = 1;
        mData.clear();
        adapter.notifyDataSetChanged();
        getData(worshipId, index, size);
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        // The page advances before the request and is rolled back after an empty or failed page,
        // so the next pull asks for the same page again.
        index++;
        Log.i(TAG, "onLoadMore: 第" + index + "页");
        getData(worshipId, index, size);
    }


    /**
     * A cached row with a non-null path is played directly; a missing row or null path starts the
     * server lookup and download. On a DbException the trace is printed and nothing plays. The
     * Handler is created here on the click's thread and playGifMusic uses it to schedule the stop.
     */
    private void checkGifMusic() {
        mHandler = new Handler();
        try {
            mGifMusicPathTable = mDb.selector(GifMusicPathTable.class).where("sacrificeId", "=", mSacrifice_id).findFirst();
            if(mGifMusicPathTable != null) {
                String path= mGifMusicPathTable.getPath();
                if(path != null) {
                    playGifMusic(path);
                } else {
                    downGifMusicinfo();
                }
            }else {
                downGifMusicinfo();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * reset returns the shared player to idle so a new data source can be set after earlier
     * playback; prepare loads the source synchronously, and the start call and the ten-second stop
     * sit in the prepared listener.
     */
    private void playGifMusic(String path) {
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    // 十秒后停止播放
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mediaPlayer != null ) {
                                mediaPlayer.stop();
                            }
                        }
                    }, 10 * 1000);
                }
            });
        } catch (IOException e) {
            LogUtils.d(tag, e.getMessage());
        }
    }

    private void downGifMusicinfo() {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_MALL, Settings.OBLATION_GIF_MUSIC));
        // The id is sent as a number, so it must parse as an integer or valueOf throws.
        params.addParameter("sacrificeId", Integer.valueOf(mSacrifice_id));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The raw JSON is parsed with Gson, and only its music URL is used, passed on to
                // downGifMusic.
                GifMusicResponse musicRes = new Gson().fromJson(result, GifMusicResponse.class);
                String sacrificeMusic = musicRes.getSacrificeMusic();
                downGifMusic(sacrificeMusic);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.d(tag, ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtils.d(tag, cex.getMessage());
            }

            @Override
            public void onFinished() {
                dismissProgress();
            }
        });
    }

    /**
     * Saves the download as <cache>/gifmusic/<id>.mp3, plays it, and then stores the id and path
     * so later replays skip the network. Errors are only logged, and no row is saved.
     */
    private void downGifMusic(String url) {
        RequestParams paramsDown = new RequestParams(url);
        paramsDown.setSaveFilePath(mLocalPath + mSacrifice_id +".mp3");
        x.http().post(paramsDown, new Callback.CommonCallback<File>() {

            @Override
            public void onSuccess(File result) {
                String path = result.getAbsolutePath();
                LogUtils.e("TAG", "音乐下载成功,路径是>>>>" + path);
                // mediaPlayer is null after onDestroy, and a download can finish after that.
                if (mediaPlayer != null) {
                    playGifMusic(path);
                }

                mGifMusicPathTable = new GifMusicPathTable(mSacrifice_id, path);
                try {
                    mDb.save(mGifMusicPathTable);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.d(tag, "音乐下载" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtils.d(tag, "音乐下载" + cex.toString());
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting the field to null after release lets late download callbacks skip playback.
        if (mediaPlayer != null ) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
