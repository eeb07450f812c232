/*
 * Drives the cemetery's screens and the wallet's transaction records under Robolectric, logged in
 * as either the cemetery account or a buyer account. The tests open screens directly or follow
 * taps between them, then wait with idleUntil for asynchronous server answers before asserting on
 * text. Several tests change server state by uploading, confirming or refusing, then reopen a
 * screen to check the result. The orders listed at the start (two pending, one refused, two done)
 * are therefore the baseline these checks are compared against. row lays out a RecyclerView at a
 * fixed size so its rows can be read, openUpload brings the upload screen to its loaded state, and
 * details opens one record from its id and table type.
 */
package com.xc.app.five_eight_four.cemetery;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.xc.app.five_eight_four.AppTest;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.db.UserInfoTable;
import com.xc.app.five_eight_four.ui.cemetery.COrderHistoryActivity;
import com.xc.app.five_eight_four.ui.cemetery.CUploadActivity;
import com.xc.app.five_eight_four.ui.cemetery.CemeteryActivity;
import com.xc.app.five_eight_four.ui.cemetery.corder.COkActivity;
import com.xc.app.five_eight_four.ui.cemetery.corder.COkHistoryActivity;
import com.xc.app.five_eight_four.ui.cemetery.creviewed.CReviewedActivity;
import com.xc.app.five_eight_four.ui.cemetery.creviewed.CReviewedHistoryActivity;
import com.xc.app.five_eight_four.ui.cemetery.csee.CSeeActivity;
import com.xc.app.five_eight_four.ui.cemetery.csee.cdetails.DetaiCSActivity;
import com.xc.app.five_eight_four.ui.cemetery.csee.cdetails.MonthlyCseeActivity;
import com.xc.app.five_eight_four.ui.cemetery.dealt.CDealtActivity;
import com.xc.app.five_eight_four.ui.cemetery.dealt.CDealtHistoryActivity;
import com.xc.app.five_eight_four.ui.withdraw.history.OrderDetailsActivity;
import com.xc.app.five_eight_four.ui.withdraw.history.TransactionHistoryActivity;
import com.xc.app.five_eight_four.util.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The cemetery's screens (orders, upload, year/month records, dealt, ok, reviewed) and the wallet's transaction records. */
@RunWith(RobolectricTestRunner.class)
public class CemeteryTest extends AppTest {

    /**
     * The cemetery account owns the orders and reviews them; the buyer account confirms them and
     * sees the orders to handle.
     */
    private static final String CEMETERY = "13800000001", BUYER = "13800000002";

