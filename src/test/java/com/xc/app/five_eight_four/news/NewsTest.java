/*
 * Exercises the clan dynamics, news-by-type, news search, account search and ranking screens under
 * Robolectric. Most steps build an activity, act on its views, then wait with idleUntil for server
 * answers to reach the lists. The main looper is driven by hand: clickAndIdle and pull run the
 * work a click or drag queued, and idleFor advances the looper clock so delayed refreshes run.
 * Page indexes, the refreshing flag, an adapter's layout id and a calendar's click handler are
 * reached through reflection.
 */
package com.xc.app.five_eight_four.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xc.app.five_eight_four.AppTest;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.db.SearchHistoryTable;
import com.xc.app.five_eight_four.db.UserInfoTable;
import com.xc.app.five_eight_four.ui.activity.ClanDynamicActivity;
import com.xc.app.five_eight_four.ui.activity.CountActivity;
import com.xc.app.five_eight_four.ui.activity.NewsSearchActivity;
import com.xc.app.five_eight_four.ui.activity.NewsSortActivity;
import com.xc.app.five_eight_four.ui.activity.searchActivity;
import com.xc.app.five_eight_four.ui.fragment.AllDynamicFragment;
import com.xc.app.five_eight_four.ui.fragment.MyDynamicFragment;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Clan dynamics, news by type and by keyword, the account search and the rankings. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest extends AppTest {

    /**
     * Publishes a dynamic with a picked and cropped image, then checks that it heads both the all
     * and mine lists.
     */
    @Test
    public void aPublishedDynamicWithACroppedImageShowsInAllAndMine() throws Throwable {
        logIn("13800000001", "123456", "1");
        ClanDynamicActivity activity = Robolectric.buildActivity(ClanDynamicActivity.class).setup().get();
        // Both lists use the same view id, lv_dynamic, so each is looked up inside its own
        // fragment's view.
        ListView all = fragment(activity, AllDynamicFragment.class).getView().findViewById(R.id.lv_dynamic);
        ListView mine = fragment(activity, MyDynamicFragment.class).getView().findViewById(R.id.lv_dynamic);
        // Before publishing there are four dynamics in all and three of mine; each list should
        // grow by exactly one afterwards.
        idleUntil("all dynamics", () -> all.getAdapter() != null && all.getAdapter().getCount() == 4);
        idleUntil("my dynamics", () -> mine.getAdapter() != null && mine.getAdapter().getCount() == 3);
        saveScreen(activity, "clan-dynamic");

        // This lookup returns the first matching fragment and does not wait for its view.
        View publish = fragment(activity, com.xc.app.five_eight_four.ui.fragment.PublishDynamicFragment.class).getView();
        ((EditText) publish.findViewById(R.id.et_dynamic_content)).setText("新修的族谱到了");
        // The click opens the image-source dialog, and idling lets it show before it is read.
        clickAndIdle(publish.findViewById(R.id.btn_select_img));
        AlertDialog source = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 1 of the source dialog leads to a gallery pick, which ACTION_PICK confirms.
        shadowOf(source).clickOnItem(1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The content Uri is only passed through. The screen answers the pick by starting a crop.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The crop's output file is taken from its EXTRA_OUTPUT Uri. The test writes a 50 by 50
        // JPEG there itself, as no cropper runs.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The crop returns no data, because its picture is already in the output file.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals(1, ((AdapterView<?>) publish.findViewById(R.id.gv_img)).getAdapter().getCount());
        saveScreen(activity, "clan-dynamic-publish");
        clickAndIdle(publish.findViewById(R.id.btn_submit_dynamic));
        idleUntil("the publish answer", () -> "发表动态成功".equals(ShadowToast.getTextOfLatestToast()));
        // Advances the looper clock by 3 seconds so that work posted with a delay after the
        // success toast gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        idleUntil("the new dynamic in all", () -> all.getAdapter().getCount() == 5);
        idleUntil("the new dynamic in mine", () -> mine.getAdapter().getCount() == 4);
        shadowOf(Looper.getMainLooper()).idle();
        // getView with a null convert view binds a fresh row for position 1, whether or not it is
        // on screen.
        View row = all.getAdapter().getView(1, null, all);
        assertEquals("新修的族谱到了", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(1, ((AdapterView<?>) row.findViewById(R.id.gv_img)).getAdapter().getCount());
        // After publishing, the pager is expected back on its first page.
        assertEquals(0, activity.<android.support.v4.view.ViewPager>findViewById(R.id.viewpager).getCurrentItem());
    }

    /**
     * Deletes one of my dynamics through its confirm dialog. Then, with the local user removed, a
     * publish is refused by the server.
     */
    @Test
    public void aDynamicIsDeletedFromMineAndAPublishWithoutAUserFails() throws Throwable {
        logIn("13800000001", "123456", "1");
        ClanDynamicActivity activity = Robolectric.buildActivity(ClanDynamicActivity.class).setup().get();
        ListView all = fragment(activity, AllDynamicFragment.class).getView().findViewById(R.id.lv_dynamic);
        ListView mine = fragment(activity, MyDynamicFragment.class).getView().findViewById(R.id.lv_dynamic);
        idleUntil("my dynamics", () -> mine.getAdapter() != null && mine.getAdapter().getCount() == 3);
        // the all list is asked for too: its answer must come before the delete
        idleUntilAnswered();
        // Position 1 is one of the user's own dynamics, so its delete icon is shown.
        View row = mine.getAdapter().getView(1, null, mine);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_delete).getVisibility());
        row.findViewById(R.id.iv_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil("the delete answer", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Mine drops from 3 to 2 and all from 4 to 3, so the deleted entry leaves both lists.
        idleUntil("mine without it", () -> mine.getAdapter().getCount() == 2);
        idleUntil("all without it", () -> all.getAdapter().getCount() == 3);

        // logged out: the submit needs text, and the server takes no dynamic without a user
        DBUtils.getInstance().getDbManager().delete(UserInfoTable.class);
        // The local user was removed from the database just above, so the publish below goes
        // without a user.
        View publish = fragment(activity, com.xc.app.five_eight_four.ui.fragment.PublishDynamicFragment.class).getView();
        // The submit button stays disabled while the content box is empty.
        assertTrue(!publish.findViewById(R.id.btn_submit_dynamic).isEnabled());
        ((EditText) publish.findViewById(R.id.et_dynamic_content)).setText("无名动态");
        clickAndIdle(publish.findViewById(R.id.btn_submit_dynamic));
        idleUntil("the refusal", () -> "发表动态失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Lists the first news type, pages once and then pulls down back to page 1.
     */
    @Test
    public void oneNewsTypeListsItsPublishedNewsAndPagesAndResets() throws Throwable {
        pickClan();
        NewsSortActivity activity = Robolectric.buildActivity(NewsSortActivity.class).setup().get();
        android.support.design.widget.TabLayout tabs = activity.findViewById(R.id.news_sort_tablayout);
        // The types come from the server. Three tabs are expected, and the first is the dynamics
        // type.
        idleUntil("the news types", () -> tabs.getTabCount() == 3);
        assertEquals("宗亲动态", tabs.getTabAt(0).getText().toString());
        PullToRefreshListView list = activity.findViewById(R.id.infomation_fm_lv);
        // The pull-to-refresh view wraps the real ListView as its first child. Rows and adapters
        // are read from that child.
        ListView rows = (ListView) list.getChildAt(0);
        // the header row, the published news of type 1 (newest first), the footer row
        idleUntil("the type's news", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4);
        // Position 1 is the first news row after the header, which is the newest of the type.
        assertEquals("宗亲联谊会纪实", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_title_3)).getText().toString());
        saveScreen(activity, "news-sort");
        // A negative dy drags up, which asks for the next page.
        pull(list, -400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // pageIndex is a private field of the news fragment, read through reflection.
        idleUntil("page 2", () -> 2 == (int) field(fragmentOf(activity), "pageIndex"));
        // mRefreshing is the pull library's private flag. It is read to tell when page 2's request
        // has ended.
        java.lang.reflect.Field refreshing = com.handmark.pulltorefresh.library.PullToRefreshBase.class.getDeclaredField("mRefreshing");
        refreshing.setAccessible(true);
        idleUntil("page 2's answer", () -> !refreshing.getBoolean(list));
        // The count stays at 4, so page 2 added no rows.
        assertEquals(4, rows.getAdapter().getCount());
        // A positive dy drags down, which resets paging to page 1 and reloads the list.
        pull(list, 400);
        idleUntil("page 1 again", () -> 1 == (int) field(fragmentOf(activity), "pageIndex"));
        idleUntil("the reset list", () -> rows.getAdapter().getCount() == 4);
    }

    /**
     * Searches news by two keywords, checks the result headers and the stored history, and reopens
     * the screen to read the history back.
     */
    @Test
    public void aKeywordFindsMatchingNewsAndIsKeptInTheHistory() throws Throwable {
        pickClan();
        NewsSearchActivity activity = Robolectric.buildActivity(NewsSearchActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.search_edit_text);
        input.setText("祠");
        // onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView header = activity.findViewById(R.id.search_header_tv);
        // The header is empty until results arrive, so any text means the answer came.
        idleUntil("the results", () -> header.getText().length() > 0);
        assertEquals("搜索到1条关于“祠”的新闻", header.getText().toString());
        saveScreen(activity, "news-search");
        // findFirst returns the first stored history row, which is the first keyword searched.
        assertEquals("祠", DBUtils.getInstance().getDbManager().findFirst(SearchHistoryTable.class).getKeyword());
        input.setText("宗亲");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil("the second results", () -> header.getText().toString().equals("搜索到2条关于“宗亲”的新闻"));
        // Two different keywords give two history rows.
        assertEquals(2, DBUtils.getInstance().getDbManager().selector(SearchHistoryTable.class).count());
        // opened again, the history stays newest first on each clear of the box
        NewsSearchActivity again = Robolectric.buildActivity(NewsSearchActivity.class).setup().get();
        for (int i = 0; i < 2; i++) {
            ((EditText) again.findViewById(R.id.search_edit_text)).setText("族");
            again.findViewById(R.id.search_input_del).performClick();
            // Row 0 is the later keyword. Clearing the box twice must neither reorder nor
            // duplicate the history.
            assertEquals("宗亲", text((ListView) again.findViewById(R.id.search_history_lv), 0, R.id.search_history));
        }
    }

    /**
     * Searches accounts without logging in, pulls for more, and hands the chosen account's code
     * back as the screen's result.
     */
    @Test
    public void anAccountSearchFindsByNameAndHandsTheChosenBack() throws Throwable {
        searchActivity activity = Robolectric.buildActivity(searchActivity.class).setup().get();
        clickAndIdle(activity.findViewById(R.id.serch_tv));
        // An empty box is refused before any request.
        assertEquals("请输入搜索文字", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.serch_et)).setText("张");
        // With a keyword typed, the same button sends the search.
        clickAndIdle(activity.findViewById(R.id.serch_tv));
        ListView rows = (ListView) ((PullToRefreshListView) activity.findViewById(R.id.lv)).getChildAt(0);
        idleUntil("the accounts", () -> rows.getAdapter().getCount() == 3);
        // Position 1 holds the first account row.
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("名字：张三", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        saveScreen(activity, "account-search");
        pull((PullToRefreshListView) activity.findViewById(R.id.lv), -400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Pulling up leaves the count at 3, so there was no further page.
        assertEquals(3, rows.getAdapter().getCount());
        // The bind button of a freshly bound row works even though that row is not on screen.
        row.findViewById(R.id.bt_bd).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries the chosen account's code as a string extra, and the screen finishes.
        assertEquals("5840001", shadowOf(activity).getResultIntent().getStringExtra("code"));
        assertTrue(activity.isFinishing());
    }

    /**
     * Checks the contribution, read and like boards, then filters by area and by dates, and
     * finally checks how paging resets.
     */
    @Test
    public void theRankingsCountPublishedArticlesAndFollowTheBoardAndDates() throws Throwable {
        // the boards end today by default; the host's clock starts at 1970, so set a day after the articles
        android.os.SystemClock.setCurrentTimeMillis(new java.util.GregorianCalendar(2025, 0, 1).getTimeInMillis());
        logIn("13800000001", "123456", "1");
        CountActivity activity = Robolectric.buildActivity(CountActivity.class).setup().get();
        ListView rows = (ListView) ((PullToRefreshListView) activity.findViewById(R.id.count_lv)).getChildAt(0);
        // Four rows are shown for the contribution board with the clock set to 2025.
        idleUntil("the contribution board", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4);
        assertEquals("李四", text(rows, 1, R.id.item_count_nick_name));
        // The count shown for the top contributor is 2.
        assertEquals("2", text(rows, 1, R.id.item_count_count));
        TextView myRank = activity.findViewById(R.id.my_rank);
        idleUntil("my rank", () -> "2".equals(myRank.getText().toString()));
        saveScreen(activity, "count-contribute");
        activity.findViewById(R.id.rb_read).performClick();
        // The row count may not change between boards, so the switch is detected through the
        // adapter's layout id.
        idleUntil("the read board", () -> R.layout.item_count_read_count == layoutOf(rows));
        assertEquals("宗亲联谊会纪实", text(rows, 1, R.id.item_read_count_news_title));
        assertEquals("阅读数： 200", text(rows, 1, R.id.item_read_count));
        activity.findViewById(R.id.rb_like).performClick();
        idleUntil("the like board", () -> R.layout.item_count_like_count == layoutOf(rows));
        assertEquals("李氏族谱续修启动", text(rows, 1, R.id.item_like_count_news_title));
        saveScreen(activity, "count-like");
        // the area: Guangzhou keeps its two articles
        activity.findViewById(R.id.count_area).performClick();
        AlertDialog areas = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Area entries read as "province city". Index 2 is the Guangzhou entry picked below.
        assertEquals("全国 全国", areas.getListView().getAdapter().getItem(0));
        assertEquals("广东省 广州市", areas.getListView().getAdapter().getItem(2));
        shadowOf(areas).clickOnItem(2);
        areas.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The area applies to the like board that is currently open.
        idleUntil("the like board of Guangzhou", () -> rows.getAdapter().getCount() == 4);
        assertEquals("宗亲联谊会纪实", text(rows, 2, R.id.item_like_count_news_title));
        // dates: from 2019-3-1 to 2019-3-16 leaves only Guangzhou's article of 2019-03-15
        activity.findViewById(R.id.count_date).performClick();
        // The date picker is the latest popup window, and its content view holds the start and end
        // rows.
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        window.findViewById(R.id.choose_date_confirm_btn).performClick();
        // Confirming with no dates picked is refused.
        assertEquals("请选择日期！", ShadowToast.getTextOfLatestToast());
        // Months are passed zero-based: (2019, 2, 1) is 1 March, as the end-date text asserted
        // below shows for (2019, 2, 16).
        pickDate(window, R.id.choose_start_date_ll, 2019, 2, 1);
        // (2019, 1, 1) is 1 February, which is before the start date, so it is refused.
        pickDate(window, R.id.choose_end_date_ll, 2019, 1, 1);
        assertEquals("请选择开始时期之后的日期！", ShadowToast.getTextOfLatestToast());
        pickDate(window, R.id.choose_end_date_ll, 2019, 2, 16);
        assertEquals("2019-3-16", ((TextView) window.findViewById(R.id.end_date_tv)).getText().toString());
        window.findViewById(R.id.choose_date_confirm_btn).performClick();
        // Three rows remain for the dates, with the like board still filtered to Guangzhou.
        idleUntil("the like board of the dates", () -> rows.getAdapter().getCount() == 3);
        assertEquals("李氏族谱续修启动", text(rows, 1, R.id.item_like_count_news_title));
        // two pages on, then a pull down to page 1: the next pull up asks for page 2
        PullToRefreshListView list = activity.findViewById(R.id.count_lv);
        // Starting at page 1: up to 2, up to 3, down back to 1, then up to 2. The final value is
        // therefore 2.
        for (int dy : new int[]{-400, -400, 400, -400}) {
            pull(list, dy);
            idleUntilAnswered();
        }
        // pageIndex is declared on CountActivity itself, which field needs because it reads only
        // the owner's own class.
        assertEquals(2, (int) field(activity, "pageIndex"));
    }

    /**
     * Opens the given date row's calendar popup and calls its private onDateClicked with the day
     * as if it were tapped, then runs the queued work.
     */
    private static void pickDate(View window, int row, int year, int month, int day) throws Exception {
        window.findViewById(row).performClick();
        View cal = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.calendarView);
        java.lang.reflect.Method click = cal.getClass().getDeclaredMethod("onDateClicked",
                com.prolificinteractive.materialcalendarview.CalendarDay.class, boolean.class);
        click.setAccessible(true);
        // The year, month and day go straight into CalendarDay.from, so the month here is
        // zero-based.
        click.invoke(cal, com.prolificinteractive.materialcalendarview.CalendarDay.from(year, month, day), true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int layoutOf(ListView rows) throws Exception {
        android.widget.ListAdapter a = rows.getAdapter();
        // A list with header or footer rows wraps its adapter, so the wrapped one is unwrapped
        // before reading.
        if (a instanceof android.widget.HeaderViewListAdapter) a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
        // mLayoutId is declared on CommonBaseAdapter. The read fails if the adapter is not one of
        // its subclasses.
        java.lang.reflect.Field f = com.xc.app.five_eight_four.ui.adapter.CommonBaseAdapter.class.getDeclaredField("mLayoutId");
        f.setAccessible(true);
        return (int) f.get(a);
    }

    private static String text(ListView rows, int position, int id) {
        // Binds a fresh row for the position and reads one text view from it.
        return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(id)).getText().toString();
    }

    private static Fragment fragment(FragmentActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Returns the first attached fragment of the type, whether or not it has a view yet.
            if (type.isInstance(f)) return f;
        }
        // Throws AssertionError naming the type when no fragment of that type is attached.
        throw new AssertionError(type.getSimpleName());
    }

    private static Fragment fragmentOf(NewsSortActivity activity) {
        return fragment(activity, com.xc.app.five_eight_four.ui.fragment.InfomationFragment.class);
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on the owner's runtime class, not inherited
        // ones.
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static void clickAndIdle(View view) throws InterruptedException {
        // Waits 300 ms of real time before the click, then runs every main-looper task the click
        // queued.
        Thread.sleep(300);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the list by dy from its middle and lets go (down: refresh, up: next page). */
    private static void pull(PullToRefreshListView list, int dy) {
        // All four events share the down time t and are 100 ms apart, at x = 10. For dy = -400 the
        // y values run 500, 300, 100, 100.
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 500 + dy / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 10, 500 + dy, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 10, 500 + dy, 0));
        // Idling runs the refresh or load-more work that the release queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The clan the surname pick at the app's start leaves chosen. */
    private static void pickClan() {
        // Writes the clan id as text under the "clanId" key, which the news screens read.
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).writeToSp("clanId", "1");
    }
}
