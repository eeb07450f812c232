/*
 * Reuses the surname contact list but sends an empty surname filter and orders the returned
 * contacts newest first before the rows are built.
 */
package com.xc.app.five_eight_four.ui.fragment;

import com.xc.app.five_eight_four.ui.entity.Contacts;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 短信分享：全部联系人，最近添加的在前，勾选后发送
 */
public class GroupByTimeFragment extends GroupByNameFragment {

    @Override
    protected String firstName() {
        return "";
    }

    @Override
    protected void sort(List<Contacts> contacts) {
        Collections.sort(contacts, new Comparator<Contacts>() {
            @Override
            public int compare(Contacts a, Contacts b) {
                // Comparing b to a gives descending order by getTime: for example, times 1, 3, 2
                // become 3, 2, 1.
                return b.getTime().compareTo(a.getTime());
            }
        });
    }
}
