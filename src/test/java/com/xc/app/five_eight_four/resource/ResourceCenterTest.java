/*
 * Tests the resource center screens in Robolectric against a live server, signing in as HOST or
 * COLLECTOR where the server must know the user. The center is opened with a role string from 0 to
 * 3, and each entry button starts a list screen that follow() returns. Lists load in the
 * background, so tests wait on the adapter count or a field before checking rows. Decisions sent
 * from the audit and manage screens are checked a second way through state(), which reads one
 * record's nowState from the collector's record list on the server.
 */
package com.xc.app.five_eight_four.resource;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xc.app.five_eight_four.AppTest;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.http.response.LoginResponse;
import com.xc.app.five_eight_four.ui.resourceC.BusinessDetailsActivity;
import com.xc.app.five_eight_four.ui.resourceC.IncomeDetailsActivity;
import com.xc.app.five_eight_four.ui.resourceC.IncomeDetailsDActivity;
import com.xc.app.five_eight_four.ui.resourceC.RCActivity;
import com.xc.app.five_eight_four.ui.resourceC.RCIncomeActivity;
import com.xc.app.five_eight_four.ui.resourceC.ZBRBusinessAActivity;
import com.xc.app.five_eight_four.ui.resourceC.ZBRBusinessADActivity;
import com.xc.app.five_eight_four.ui.resourceC.ZBRBusinessMActivity;
import com.xc.app.five_eight_four.ui.resourceC.ZBRTeamMActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The resource center: its tabs by role, income, business audit (list and detail), business manage. */
@RunWith(RobolectricTestRunner.class)
public class ResourceCenterTest extends AppTest {

    /**
     * The two accounts the tests sign in with: HOST opens the center with role 3 and password
     * 123456, COLLECTOR with role 2 and password 654321.
     */
    private static final String HOST = "13800000001", COLLECTOR = "13800000002";

