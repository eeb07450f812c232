/*
 * Robolectric tests of the worship flow and the player screen, each starting with a login through
 * the shared helpers. The main path goes from the worship screen through the person pick, the
 * oblation price filter and the cashier to the web pay page; that page's URL and form are posted
 * directly and the reply says the order is unpaid. Other tests check that a claimed payment saves
 * nothing without a paid order on the server, that orations are bought by tier and edited within
 * the bought length, and that music is downloaded and sold. They also cover the price filter's
 * input checks, and projecting or locally playing bought oblations. Several tests seed local rows
 * through DBUtils before building the screen that reads them.
 */
package com.xc.app.five_eight_four.worship;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.HasPaidShopInfoTable;
import com.xc.app.five_eight_four.db.MusicInfoTable;
import com.xc.app.five_eight_four.db.OrationTable;
import com.xc.app.five_eight_four.http.response.MyWorshipRecordResponse;
import com.xc.app.five_eight_four.ui.activity.MusicListActivity;
import com.xc.app.five_eight_four.ui.activity.SelectWorshipActivity;
import com.xc.app.five_eight_four.ui.base.BaseWebActivity;
import com.xc.app.five_eight_four.ui.terminal.ApplicationTerminalPlayer;
import com.xc.app.five_eight_four.ui.worship.CashierDeskActivity;
import com.xc.app.five_eight_four.ui.worship.ChangeOrationActivity;
import com.xc.app.five_eight_four.ui.worship.OblationActivity;
import com.xc.app.five_eight_four.ui.worship.OrationActivity;
import com.xc.app.five_eight_four.ui.worship.ProjectionActivity;
import com.xc.app.five_eight_four.ui.worship.ShopInfoAndPlayerActivity;
import com.xc.app.five_eight_four.ui.worship.ShopInfoAndPlayerFragment;
import com.xc.app.five_eight_four.ui.worship.ShopInfoAndPlayerHasUseFragment;
import com.xc.app.five_eight_four.ui.worship.WorshipActivity;
import com.xc.app.five_eight_four.util.DBUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Worship (person, oblations, oration, music, cashier), which ends unpaid, and the player screen. */
@RunWith(RobolectricTestRunner.class)
public class WorshipTest extends Steps {

    private static final String ME = "13800000001";

