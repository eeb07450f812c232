package com.xc.app.five_eight_four.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.xc.app.five_eight_four.AppTest;
import com.xc.app.five_eight_four.db.UserDetailsTable;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.RongIMHelper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;

import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the chat, friends and groups tests: logging in with a details row, the chat connection, rows. */
public abstract class ChatSteps extends AppTest {

    /** Logs in and keeps the user's details row, as the app does after its login. */
    static void logInAs(String phone, String password, String name) throws Exception {
        logIn(phone, password);
        UserDetailsTable details = new UserDetailsTable();
        details.setName(name);
        details.setPhoto("");
        DBUtils.getInstance().getDbManager().save(details);
    }

    /** Connects the chat with the token the stand-in server gives, as RongIMHelper does. */
    static void connectChat() throws Exception {
        Field instance = RongIMHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        RongIMHelper.getInstance().connectRongIM();
        idleUntil("the chat connection", () -> RongIMClient.getInstance().getCurrentUserId() != null);
    }

    /** The next screen the app starts, with an implicit intent resolved as Android would. */
    static Intent nextIntent() throws Exception {
        Intent[] next = new Intent[1];
        idleUntil("the next screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        if (next[0].getComponent() == null) {
            next[0].setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(next[0], 0).activityInfo.name);
        }
        return next[0];
    }

    /** The texts of a list's rows: every TextView of a row, joined by " ". */
    static List<String> rows(AdapterView<?> list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)).trim());
        }
        return rows;
    }

    static String texts(View view) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + " " : "";
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            s.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return s.toString();
    }

    static String title(Activity screen) {
        CharSequence title = ((android.support.v7.app.AppCompatActivity) screen).getSupportActionBar().getTitle();
        return title == null ? null : title.toString();
    }
}
