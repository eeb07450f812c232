/*
 * Orders Contacts by sort key: equal keys tie, a key of "@" goes before every other key, "#" goes
 * after every other key, and all other keys compare as plain strings.
 */
package com.xc.app.five_eight_four.util;

import com.xc.app.five_eight_four.ui.entity.Contacts;

import java.util.Comparator;

public class PinyinComparator implements Comparator<Contacts> {

    public int compare(Contacts o1, Contacts o2) {
        if (o1.getSortKey().equals(o2.getSortKey())) {
            return 0;
        } else if (o1.getSortKey().equals("@") || o2.getSortKey().equals("#")) {
            return -1;
        } else if (o1.getSortKey().equals("#") || o2.getSortKey().equals("@")) {
            return 1;
        } else {
            return o1.getSortKey().compareTo(o2.getSortKey());
        }
    }
}