    @Test
    public void worshipPicksThePersonAndAnOblationAndThePaymentEndsUnpaid() throws Throwable {
        logInWithSounds(ME, "123456");
        WorshipActivity worship = openWorship();
        // Before a person is picked, the oblation button only shows a toast.
        click(worship, R.id.btn_oblation);
        assertEquals("请先选择祭拜的先人", ShadowToast.getTextOfLatestToast());
        click(worship, R.id.btn_select);
        SelectWorshipActivity select = follow();
        AbsListView grid = select.findViewById(R.id.gridView);
        idleUntil("the people", () -> grid.getAdapter().getCount() == 1);
        assertEquals("张德厚", text(grid, 0, R.id.tv_name));
        saveScreen(select, "worship-select");
        itemClick(grid, 0);
        // Robolectric does not pass a result from one activity back to another by itself. The pick
        // screen's result code and intent are therefore handed to the worship screen with
        // receiveResult.
        shadowOf(worship).receiveResult(new Intent(worship, SelectWorshipActivity.class), shadowOf(select).getResultCode(),
                shadowOf(select).getResultIntent());
        // The title carries the picked person's number, 101, which is the id the pick screen
        // returns.
        assertEquals("祭拜先人（编号101）", ((TextView) worship.findViewById(R.id.tv_name)).getText().toString());
        saveScreen(worship, "worship");

        click(worship, R.id.btn_oblation);
        OblationActivity oblation = follow();
        AbsListView oblations = oblation.findViewById(R.id.gridView);
        // Three flowers show before filtering. With 10 and 70 as the bounds, two remain, and the
        // first of them is the one sent to the cashier.
        idleUntil("the flowers", () -> oblations.getAdapter().getCount() == 3);
        ((EditText) oblation.findViewById(R.id.et_min)).setText("10");
        ((EditText) oblation.findViewById(R.id.et_max)).setText("70");
        click(oblation, R.id.btn_screen);
        idleUntil("the flowers from 10 to 70", () -> oblations.getAdapter().getCount() == 2);
        assertEquals("百合", text(oblations, 0, R.id.tv_name));
        saveScreen(oblation, "worship-oblation");
        itemClick(oblations, 0);
        CashierDeskActivity cashier = follow();
        // The cashier shows the oblation's type, its name and a total of ¥18.
        assertEquals("鲜花", ((TextView) cashier.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("百合", ((TextView) cashier.findViewById(R.id.tv_detail)).getText().toString());
        assertEquals("¥18", ((TextView) cashier.findViewById(R.id.tv_total)).getText().toString());
        click(cashier, R.id.btnOK);
        // OK without a payment row checked only shows a toast. The first row's radio button is
        // then checked directly.
        assertEquals("请选择付款方式", ShadowToast.getTextOfLatestToast());
        ListView ways = cashier.findViewById(R.id.listView);
        ((RadioButton) ways.getChildAt(0).findViewById(R.id.radio)).setChecked(true);
        saveScreen(cashier, "worship-cashier");
        click(cashier, R.id.btnOK);

        // the pay page: the order is kept, unpaid, and the page's cancel comes back as a failure
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("WEB_SHOW_URLPLAY").endsWith("cn_xc_wallet/Record/payByAli.do"));
        assertTrue(pay.getStringExtra("playData").contains("&total_fee=18&"));
        assertTrue(post(pay.getStringExtra("WEB_SHOW_URLPLAY"), pay.getStringExtra("playData")).contains("订单未支付"));
        // The page's cancel is sent to the cashier as the string event CashierDeskActivityNo on
        // the default EventBus. The failure toast appears only if the cashier receives that event.
        EventBus.getDefault().post("CashierDeskActivityNo");
        assertEquals("收到支付结果>>>支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noPurchaseIsSavedWithoutAPaidOrderOnTheServer() throws Throwable {
        logInWithSounds(ME, "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashierDeskActivity.class)
                .putExtra("type", "鲜花").putExtra("detail", "菊花").putExtra("price", "6").putExtra("id", 11);
        // The cashier is built directly, with price 6 as a string and id 11, and no pay page comes
        // before it.
        CashierDeskActivity cashier = Robolectric.buildActivity(CashierDeskActivity.class, intent).setup().get();
        // a page claiming success is not enough: the server holds no paid order, so nothing is recorded
        EventBus.getDefault().post("CashierDeskActivityOk");
        // The popup and the paid-shop row are private fields, read by reflection. The end of the
        // progress display marks the end of the server check, after which no popup is showing and
        // no row was kept.
        PopupWindow popup = field(cashier, "mPopupWindow_worship_sel");
        idleUntil("the refused save", () -> !cashier.isProgressShowing());
        assertFalse(popup.isShowing());
        assertNull(field(cashier, "mHasPaidShopInfoTable"));
        // The user's own records are fetched from the server synchronously with the login token.
        // Six is the count the record tests see (5 on the first page, 6 after the second), so no
        // record was added.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, Settings.MY_WORSHIP_RECORD));
        params.addParameter("token", DBUtils.getInstance().getToken());
        assertEquals(6, x.http().getSync(params, MyWorshipRecordResponse.class).getResult().size());
    }

    @Test
    public void orationIsBoughtByTierAndChangedWithinTheBoughtCount() throws Throwable {
        logInWithSounds(ME, "123456");
        Intent buy = new Intent(RuntimeEnvironment.getApplication(), OrationActivity.class)
                .putExtra("WorshipId", 101).putExtra("isBuyOration", true);
        OrationActivity oration = Robolectric.buildActivity(OrationActivity.class, buy).setup().get();
        Spinner tiers = oration.findViewById(R.id.spinner);
        TextView number = oration.findViewById(R.id.tv_number);
        // The spinner starts on the first tier, whose limit is 50, so the counter reads 0/50.
        idleUntil("the tiers", () -> "0/50".equals(number.getText().toString()));
        EditText content = oration.findViewById(R.id.et_content);
        // Typing 51 characters one at a time stops at 50 and shows a toast asking for a larger
        // tier.
        type(content, repeat("祭", 51));
        assertEquals(50, content.length());
        assertEquals("输入的内容超过限制，请选择更多的字数", ShadowToast.getTextOfLatestToast());
        tiers.setSelection(1);
        // The looper runs so the spinner's selection change reaches the screen before the counter
        // is read. The second tier raises the limit to 100 and keeps the 50 characters typed, so
        // the counter reads 50/100.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("50/100", number.getText().toString());
        saveScreen(oration, "worship-oration");
        click(oration, R.id.btn_ok);
        CashierDeskActivity cashier = follow();
        // The second tier costs ¥8 at the cashier, and its id 2 is passed under
        // OrationActivity.ID.
        assertEquals("¥8", ((TextView) cashier.findViewById(R.id.tv_total)).getText().toString());
        assertEquals(2, cashier.getIntent().getIntExtra(OrationActivity.ID, 0));

        // the oration bought earlier for this person: 20 characters
        OrationTable bought = new OrationTable();
        // The saved content is 10 characters of a bought count of 20, so the change screen shows
        // 10/20.
        bought.setWorshipId(101);
        bought.setContent("先祖德厚，恩泽后人。");
        bought.setCount(20);
        bought.setPrice("5");
        DBUtils.getInstance().getDbManager().save(bought);
        ChangeOrationActivity change = Robolectric.buildActivity(ChangeOrationActivity.class,
                new Intent().putExtra("WorshipId", 101)).setup().get();
        assertEquals("10/20", ((TextView) change.findViewById(R.id.tv_count)).getText().toString());
        EditText text = change.findViewById(R.id.et_content);
        // The new text is 15 characters, within the bought 20, so OK saves it, finishes the screen
        // and returns the text under content.
        text.setText("先祖德厚，恩泽后人，子孙永念。");
        saveScreen(change, "worship-change-oration");
        click(change, R.id.btn_ok);
        idleUntil("the saved oration", change::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("先祖德厚，恩泽后人，子孙永念。", shadowOf(change).getResultIntent().getStringExtra("content"));

        // A second change screen reads the same row. Typing one character past the bought 20 turns
        // OK into the buy button and shows the notice, and OK then opens OrationActivity to buy
        // more.
        ChangeOrationActivity longer = Robolectric.buildActivity(ChangeOrationActivity.class,
                new Intent().putExtra("WorshipId", 101)).setup().get();
        type(longer.findViewById(R.id.et_content), repeat("念", 21));
        Button ok = longer.findViewById(R.id.btn_ok);
        assertEquals("购买", ok.getText().toString());
        assertEquals(View.VISIBLE, longer.findViewById(R.id.tv_toast).getVisibility());
        click(longer, R.id.btn_ok);
        assertEquals(OrationActivity.class.getName(),
                shadowOf(longer).getNextStartedActivity().getComponent().getClassName());
        // a paste two characters past the bought count is cut back to it
        EditText pasted = longer.findViewById(R.id.et_content);
        pasted.getText().insert(pasted.length(), "永念");
        assertEquals(20, pasted.length());
    }

    @Test
    public void orationChangeIsRefusedToWhoNeverBoughtIt() throws Throwable {
        // A second account saves an oration row for the same person locally. The local row alone
        // is not enough: saving a change is refused with a toast, and the screen stays open.
        logInWithSounds("13800000002", "654321");
        OrationTable row = new OrationTable();
        row.setWorshipId(101);
        row.setContent("李氏敬拜");
        row.setCount(20);
        DBUtils.getInstance().getDbManager().save(row);
        ChangeOrationActivity change = Robolectric.buildActivity(ChangeOrationActivity.class,
                new Intent().putExtra("WorshipId", 101)).setup().get();
        ((EditText) change.findViewById(R.id.et_content)).setText("李氏敬拜先人");
        click(change, R.id.btn_ok);
        idleUntil("the refusal", () -> "保存数据失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
    }

    @Test
    public void musicIsDownloadedOncePlayedAndSoldAtTheCashier() throws Throwable {
        logInWithSounds(ME, "123456");
        MusicListActivity music = Robolectric.buildActivity(MusicListActivity.class).setup().get();
        AbsListView grid = music.findViewById(R.id.gridView);
        // Two tracks are listed. Tapping the second starts its download, which is finished once
        // the MusicInfoTable row with music_id 2 has its download flag set.
        idleUntil("the music", () -> grid.getAdapter().getCount() == 2);
        itemClick(grid, 1);
        idleUntil("the download", () -> {
            MusicInfoTable row = DBUtils.getInstance().getDbManager().selector(MusicInfoTable.class).where("music_id", "=", 2).findFirst();
            return row != null && row.isDownloadSuccess();
        });
        assertEquals("春江花月夜", ((TextView) music.findViewById(R.id.tv_music_name)).getText().toString());
        assertEquals("¥3", ((TextView) music.findViewById(R.id.tv_price)).getText().toString());
        saveScreen(music, "worship-music");
        click(music, R.id.rl_buy);
        // Buying passes the track's name and its ¥3 price on to the cashier.
        CashierDeskActivity cashier = follow();
        assertEquals("古曲:《春江花月夜》", ((TextView) cashier.findViewById(R.id.tv_detail)).getText().toString());
        assertEquals("¥3", ((TextView) cashier.findViewById(R.id.tv_total)).getText().toString());
    }

    @Test
    public void musicListLeftBeforeAnyTrackPlayedCloses() throws Throwable {
        logInWithSounds(ME, "123456");
        // a real player refuses stop() while nothing is loaded
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        ActivityController<MusicListActivity> music = Robolectric.buildActivity(MusicListActivity.class).setup();
        AbsListView grid = music.get().findViewById(R.id.gridView);
        idleUntil("the music", () -> grid.getAdapter().getCount() == 2);
        // The lifecycle steps run in the order in which leaving the screen runs them.
        music.pause().stop().destroy();
    }

    @Test
    public void oblationPriceFilterNeedsBothBoundsInOrder() throws Throwable {
        logInWithSounds(ME, "123456");
        OblationActivity oblation = Robolectric.buildActivity(OblationActivity.class).setup().get();
        // Empty bounds give the fill-in toast. A minimum above the maximum, 70 against 10, gives
        // the correct-range toast.
        click(oblation, R.id.btn_screen);
        assertEquals("请填写价格区间后再试", ShadowToast.getTextOfLatestToast());
        ((EditText) oblation.findViewById(R.id.et_min)).setText("70");
        ((EditText) oblation.findViewById(R.id.et_max)).setText("10");
        click(oblation, R.id.btn_screen);
        assertEquals("请填写正确的价格区间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playerScreenProjectsAnOblationOrPlaysItHere() throws Throwable {
        logInWithSounds(ME, "123456");
        // Two bought oblations, ids 11 and 21, are seeded, and the not-yet-used list shows both
        // once the looper has run.
        DBUtils.getInstance().getDbManager().save(new HasPaidShopInfoTable("11", "菊花", 1, false, 501));
        DBUtils.getInstance().getDbManager().save(new HasPaidShopInfoTable("21", "高香", 1, false, 502));
        ShopInfoAndPlayerActivity player = Robolectric.buildActivity(ShopInfoAndPlayerActivity.class).setup().get();
        ListView unused = (ListView) fragment(player, ShopInfoAndPlayerFragment.class).getView().findViewById(R.id.lv_nouse);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, unused.getAdapter().getCount());
        saveScreen(player, "worship-player");
        itemClick(unused, 1);
        // Tapping the second row shows the fragment's private choice popup, read by reflection.
        PopupWindow choice = field(fragment(player, ShopInfoAndPlayerFragment.class), "mPopupWindow_worship_sel");
        assertTrue(choice.isShowing());
        // this user has a projection device (seed terminal 7): the oblation goes to the projection screen
        choice.getContentView().findViewById(R.id.tv_real_do).performClick();
        // The projection choice runs a device check, adds the projection, finishes the player
        // screen and opens the projection screen with that oblation's name. Exactly one row is
        // then marked as played.
        idleUntil("the device check", player::isFinishing);
        assertEquals("新增成功", ShadowToast.getTextOfLatestToast());
        ProjectionActivity projection = follow();
        assertEquals("正在投影：高香", ((TextView) projection.findViewById(R.id.tv_name)).getText().toString());
        saveScreen(projection, "worship-projection");
        assertEquals(1, DBUtils.getInstance().getDbManager().selector(HasPaidShopInfoTable.class).where("isplay", "=", true).count());

        ShopInfoAndPlayerActivity again = Robolectric.buildActivity(ShopInfoAndPlayerActivity.class).setup().get();
        // A new player screen is built and yes(null) is called on it directly before its lists are
        // read.
        again.yes(null);
        ListView used = (ListView) fragment(again, ShopInfoAndPlayerHasUseFragment.class).getView().findViewById(R.id.lv_nouse);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The projected oblation now heads the used list, shown as used.
        assertEquals("高香", text(used, 0, R.id.tv_name));
        assertEquals("已使用", text(used, 0, R.id.tv_state));
        ListView left = (ListView) fragment(again, ShopInfoAndPlayerFragment.class).getView().findViewById(R.id.lv_nouse);
        itemClick(left, 0);
        PopupWindow local = field(fragment(again, ShopInfoAndPlayerFragment.class), "mPopupWindow_worship_sel");
        // The remaining unused oblation is sent to the local choice instead of projection.
        local.getContentView().findViewById(R.id.tv_local_do).performClick();
        // waitForStart polls for the player launch. Its PlayerStr extra carries the 于公元 text and a
        // JSON field pusheduUerId of "1".
        Intent play = waitForStart(again);
        assertEquals(ApplicationTerminalPlayer.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("PlayerStr").contains("于公元"));
        assertTrue(play.getStringExtra("PlayerStr").contains("\"pusheduUerId\":\"1\""));
    }

    @Test
    public void projectionNeedsAConnectedDevice() throws Throwable {
        // This account has no connected device, so the projection choice finishes the screen with
        // the failure toast, starts no screen and marks no row as played.
        logInWithSounds("13800000002", "654321");
        DBUtils.getInstance().getDbManager().save(new HasPaidShopInfoTable("11", "菊花", 1, false, 501));
        ShopInfoAndPlayerActivity player = Robolectric.buildActivity(ShopInfoAndPlayerActivity.class).setup().get();
        ListView unused = (ListView) fragment(player, ShopInfoAndPlayerFragment.class).getView().findViewById(R.id.lv_nouse);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        itemClick(unused, 0);
        PopupWindow choice = field(fragment(player, ShopInfoAndPlayerFragment.class), "mPopupWindow_worship_sel");
        choice.getContentView().findViewById(R.id.tv_real_do).performClick();
        idleUntil("the device check", player::isFinishing);
        assertEquals("新增失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(player).getNextStartedActivity());
        assertEquals(0, DBUtils.getInstance().getDbManager().selector(HasPaidShopInfoTable.class).where("isplay", "=", true).count());
    }

    private static WorshipActivity openWorship() {
        // as the Zutong tab starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorshipActivity.class).putExtra("id", "0").putExtra("tag", true);
        return Robolectric.buildActivity(WorshipActivity.class, intent).setup().get();
    }
}
