package com.xc.app.five_eight_four.group3;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.xc.app.five_eight_four.AppTest;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.UserInfoTable;
import com.xc.app.five_eight_four.http.param.LoginParams;
import com.xc.app.five_eight_four.http.response.LoginResponse;
import com.xc.app.five_eight_four.util.DBUtils;

import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;
import org.xutils.x;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** What the group 3 screen tests share: a login as LoginActivity stores it, typing, clicking, toasts. */
abstract class ScreenTest extends AppTest {

    /** A real login request; true when the server lets this account in. */
    static boolean canLogIn(String account, String password) throws Throwable {
        return login(account, password).getState() == 1;
    }

    /** Logs in as LoginActivity does: the login request, then the account and token in db.UserInfoTable. */
    static void logIn(String account, String password) throws Throwable {
        LoginResponse r = login(account, password);
        DbManager db = DBUtils.getInstance().getDbManager();
        db.delete(UserInfoTable.class);
        UserInfoTable row = new UserInfoTable();
        row.setUserName(account);
        row.setPassword(password);
        row.setCustomerId(r.getCustomerId());
        row.setToken(r.getKey());
        row.setLogin(true);
        db.saveOrUpdate(row);
    }

    private static LoginResponse login(String account, String password) throws Throwable {
        return x.http().postSync(new LoginParams(Settings.URL(Settings.MODULE_USER, Settings.LOGIN),
                account, password, "00:00:00:00:00:00", "1"), LoginResponse.class);
    }

    /** xUtils drops a click that comes within 300 ms of the one before, as a double tap. */
    static void click(View view) throws Exception {
        Thread.sleep(300);
        view.performClick();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void awaitToast(String text) throws Exception {
        idleUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    static String title(AppCompatActivity screen) {
        return screen.getSupportActionBar().getTitle().toString();
    }

    /** What the server answers at this address, as a browser would load it. */
    static String open(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }
}
