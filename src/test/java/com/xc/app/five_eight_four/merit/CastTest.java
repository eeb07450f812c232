/*
 * Exercises the cast flow under Robolectric with a temporary external storage directory. Articles
 * and merit boards are added to the cast list through chooser screens and dialogs. The commit
 * writes a local HTML show that CastActivity loads in a WebView, and the page's updateGdb call
 * binds DownloadGDBDataService, which rewrites the board's page. clanPicked sets the storage
 * directory and clanId before each test and gives the tests the preferences held in sp. The
 * helpers tap add and follow, rebuild the service's extras from the page's JSON, read files as
 * UTF-8 and search a view tree for the checked calendar day.
 */
package com.xc.app.five_eight_four.merit;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xc.app.five_eight_four.AppTest;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.service.DownloadGDBDataService;
import com.xc.app.five_eight_four.ui.activity.CastActivity;
import com.xc.app.five_eight_four.ui.activity.CastToShowActivity;
import com.xc.app.five_eight_four.ui.activity.ChooseCastInfoActivity;
import com.xc.app.five_eight_four.ui.activity.RuleOfShowGDBActivity;
import com.xc.app.five_eight_four.util.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.xc.app.five_eight_four.merit.Steps.column;
import static com.xc.app.five_eight_four.merit.Steps.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cast to show: articles and merit boards put in a list, their files fetched, the show page built and played. */
@RunWith(RobolectricTestRunner.class)
public class CastTest extends AppTest {

    /** One SD card for the run: the cast screens fix its path when their class loads, as on a device. */
    private static final Path SDCARD = sdcard();

    /**
     * Application preferences, set in clanPicked; tests write coordinates and castWebPath through
     * it and read castWebPath back.
     */
    private SpUtils sp;