    @Test
    public void orderHistoryShowsEveryOrderOfTheCemeteryWithItsState() throws Throwable {
        logIn(CEMETERY, "123456");
        // setup runs create, start and resume, so the screen's views accept clicks right away.
        CemeteryActivity cemetery = Robolectric.buildActivity(CemeteryActivity.class).setup().get();
        saveScreen(cemetery, "cemetery");
        cemetery.findViewById(R.id.rl_order_history).performClick();
        COrderHistoryActivity history = follow();
        RecyclerView list = history.findViewById(R.id.cordr_rcv);
        // All five of the cemetery's orders are listed whatever their state.
        idleUntil("the orders", () -> list.getAdapter().getItemCount() == 5);
        assertEquals("套餐名称：周年祭扫套餐", text(row(list, 0), R.id.corder_history_add));
        assertEquals("购买人：5840003", text(row(list, 0), R.id.corder_history_name));
        List<String> states = new ArrayList<>();
        // Each row's state label is collected so the whole order of states can be compared in one
        // assertion.
        for (int i = 0; i < 5; i++) states.add(text(row(list, i), R.id.corder_history_isConsent));
        assertEquals("[待审核, 待审核, 拒绝, 已完成, 已完成]", states.toString());
        saveScreen(history, "cemetery-order-history");
        cemetery.findViewById(R.id.rl_cemetery_manage).performClick();
        // The management entry only shows a still-in-development toast and opens no screen.
        assertEquals("正在开发中。。。敬请期待！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadPutsTheCheckedArticleIntoTheCemeterySpace() throws Throwable {
        logIn(CEMETERY, "123456");
        CUploadActivity upload = openUpload();
        // Before any upload, the space left is 30 characters and 2 pictures.
        assertEquals("30.0字", text(upload, R.id.textSize1));
        assertEquals("2.0张", text(upload, R.id.imgSize1));
        RecyclerView list = upload.findViewById(R.id.b_a_rcv);
        assertEquals("张氏宗祠重修落成", text(row(list, 0), R.id.cupload_item_titel));
        // Checking the first article adds its size to the selected totals: 23 characters and 1
        // picture, both within the space.
        row(list, 0).findViewById(R.id.cupload_item_check_ll).performClick();
        assertEquals("文字：23字", text(upload, R.id.textSize2));
        assertEquals("图片：1张", text(upload, R.id.imgSize2));
        saveScreen(upload, "cemetery-upload");
        upload.findViewById(R.id.btn_upload).performClick();
        // A successful upload finishes the screen.
        idleUntil("the upload", upload::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

        // what is left of the space, and the article is no longer offered
        CUploadActivity again = Robolectric.buildActivity(CUploadActivity.class).setup().get();
        RecyclerView left = again.findViewById(R.id.b_a_rcv);
        // The space shrinks by the uploaded article: 30 − 23 = 7 characters and 2 − 1 = 1 picture,
        // and only the other article is still listed.
        idleUntil("the list", () -> left.getAdapter().getItemCount() == 1 && text(again, R.id.textSize1).equals("7.0字"));
        assertEquals("1.0张", text(again, R.id.imgSize1));
        assertEquals("清明祭祖活动通知", text(row(left, 0), R.id.cupload_item_titel));
    }

    @Test
    public void uploadIsRefusedWhenTheCheckedArticlesExceedTheSpace() throws Throwable {
        logIn(CEMETERY, "123456");
        CUploadActivity upload = openUpload();
        RecyclerView list = upload.findViewById(R.id.b_a_rcv);
        row(list, 0).findViewById(R.id.cupload_item_check_ll).performClick();
        row(list, 1).findViewById(R.id.cupload_item_check_ll).performClick();
        // Two checked articles total 43 characters, more than the 30 left, so the upload is
        // refused with a not-enough-text-space toast.
        assertEquals("文字：43字", text(upload, R.id.textSize2));
        upload.findViewById(R.id.btn_upload).performClick();
        assertEquals("文字空间不足", ShadowToast.getTextOfLatestToast());
        // unchecking one brings the total back within the space
        row(list, 1).findViewById(R.id.cupload_item_check_ll).performClick();
        // Unchecking the second article (20 characters) brings the total back to 43 − 20 = 23.
        assertEquals("文字：23字", text(upload, R.id.textSize2));
        // The refused upload left the screen open.
        assertFalse(upload.isFinishing());
    }

    @Test
    public void recordsByYearAndMonthOpenTheMonthAndOneRecord() throws Throwable {
        logIn(CEMETERY, "123456");
        CemeteryActivity cemetery = Robolectric.buildActivity(CemeteryActivity.class).setup().get();
        cemetery.findViewById(R.id.rl_cemetery_see).performClick();
        CSeeActivity see = follow();
        ExpandableListView years = see.findViewById(R.id.history_eList);
        // The adapter is only set once the years arrive.
        idleUntil("the years", () -> years.getExpandableListAdapter() != null);
        assertEquals(2, years.getExpandableListAdapter().getGroupCount());
        assertEquals("2019年", ((TextView) years.getExpandableListAdapter().getGroupView(0, false, null, years)).getText().toString());
        years.expandGroup(0);
        // 2019: March (done) and May (refused); pending orders are not yet records
        assertEquals(2, years.getExpandableListAdapter().getChildrenCount(0));
        // Months are listed newest first, so child 0 is May and child 1 is March.
        View may = years.getExpandableListAdapter().getChildView(0, 0, false, null, years);
        assertEquals("5月", text(may, R.id.childGroupTV));
        View march = years.getExpandableListAdapter().getChildView(0, 1, false, null, years);
        // March tapped before May's answer comes: May's records still show under May
        may.findViewById(R.id.child_GroupRL).performClick();
        march.findViewById(R.id.child_GroupRL).performClick();
        ListView records = may.findViewById(R.id.childListView);
        // May holds only the refused order, whose amount shows as 0.00.
        idleUntil("May's records", () -> records.getAdapter().getCount() == 1);
        View refused = records.getAdapter().getView(0, null, records);
        assertEquals("鲜花代献套餐", text(refused, R.id.childChildTV_name));
        assertEquals("0.00元", text(refused, R.id.childChildTV_money));
        saveScreen(see, "cemetery-see");
        // Tapping a record opens its detail screen, which loads on its own, so the wait is on the
        // name text.
        records.performItemClick(refused, 0, 0);
        DetaiCSActivity detail = follow();
        idleUntil("the record", () -> text(detail, R.id.orderDetails_name).equals("鲜花代献套餐"));
        assertEquals("当前状态         拒绝", text(detail, R.id.orderDetails_state));
        assertEquals("交易单号         C2019051201", text(detail, R.id.orderDetails_orders));
        saveScreen(detail, "cemetery-see-detail");

        // The month icon opens the month's own screen rather than expanding the list.
        march.findViewById(R.id.year_monthIV).performClick();
        MonthlyCseeActivity month = follow();
        ListView rows = month.findViewById(R.id.monthly_lv);
        idleUntil("March's records", () -> rows.getAdapter().getCount() == 1);
        // March's completed order shows as income of +199.00.
        assertEquals("+199.00元", text(rows.getAdapter().getView(0, null, rows), R.id.childChildTV_money));
        saveScreen(month, "cemetery-see-month");
    }

    @Test
    public void buyerConfirmsAWaitingOrderAndItLeavesTheList() throws Throwable {
        logIn(BUYER, "654321");
        CemeteryActivity cemetery = Robolectric.buildActivity(CemeteryActivity.class).setup().get();
        cemetery.findViewById(R.id.rl_cemetery_ok).performClick();
        // The screen is built from the started intent through a controller so the test can pause
        // and resume it later.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<COkHistoryActivity> controller =
                Robolectric.buildActivity(COkHistoryActivity.class, intent).setup();
        RecyclerView list = controller.get().findViewById(R.id.cordr_rcv);
        // Only one of the buyer's orders is waiting for confirmation.
        idleUntil("the waiting orders", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("套餐名称：墓碑清洗套餐", text(row(list, 0), R.id.corder_history_add));
        row(list, 0).findViewById(R.id.ll_item).performClick();
        COkActivity ok = follow();
        // The order's money text is used as the sign that all its details have loaded.
        idleUntil("the order", () -> text(ok, R.id.cok_money).equals("120.00元"));
        assertEquals("物品地址：北京市万安公墓A区12号", text(ok, R.id.cok_address));
        assertEquals("套餐有效期：2019-07-01 - 2020-06-30", text(ok, R.id.cok_taochanyouxiao));
        saveScreen(ok, "cemetery-ok");
        ok.findViewById(R.id.cok_btn_ok).performClick();
        idleUntil("the answer", ok::isFinishing);
        assertEquals("已同意！", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming reloads the list, which must then be empty because the confirmed
        // order left the waiting list.
        controller.pause().resume();
        idleUntil("the list again", () -> list.getAdapter().getItemCount() == 0);

        // the cemetery's order history shows it done
        logIn(CEMETERY, "123456");
        COrderHistoryActivity history = Robolectric.buildActivity(COrderHistoryActivity.class).setup().get();
        RecyclerView all = history.findViewById(R.id.cordr_rcv);
        idleUntil("the orders", () -> all.getAdapter().getItemCount() == 5);
        assertEquals("已完成", text(row(all, 1), R.id.corder_history_isConsent));
    }

    @Test
    public void cemeteryReviewsAWaitingOrderAndRefusesIt() throws Throwable {
        logIn(CEMETERY, "123456");
        CReviewedHistoryActivity waiting = Robolectric.buildActivity(CReviewedHistoryActivity.class).setup().get();
        RecyclerView list = waiting.findViewById(R.id.cordr_rcv);
        // Two orders are waiting for review, matching the two pending orders in the baseline.
        idleUntil("the waiting orders", () -> list.getAdapter().getItemCount() == 2);
        row(list, 0).findViewById(R.id.ll_item).performClick();
        CReviewedActivity reviewed = follow();
        RecyclerView one = reviewed.findViewById(R.id.cordr_rcv);
        idleUntil("the order", () -> one.getAdapter().getItemCount() == 1);
        assertEquals("套餐名称：周年祭扫套餐", text(row(one, 0), R.id.corder_history_add));
        saveScreen(reviewed, "cemetery-reviewed");
        row(one, 0).findViewById(R.id.ll_item).performClick();
        COkActivity ok = follow();
        idleUntil("the details", () -> text(ok, R.id.cok_money).equals("299.00元"));
        ok.findViewById(R.id.cok_btn_refuse).performClick();
        idleUntil("the answer", ok::isFinishing);
        assertEquals("已拒绝！", ShadowToast.getTextOfLatestToast());
        // A fresh screen reloads the list: 2 − 1 = 1 order still waiting after the refusal.
        CReviewedHistoryActivity after = Robolectric.buildActivity(CReviewedHistoryActivity.class).setup().get();
        RecyclerView left = after.findViewById(R.id.cordr_rcv);
        idleUntil("one waiting order", () -> left.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aSettledOrderCannotBeAnsweredAgain() throws Throwable {
        logIn(CEMETERY, "123456");
        // C2019030501 is March's order, already done, opened directly by id.
        COkActivity ok = Robolectric.buildActivity(COkActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), COkActivity.class).putExtra("COkId", "C2019030501")).setup().get();
        idleUntil("the order", () -> text(ok, R.id.cok_money).equals("199.00元"));
        ok.findViewById(R.id.cok_btn_refuse).performClick();
        // Answering a settled order gets the service-busy toast and the screen stays open.
        idleUntil("the answer", () -> "服务繁忙，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ok.isFinishing());
        COrderHistoryActivity history = Robolectric.buildActivity(COrderHistoryActivity.class).setup().get();
        RecyclerView all = history.findViewById(R.id.cordr_rcv);
        idleUntil("the orders", () -> all.getAdapter().getItemCount() == 5);
        // Row 3 still reads done, so the refusal changed nothing.
        assertEquals("已完成", text(row(all, 3), R.id.corder_history_isConsent));
    }

    @Test
    public void dealtListOpensTheOrderWhoseReplyPicksPicturesOrVideos() throws Throwable {
        logIn(BUYER, "654321");
        CemeteryActivity cemetery = Robolectric.buildActivity(CemeteryActivity.class).setup().get();
        cemetery.findViewById(R.id.rl_cemetery_dealt).performClick();
        CDealtHistoryActivity dealt = follow();
        RecyclerView list = dealt.findViewById(R.id.cordr_rcv);
        idleUntil("the orders", () -> list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.ll_item).performClick();
        CDealtActivity order = follow();
        // The order number is passed through to the reply screen.
        assertEquals("C2019061801", order.orderNumber);
        saveScreen(order, "cemetery-dealt");
        Thread.sleep(300);
        order.findViewById(R.id.dealt_tv_phone).performClick();
        assertEquals("此用户暂未开通联系！", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        order.findViewById(R.id.dealt_btn_reply).performClick();
        Intent picker = shadowOf(order).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("*/*", picker.getType());
    }

    @Test
    public void transactionRecordsByYearAndMonthOpenOneRecordsDetails() throws Throwable {
        logIn(CEMETERY, "123456");
        TransactionHistoryActivity history = Robolectric.buildActivity(TransactionHistoryActivity.class).setup().get();
        ExpandableListView years = history.findViewById(R.id.history_eList);
        idleUntil("the years", () -> years.getExpandableListAdapter() != null);
        assertEquals(2, years.getExpandableListAdapter().getGroupCount());
        years.expandGroup(0);
        // Months are listed newest first: April, then March.
        assertEquals("[4月, 3月]", "[" + text(years.getExpandableListAdapter().getChildView(0, 0, false, null, years), R.id.childGroupTV)
                + ", " + text(years.getExpandableListAdapter().getChildView(0, 1, false, null, years), R.id.childGroupTV) + "]");
        View march = years.getExpandableListAdapter().getChildView(0, 1, false, null, years);
        // Tapping the group loads that month's records into the child list inside the group's row.
        march.findViewById(R.id.child_GroupRL).performClick();
        ListView records = march.findViewById(R.id.childListView);
        // another user's March record is not among them
        idleUntil("March's records", () -> records.getAdapter().getCount() == 2);
        View paid = records.getAdapter().getView(0, null, records);
        assertEquals("购买祭扫套餐", text(paid, R.id.childChildTV_name));
        // Spending shows with a minus sign; the second record, income, shows with a plus sign.
        assertEquals("-35.00元", text(paid, R.id.childChildTV_money));
        assertEquals("+100.00元", text(records.getAdapter().getView(1, null, records), R.id.childChildTV_money));
        saveScreen(history, "transaction-history");
        records.performItemClick(paid, 0, 0);
        OrderDetailsActivity details = follow();
        idleUntil("the record", () -> text(details, R.id.orderDetails_money).equals("-35.00元"));
        assertEquals("当前状态         支出成功", text(details, R.id.orderDetails_state));
        assertEquals("支付方式          零钱", text(details, R.id.orderDetails_type));
        assertEquals("交易单号         R2019031200002", text(details, R.id.orderDetails_orders));
        saveScreen(details, "transaction-details");
    }

    @Test
    public void recordDetailsFollowTheRecordsTableAndState() throws Throwable {
        logIn(CEMETERY, "123456");
        // a withdrawal shares id 1 with a top-up; its table (2) picks it
        OrderDetailsActivity withdrawal = details("1", "2");
        // The detail screen loads asynchronously, so the test waits on the name text.
        idleUntil("the withdrawal", () -> text(withdrawal, R.id.orderDetails_name).equals("提现到银行卡"));
        assertEquals("50.00元", text(withdrawal, R.id.orderDetails_money));
        assertEquals("当前状态         提现成功", text(withdrawal, R.id.orderDetails_state));
        assertEquals("支付方式          余额", text(withdrawal, R.id.orderDetails_type));
        // a failed red packet shows no amount
        OrderDetailsActivity failed = details("3", "1");
        idleUntil("the red packet", () -> text(failed, R.id.orderDetails_name).equals("发红包"));
        // A failed red packet shows 0.00 instead of its amount.
        assertEquals("0.00元", text(failed, R.id.orderDetails_money));
        assertEquals("当前状态         红包支出失败", text(failed, R.id.orderDetails_state));
        // without a user there are no records
        DBUtils.getInstance().getDbManager().delete(UserInfoTable.class);
        TransactionHistoryActivity none = Robolectric.buildActivity(TransactionHistoryActivity.class).setup().get();
        ExpandableListView years = none.findViewById(R.id.history_eList);
        idleUntil("the years", () -> years.getExpandableListAdapter() != null);
        assertEquals(0, years.getExpandableListAdapter().getGroupCount());
    }

    /**
     * Opens one record from its orderId and tableType extras; the pair is needed because ids
     * repeat across tables.
     */
    private static OrderDetailsActivity details(String id, String tableType) {
        return Robolectric.buildActivity(OrderDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OrderDetailsActivity.class).putExtra("orderId", id).putExtra("tableType", tableType)).setup().get();
    }

    /**
     * Opens the upload screen from the cemetery screen and waits until both the article list and
     * the space figures have arrived.
     */
    private static CUploadActivity openUpload() throws Throwable {
        CemeteryActivity cemetery = Robolectric.buildActivity(CemeteryActivity.class).setup().get();
        cemetery.findViewById(R.id.rl_cemetery_upload).performClick();
        CUploadActivity upload = follow();
        RecyclerView list = upload.findViewById(R.id.b_a_rcv);
        // Both conditions are needed because the list and the space text are filled by separate
        // answers.
        idleUntil("the articles and the space", () -> list.getAdapter().getItemCount() == 2 && text(upload, R.id.textSize1).endsWith("字"));
        return upload;
    }

    private static View row(RecyclerView list, int position) {
        // Without a layout pass a RecyclerView has no view holders, so it is measured and laid out
        // at 720×1280; positions that do not fit on that screen would still have no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
