/*
 * Binds each track's cover, name and singer, resets its control button to the play icon, and
 * remembers that button so setSelectedItem can reset all of them at once.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.http.response.MusicInfoResponse;

import org.xutils.x;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 祭拜音乐（宫格）：封面、曲名、歌手和播放按钮
 */
public class MusicAdapter extends CommonBaseAdapter<MusicInfoResponse> {

    /**
     * Holds every control ImageView that has been bound; being a HashSet, it keeps each view
     * object once even when a recycled row is bound again.
     */
    private final Set<ImageView> mControls = new HashSet<>();

    public MusicAdapter(Context context, List<MusicInfoResponse> data) {
        super(context, R.layout.item_music, data);
    }

    @Override
    public void convert(ViewHolder holder, MusicInfoResponse music, int position) {
        x.image().bind((ImageView) holder.getView(R.id.iv_music_photo), music.getMusicPhoto());
        ((TextView) holder.getView(R.id.tv_name)).setText(music.getMusicName());
        ((TextView) holder.getView(R.id.tv_title)).setText(music.getSinger());
        ImageView control = holder.getView(R.id.iv_control);
        // Each bind shows play, so after a refresh the caller must set the paused state again.
        control.setImageResource(R.drawable.ic_bgm_play);
        mControls.add(control);
    }

    /**
     * 换曲前把所有行的按钮恢复为播放，随后调用方把选中的一行设为暂停
     */
    public void setSelectedItem() {
        for (ImageView control : mControls) {
            control.setImageResource(R.drawable.ic_bgm_play);
        }
    }
}
