/*
 * Runs the article screens against the test server. MyArticleActivity lists either the logged-in
 * user's articles ("from" = "mine") or another user's ("from" = "other" with a "uid"); it shows a
 * cached page while the server is held, and an article can be deleted from BaseWebActivity. Brief
 * data is added in CreateDataForBriefActivity within its limits. A brief is built from searched
 * news in SearchNewsForBriefActivity and CreateBriefActivity and then shows in my articles. Tests
 * log in with logIn, wait for asynchronous answers with idleUntil, and read lists through rows,
 * titles and texts, which read the adapters directly instead of the laid-out children.
 */
package com.xc.app.five_eight_four.article;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.xc.app.five_eight_four.AppTest;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.UserInfoTable;
import com.xc.app.five_eight_four.ui.activity.CreateBriefActivity;
import com.xc.app.five_eight_four.ui.activity.CreateDataForBriefActivity;
import com.xc.app.five_eight_four.ui.activity.MyArticleActivity;
import com.xc.app.five_eight_four.ui.activity.SearchNewsForBriefActivity;
import com.xc.app.five_eight_four.ui.base.BaseWebActivity;
import com.xc.app.five_eight_four.ui.entity.BriefItemInfo;
import com.xc.app.five_eight_four.ui.entity.MyArticle;
import com.xc.app.five_eight_four.util.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My and a friend's articles, drafts, brief data and briefs. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest extends AppTest {

    @Test
    public void myArticlesShowTheCachedPageFirstAndOneIsDeleted() throws Exception {
        // User 13800000001 has two articles, and the server returns them in the order asserted
        // below.
        logIn("13800000001", "123456");
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), MyArticleActivity.class).putExtra("from", "mine");
        MyArticleActivity first = Robolectric.buildActivity(MyArticleActivity.class, mine).setup().get();
        ListView list = first.findViewById(R.id.lv_article);
        // rows returns an empty list while the adapter is unset, so this polls safely from the
        // first frame.
        idleUntil("my articles", () -> rows(list).size() == 2);
        assertEquals(Arrays.asList("清明祭祖活动通知", "张氏宗祠重修落成"), rows(list));
        screen(first, "article-1-mine");

        // The server answers one request at a time (its handler is synchronized): held here, it
        // cannot answer, so the rows of the second open come from the cache.
        MyArticleActivity second;
        synchronized (server) {
            second = Robolectric.buildActivity(MyArticleActivity.class, mine).setup().get();
            ListView cached = second.findViewById(R.id.lv_article);
            idleUntil("the cached page", () -> rows(cached).size() == 2);
        }

        // This is the second activity's list, which was filled from the cache while the server was
        // held.
        ListView list2 = second.findViewById(R.id.lv_article);
        // Position 1 is the second row, the article titled 张氏宗祠重修落成, and clicking it opens that
        // article in BaseWebActivity.
        list2.performItemClick(null, 1, 1);
        BaseWebActivity details = follow();
        shadowOf(details).clickMenuItem(R.id.action_delete);
        // Confirming the dialog sends the delete request, and its answer updates the list of the
        // MyArticleActivity still open behind the details.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the deletion the list of two shrinks to one, and only 清明祭祖活动通知 remains.
        idleUntil("the article deleted", () -> rows(list2).size() == 1);
        assertEquals("文章已删除！", ShadowToast.getTextOfLatestToast());
        assertTrue(details.isFinishing());
        assertEquals(Arrays.asList("清明祭祖活动通知"), rows(list2));
    }

    @Test
    public void friendsArticlesShowOnlyToFriends() throws Exception {
        logIn("13800000001", "123456");
        // The "other" route takes the owner's id from "uid", here user 2, whose articles user 1
        // may see.
        Intent friends = new Intent(RuntimeEnvironment.getApplication(), MyArticleActivity.class)
                .putExtra("from", "other").putExtra("uid", "2");
        MyArticleActivity friend = Robolectric.buildActivity(MyArticleActivity.class, friends).setup().get();
        ListView list = friend.findViewById(R.id.lv_article);
        idleUntil("the friend's articles", () -> rows(list).size() == 2);
        assertEquals(Arrays.asList("宗亲联谊会纪实", "李氏族谱续修启动"), rows(list));
        screen(friend, "article-2-friend");
        list.performItemClick(null, 0, 0);
        BaseWebActivity details = follow();
        // The first row's article is passed to the details under Settings.DATA as a serializable
        // MyArticle.ResultBean, and that article has id 3.
        assertEquals(3, ((MyArticle.ResultBean) details.getIntent().getSerializableExtra(Settings.DATA)).getId());

        // User 13800000003 gets the same intent but sees only the empty view, and the link to
        // contribute stays hidden because the list is not this user's own.
        logIn("13800000003", "111111");
        MyArticleActivity stranger = Robolectric.buildActivity(MyArticleActivity.class, friends).setup().get();
        idleUntil("the empty view", () -> stranger.findViewById(R.id.ll_toast).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, stranger.findViewById(R.id.ll_goto_contribute).getVisibility());
    }

    @Test
    public void briefDataIsSavedToTheServer() throws Exception {
        logIn("13800000001", "123456");
        CreateDataForBriefActivity data = Robolectric.buildActivity(CreateDataForBriefActivity.class).setup().get();
        // add types the text and then presses the button, so each call adds one entry, here one
        // site and one keyword.
        add(data, R.id.website_et, "www.zongqin.cn", R.id.add_website_btn);
        add(data, R.id.keyword_et, "家训", R.id.add_keyword_btn);
        screen(data, "article-5-brief-data");
        data.findViewById(R.id.submit_data_for_brief_btn).performClick();
        // The activity finishes only once the server has accepted the data, so waiting on
        // isFinishing waits for that answer.
        idleUntil("the data saved", data::isFinishing);
        assertEquals("提交成功，请稍后在创建简报处查看！", ShadowToast.getTextOfLatestToast());

        // The saved keyword is offered where briefs are made.
        SearchNewsForBriefActivity search = Robolectric.buildActivity(SearchNewsForBriefActivity.class).setup().get();
        // The keyword grid fills from the server once its adapter is set, and only then are its
        // texts read.
        AdapterView<?> keywords = search.findViewById(R.id.brief_search_keywords_gv);
        idleUntil("the keywords", () -> keywords.getAdapter() != null);
        assertTrue(texts(keywords, R.id.item_brief_search_keywords_tv).contains("家训"));
    }

    @Test
    public void briefDataTakesAtMostThreeSitesAndTenKeywords() throws Exception {
        // No one is logged in here, and these checks are all on the screen itself.
        CreateDataForBriefActivity data = Robolectric.buildActivity(CreateDataForBriefActivity.class).setup().get();
        data.findViewById(R.id.submit_data_for_brief_btn).performClick();
        // Submitting with neither sites nor keywords is refused with a toast before anything is
        // sent.
        assertEquals("请先添加数据！", ShadowToast.getTextOfLatestToast());

        AdapterView<?> sites = data.findViewById(R.id.website_gv);
        // Four sites are added but three is the limit: the fourth is refused with a toast, and its
        // text stays in the field.
        for (int i = 1; i <= 4; i++) add(data, R.id.website_et, "www.site" + i + ".cn", R.id.add_website_btn);
        assertEquals(3, sites.getAdapter().getCount());
        assertEquals("一次最多添加3个网址哦~", ShadowToast.getTextOfLatestToast());
        assertEquals("www.site4.cn", ((EditText) data.findViewById(R.id.website_et)).getText().toString());

        AdapterView<?> keywords = data.findViewById(R.id.keyword_gv);
        // Eleven keywords are added against a limit of ten, so the eleventh is refused in the same
        // way.
        for (int i = 1; i <= 11; i++) add(data, R.id.keyword_et, "词" + i, R.id.add_keyword_btn);
        assertEquals(10, keywords.getAdapter().getCount());
        assertEquals("一次最多添加10个关键词哦~", ShadowToast.getTextOfLatestToast());

        // A site is removed after the user confirms, making room for another.
        sites.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The removal reaches the adapter on the main looper, so the looper is idled before the
        // texts are read; removing position 0 of the three sites leaves site2 and site3.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("www.site2.cn", "www.site3.cn"), texts(sites, R.id.item_data_tv));
    }

    @Test
    public void briefMadeFromSearchedNewsShowsInMyArticles() throws Exception {
        // User 13800000003 finds news with the keyword 宗亲.
        logIn("13800000003", "111111");
        SearchNewsForBriefActivity search = Robolectric.buildActivity(SearchNewsForBriefActivity.class).setup().get();
        EditText input = search.findViewById(R.id.breif_search_edit_text);
        input.setText("宗亲");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // brief_search_news_lv names a wrapper view, and its first child is the list itself.
        ListView found = (ListView) ((ViewGroup) search.findViewById(R.id.brief_search_news_lv)).getChildAt(0);
        // The count includes one header row and one footer row, so 4 means two news found and 2
        // means none.
        idleUntil("the news found", () -> found.getAdapter() != null && found.getAdapter().getCount() == 4);
        // a keyword that finds nothing leaves none of the rows found before: the header and footer rows stay
        input.setText("无此新闻");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // awaitToast waits for the toast that marks the empty answer, and only then is the count
        // read.
        awaitToast("没有更多数据了！");
        assertEquals(2, found.getAdapter().getCount());
        input.setText("宗亲");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil("the news found again", () -> found.getAdapter().getCount() == 4);
        // The looper is idled so the refreshed rows are laid out before getChildAt reads them.
        shadowOf(Looper.getMainLooper()).idle();
        // Child 0 is the header, so children 2 and 1 are the two news rows, checked from the
        // bottom up.
        for (int position : new int[]{2, 1}) {
            found.getChildAt(position).findViewById(R.id.item_brief_searched_choose_cb).performClick();
        }
        // Checking a news row shows the bar of selected news, whose confirm button opens
        // CreateBriefActivity.
        assertEquals(View.VISIBLE, search.findViewById(R.id.brief_selected_news_ll).getVisibility());
        screen(search, "article-6-search-news");
        search.findViewById(R.id.brief_selected_news_confirm).performClick();

        CreateBriefActivity create = follow();
        ListView chosen = create.findViewById(R.id.create_brief_lv);
        // Moving row 0 down swaps the two chosen news, so before the move 宗亲联谊会纪实 was first.
        chosen.getAdapter().getView(0, null, chosen).findViewById(R.id.item_create_brief_move_down).performClick();
        assertEquals(Arrays.asList("李氏族谱续修启动", "宗亲联谊会纪实"), titles(chosen.getAdapter()));
        ((EditText) create.findViewById(R.id.create_brief_name_et)).setText("宗亲动态");
        screen(create, "article-7-create-brief");
        create.findViewById(R.id.create_brief_submit_btn).performClick();
        // The activity finishes once the server has created the brief.
        idleUntil("the brief created", create::isFinishing);
        assertEquals("简报创建成功！", ShadowToast.getTextOfLatestToast());

        Intent mine = new Intent(RuntimeEnvironment.getApplication(), MyArticleActivity.class).putExtra("from", "mine");
        MyArticleActivity articles = Robolectric.buildActivity(MyArticleActivity.class, mine).setup().get();
        ListView list = articles.findViewById(R.id.lv_article);
        // The new brief, named 宗亲动态, is this user's only article.
        idleUntil("the brief in my articles", () -> rows(list).equals(Arrays.asList("宗亲动态")));
        View brief = list.getAdapter().getView(0, null, list);
        // getView builds a fresh row for position 0, and in it the brief tag is visible, which
        // marks a brief rather than an ordinary article.
        assertEquals(View.VISIBLE, brief.findViewById(R.id.brief_tag_iv).getVisibility());
    }

    @Test
    public void briefNeedsANameAndALoggedInUser() throws Exception {
        // Deleting every UserInfoTable row leaves no user logged in.
        DBUtils.getInstance().getDbManager().delete(UserInfoTable.class);
        BriefItemInfo news = new BriefItemInfo();
        news.setId(1);
        news.setTitle("张氏宗祠重修落成");
        // The chosen news travel as an ArrayList of BriefItemInfo under "newsList", here a single
        // item.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateBriefActivity.class)
                .putExtra("newsList", new ArrayList<>(Arrays.asList(news)));
        CreateBriefActivity create = Robolectric.buildActivity(CreateBriefActivity.class, intent).setup().get();
        // An empty name is refused with a toast before anything is sent.
        create.findViewById(R.id.create_brief_submit_btn).performClick();
        assertEquals("请输入简报名称！", ShadowToast.getTextOfLatestToast());

        ((EditText) create.findViewById(R.id.create_brief_name_et)).setText("宗亲动态");
        create.findViewById(R.id.create_brief_submit_btn).performClick();
        // With a name but no user, the request fails with 服务异常！ and the screen stays open.
        idleUntil("the refusal", () -> "服务异常！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(create.isFinishing());
    }

    /** Lets the screen lay out what changed, then saves it. */
    private static void screen(Activity activity, String name) throws Exception {
        // The looper is idled so pending layout and list updates are drawn before the screen is
        // saved.
        shadowOf(Looper.getMainLooper()).idle();
        saveScreen(activity, name);
    }

    private static void add(Activity activity, int field, String text, int button) {
        ((EditText) activity.findViewById(field)).setText(text);
        activity.findViewById(button).performClick();
    }

    private static List<String> rows(ListView list) {
        List<String> subjects = new ArrayList<>();
        // A null adapter ends the loop at once, so a list not yet answered gives an empty list.
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Every item must be a MyArticle.ResultBean, because the row text read is its subject.
            subjects.add(((MyArticle.ResultBean) adapter.getItem(i)).getSubject());
        }
        return subjects;
    }

    private static List<String> titles(Adapter adapter) {
        List<String> titles = new ArrayList<>();
        // The items are cast to BriefItemInfo, since CreateBriefActivity's list holds the chosen
        // news.
        for (int i = 0; i < adapter.getCount(); i++) titles.add(((BriefItemInfo) adapter.getItem(i)).getTitle());
        return titles;
    }

    private static List<String> texts(AdapterView<?> grid, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each row is built through getView with no view to reuse, so every position is read,
            // not only the rows laid out on screen.
            texts.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
