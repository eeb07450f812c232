/*
 * Lists songs as a name with a radio button that mirrors each Song's checked flag; changeSelected
 * keeps the choice single by rewriting every flag.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.entity.Song;

import java.util.List;

/**
 * 背景音乐列表：一行为歌名与单选按钮，changeSelected 只勾选所点的一首
 */
public class BgmOnlineAdapter extends CommonBaseAdapter<Song> {
    /**
     * This is the same list object the base class displays, so flag changes here appear after the
     * refresh.
     */
    private final List<Song> mData;

    public BgmOnlineAdapter(Context context, List<Song> data) {
        super(context, R.layout.item_local_music, data);
        mData = data;
    }

    /**
     * Checks only the song at position and clears the rest, e.g. position 2 of five leaves just
     * index 2 checked; a position outside the list clears all.
     */
    public void changeSelected(int position) {
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).setChecked(i == position);
        }
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder holder, Song song, int position) {
        ((TextView) holder.getView(R.id.item_local_music_name_tv)).setText(song.getBgmName());
        ((RadioButton) holder.getView(R.id.item_local_music_rb)).setChecked(song.isChecked());
    }
}
