/*
 * Robolectric tests of the worship record screens, each run after a login through the shared
 * helpers. One test pages through a person's records, opens one record's oblations and waits for
 * its sound to be stored, then pages, ends and refreshes the user's own records. One checks that
 * the order screen needs a payment method, and that a pay result handed to the pay service as "0"
 * is shown as a failure. One picks a person by search and checks the message for searches and
 * record lists that find nothing. List counts are the number of records plus two extra rows, as
 * the empty list's count of 2 shows.
 */
package com.xc.app.five_eight_four.worship;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.db.GifMusicPathTable;
import com.xc.app.five_eight_four.service.PayresultService;
import com.xc.app.five_eight_four.ui.activity.SelectWorshipActivity;
import com.xc.app.five_eight_four.ui.widget.xlist.XListView;
import com.xc.app.five_eight_four.ui.worship.ConfirmOrderActivity;
import com.xc.app.five_eight_four.ui.worship.MyWorshipRecordActivity;
import com.xc.app.five_eight_four.ui.worship.WorshipDetailRecordActivity;
import com.xc.app.five_eight_four.ui.worship.WorshipRecordActivity;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.market.PayResult;
import com.xc.market.PayResultManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Worship records (a person's, mine, one record's oblations), the pick of a person, and the pay hand-off to the market app. */
@RunWith(RobolectricTestRunner.class)
public class WorshipRecordsTest extends Steps {

    private static final String ME = "13800000001";

    @Test
    public void worshipRecordsPageInAndOpenTheirDetails() throws Throwable {
        logInWithSounds(ME, "123456");
        WorshipRecordActivity records = Robolectric.buildActivity(WorshipRecordActivity.class,
                new Intent().putExtra("WorshipId", 101)).setup().get();
        XListView list = records.findViewById(R.id.xListView);
        // The first page holds five records plus the two extra rows.
        idleUntil("the first page", () -> list.getAdapter().getCount() == 5 + 2);
        saveScreen(records, "worship-records");
        // The last laid-out child is tapped as the load-more row. The count then rises from 7 to
        // 9, so the second page added two records.
        list.getChildAt(list.getChildCount() - 1).performClick();
        idleUntil("the second page", () -> list.getAdapter().getCount() == 7 + 2);
        itemClick(list, 3);
        WorshipDetailRecordActivity detail = follow();
        // The detail screen's title names the person of the record that was tapped.
        assertEquals("【李四】的祭拜记录", detail.getSupportActionBar().getTitle().toString());
        XListView items = detail.findViewById(R.id.xListView);
        idleUntil("the record's oblations", () -> items.getAdapter().getCount() == 1 + 2);
        assertEquals("花篮", text(items, 1, R.id.tv_name));
        itemClick(items, 1);
        // Tapping replay on the row shows a dialog. The wait then polls GifMusicPathTable for a
        // row with sacrificeId 13, the stored sound of that oblation.
        items.getChildAt(1).findViewById(R.id.tv_replay_record).performClick();
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        idleUntil("the oblation's sound", () -> DBUtils.getInstance().getDbManager().selector(GifMusicPathTable.class)
                .where("sacrificeId", "=", "13").findFirst() != null);
        saveScreen(detail, "worship-record-detail");

        MyWorshipRecordActivity mine = Robolectric.buildActivity(MyWorshipRecordActivity.class).setup().get();
        XListView my = mine.findViewById(R.id.xListView);
        idleUntil("my first page", () -> my.getAdapter().getCount() == 5 + 2);
        my.getChildAt(my.getChildCount() - 1).performClick();
        // The user's second page adds only one record (6 + 2). Tapping the footer again changes
        // its text to the no-more message and adds no rows, and the pull-down then reloads from
        // the first page, back to five records.
        idleUntil("my second page", () -> my.getAdapter().getCount() == 6 + 2);
        my.getChildAt(my.getChildCount() - 1).performClick();
        idleUntil("no more", () -> "没有更多了".equals(((TextView) my.getChildAt(my.getChildCount() - 1)).getText().toString()));
        pull(my);
        idleUntil("the refreshed first page", () -> my.getAdapter().getCount() == 5 + 2);
        saveScreen(mine, "worship-my-records");
        itemClick(my, 1);
        // Tapping the first record starts the record screen with the person's id and name as the
        // extras worshipId and worshipName.
        Intent open = shadowOf(mine).getNextStartedActivity();
        assertEquals(501, open.getIntExtra("worshipId", 0));
        assertEquals("张德厚", open.getStringExtra("worshipName"));
    }

