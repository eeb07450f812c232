/*
 * Opens the app's web-page screen with different tags under Robolectric, checks the address each
 * screen loads, and then fetches that address over HTTP to check the page's title and the user it
 * names. Calls the page's script would make are made directly on the JavaScriptinterface
 * registered on the WebView, and the screens they start are built and awaited. Share attempts end
 * on a failure toast, a refusal toast or a cancelled share board, and in one case the server's
 * share count confirms nothing was recorded. Controllers started through start are kept in opened
 * and destroyed after each test.
 */
package com.xc.app.five_eight_four.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.xc.app.five_eight_four.AppTest;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.UserInfoTable;
import com.xc.app.five_eight_four.ui.activity.ChooseShowStyleActivity;
import com.xc.app.five_eight_four.ui.activity.FriendDetailsActivity;
import com.xc.app.five_eight_four.ui.activity.IdentificationActivity;
import com.xc.app.five_eight_four.ui.activity.LoginActivity;
import com.xc.app.five_eight_four.ui.activity.MainActivity;
import com.xc.app.five_eight_four.ui.activity.MyArticleActivity;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.base.BaseWebActivity;
import com.xc.app.five_eight_four.ui.entity.MyArticle;
import com.xc.app.five_eight_four.util.DBUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The web page screen: the page each tag opens, the page's JavaScript bridge and the share flow. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest extends AppTest {

    /**
     * Holds the controllers created by start, so that closeScreens can destroy them.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The empty user row the splash screen writes on a fresh install. */
    @Before
    public void freshInstall() throws Exception {
        // Every user row is deleted and one empty row is saved, so a page opened before any login
        // carries token=null.
        DbManager db = DBUtils.getInstance().getDbManager();
        db.delete(UserInfoTable.class);
        db.save(new UserInfoTable());
    }

    /** Web pages stay on the EventBus until destroyed; a page left open would answer the next test's events. */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) c.destroy();
    }

    @Test
    public void pagesOpenWithTheirTitleAndTheSignedInUser() throws Exception {
        String token = logInOnScreen("13800000001", "123456");
        // Tag 111 opens the personal details page, whose title and token-bearing address reflect
        // the signed-in user.
        BaseWebActivity details = open(web(111));
        saveScreen(details, "web-personal-details");
        assertEquals("个人资料", details.getSupportActionBar().getTitle());
        String url = loaded(details);
        assertTrue(url, url.startsWith(Settings.HOST_WEB_PAGE + Settings.PERSONAL_DETAILS + token));
        // The same address is fetched from the server to check that the page names the signed-in
        // user.
        assertPage(url, "个人资料", "当前用户：张三");
        // links to pages stay in the page; other links go to the app that handles them
        WebView view = webView(details);
        // The client is called directly: false keeps the page host loading in the WebView, and
        // true hands tel: to the system, whose intent then becomes the next started activity.
        assertFalse(view.getWebViewClient().shouldOverrideUrlLoading(view, Settings.HOST_WEB_PAGE + "mall"));
        assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, "tel:13800000002"));
        assertEquals("tel:13800000002", next().getDataString());

        // The exchange menu item starts another web screen for the business card page.
        tapMenu(details, R.id.action_exchange);
        BaseWebActivity card = open(next());
        assertEquals("交换名片", card.getSupportActionBar().getTitle());
        url = loaded(card);
        // The card address adds a firstName and share=false after the token.
        assertEquals(Settings.HOST_WEB_PAGE + Settings.EXCHANGE_BUSINESS_CARD + token + "&firstName=宗&share=false", url);
        assertPage(url, "交换名片", "当前用户：张三");
    }

    @Test
    public void bridgeOpensTheScreensItNames() throws Exception {
        logInOnScreen("13800000001", "123456");
        ActivityController<BaseWebActivity> page = start(web(111));
        BaseWebActivity.JavaScriptinterface js = bridge(page.get());

        // addFriend starts the friend screen with IntentType 6 and the uid. For uid 3, who is not
        // yet a friend, the button offers to add them.
        js.addFriend("3");
        Intent intent = next();
        assertEquals(6, intent.getIntExtra("IntentType", 0));
        assertEquals("3", intent.getStringExtra("uid"));
        FriendDetailsActivity friend = this.<FriendDetailsActivity>start(intent).get();
        Button add = friend.findViewById(R.id.btn_add_friend);
        idleUntil("the stranger's card", () -> "加好友".equals(add.getText().toString()));
        idleUntil("the stranger's name", () -> "王芳".equals(((TextView) friend.findViewById(R.id.tv_nickname)).getText().toString()));

        // catFriendArticle opens the article list in its other mode, listing the friend's two
        // articles from the server.
        js.catFriendArticle("2");
        intent = next();
        assertEquals("other", intent.getStringExtra("from"));
        MyArticleActivity articles = this.<MyArticleActivity>start(intent).get();
        ListView list = articles.findViewById(R.id.lv_article);
        idleUntil("the friend's articles", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("好友文章", articles.getSupportActionBar().getTitle());
        assertEquals("宗亲联谊会纪实", ((MyArticle.ResultBean) list.getAdapter().getItem(0)).getSubject());

        js.toIdentification();
        assertEquals(IdentificationActivity.class.getName(), next().getComponent().getClassName());
        // Resuming the page after the identification screen reloads the WebView exactly once.
        page.pause().resume();
        assertEquals("the page reloads on return", 1, shadowOf(webView(page.get())).getReloadInvocations());

        // The style screen first shows the saved style's rule text. Picking the personal style and
        // confirming saves it, after which the server reports style 1 for customer 1.
        js.toChooseShowStyle();
        ChooseShowStyleActivity style = this.<ChooseShowStyleActivity>start(next()).get();
        TextView rule = style.findViewById(R.id.tuiguanggeuz);
        idleUntil("the saved style", () -> rule.getText().length() > 0);
        saveScreen(style, "web-choose-show-style");
        style.findViewById(R.id.activity_show_style_personal_rl).performClick();
        style.findViewById(R.id.activity_settings_ok_btn).performClick();
        awaitToast("修改成功！");
        assertTrue(fetch(Settings.URL(Settings.MODULE_USER, Settings.CHECK_SETTED_SHOW_STYLE) + "?customerId=1")
                .contains("\"style\":1"));
    }

    @Test
    public void bridgeMapAndShareCallsEndWithoutPretending() throws Exception {
        logInOnScreen("13800000001", "123456");
        BaseWebActivity mall = open(web(107));
        assertEquals("商城", mall.getSupportActionBar().getTitle());
        assertPage(loaded(mall), "商城", "当前用户：张三");
        BaseWebActivity.JavaScriptinterface js = bridge(mall);

        // No current location is known, so navigation cannot start: the page's call fails after the hint.
        try {
            // Only NumberFormatException is caught, so the AssertionError from fail passes through
            // and fails the test if navigation starts.
            js.showMap("113.26", "23.13", "广州市");
            fail("navigation started without a current location");
        } catch (NumberFormatException expected) {
            assertEquals("若没有调起百度地图导航，请在手机设置中允许自启动(后台运行）权限，或手动下载百度地图并打开！",
                    ShadowToast.getTextOfLatestToast());
        }

        // The spread share board lists four targets; item 2 is QQ, and choosing it ends on a
        // failure toast.
        js.spreadShared();
        AlertDialog board = board();
        assertEquals(4, shadowOf(board).getItems().length);
        shadowOf(board).clickOnItem(2);
        awaitToast("QQ 分享失败~");

        // Cancelling the mall share board must raise no toast, and idling the main looper lets any
        // pending toast appear before the check.
        js.mallShare("祠堂香烛", "宗祠祭祀用品", "files/news/1.png");
        board().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareFlowNeverReportsAShareThatDidNotHappen() throws Exception {
        String token = logInOnScreen("13800000002", "654321");
        MyArticleActivity mine = this.<MyArticleActivity>start(new Intent(RuntimeEnvironment.getApplication(),
                MyArticleActivity.class).putExtra("from", "mine")).get();
        ListView list = mine.findViewById(R.id.lv_article);
        idleUntil("my articles", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // The scan has no bound, so the article must be in the list before the loop runs past its
        // rows.
        int row = 0;
        while (!"宗亲联谊会纪实".equals(((MyArticle.ResultBean) list.getAdapter().getItem(row)).getSubject())) row++;
        // The click is made with a null view, and the row serves as both position and id.
        list.performItemClick(null, row, row);

        BaseWebActivity article = open(next());
        saveScreen(article, "web-article");
        assertEquals("投稿详情", article.getSupportActionBar().getTitle());
        assertTrue(loaded(article).endsWith("&token=" + token));
        assertPage(loaded(article), "宗亲联谊会纪实", "当前用户：李四");

        tapMenu(article, R.id.action_share);
        AlertDialog board = board();
        // Item 0 of the share board is WEIXIN, and choosing it ends on a failure toast.
        assertEquals("WEIXIN", shadowOf(board).getItems()[0].toString());
        shadowOf(board).clickOnItem(0);
        awaitToast("WEIXIN 分享失败~");

        // showToast with the share word brings up the board from the page, and cancelling that
        // board must leave no toast.
        bridge(article).showToast("分享");
        board().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        // The server's article count for user 2 still shows zero shares, so neither attempt was
        // recorded.
        assertTrue(fetch(Settings.URL(Settings.MODULE_NEWS, Settings.WEB_ARTICLE_COUNT) + "?userid=2")
                .contains("分享 0 次"));
    }

    @Test
    public void pagesWithoutLoginOrWithoutShareableContentRefuseToShare() throws Exception {
        // Without a login, the page address carries token=null and the server's page names no
        // user.
        BaseWebActivity anonymous = open(web(111));
        String url = loaded(anonymous);
        assertTrue(url, url.contains("token=null"));
        assertFalse(fetch(url).contains("当前用户"));

        // Tag 101's page has nothing to share, so the share menu ends on a toast.
        BaseWebActivity more = open(web(101));
        tapMenu(more, R.id.action_share);
        awaitToast("当前网页不可分享");

        String phone = "13602000001";
        register(phone, "abc123");
        logInOnScreen(phone, "abc123");
        // Tag 112 opens the new account's card page, whose share is refused with a toast.
        BaseWebActivity card = open(web(112));
        tapMenu(card, R.id.action_share);
        awaitToast("该名片不能分享");
        // logInOnScreen reset the dialogs, so null means no share board opened after the login.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static Intent web(int tag) {
        // The tag under Settings.TAG_WEB_VIEW is the only extra, and it chooses which page the web
        // screen opens.
        return new Intent(RuntimeEnvironment.getApplication(), BaseWebActivity.class).putExtra(Settings.TAG_WEB_VIEW, tag);
    }

    private BaseWebActivity open(Intent intent) throws Exception {
        return this.<BaseWebActivity>start(intent).get();
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> ActivityController<T> start(Intent intent) throws Exception {
        // The activity class is looked up from the intent's component, so the intent must name an
        // explicit class; the cast itself is unchecked.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup drives the new screen through create, start and resume before it is recorded for
        // destruction after the test.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c;
    }

    private static Intent next() throws Exception {
        Intent[] next = new Intent[1];
        // The one-slot array works around the lambda's capture rule, and each poll takes the next
        // intent off Robolectric's started queue.
        idleUntil("the next screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Logs in on the login screen and returns the token the app keeps. */
    private static String logInOnScreen(String account, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_userName_login)).setText(account);
        ((EditText) login.findViewById(R.id.et_userPassword_login)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
        // The login counts as done once the main screen is started, and the token the app then
        // stores is returned.
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        // Clearing login toasts and dialogs lets the test's own waits and assertions see only what
        // follows.
        ShadowToast.reset();
        ShadowAlertDialog.reset();
        return DBUtils.getInstance().getToken();
    }

    /** A new account on the server, as the registration screen makes it (no real name yet). */
    private static void register(String phone, String password) throws Exception {
        // Requests a code, confirms it with the code the server last issued for the phone, and
        // then registers, with state 1 marking success.
        fetch(Settings.URL(Settings.MODULE_USER, Settings.REGISTER_CODE) + "?mobile=" + phone);
        fetch(Settings.URL(Settings.MODULE_USER, Settings.CHECK_CODE) + "?regAccount=" + phone + "&code=" + server.lastCode(phone));
        assertTrue(fetch(Settings.URL(Settings.MODULE_USER, Settings.REGISTER) + "?username=" + phone
                + "&password=" + password + "&confirmPassword=" + password).contains("\"state\":1"));
    }

    /** Taps a menu item the screen shows. */
    private static void tapMenu(BaseActivity screen, int id) {
        // The menu is built on a RoboMenu and the screen's own callbacks are called directly, so
        // the item must exist and be visible as the screen sets it up.
        Menu menu = new RoboMenu(screen);
        assertTrue("the menu is shown", screen.onCreateOptionsMenu(menu));
        MenuItem item = menu.findItem(id);
        assertTrue(item != null && item.isVisible());
        screen.onOptionsItemSelected(item);
    }

    private static AlertDialog board() throws Exception {
        // Waits for a showing dialog, which must then carry the share board's title.
        idleUntil("the share board", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("分享到", shadowOf(board).getTitle().toString());
        // The reset makes the next board call wait for a new dialog instead of returning this one.
        ShadowAlertDialog.reset();
        return board;
    }

    private static WebView webView(BaseWebActivity page) {
        return page.findViewById(R.id.webView);
    }

    private static BaseWebActivity.JavaScriptinterface bridge(BaseWebActivity page) {
        BaseWebActivity.JavaScriptinterface js =
                (BaseWebActivity.JavaScriptinterface) shadowOf(webView(page)).getJavascriptInterface("android");
        assertNotNull(js);
        return js;
    }

    /** The address the page asked its WebView to load (the WebView does not run pages here). */
    private static String loaded(BaseWebActivity page) {
        return shadowOf(webView(page)).getLastLoadedUrl();
    }

    private static void assertPage(String url, String title, String shows) throws Exception {
        String html = fetch(url);
        // The title and the shown text are matched as plain substrings of the HTML.
        assertTrue(html, html.contains("<title>" + title + "</title>") && html.contains(shows));
    }

    /** GETs an address as a browser would send it (non-ASCII percent-encoded as UTF-8). */
    private static String fetch(String url) throws Exception {
        // URI.toASCIIString does the escaping, and any status other than 200 fails the test with
        // the address as the message.
        HttpURLConnection c = (HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection();
        assertEquals(url, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop, and the bytes are
            // decoded only once all have arrived, so no character is split across reads.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
