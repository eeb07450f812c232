/*
 * Tests MainActivity's five tabs against the test backend. freshInstall gives every test clan 1 in
 * the preferences and blank user and details rows. Tests switch tabs with tab(), tap entries, and
 * read the started intent through next() or opens(). Helpers reach widgets that offer no direct
 * call: bannerPager and clickPage tap the shown banner page, scroll and pull move a list to an end
 * and then drag it, field reads an object's state by reflection, and open fetches web pages over
 * HttpURLConnection. Logged-out checks come first; after logInRemembered the test builds a new
 * MainActivity.
 */
package com.xc.app.five_eight_four.tabs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xc.app.five_eight_four.AppTest;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.UserDetailsTable;
import com.xc.app.five_eight_four.db.UserInfoTable;
import com.xc.app.five_eight_four.http.response.RecommendNewsResponse;
import com.xc.app.five_eight_four.ui.activity.ActiveRecordListActivity;
import com.xc.app.five_eight_four.ui.activity.AddFriendActivity;
import com.xc.app.five_eight_four.ui.activity.AddressBookActivity;
import com.xc.app.five_eight_four.ui.activity.AssociationActivity;
import com.xc.app.five_eight_four.ui.activity.BookkeeperActivity;
import com.xc.app.five_eight_four.ui.activity.BusinessCardActivity;
import com.xc.app.five_eight_four.ui.activity.CastToShowActivity;
import com.xc.app.five_eight_four.ui.activity.ChangeBusinessListActivity;
import com.xc.app.five_eight_four.ui.activity.ClanDynamicActivity;
import com.xc.app.five_eight_four.ui.activity.ContributeStyleOneActivity2;
import com.xc.app.five_eight_four.ui.activity.CountActivity;
import com.xc.app.five_eight_four.ui.activity.FamilyClanActivity;
import com.xc.app.five_eight_four.ui.activity.FirstNamePickActivity;
import com.xc.app.five_eight_four.ui.activity.FunnyActivity;
import com.xc.app.five_eight_four.ui.activity.GDManageActivity;
import com.xc.app.five_eight_four.ui.activity.GroupListActivity;
import com.xc.app.five_eight_four.ui.activity.LoginActivity;
import com.xc.app.five_eight_four.ui.activity.MainActivity;
import com.xc.app.five_eight_four.ui.activity.MyArticleActivity;
import com.xc.app.five_eight_four.ui.activity.NearbyActivity;
import com.xc.app.five_eight_four.ui.activity.NewUserRegistActivity;
import com.xc.app.five_eight_four.ui.activity.NewsSearchActivity;
import com.xc.app.five_eight_four.ui.activity.NewsSortActivity;
import com.xc.app.five_eight_four.ui.activity.PartnerPlatformActivity;
import com.xc.app.five_eight_four.ui.activity.RedPacketRecordActivity;
import com.xc.app.five_eight_four.ui.activity.ScannerActivity;
import com.xc.app.five_eight_four.ui.activity.SelectQRCodeTypeActivity;
import com.xc.app.five_eight_four.ui.activity.ServiceActivity;
import com.xc.app.five_eight_four.ui.activity.SettingsActivity;
import com.xc.app.five_eight_four.ui.activity.WebNoActionBarActivity;
import com.xc.app.five_eight_four.ui.base.BaseWebActivity;
import com.xc.app.five_eight_four.ui.cemetery.CemeteryActivity;
import com.xc.app.five_eight_four.ui.entity.HomeNews;
import com.xc.app.five_eight_four.ui.resourceC.RCActivity;
import com.xc.app.five_eight_four.ui.widget.selectcity.SelectCityActivity;
import com.xc.app.five_eight_four.ui.withdraw.WalletActivity;
import com.xc.app.five_eight_four.ui.worship.WorshipActivity;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.SpUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's five tabs: home, news, messages, Zutong and me, each with its entries. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends AppTest {

    @Before
    public void freshInstall() throws Exception {
        // what SplashActivity leaves on a new install: the clan picked, an empty user and details row
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).writeToSp("clanId", "1");
        // Blank rows saved before each test's MainActivity is built.
        DBUtils.getInstance().getDbManager().save(new UserInfoTable());
        DBUtils.getInstance().getDbManager().save(new UserDetailsTable());
    }

    @Test
    public void homeShowsBannerNewsAndRankingAndPagesTheNews() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullToRefreshListView list = main.findViewById(R.id.home_fragment_lv);
        ListView rows = list.getRefreshableView();
        // the refresh row, the header (banner, entries, ranking), clan 1's 2 published news newest first, the load row
        idleUntil("the news", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 5);
        // Index 2 is the first news: index 0 is the refresh row and index 1 the header, so 5 rows
        // means 2 news.
        assertEquals("宗亲联谊会纪实", ((HomeNews.ResultBean) rows.getAdapter().getItem(2)).getSubject());
        ViewPager banner = bannerPager(main);
        // the clan's most read news and the promotion
        idleUntil("the banner", () -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3);
        TextView rank = main.findViewById(R.id.marquee);
        // The ranking text starts with rank 1 for the top contributor.
        idleUntil("the ranking", () -> rank.getText().toString().startsWith("投稿排名： 1. 李四"));
        saveScreen(main, "g18-home");

        // The home fragment's pageIndex is read by reflection to see which page was asked for.
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // at the list's end, a drag up asks for the next page
        idleUntilAnswered();
        // The list must be at its end before a drag up asks for more; pull with -400 drags upward.
        scroll(rows, 10000);
        pull(list, -400);
        idleUntil("page 2", () -> 2 == (int) field(home, "pageIndex"));
        // mRefreshing turns false once the page's answer has been handled.
        idleUntil("page 2's answer", () -> !(boolean) field(list, "mRefreshing"));
        // Still 5 rows, so page 2 adds no news for clan 1.
        assertEquals(5, rows.getAdapter().getCount());
        scroll(rows, -10000);
        // From the top, a drag down reloads, resetting pageIndex to 1.
        pull(list, 400);
        idleUntil("page 1 again", () -> 1 == (int) field(home, "pageIndex"));
        idleUntil("the reloaded list", () -> !(boolean) field(list, "mRefreshing") && rows.getAdapter().getCount() == 5);
    }

    @Test
    public void homeOfAnotherClanShowsThatClansNewsOnly() throws Exception {
        // Clan 2 is written before MainActivity is built so the home tab loads that clan.
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).writeToSp("clanId", "2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView rows = ((PullToRefreshListView) main.findViewById(R.id.home_fragment_lv)).getRefreshableView();
        // 4 rows minus the refresh, header and load rows leaves one news for clan 2.
        idleUntil("the news", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4);
        assertEquals("李氏族谱续修启动", ((HomeNews.ResultBean) rows.getAdapter().getItem(2)).getSubject());
        ViewPager banner = bannerPager(main);
        // Two banner pages here against three for clan 1.
        idleUntil("the banner", () -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2);
        TextView rank = main.findViewById(R.id.marquee);
        // Compared after trim and in full, so only one ranked name can be present.
        idleUntil("the ranking", () -> rank.getText().toString().trim().equals("投稿排名： 1. 李四"));
    }

    @Test
    public void homeEntriesOpenTheirScreensAndLoginWhenLoggedOut() throws Throwable {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView rows = ((PullToRefreshListView) main.findViewById(R.id.home_fragment_lv)).getRefreshableView();
        idleUntil("the news", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 5);
        // Logged out, contribute and my articles both lead to LoginActivity; the other entries
        // open directly.
        main.findViewById(R.id.head_contribute).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.head_myArticle).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.head_zixun).performClick();
        assertEquals(NewsSortActivity.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.head_count).performClick();
        assertEquals(CountActivity.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.head_zutong).performClick();
        // The Zutong entry opens an intent whose data is HOST_PORTAL + HOME_PAGE.
        assertEquals(Settings.HOST_PORTAL + Settings.HOME_PAGE, next().getDataString());
        rows.performItemClick(rows.getChildAt(2), 2, 0);
        Intent news = next();
        // A news row opens a web view with tag 121, and the tapped news in Settings.DATA.
        assertEquals(121, news.getIntExtra(Settings.TAG_WEB_VIEW, 0));
        assertEquals("宗亲联谊会纪实", ((HomeNews.ResultBean) news.getSerializableExtra(Settings.DATA)).getSubject());
        // the header row is no news: a tap on it opens nothing
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        // The header row at index 1 starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // a cached news page makes the home tab load everything once more, and the banner starts again
        idleUntilAnswered();
        ViewPager banner = bannerPager(main);
        idleUntil("the banner", () -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3);
        // Page 0 opens the recommended news with id 3 under tag 105.
        clickPage(banner, 0);
        Intent top = next();
        assertEquals(105, top.getIntExtra(Settings.TAG_WEB_VIEW, 0));
        assertEquals(3, ((RecommendNewsResponse) top.getSerializableExtra(Settings.DATA)).getNewsId());
        clickPage(banner, 2);
        // Page 2 only shows the login toast while logged out and starts nothing.
        assertEquals("请先登录~", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        logInRemembered("13800000001", "123456");
        // A new MainActivity built after logging in.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.head_contribute).performClick();
        assertEquals(ContributeStyleOneActivity2.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.head_myArticle).performClick();
        assertEquals(MyArticleActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void newsTabHasAPageOfNewsPerType() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, R.id.main_tab_news);
        TabLayout tabs = main.findViewById(R.id.id_uc_news_tab);
        // Three news types come from the server; the first tab's title is checked.
        idleUntil("the news types", () -> tabs.getTabCount() == 3);
        assertEquals("宗亲动态", tabs.getTabAt(0).getText().toString());
        // One page of news per type in this pager.
        ViewPager pages = main.findViewById(R.id.id_uc_news_content);
        // type 1: two published news between the refresh and load rows
        idleUntil("type 1's news", () -> newsRows(pages, 0) == 4);
        ViewPager banner = bannerPager(main);
        idleUntil("the banner", () -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3);
        saveScreen(main, "g18-news");
        // logged out, a news slide opens its news; only the promotion asks for a login
        clickPage(banner, 0);
        // Logged out, page 0 still opens its news.
        assertEquals(3, ((RecommendNewsResponse) next().getSerializableExtra(Settings.DATA)).getNewsId());
        clickPage(banner, 2);
        assertEquals("请先登录~", ShadowToast.getTextOfLatestToast());
        tabs.getTabAt(1).select();
        // Selecting a tab moves the pager to the same index.
        assertEquals(1, pages.getCurrentItem());
        // Type 2 has 3 rows, that is one news between the refresh and load rows.
        idleUntil("type 2's news", () -> newsRows(pages, 1) == 3);
        tabs.getTabAt(2).select();
        // Type 3 has no news, so its page shows the empty view.
        idleUntil("type 3: none", () -> page(pages, 2).getView() != null
                && page(pages, 2).getView().findViewById(R.id.infomation_empty_view).getVisibility() == View.VISIBLE);

        main.findViewById(R.id.ll_news_search).performClick();
        assertEquals(NewsSearchActivity.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.ll_city).performClick();
        Intent city = next();
        assertEquals(SelectCityActivity.class.getName(), city.getComponent().getClassName());
        // Feeds SelectCityActivity's result back into main, which shows the returned city.
        shadowOf(main).receiveResult(city, Activity.RESULT_OK, new Intent().putExtra("SelectCity", "广州"));
        assertEquals("广州", ((TextView) main.findViewById(R.id.tv_city_name)).getText().toString());
        main.findViewById(R.id.iv_scan_code).performClick();
        // The scan button opens a dialog; its camera item starts the scanner for QR codes only.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.open_camera).performClick();
        Intent scan = next();
        assertEquals(ScannerActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("QR_CODE", scan.getStringExtra("SCAN_FORMATS"));
    }

    @Test
    public void messagesTabShowsConversationsAndItsEntries() throws Throwable {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, R.id.main_tab_message);
        // Logged out, the message tab shows the login panel in place of the conversations.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rong_content).getVisibility());
        main.findViewById(R.id.tv_login).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        // The login entry also finishes main.
        assertTrue(main.isFinishing());

        logInRemembered("13800000001", "123456");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the main screen connects the chat with the server's token
        idleUntil("the chat connection", () -> "1".equals(RongIMClient.getInstance().getCurrentUserId()));
        // Sends a message to user 2 so the conversation list has one entry.
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "2", TextMessage.obtain("周末回乡祭祖"));
        tab(main, R.id.main_tab_message);
        View content = main.findViewById(R.id.rong_content);
        assertEquals(View.VISIBLE, content.getVisibility());
        // The conversation list is the first child of rong_content.
        ListView conversations = (ListView) ((android.view.ViewGroup) content).getChildAt(0);
        idleUntil("the conversation", () -> conversations.getAdapter().getCount() == 1);
        assertTrue(conversations.getAdapter().getItem(0).toString().endsWith("周末回乡祭祖"));
        // the conversation's user is no friend on this phone: the app asks the server for the name
        idleUntil("the user's name", () -> "李四".equals(RongIM.getInstance().getUserName("2")));
        // Saved once the name has arrived.
        saveScreen(main, "g18-messages");

        main.findViewById(R.id.ll_contact).performClick();
        Intent contacts = next();
        assertEquals(AddressBookActivity.class.getName(), contacts.getComponent().getClassName());
        // The contacts screen gets INTENT_TYPE 2.
        assertEquals(2, contacts.getIntExtra(Settings.INTENT_TYPE, 0));
        main.findViewById(R.id.ll_chat_group).performClick();
        assertEquals(GroupListActivity.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.ll_newfriend).performClick();
        assertEquals(AddFriendActivity.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.ll_nearbyguy).performClick();
        // The nearby entry only shows the not-open toast.
        assertEquals("该功能暂未开放", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void zutongEntriesOpenTheirScreensOrLogin() throws Throwable {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, R.id.main_tab_zutong);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_content).getVisibility());
        // clickAndIdle waits 300 ms before each click, so successive entries are not dropped.
        clickAndIdle(main.findViewById(R.id.tv_register));
        assertEquals(NewUserRegistActivity.class.getName(), next().getComponent().getClassName());
        clickAndIdle(main.findViewById(R.id.tv_login));
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        logInRemembered("13800000001", "123456");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, R.id.main_tab_zutong);
        // This user's statistics entry is shown once the server has answered.
        View count = main.findViewById(R.id.fragment_zutong_count_arl);
        // an advertiser sees the advertising statistics
        idleUntil("the statistics entry", () -> count.getVisibility() == View.VISIBLE);
        saveScreen(main, "g18-zutong");
        opens(main, R.id.fragment_zutong_association_arl, AssociationActivity.class);
        opens(main, R.id.fragment_zutong_cast_arl, CastToShowActivity.class);
        opens(main, R.id.ll_my_map, NearbyActivity.class);
        opens(main, R.id.ll_creat_event, ActiveRecordListActivity.class);
        opens(main, R.id.ll_business_card_organizer, BusinessCardActivity.class);
        opens(main, R.id.ll_message, ChangeBusinessListActivity.class);
        opens(main, R.id.ll_record_desert, GDManageActivity.class);
        opens(main, R.id.ll_worship, WorshipActivity.class);
        opens(main, R.id.ll_cemetery, CemeteryActivity.class);
        // Web entries are told apart by TAG_WEB_VIEW, here 107 and 111.
        assertEquals(107, opens(main, R.id.ll_shop, BaseWebActivity.class).getIntExtra(Settings.TAG_WEB_VIEW, 0));
        assertEquals(111, opens(main, R.id.ll_person_detail, BaseWebActivity.class).getIntExtra(Settings.TAG_WEB_VIEW, 0));
        // The statistics page URL ends with the logged-in user's id, 1.
        assertTrue(opens(main, R.id.fragment_zutong_count_arl, BaseWebActivity.class).getStringExtra("url").endsWith("?userid=1"));
        // asked of the server first: the resource centre role (a library's host), the card, the partner
        assertEquals("3", opens(main, R.id.rl_rc, RCActivity.class).getStringExtra("explain"));
        // 114 for this user, against 113 in the next test for a user without a real name.
        assertEquals(114, opens(main, R.id.ll_resources, BaseWebActivity.class).getIntExtra(Settings.TAG_WEB_VIEW, 0));
        opens(main, R.id.ll_partner_platform, PartnerPlatformActivity.class);
        clickAndIdle(main.findViewById(R.id.ll_scan_qr_code));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.open_camera).performClick();
        assertEquals(ScannerActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void zutongAnswersForAUserWithoutRoles() throws Throwable {
        // User 3 holds none of the roles user 1 has.
        logInRemembered("13800000003", "111111");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, R.id.main_tab_zutong);
        // no real name yet: the resource search asks for the user's details first
        assertEquals(113, opens(main, R.id.ll_resources, BaseWebActivity.class).getIntExtra(Settings.TAG_WEB_VIEW, 0));
        // explain is "1" here and "3" for user 1.
        assertEquals("1", opens(main, R.id.rl_rc, RCActivity.class).getStringExtra("explain"));
        clickAndIdle(main.findViewById(R.id.ll_partner_platform));
        // The partner entry asks the server and refuses with a toast.
        idleUntil("the refusal", () -> "您不是合作方".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, main.findViewById(R.id.fragment_zutong_count_arl).getVisibility());
        // The statistics entry stays hidden and no screen was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void zutongsOwnScreensListActivitiesAndOpenTheirEntries() throws Throwable {
        logInRemembered("13800000001", "123456");
        // an activity sent as FunnyActivity sends it, with one member invited
        RequestParams create = new RequestParams(Settings.URL(Settings.MODULE_USER, Settings.ACTIVITY_CREATE));
        // The activity is sent as one JSON string, with the login token and the invited member's
        // id.
        create.addParameter("activityJsonStr", "{\"title\":\"清明祭祖\",\"content\":\"宗祠集合\",\"startTime\":\"2019-04-05\",\"endTime\":\"2019-04-05\"}");
        create.addParameter("token", DBUtils.getInstance().getToken());
        create.addParameter("customerIds", "2");
        // The server's answer contains "1" in quotes.
        assertTrue(x.http().getSync(create, String.class).contains("\"1\""));
        ActiveRecordListActivity records = Robolectric.buildActivity(ActiveRecordListActivity.class).setup().get();
        ListView rows = records.findViewById(R.id.lv_active_record);
        // The list shows the one activity just created.
        idleUntil("the activity", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("清明祭祖", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("已结束", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
        // One participant, the invited member.
        assertEquals("1人已参与", ((TextView) row.findViewById(R.id.tv_people_number)).getText().toString());
        saveScreen(records, "g18-active-records");
        // The create button leads to FunnyActivity.
        opens(records, R.id.btn_create_active, FunnyActivity.class);

        GDManageActivity merit = Robolectric.buildActivity(GDManageActivity.class).setup().get();
        saveScreen(merit, "g18-merit-manage");
        // The merit screen's two entries.
        opens(merit, R.id.tv_generate_code, SelectQRCodeTypeActivity.class);
        opens(merit, R.id.tv_bookkeeper, BookkeeperActivity.class);

        ChangeBusinessListActivity cards = Robolectric.buildActivity(ChangeBusinessListActivity.class).setup().get();
        ListView exchanged = cards.findViewById(R.id.activity_business_card_lv);
        // The exchanged cards must have loaded before the menu is used.
        idleUntil("the exchanged cards", () -> exchanged.getAdapter() != null);
        assertTrue(shadowOf(cards).clickMenuItem(R.id.action_exchange));
        // The exchange menu opens a web view with tag 112.
        assertEquals(112, next().getIntExtra(Settings.TAG_WEB_VIEW, 0));
    }

    @Test
    public void meTabShowsTheUserTheCardAndTheEntries() throws Throwable {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, R.id.main_tab_me);
        // Logged out, the me tab shows the login panel with register and login buttons.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_login).getVisibility());
        clickAndIdle(main.findViewById(R.id.btn_register));
        assertEquals(NewUserRegistActivity.class.getName(), next().getComponent().getClassName());
        clickAndIdle(main.findViewById(R.id.btn_login));
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        logInRemembered("13800000001", "123456");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, R.id.main_tab_me);
        TextView id = main.findViewById(R.id.tv_user_id);
        // The user id line shows the user's id once the server has answered.
        idleUntil("the user", () -> "用户ID：5840001".equals(id.getText().toString()));
        assertEquals("张三", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13800000001", ((TextView) main.findViewById(R.id.tv_phone)).getText().toString());
        saveScreen(main, "g18-me");

        // the card shows the code's state as the server last answered it
        Fragment me = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // codeState is read by reflection and must be true before the card is opened.
        idleUntil("the code's state", () -> (boolean) field(me, "codeState"));
        clickAndIdle(main.findViewById(R.id.gm_view_my_qrcode));
        AlertDialog card = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("ID : 5840001", ((TextView) card.findViewById(R.id.tv_id)).getText().toString());
        // a member's card code stays valid
        assertEquals("长期有效", ((TextView) card.findViewById(R.id.code_state_tv)).getText().toString());
        assertNotNull(((ImageView) card.findViewById(R.id.iv_qr_code)).getDrawable());
        // Dismissed so the grid taps below start from the main screen.
        card.dismiss();

        GridView entries = main.findViewById(R.id.gridView);
        // Expected screen for each grid position in order. null marks the entry at index 7, which
        // only shows the not-open toast.
        Class<?>[] screens = {BaseWebActivity.class, FamilyClanActivity.class, ClanDynamicActivity.class, WalletActivity.class,
                BaseWebActivity.class, WebNoActionBarActivity.class, BaseWebActivity.class, null, RedPacketRecordActivity.class,
                SettingsActivity.class, BaseWebActivity.class, ServiceActivity.class, FirstNamePickActivity.class};
        // The grid must have exactly as many entries as the array, 13.
        assertEquals(screens.length, entries.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            // Each tap's result is taken from the queue with next() before the following tap, so
            // every index is matched to its own screen.
            entries.performItemClick(entries.getAdapter().getView(i, null, entries), i, i);
            if (screens[i] == null) {
                assertEquals("该功能暂未开放", ShadowToast.getTextOfLatestToast());
            } else {
                assertEquals(screens[i].getName(), next().getComponent().getClassName());
            }
        }
    }

    @Test
    public void feedbackIsStoredByTheServerAndAnEmptyOneRefused() throws Throwable {
        logInRemembered("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, R.id.main_tab_me);
        GridView entries = main.findViewById(R.id.gridView);
        // Entry 10 opens a web view with tag 109.
        entries.performItemClick(entries.getAdapter().getView(10, null, entries), 10, 10);
        Intent opinion = next();
        assertEquals(109, opinion.getIntExtra(Settings.TAG_WEB_VIEW, 0));
        BaseWebActivity web = Robolectric.buildActivity(BaseWebActivity.class, opinion).setup().get();
        saveScreen(web, "g18-feedback");
        // The web view loads the feedback page with the token as the last query parameter.
        String page = shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(page.startsWith(Settings.HOST_USER + "web/feedback?token="));
        // Adds 6, the length of "token=", to skip past it; a page ending in token=abc yields abc.
        String token = page.substring(page.indexOf("token=") + 6);
        // A GET returns the form.
        assertTrue(open(page, null).contains("<form method=\"post\""));

        // A POST of title and content is accepted.
        assertTrue(open(Settings.HOST_USER + "web/feedback", "token=" + token + "&title=" + enc("祠堂") + "&content=" + enc("希望增加祠堂开放时间"))
                .contains("提交成功"));
        // The page then lists the feedback as title, colon, content.
        assertTrue(open(page, null).contains("祠堂：希望增加祠堂开放时间"));
        // an empty message is refused and nothing stored; without a login nothing is taken
        String empty = open(Settings.HOST_USER + "web/feedback", "token=" + token + "&title=" + enc("空") + "&content=" + enc("  "));
        // Content of only spaces is refused, and no entry with that title is listed.
        assertTrue(empty.contains("请填写建议内容"));
        assertFalse(empty.contains("空："));
        // Without a token the server asks for a login.
        assertTrue(open(Settings.HOST_USER + "web/feedback", "title=a&content=b").contains("请先登录"));
    }

    // ---- steps ----

    /** Logs in as LoginActivity leaves it: the user in db.UserInfoTable, isLogin in the preferences. */
    private static void logInRemembered(String account, String password) throws Exception {
        logIn(account, password);
        // Also sets isLogin in the preferences.
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).writeToSp("isLogin", true);
    }

    /** The next screen the app started. */
    private static Intent next() throws Exception {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes what it returns, so the intent is kept in the same poll
        // that sees it.
        idleUntil("the next screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Taps an entry and returns the screen it started, which must be of the given class. */
    private static Intent opens(Activity main, int id, Class<?> screen) throws Exception {
        clickAndIdle(main.findViewById(id));
        // Fails if the entry started nothing, since next() waits for an intent.
        Intent intent = next();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** xUtils drops a click that comes within 300 ms of the one before. */
    private static void clickAndIdle(View view) throws Exception {
        // Waits 300 ms so the click is not dropped as too soon after the one before.
        Thread.sleep(300);
        view.performClick();
        // Runs what the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ViewPager bannerPager(Activity main) {
        // The banner's ViewPager is the first child of the head_banner container.
        return (ViewPager) ((android.view.ViewGroup) main.findViewById(R.id.head_banner)).getChildAt(0);
    }

    /** Turns the banner to the image and taps it. */
    private static void clickPage(ViewPager pager, int position) {
        // Jumps to the page without a smooth scroll, then runs 100 ms of the looper so the pager
        // settles.
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The page on screen is the child whose left edge equals the pager's scrollX. With
            // pages 1080 wide, position 2 sits at 2160 when scrollX is 2160.
            if (child.getLeft() == pager.getScrollX()) {
                child.performClick();
                return;
            }
        }
        // No child at the scrolled position means the page was not laid out.
        throw new AssertionError("no banner image at " + position);
    }

    private static Fragment page(ViewPager pages, int position) {
        return ((android.support.v4.app.FragmentPagerAdapter) pages.getAdapter()).getItem(position);
    }

    /** The rows of a news type's list (with its refresh and load rows), -1 before it has any. */
    private static int newsRows(ViewPager pages, int position) {
        View view = page(pages, position).getView();
        ListView rows = view == null ? null : ((PullToRefreshListView) view.findViewById(R.id.infomation_fm_lv)).getRefreshableView();
        // -1 while the page has no view or its list no adapter, so a wait for a count never
        // matches too early.
        return rows == null || rows.getAdapter() == null ? -1 : rows.getAdapter().getCount();
    }

    /** Scrolls the list to its end (dy &gt; 0) or its top (dy &lt; 0): a screen at most per step. */
    private static void scroll(ListView rows, int dy) {
        // Five steps of dy with 100 ms of the looper after each, so the list lays out between
        // steps.
        for (int i = 0; i < 5; i++) {
            rows.scrollListBy(dy);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Drags the list by dy from its middle and lets go (down: refresh, up: next page). */
    private static void pull(PullToRefreshListView list, int dy) {
        // All four events share one down time t, spaced 100 ms apart.
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        // Two moves: halfway, then the full distance. For dy -400 the finger goes from y 500 to
        // 300 to 100.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 500 + dy / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 10, 500 + dy, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 10, 500 + dy, 0));
        // Runs what the release posted, such as the refresh start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object field(Object target, String name) throws Exception {
        // Walks up the class chain so a field declared in a superclass is found; throws
        // NoSuchFieldException when no class declares it.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static String enc(String s) throws Exception {
        // Form-encodes the text as UTF-8, for the POST bodies.
        return URLEncoder.encode(s, "UTF-8");
    }

    /** The page at this address as a browser gets it: a GET, or a form POST of the given body. */
    private static String open(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            // Writing a body makes HttpURLConnection send a POST instead of a GET.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        // The \A delimiter makes the whole response one token. getInputStream throws on an error
        // status and next() throws on an empty body.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }
}
