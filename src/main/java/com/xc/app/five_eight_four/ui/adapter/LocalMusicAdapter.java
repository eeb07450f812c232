/*
 * Lists local songs exactly as BgmOnlineAdapter does, including its single-choice changeSelected.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;

import com.xc.app.five_eight_four.ui.entity.Song;

import java.util.List;

/**
 * 本地音乐列表，行与背景音乐列表相同
 */
public class LocalMusicAdapter extends BgmOnlineAdapter {

    public LocalMusicAdapter(Context context, List<Song> data) {
        super(context, data);
    }
}
