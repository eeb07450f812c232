/*
 * Drives the app's launch from SplashActivity under Robolectric. On a first start it goes through
 * the guide and the surname pick to the main screen. Once a clan is stored it goes straight to the
 * main screen. When the server is stopped it switches to the other host and still moves on. Each
 * test builds the splash and takes each next screen in turn through follow(). The route taken
 * depends on the shared preferences "hasSetClan" and "clanId" and on the inherited test server.
 */
package com.xc.app.five_eight_four;

import android.support.v7.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xc.app.five_eight_four.ui.activity.FirstNamePickActivity;
import com.xc.app.five_eight_four.ui.activity.GuideActivity;
import com.xc.app.five_eight_four.ui.activity.MainActivity;
import com.xc.app.five_eight_four.ui.activity.SplashActivity;
import com.xc.app.five_eight_four.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's start, as the README's start command runs it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void firstOpenGoesThroughGuideAndSurnamePickToMainScreen() throws Exception {
        placeDevice();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        saveScreen(splash, "1-splash");

        GuideActivity guide = follow();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        // The guide has five pages, so index 4 is the last one, and only there is the image
        // clicked that leads on to the surname pick.
        assertEquals(5, pager.getAdapter().getCount());
        pager.setCurrentItem(4);
        saveScreen(guide, "2-guide");
        pager.findViewById(R.id.imageView).performClick();

        FirstNamePickActivity pick = follow();
        saveScreen(pick, "3-surname-pick");
        ListView groups = pick.findViewById(R.id.first_name_pick_lv);
        // the first surname under Z, 张氏: the seed's clan 1, which has news
        GridView first = (GridView) groups.getAdapter().getView(groups.getAdapter().getCount() - 1, null, groups).findViewById(R.id.first_name_pick_gv);
        // Position 0 of that row's grid is its first surname, and clicking it is what stores the
        // clan and opens MainActivity.
        CheckedTextView surname = (CheckedTextView) first.getAdapter().getView(0, null, first);
        surname.performClick();

        MainActivity main = follow();
        SpUtils sp = new SpUtils(main);
        assertTrue(sp.readBooleanFromSp("hasSetClan"));
        // The id is compared with the text "null", so a stored value of that text counts as no
        // clan picked.
        assertTrue(!"null".equals(sp.readStringFromSp("clanId")));
        // the home tab: the picked clan's news under its banner
        ListView news = ((PullToRefreshListView) main.findViewById(R.id.home_fragment_lv)).getRefreshableView();
        // The adapter can be set before the news arrive, so the wait is for more than three rows
        // rather than for the adapter alone.
        idleUntil("the home tab's news", () -> news.getAdapter() != null && news.getAdapter().getCount() > 3);
        saveScreen(main, "4-main");
        String[] tabs = {"首页", "资讯", "消息", "宗族", "我的"};
        // Each child of the bar, from 0 to 4, must be a RadioButton whose label matches tabs at
        // the same index.
        RadioGroup bar = main.findViewById(R.id.main_tabs);
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(tabs[i], ((RadioButton) bar.getChildAt(i)).getText().toString());
        }
    }

    @Test
    public void laterOpenChecksTheServerAndGoesToMainScreen() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // With no clan stored, the first start always lands on the guide.
        assertTrue(follow() instanceof GuideActivity);
        // what the surname pick leaves
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).writeToSp("hasSetClan", true);
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).writeToSp("clanId", "1");

        // With both keys written as the surname pick writes them, the second start skips the guide
        // and the pick.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(follow() instanceof MainActivity);
    }

    @Test
    public void serverDownSwitchesHostAndStillMovesOn() throws Exception {
        // Settings.HOST is static, so it is saved here and put back in finally; otherwise the
        // switched host would carry into later tests.
        String host = Settings.HOST;
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The first start shows the guide, and after that the second start, with the server
        // stopped, goes to the surname pick instead of the guide.
        follow();
        server.stop();
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            assertTrue(follow() instanceof FirstNamePickActivity);
            assertEquals(Settings.NWW_HOST, Settings.HOST);
        } finally {
            Settings.setHost(host);
            // The field no longer points at the stopped server.
            server = null;
        }
    }
}
