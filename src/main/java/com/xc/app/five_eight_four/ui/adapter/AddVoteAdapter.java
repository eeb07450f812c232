/*
 * Lists editable vote options backed by a list of VoteSelectionInfo owned by the caller. Each
 * row's text box writes its text back into the matching item when the box loses focus. Each row's
 * delete icon reports its position to VoteItemDelListener, which is left to remove the item and
 * refresh. The first row's delete icon is hidden, so that option cannot be deleted from here.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.listener.VoteItemDelListener;
import com.xc.app.five_eight_four.ui.entity.VoteSelectionInfo;

import java.util.List;

public class AddVoteAdapter extends BaseAdapter {

    protected Context context;
    private int layoutId;
    private List<VoteSelectionInfo> list;
    private VoteItemDelListener voteItemDelListener;

    public AddVoteAdapter(Context context, int layoutId, List<VoteSelectionInfo> list, VoteItemDelListener voteItemDelListener) {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
        this.voteItemDelListener = voteItemDelListener;

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be created before any data exists.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // A fresh row is inflated on every call instead of reusing convertView, so the listeners
        // set below are never left over from another position.
        convertView = LayoutInflater.from(context).inflate(layoutId, null);
        ImageView delView = convertView.findViewById(R.id.item_vote_del_iv);
        // Only position 0 hides its delete icon. INVISIBLE keeps the icon's space, so the rows
        // stay aligned.
        if (position < 1) {
            delView.setVisibility(View.INVISIBLE);
        } else {
            delView.setVisibility(View.VISIBLE);
        }
        final EditText content = convertView.findViewById(R.id.item_vote_edit_text);
        content.setText(list.get(position).getContent());
        content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    // 失去焦点
                    if (position < list.size()) {
                        list.get(position).setContent(content.getText().toString());
                    }
                }
            }
        });
        delView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured when the row is built, so the list must be refreshed after
                // a delete for the later rows to report the right index.
                voteItemDelListener.deleteVoteItem(position);
            }
        });

        return convertView;
    }

}
