package com.xc.app.five_eight_four.group4;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.UserInfoTable;
import com.xc.app.five_eight_four.http.param.LoginParams;
import com.xc.app.five_eight_four.http.response.LoginResponse;
import com.xc.app.five_eight_four.util.DBUtils;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** What the group 4 tests do as the user: log in, type, tap, read a list's rows. */
final class Steps {

    private Steps() {
    }

    /** Logs in as LoginActivity does: a real login request, then the token in db.UserInfoTable. */
    static void logIn(String name, String password) throws Throwable {
        LoginResponse r = x.http().postSync(new LoginParams(Settings.URL(Settings.MODULE_USER, Settings.LOGIN),
                name, password, "00:00:00:00:00:00", "1000"), LoginResponse.class);
        assertEquals(1, r.getState());
        UserInfoTable row = new UserInfoTable();
        row.setUserName(name);
        row.setPassword(password);
        row.setCustomerId(r.getCustomerId());
        row.setToken(r.getKey());
        row.setLogin(true);
        DBUtils.getInstance().getDbManager().saveOrUpdate(row);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** xUtils drops an @Event click that comes within 300 ms of the last one, as a double tap. */
    static void click(View view) throws InterruptedException {
        Thread.sleep(300);
        view.performClick();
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
            texts.add(text(row(list, i), id));
        }
        return texts;
    }
}