    /**
     * Runs once, when the class loads. The checked IOException is wrapped because a static field
     * initializer cannot throw it.
     */
    private static Path sdcard() {
        try {
            return Files.createTempDirectory("g4-sdcard");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void clanPicked() {
        // Applied before every test, always to the one directory made at class load.
        ShadowEnvironment.setExternalStorageDirectory(SDCARD);
        sp = SpUtils.getInstance(RuntimeEnvironment.getApplication());
        sp.writeToSp("clanId", "1");
    }

    @Test
    public void anArticleAndABoardBecomeAShowWhoseBoardIsRefreshed() throws Throwable {
        logIn("13800000001", "123456");
        sp.writeToSp("latitude", "39.9042");
        sp.writeToSp("longitude", "116.4074");
        CastToShowActivity cast = Robolectric.buildActivity(CastToShowActivity.class).setup().get();
        ListView shown = cast.findViewById(R.id.activity_cast_to_show_list_lv);

        // an own picture article, shown five seconds a picture
        ChooseCastInfoActivity choose = add(cast, R.id.add_info);
        ListView mine = choose.findViewById(R.id.activity_choose_cast_info_my_lv);
        // The own-articles list only gets an adapter once the articles have loaded.
        idleUntil("the own articles", () -> mine.getAdapter() != null);
        saveScreen(choose, "g4-choose-cast-info");
        // column gives one view id's text across the rows, in order; the first own article is the
        // one with a picture.
        assertEquals("[张氏宗祠重修落成, 清明祭祖活动通知]", column(mine, R.id.item_cast_info_title_tv).toString());
        Steps.row(mine, 0).findViewById(R.id.item_cast_info_add_tv).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        ((EditText) time.findViewById(R.id.set_time_for_cast_time_et)).setText("5");
        // Confirming the time 5 in the dialog adds the article and finishes the chooser.
        time.findViewById(R.id.set_time_for_cast_confirm_btn).performClick();
        assertTrue(choose.isFinishing());

        // the first merit board, its top three
        Intent[] next = new Intent[1];
        cast.findViewById(R.id.activity_cast_top_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.add_gdb).performClick();
        // The one-element array keeps the intent found inside the lambda. getNextStartedActivity
        // removes each intent it returns, so the intent has to be stored on the pass that gets it.
        idleUntil("the rule screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // Built step by step instead of with setup(), so the adapter set during create can be
        // captured before resume.
        ActivityController<RuleOfShowGDBActivity> c = Robolectric.buildActivity(RuleOfShowGDBActivity.class, next[0]).create();
        ListView boards = c.get().findViewById(R.id.activity_rule_show_gdb_list_lv);
        idleUntil("the boards", () -> boards.getAdapter() != null);
        ListAdapter first = boards.getAdapter();
        c.start().postCreate(null).resume().visible();
        // A different adapter object after resume shows that resume loads the boards again.
        idleUntil("the load on resume", () -> boards.getAdapter() != first);
        RuleOfShowGDBActivity rule = c.get();
        // Picks the first board; the rank number 3 then limits it to its top three.
        tapRow(boards, 0);
        type(rule, R.id.activity_rule_show_gdb_rank_num_et, "3");
        rule.findViewById(R.id.activity_rule_show_gdb_latest_date_tv).performClick();
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View[] today = new View[1];
        // The latest-date text opens a popup calendar; the visible checked day is tapped as the
        // latest date.
        idleUntil("the calendar", () -> (today[0] = checked(window)) != null);
        today[0].performClick();
        rule.findViewById(R.id.activity_rule_show_gdb_show_btn).performClick();
        // The rule screen finishing means the board was added to the cast list.
        idleUntil("the board added", rule::isFinishing);

        assertEquals("[张氏宗祠重修落成, 修谱功德榜]", column(shown, R.id.item_cast_title_tv).toString());
        // The cast list holds the article and the board in the order they were added, each with
        // its type label.
        assertEquals("[（图片）, （功德榜）]", column(shown, R.id.item_cast_type_tv).toString());
        saveScreen(cast, "g4-cast-to-show");
        cast.findViewById(R.id.activity_cast_commit_btn).performClick();
        CastActivity show = follow();
        saveScreen(show, "g4-cast");

        String url = sp.readStringFromSp("castWebPath");
        assertEquals(url, shadowOf((WebView) show.findViewById(R.id.activity_cast_web_view)).getLastLoadedUrl());
        File index = new File(url.substring("file://".length()));
        File folder = index.getParentFile();
        assertEquals(new File(Environment.getExternalStorageDirectory(), "展示文件").getCanonicalPath(), folder.getParentFile().getCanonicalPath());
        String page = read(index);
        // The index holds the article's title and points to its picture by a path relative to the
        // show folder.
        assertTrue(page, page.contains("张氏宗祠重修落成") && page.contains("<img src=\"../MediaFile/news/1.png\">"));
        // The picture itself sits in MediaFile/news beside the show folders.
        assertTrue(new File(folder.getParentFile(), "MediaFile/news/1.png").isFile());
        File board = new File(folder, "gdb2.html");
        // The board's page, gdb2.html, lists each entry with its photo, its name and an amount.
        assertTrue(read(board).contains("<img src=\"../GongDeBang/Photo/1.png\">张三 ¥700"));
        assertTrue(new File(folder.getParentFile(), "GongDeBang/Photo/2.png").isFile());

        // the page asks the app to refresh its board: the service fetches it anew and rewrites the board's page
        Matcher call = Pattern.compile("android\\.updateGdb\\(JSON\\.stringify\\((\\{.*?\\})\\)\\)").matcher(page);
        // Captures the JSON object that the page passes to android.updateGdb; the lazy .*? stops
        // at the first closing brace followed by '))'.
        assertTrue(call.find());
        ((CastActivity) shadowOf((WebView) show.findViewById(R.id.activity_cast_web_view)).getJavascriptInterface("android"))
                .updateGdb(call.group(1));
        // Calling updateGdb through the WebView's android interface leaves one bound service
        // connection.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        // Deleting the board's page first makes its reappearance proof that the service rewrote
        // it.
        assertTrue(board.delete());
        // The service is built by hand from the same JSON, with its extras in the types
        // CastActivity passes.
        Robolectric.buildService(DownloadGDBDataService.class, boundIntent(call.group(1))).create().bind();
        idleUntil("the board's page rewritten", board::isFile);
        assertTrue(read(board).contains("修谱功德榜"));
        // The rewritten page holds freshly fetched entries: the board title, and 李四 ¥300 with the
        // second photo.
        assertTrue(read(board).contains("<img src=\"../GongDeBang/Photo/2.png\">李四 ¥300"));
    }

    @Test
    public void aShowNeedsContentAPictureTimeAndOffersTheLastShowAgain() throws Throwable {
        logIn("13800000001", "123456");
        CastToShowActivity cast = Robolectric.buildActivity(CastToShowActivity.class).setup().get();
        // With no earlier show stored, the continue panel stays hidden.
        assertEquals(View.GONE, cast.findViewById(R.id.activity_cast_choose_continue_ll).getVisibility());
        cast.findViewById(R.id.activity_cast_commit_btn).performClick();
        // Committing an empty list is refused with a toast and opens nothing.
        assertEquals("请先添加展示内容！", ShadowToast.getTextOfLatestToast());

        ChooseCastInfoActivity choose = add(cast, R.id.add_info);
        ListView mine = choose.findViewById(R.id.activity_choose_cast_info_my_lv);
        idleUntil("the own articles", () -> mine.getAdapter() != null);
        Steps.row(mine, 0).findViewById(R.id.item_cast_info_add_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.set_time_for_cast_confirm_btn).performClick();
        // Confirming with no time is refused with 时间不能为空！ and the chooser stays open.
        assertEquals("时间不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(choose.isFinishing());
        // a friend's articles open in a list of their own; there are no public articles besides
        choose.findViewById(R.id.activity_choose_cast_info_friends_tv).performClick();
        ListView friends = choose.findViewById(R.id.activity_choose_cast_info_friends_lv);
        // Friends have their own list; tapping one opens a dialog of that friend's articles.
        assertEquals("[李四]", column(friends, R.id.item_friend_list_name_tv).toString());
        tapRow(friends, 0);
        ListView articles = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_friend_article_list_lv);
        assertEquals("[李氏族谱续修启动, 宗亲联谊会纪实]", column(articles, R.id.item_cast_info_title_tv).toString());
        choose.findViewById(R.id.activity_choose_cast_info_system_tv).performClick();
        // The system tab leaves its list GONE: there are no public articles.
        assertEquals(View.GONE, choose.findViewById(R.id.activity_choose_cast_info_system_lv).getVisibility());

        // a show made before is offered again, until the user starts a new one
        sp.writeToSp("castWebPath", "file:///sdcard/展示文件/cast1/index.html");
        CastToShowActivity again = Robolectric.buildActivity(CastToShowActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.activity_cast_choose_continue_ll).getVisibility());
        again.findViewById(R.id.continue_cast_btn).performClick();
        assertEquals("file:///sdcard/展示文件/cast1/index.html",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("castWebPath"));
        again.findViewById(R.id.delete_and_add_new_cast_btn).performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.activity_cast_new_rl).getVisibility());
        // Starting anew shows the new-show area and clears the stored path; String.valueOf also
        // copes with a null value.
        assertFalse(String.valueOf(sp.readStringFromSp("castWebPath")).startsWith("file://"));
    }

