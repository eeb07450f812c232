package com.xc.app.five_eight_four.merit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.xc.app.five_eight_four.AppTest;

import java.util.ArrayList;
import java.util.List;

/** What the merit book, cast and invite tests do with lists: a row as drawn, a tap on it, one text view of every row. */
final class Steps {

    private Steps() {
    }

    /** The row the list shows at this position, freshly bound. */
    static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, (ViewGroup) list);
    }

    static void tapRow(AdapterView<?> list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    /** One text view of every row, e.g. [张三, 李四]. */
    static List<String> column(AdapterView<?> list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(AppTest.text(row(list, i), id));
        }
        return texts;
    }
}
