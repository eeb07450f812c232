/*
 * Shared helpers that the worship tests extend. The view helpers act on a view, an adapter row or
 * a list gesture, and most of them then run the main looper's queued work, so a click's toasts,
 * dialogs and new rows exist before the caller asserts. logInWithSounds is called first in each
 * test: it logs in and gives Robolectric's media player a length for any source. The remaining
 * helpers read a private field by reflection, wait for the next started screen, build repeated
 * text and post a form over HTTP outside the app.
 */
package com.xc.app.five_eight_four.worship;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.xc.app.five_eight_four.AppTest;
import com.xc.app.five_eight_four.ui.widget.xlist.XListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

/** The worship tests' base: log in with sounds, tap, type, read and pull lists. */
abstract class Steps extends AppTest {

    /** Logs in, in clan 1; Robolectric's media player plays only what it is told about: every sound lasts a second. */
    static void logInWithSounds(String name, String password) throws Exception {
        logIn(name, password, "1");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    static void click(Activity activity, int id) throws InterruptedException {
        // Sleeps a real 300 ms before each click, so every click adds that to a test's run time.
        // Running the looper afterwards delivers whatever the click posted.
        Thread.sleep(300);
        activity.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void itemClick(AdapterView<?> list, int position) {
        // The looper runs first so a newly set adapter has laid out its rows. getChildAt takes a
        // child index, not an adapter position, so the first visible position is subtracted:
        // position 3 with position 1 at the top is child 2.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String text(AdapterView<?> list, int position, int id) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Uses the same child-index shift as itemClick. The view found by id must be a TextView,
        // or the cast fails.
        return ((TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id)).getText().toString();
    }

    /** Pulls the list down from its top and lets go. */
    static void pull(XListView list) {
        // The three events share the down time t. The finger goes from y=10 to y=300, a 290-pixel
        // drag, and lifts where it stopped, so the list sees one continuous downward gesture.
        long t = android.os.SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 300, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 300, 0));
    }

    /** Types the text at the end, one character after another, as a keyboard would. */
    static void type(EditText edit, String text) {
        for (char c : text.toCharArray()) {
            // The cursor is moved to the end before each character, so text is appended even if
            // the field moved the selection. Appending one character at a time lets a length
            // filter or watcher act on each one, so typing stops at a limit as it would on a
            // keyboard.
            edit.setSelection(edit.length());
            edit.getText().append(c);
        }
    }

    static android.app.Fragment fragment(Activity activity, Class<?> type) {
        // Returns the first match in the fragment manager's order, of the given class or a
        // subclass. If nothing matches, the test fails with the class's simple name.
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError(type.getSimpleName());
    }

    static Intent waitForStart(Activity activity) throws Exception {
        // The one-element array lets the lambda keep the intent it finds. getNextStartedActivity
        // removes the intent from Robolectric's queue, so the value has to be stored by the same
        // call that tests it.
        final Intent[] next = new Intent[1];
        idleUntil("a started screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class, not its superclasses, so a field
        // declared in a parent class throws NoSuchFieldException. The cast to T is unchecked and
        // fails only where the caller uses the value as a different type.
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    static String repeat(String s, int n) {
        StringBuilder b = new StringBuilder();
        // An n of zero or less gives an empty string.
        for (int i = 0; i < n; i++) b.append(s);
        return b.toString();
    }

    /** Posts the form as the web page would and returns the page. */
    static String post(String url, String form) throws Exception {
        // setDoOutput(true) makes the request a POST. The body is written and closed before the
        // response is read. getInputStream throws on an HTTP error status, so an error page fails
        // the test.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The bytes are collected whole and decoded once as UTF-8, so a multi-byte character split
        // across two reads stays intact.
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) page.write(buffer, 0, n);
        }
        return page.toString("UTF-8");
    }
}