    @Test
    public void anArticleWithoutAPictureIsShown() throws Throwable {
        logIn("13800000001", "123456");
        CastToShowActivity cast = Robolectric.buildActivity(CastToShowActivity.class).setup().get();
        ChooseCastInfoActivity choose = add(cast, R.id.add_info);
        ListView mine = choose.findViewById(R.id.activity_choose_cast_info_my_lv);
        idleUntil("the own articles", () -> mine.getAdapter() != null);
        // 清明祭祖活动通知 has no picture
        Steps.row(mine, 1).findViewById(R.id.item_cast_info_add_tv).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        ((EditText) time.findViewById(R.id.set_time_for_cast_time_et)).setText("5");
        time.findViewById(R.id.set_time_for_cast_confirm_btn).performClick();
        // A show holding only the picture-less article still builds, and its index page contains
        // the title.
        cast.findViewById(R.id.activity_cast_commit_btn).performClick();
        follow();
        String url = sp.readStringFromSp("castWebPath");
        assertTrue(read(new File(url.substring("file://".length()))).contains("清明祭祖活动通知"));
    }

    /** Taps "add" and then one choice of the dialog, and follows to the screen it opens. */
    private static ChooseCastInfoActivity add(CastToShowActivity cast, int choice) throws Exception {
        // choice is the view id of a button in the dialog that the top bar opens.
        cast.findViewById(R.id.activity_cast_top_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        return follow();
    }

    /** The extras CastActivity gives the service: the page's values, numbers as ints and flags as booleans. */
    private static Intent boundIntent(String json) {
        // Each JSON value keeps its kind as an extra: for example {"id":2,"on":true,"t":"a"} gives
        // an int id, a boolean on and a string t.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadGDBDataService.class);
        for (Map.Entry<String, Object> e : JSON.parseObject(json).entrySet()) {
            // Unboxing through Integer and Boolean picks putExtra's int and boolean overloads
            // instead of the Serializable one.
            if (e.getValue() instanceof Integer) intent.putExtra(e.getKey(), (int) (Integer) e.getValue());
            else if (e.getValue() instanceof Boolean) intent.putExtra(e.getKey(), (boolean) (Boolean) e.getValue());
            else intent.putExtra(e.getKey(), String.valueOf(e.getValue()));
        }
        return intent;
    }

    private static String read(File f) throws Exception {
        // Decoded as UTF-8 so the Chinese titles match.
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Depth-first search for the first visible, checked CheckedTextView under v. It returns null
     * when there is none, which keeps idleUntil waiting until the calendar has laid out its days.
     */
    private static View checked(View v) {
        if (v instanceof CheckedTextView && ((CheckedTextView) v).isChecked() && v.getVisibility() == View.VISIBLE) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = checked(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