    @Test
    public void tabsFollowTheRoleTheCenterIsOpenedWith() throws Exception {
        // Expected tab titles by role index. Role 0 has none, and each higher role adds one tab in
        // front, so role 3 shows three.
        String[][] tabs = {{}, {"推荐资源"}, {"收录资源", "推荐资源"}, {"主办资源", "收录资源", "推荐资源"}};
        for (int role = 0; role < tabs.length; role++) {
            RCActivity rc = openCenter(String.valueOf(role));
            ViewPager pager = rc.findViewById(R.id.RC_viewpager);
            // Role 0 shows the empty-center view, and the pager gets no adapter.
            if (role == 0) {
                assertEquals(View.VISIBLE, rc.findViewById(R.id.rcno).getVisibility());
                assertNull(pager.getAdapter());
                continue;
            }
            assertEquals(tabs[role].length, pager.getAdapter().getCount());
            for (int i = 0; i < tabs[role].length; i++) {
                assertEquals(tabs[role][i], pager.getAdapter().getPageTitle(i).toString());
            }
            screen(rc, "resource-center-role-" + role);
        }
        RCActivity host = openCenter("3");
        // The team-manage entry only toasts that it is still being developed.
        host.findViewById(R.id.rc_tdgl_rl).performClick();
        assertEquals("正在开发中。。。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hostSeesIncomeAndOneIncomeInDetail() throws Throwable {
        logIn(HOST, "123456");
        openCenter("3").findViewById(R.id.rc_syck_rl).performClick();
        IncomeDetailsActivity income = follow();
        RecyclerView list = income.findViewById(R.id.i_d_rcv);
        // The host has two income entries, which sum to ￥360.5, and the host tab is selected.
        idleUntil("the host's income", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("共收入2笔，合计", text(income, R.id.i_d_sumN_tv));
        assertEquals("￥360.5", text(income, R.id.i_d_sumM_tv));
        assertTrue(income.findViewById(R.id.zb_btn).isSelected());
        screen(income, "resource-income");
        assertEquals("捐助人:赵磊", text(row(list, 0), R.id.income_name));
        // Tapping the first row's container opens that entry's detail, which is identified by
        // order number RC201903010001.
        row(list, 0).findViewById(R.id.idsi_ll).performClick();

        IncomeDetailsDActivity detail = follow();
        idleUntil("the income detail", () -> "RC201903010001".equals(text(detail, R.id.idsid_ddh)));
        assertEquals("+240元", text(detail, R.id.idsid_money));
        assertEquals("交易客户：赵磊", text(detail, R.id.idsid_jykh));
        assertEquals("推荐人：王芳", text(detail, R.id.idsid_tjy));
        assertEquals("工作人员：李四", text(detail, R.id.idsid_gzy));
        assertEquals("资金姿态：已到账", text(detail, R.id.idsid_zjzt));
        screen(detail, "resource-income-detail");
    }

    @Test
    public void incomeIsTheSignedInUsersForTheChosenRole() throws Throwable {
        // without a sign-in there is nothing to show
        IncomeDetailsActivity none = Robolectric.buildActivity(IncomeDetailsActivity.class).setup().get();
        // Waits for the zero sum rather than reading at once, because the empty answer also
        // arrives in the background.
        idleUntil("an empty income", () -> "￥0".equals(text(none, R.id.i_d_sumM_tv)));
        assertEquals("共收入0笔，合计", text(none, R.id.i_d_sumN_tv));

        logIn(COLLECTOR, "654321");
        openCenter("2").findViewById(R.id.rc_syck2_rl).performClick();
        // Builds the income screen from the intent the center started, and keeps the controller so
        // the screen's pause and resume can be driven later.
        ActivityController<IncomeDetailsActivity> screen = Robolectric.buildActivity(IncomeDetailsActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        IncomeDetailsActivity income = screen.get();
        idleUntil("the collector's income", () -> "￥540".equals(text(income, R.id.i_d_sumM_tv)));
        // Opened with role 2, the collector has no host tab, and the collector tab is selected
        // first, showing ￥540.
        assertEquals(View.GONE, income.findViewById(R.id.zb_btn).getVisibility());
        assertTrue(income.findViewById(R.id.sl_d).isSelected());
        // the collector recommended nothing
        income.findViewById(R.id.tj_btn).performClick();
        idleUntil("no income as recommender", () -> "￥0".equals(text(income, R.id.i_d_sumM_tv)));
        assertTrue(income.findViewById(R.id.tj_btn).isSelected());
        assertEquals(0, ((RecyclerView) income.findViewById(R.id.i_d_rcv)).getAdapter().getItemCount());
        // back on the screen (an entry opened and closed), the chosen role is reloaded
        screen.pause().resume();
        // Waits for the reload started on resume. A reset to the collector tab would show ￥540
        // instead of ￥0.
        idleUntilAnswered();
        assertEquals("￥0", text(income, R.id.i_d_sumM_tv));
    }

    @Test
    public void hostPassesAndRejectsSeveralRecordsAtOnce() throws Throwable {
        logIn(HOST, "123456");
        openCenter("3").findViewById(R.id.rc_ywsh_rl).performClick();
        ZBRBusinessAActivity audit = follow();
        RecyclerView list = audit.findViewById(R.id.b_a_rcv);
        // The host has two records awaiting audit. Ticking row 0 and passing it removes it from
        // the list and sets record 5 to state 1.
        idleUntil("the records awaiting audit", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("张伟", text(row(list, 0), R.id.bai_name));
        assertEquals("支付金额：2334元", text(row(list, 0), R.id.bar_zhifuje));
        row(list, 0).findViewById(R.id.zbrba_check_ll).performClick();
        screen(audit, "resource-audit");
        audit.findViewById(R.id.ba_ok_btn).performClick();
        confirm("当前选择通过审核", DialogInterface.BUTTON_POSITIVE);
        idleUntil("the passed record gone", () -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, state(5));

        // Select-all ticks the remaining record and changes the label to deselect-all. Rejecting
        // then sets record 6 to state 2.
        audit.findViewById(R.id.b_a_select_TV).performClick();
        assertEquals("取消全选", text(audit, R.id.b_a_select_TV));
        audit.findViewById(R.id.ba_no_btn).performClick();
        confirm("当前选择不通过审核", DialogInterface.BUTTON_POSITIVE);
        idleUntil("the rejected record gone", () -> list.getAdapter().getItemCount() == 0);
        assertEquals(2, state(6));
    }

    @Test
    public void auditNeedsATickedRecordAndAConfirmation() throws Throwable {
        // without a sign-in the server lists nothing, so nothing can be ticked
        ZBRBusinessAActivity none = Robolectric.buildActivity(ZBRBusinessAActivity.class).setup().get();
        // Waits for the empty answer before reading the count, so a zero here does not just mean
        // the list has not loaded yet.
        idleUntilAnswered();
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.b_a_rcv)).getAdapter().getItemCount());
        none.findViewById(R.id.ba_ok_btn).performClick();
        assertEquals("请先选择后再提交", ShadowToast.getTextOfLatestToast());

        logIn(HOST, "123456");
        ZBRBusinessAActivity audit = Robolectric.buildActivity(ZBRBusinessAActivity.class).setup().get();
        RecyclerView list = audit.findViewById(R.id.b_a_rcv);
        idleUntil("the records awaiting audit", () -> list.getAdapter().getItemCount() == 2);
        // Pressing pass with nothing ticked only shows a toast, and no confirmation dialog opens.
        audit.findViewById(R.id.ba_ok_btn).performClick();
        assertEquals("请先选择后再提交", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        audit.findViewById(R.id.b_a_select_TV).performClick();
        audit.findViewById(R.id.ba_ok_btn).performClick();
        // Declining the confirmation sends nothing, so both records stay at state 3, awaiting
        // audit.
        confirm("当前选择通过审核", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("你已放弃提交！", ShadowToast.getTextOfLatestToast());
        assertEquals(3, state(5));
        assertEquals(3, state(6));
    }

    @Test
    public void hostJudgesOneRecordFromItsDetails() throws Throwable {
        logIn(HOST, "123456");
        ZBRBusinessAActivity audit = Robolectric.buildActivity(ZBRBusinessAActivity.class).setup().get();
        RecyclerView list = audit.findViewById(R.id.b_a_rcv);
        idleUntil("the records awaiting audit", () -> list.getAdapter().getItemCount() == 2);
        // The row body, not its tick box, opens the record's detail screen.
        row(list, 0).findViewById(R.id.aba_linearLaayout).performClick();

        ZBRBusinessADActivity detail = follow();
        idleUntil("the record's details", () -> "张记茶庄".equals(text(detail, R.id.baid_name)));
        assertEquals("录入到：张氏宗亲资源库\n工作人员：李四\n推荐人：王芳", text(detail, R.id.lgt_tv));
        assertEquals("13900000005", text(detail, R.id.baid_contactP));
        assertEquals("2334", text(detail, R.id.baid_palyM));
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.baid_s_rv)).getAdapter().getItemCount());
        screen(detail, "resource-audit-detail");

        // A declined rejection leaves the screen open. The pass that follows closes it once the
        // verdict is sent, moving record 5 to state 1 and leaving record 6 at 3.
        detail.findViewById(R.id.baid_no).performClick();
        confirm("当前选择不通过审核", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("你已放弃提交！", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.baid_ok).performClick();
        confirm("当前选择通过审核", DialogInterface.BUTTON_POSITIVE);
        idleUntil("the verdict sent", detail::isFinishing);
        assertEquals("审核通过！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, state(5));
        assertEquals(3, state(6));
    }

    @Test
    public void collectorNamesTheRecommenderOfARecord() throws Throwable {
        logIn(COLLECTOR, "654321");
        openCenter("2").findViewById(R.id.rc_ywgl_rl).performClick();
        ZBRBusinessMActivity manage = follow();
        RecyclerView list = manage.findViewById(R.id.b_m_rcv);
        idleUntil("the collector's records", () -> list.getAdapter().getItemCount() == 6);
        screen(manage, "resource-business-manage");
        // the third record (王家农庄) has no recommender yet, so only it can be edited
        assertEquals("王刚", text(row(list, 2), R.id.bmi_name));
        // A record that already has a recommender has no click listener on its edit icon.
        assertFalse(row(list, 0).findViewById(R.id.bmi_edit).hasOnClickListeners());
        AlertDialog dialog = openRecommenderDialog(row(list, 2));
        ((EditText) dialog.findViewById(R.id.dialog_search_et)).setText("5840004");
        // The lookup answers in the background and fills the result line with the name and the
        // code.
        dialog.findViewById(R.id.dialog_search_iv).performClick();
        idleUntil("the user found", () -> "赵敏    5840004".equals(text(dialog, R.id.dialog_serch_show)));
        // Confirming submits the user that was found. The row then names the recommender, record 7
        // moves to state 3, and its edit icon loses its listener.
        tap(dialog, DialogInterface.BUTTON_POSITIVE);
        idleUntil("the record waiting for audit", () -> "赵敏".equals(text(row(list, 2), R.id.bmil_introduce)));
        assertEquals(3, state(7));
        assertFalse(row(list, 2).findViewById(R.id.bmi_edit).hasOnClickListeners());
    }

    @Test
    public void recommenderMustBeAKnownUserLookedUpFirst() throws Throwable {
        logIn(COLLECTOR, "654321");
        ZBRBusinessMActivity manage = Robolectric.buildActivity(ZBRBusinessMActivity.class).setup().get();
        RecyclerView list = manage.findViewById(R.id.b_m_rcv);
        idleUntil("the collector's records", () -> list.getAdapter().getItemCount() == 6);
        // Confirming before any lookup is refused.
        tap(openRecommenderDialog(row(list, 2)), DialogInterface.BUTTON_POSITIVE);
        assertEquals("请先输入id查询是否存在！", ShadowToast.getTextOfLatestToast());

        // a user found, then a code that names none: the one found before is not submitted
        AlertDialog dialog = openRecommenderDialog(row(list, 2));
        ((EditText) dialog.findViewById(R.id.dialog_search_et)).setText("5840004");
        dialog.findViewById(R.id.dialog_search_iv).performClick();
        idleUntil("the user found", () -> "赵敏    5840004".equals(text(dialog, R.id.dialog_serch_show)));
        ((EditText) dialog.findViewById(R.id.dialog_search_et)).setText("5849999");
        dialog.findViewById(R.id.dialog_search_iv).performClick();
        idleUntil("the unknown user refused", () -> "用户不存在！".equals(ShadowToast.getTextOfLatestToast()));
        // The failed lookup discards the earlier find, so confirming is refused again and record 7
        // keeps state 0.
        tap(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("请先输入id查询是否存在！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, state(7));
    }

    @Test
    public void teamBusinessDetailsAndIncomeScreensOpenUnderTheCenter() throws Exception {
        // Three screens are opened with no extras and each is saved. All of them except the
        // business details screen must carry the resource-collect title.
        Class<?>[] screens = {ZBRTeamMActivity.class, BusinessDetailsActivity.class, RCIncomeActivity.class};
        String[] names = {"resource-team", "resource-business-details", "resource-income-see"};
        for (int i = 0; i < screens.length; i++) {
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.buildActivity((Class<? extends Activity>) screens[i]).setup().get();
            screen(a, names[i]);
            if (i != 1) assertEquals("资源收集", ((android.support.v7.app.AppCompatActivity) a).getSupportActionBar().getTitle());
        }
    }

    /** Saves the screen once the images Glide loads in the background have had time to arrive. */
    private static void screen(Activity a, String name) throws Exception {
        // Waits half a second of wall-clock time while the looper keeps running, because no single
        // view signals that every image has arrived.
        long until = System.currentTimeMillis() + 500;
        idleUntil("the images", () -> System.currentTimeMillis() > until);
        saveScreen(a, name);
    }

    /** Opens the center as the clan page does, with the role the server gave as "explain". */
    private static RCActivity openCenter(String role) {
        // The role goes in as a string; for example, "3" gives the host view with three tabs.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RCActivity.class).putExtra("explain", role);
        return Robolectric.buildActivity(RCActivity.class, intent).setup().get();
    }

    /** Taps a record's edit icon and returns the recommender dialog it opens. */
    private static AlertDialog openRecommenderDialog(View row) {
        row.findViewById(R.id.bmi_edit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Checks the open confirmation's text and taps one of its buttons. */
    private static void confirm(String message, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The message shows which verdict the dialog confirms: pass or reject.
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        tap(dialog, button);
    }

    /** Taps a dialog button; the dialog hands the click to its listener through the main looper. */
    private static void tap(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Without this idle, the listener and the toast or request it starts would not have run by
        // the time the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView creates row views only when it is laid out, so the list is measured and
        // laid out at 720 by 1280 pixels first. Otherwise findViewHolderForAdapterPosition would
        // find no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads a text view inside a dialog, whose views are not part of the activity's hierarchy.
     */
    private static String text(android.app.Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** A record's state as its collector's list shows it: 0 no recommender, 1 passed, 2 rejected, 3 awaiting audit. */
    private static int state(int record) throws Throwable {
        // Logs in again as the collector to get a token, because the list belongs to that account
        // whichever user the test signed in as.
        LoginResponse collector = loginResponse(COLLECTOR, "654321");
        assertEquals(1, collector.getState());
        String url = Settings.HOST + "cn_xc_genealogy/ResourceClan/app/serviceList.do?token=" + collector.getKey();
        try (InputStream in = new URL(url).openStream()) {
            // Reads the whole response as one string and scans its details array for the record
            // id.
            for (Object d : JSON.parseObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next()).getJSONArray("details")) {
                if (((JSONObject) d).getIntValue("addRecordId") == record) return ((JSONObject) d).getIntValue("nowState");
            }
        }
        // -1 marks a record id the list does not contain, and it differs from every state the list
        // reports.
        return -1;
    }
}
