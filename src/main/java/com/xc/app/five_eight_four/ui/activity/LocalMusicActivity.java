/*
 * Lists the device's MP3 files and lets the user pick one as background music. On creation,
 * getMusic reads external audio from MediaStore into mData, the list behind LocalMusicAdapter.
 * Tapping a row highlights it, plays the file through a single reused MediaPlayer and saves its
 * path under the "bgmPath" key through SpUtils. The confirm menu item reads that key back, so
 * confirming depends on an earlier successful tap. onPause stops and releases the player.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.xc.app.five_eight_four.BaseApplication;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.adapter.LocalMusicAdapter;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.Song;
import com.xc.app.five_eight_four.util.SpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_local_music)
public class LocalMusicActivity extends BaseActivity {

    @ViewInject(R.id.listView)
    ListView listView;
    private List<Song> mData = new ArrayList<>();
    private LocalMusicAdapter adapter;
    /**
     * Created lazily on the first tap and set back to null in onPause, so the next tap after a
     * pause builds a new player.
     */
    private MediaPlayer mp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with BaseApplication, whose exit() is called when the choice is
        // confirmed.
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
            case R.id.action_ok:
                String bgmPath = SpUtils.getInstance(getApplicationContext()).readStringFromSp("bgmPath");
                // The stored path is compared with the literal string "null". Any other stored
                // value counts as a selection, so the activity returns RESULT_OK and finishes.
                if (!TextUtils.equals(bgmPath, "null")) {
                    setResult(RESULT_OK);
                    finish();
                    BaseApplication.getInstance().exit();
                } else {
                    showToast("还未选择背景音乐");
                }
                break;
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        initActionBar("本地音乐");
        adapter = new LocalMusicAdapter(this, mData);
        listView.setAdapter(adapter);
        getMusic();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.changeSelected(position);
                Song song = (Song) adapter.getItem(position);
                String bgmPath = song.getBgmPath();
                // An existing player is reset before setDataSource, because a player that is
                // already prepared or playing rejects a new source.
                if (mp == null) {
                    mp = new MediaPlayer();
                } else {
                    mp.reset();
                }
                try {
                    mp.setDataSource(bgmPath);
                    mp.prepare();
                    mp.start();
                    // The path is saved only after prepare and start succeed. If the file fails
                    // with an IOException, the previous choice stays stored.
                    SpUtils.getInstance(getApplicationContext()).writeToSp("bgmPath", bgmPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getMusic() {
        // The last argument is the sort order, so rows are ordered by IS_MUSIC rather than
        // filtered by it.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.IS_MUSIC);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String bgmName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                String bgmPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                Song song = new Song();
                song.setBgmName(bgmName);
                song.setBgmPath(bgmPath);
                // Only paths containing ".mp3" are kept; other audio files are skipped.
                if(bgmPath.contains(".mp3")) {
                    mData.add(song);
                }
            }
            cursor.close();
        }
        // Runs even when the cursor is null, so the list is simply shown empty.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.stop();
            }
            // Releasing the player frees its native resources while the screen is not visible.
            mp.release();
            mp = null;
        }
    }
}
