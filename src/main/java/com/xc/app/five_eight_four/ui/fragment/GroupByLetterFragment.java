/*
 * Lists every contact sorted by letter and sends to a contact as soon as its row is tapped. It
 * reuses the list, data and send step from GroupByNameFragment.
 */
package com.xc.app.five_eight_four.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.xc.app.five_eight_four.ui.entity.Contacts;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 短信分享：全部联系人按姓名首字母排列，点击联系人即发送
 */
public class GroupByLetterFragment extends GroupByNameFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These calls run after super, so they replace any choice mode or listener it set. With
        // CHOICE_MODE_NONE, tapping a row does not leave it checked.
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mData directly, so mData must stay in the same order as the
                // rows shown.
                send(mData.get(position));
            }
        });
    }

    @Override
    protected String firstName() {
        return "";
    }

    @Override
    protected void sort(List<Contacts> contacts) {
        // Collections.sort is stable. For example, letters B, A, B come out as A, B, B, and the
        // two B contacts keep their original relative order.
        Collections.sort(contacts, new Comparator<Contacts>() {
            @Override
            public int compare(Contacts a, Contacts b) {
                return a.getLetter().compareTo(b.getLetter());
            }
        });
    }
}