    @Test
    public void confirmOrderHandsOffToTheMarketAppWhichIsNotHereAndThePayResultIsAFailure() throws Throwable {
        logInWithSounds(ME, "123456");
        // The extras are type, detail, a price given as a string and an int id. The total shows
        // the price with a currency sign, so 6 becomes ¥6.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class)
                .putExtra("type", "鲜花").putExtra("detail", "菊花").putExtra("price", "6").putExtra("id", 11);
        ConfirmOrderActivity order = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
        assertEquals("¥6", ((TextView) order.findViewById(R.id.tv_total)).getText().toString());
        // With no payment method checked, the first tap only shows a toast. After one is checked,
        // the same tap shows a download-prompt dialog instead of a payment.
        click(order, R.id.btn_ok);
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        ((RadioButton) order.findViewById(R.id.rb_alipay)).setChecked(true);
        saveScreen(order, "worship-confirm-order");
        click(order, R.id.btn_ok);
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("下载提示", shadowOf(notice).getTitle().toString());
        // what the market app would hand back through PayresultService: anything but "1" is a failure
        IBinder binder = Robolectric.buildService(PayresultService.class).create().get().onBind(new Intent());
        android.os.Parcel parcel = android.os.Parcel.obtain();
        parcel.writeString("0");
        parcel.setDataPosition(0);
        PayResultManager.Stub.asInterface(binder).getResult(PayResult.CREATOR.createFromParcel(parcel));
        assertEquals("收到支付结果>>>支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPersonIsPickedByNameAndSearchesThatFindNothingSaySo() throws Throwable {
        logInWithSounds(ME, "123456");
        SelectWorshipActivity select = Robolectric.buildActivity(SelectWorshipActivity.class).setup().get();
        android.widget.SearchView search = select.findViewById(R.id.searchView);
        // setQuery with submit set to true runs the search. A name with no match gives the no-data
        // toast. A one-character query finds one person, and the list has to be visible before its
        // count counts.
        search.setQuery("无名", true);
        idleUntil("no match", () -> "没有找到相关数据".equals(ShadowToast.getTextOfLatestToast()));
        search.setQuery("德", true);
        ListView found = select.findViewById(R.id.listView);
        idleUntil("the found people", () -> found.getVisibility() == View.VISIBLE && found.getAdapter().getCount() == 1);
        itemClick(found, 0);
        // Picking that person finishes the screen, with the person's id 101 under SELECT_ID in the
        // result.
        assertTrue(select.isFinishing());
        assertEquals(101, shadowOf(select).getResultIntent().getIntExtra(SelectWorshipActivity.SELECT_ID, 0));

        // The toast record is cleared because the search above left a toast with the same text,
        // which would otherwise satisfy the next wait at once.
        ShadowToast.reset();
        WorshipRecordActivity none = Robolectric.buildActivity(WorshipRecordActivity.class,
                new Intent().putExtra("WorshipId", 102)).setup().get();
        idleUntil("no records", () -> "没有找到相关数据".equals(ShadowToast.getTextOfLatestToast()));
        // With no records, the adapter still holds its two extra rows.
        assertEquals(2, ((ListView) none.findViewById(R.id.xListView)).getAdapter().getCount());
    }
}
