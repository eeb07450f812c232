/*
 * Drives the partner platform screens in Robolectric and checks what they show and what their
 * forms send to the server they load from. Most tests start at openPlatform, which logs in as one
 * of two accounts and waits for the genealogy list to fill, so later reads don't race the load.
 * Clicks then move into the detail, add-agent and apply screens. bindAccount answers the account
 * search in place of a real pick, and stop fills and confirms the stop-request dialog. The last
 * test builds screens straight from intents to reach their refusals, and each toast check reads
 * whatever toast came last, so the order of actions matters.
 */
package com.xc.app.five_eight_four.partner;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.xc.app.five_eight_four.AppTest;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.activity.ApplyForChangesActivity;
import com.xc.app.five_eight_four.ui.activity.FamilyTreeDetailActivity;
import com.xc.app.five_eight_four.ui.activity.ModifyProxyActivity;
import com.xc.app.five_eight_four.ui.activity.PartnerPlatformActivity;
import com.xc.app.five_eight_four.ui.activity.SubordinateDetailsActivity;
import com.xc.app.five_eight_four.ui.activity.searchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The partner platform: its figures and chart, adding a lower agent, an agent's and a genealogy's detail, applying for a genealogy. */
@RunWith(RobolectricTestRunner.class)
public class PartnerPlatformTest extends AppTest {

    /**
     * Two test accounts. openPlatform picks each one's password by which phone it is given. The
     * second account shows up as the first account's lower agent, and it has a single region.
     */
    private static final String ZHANG = "13800000001", LI = "13800000002";

    @Test
    public void platformShowsTheChartTheGenealogiesAndTheLowerAgents() throws Throwable {
        PartnerPlatformActivity platform = openPlatform(ZHANG);
        saveScreen(platform, "partner-platform");
        // The pie chart's data for this account is expected to hold three entries across its data
        // sets.
        assertEquals(3, ((PieChart) platform.findViewById(R.id.pie_chart)).getData().getEntryCount());
        assertEquals("张氏族谱", rowText(platform, R.id.rc_zpgl, 0, R.id.tv_pm));
        assertEquals("类型：线上", rowText(platform, R.id.rc_zpgl, 1, R.id.tv_line));
        // ll2 switches to the lower-agent tab. The same bt_sqzp button is relabelled there, so the
        // add-agent test clicks ll2 before using it.
        platform.findViewById(R.id.ll2).performClick();
        assertEquals("添加下级代理", ((TextView) platform.findViewById(R.id.bt_sqzp)).getText().toString());
        assertEquals("李四", rowText(platform, R.id.rc_xjgl, 0, R.id.tv_dlr));
    }

    @Test
    public void genealogyDetailShowsItsFiguresAndAsksToStopIt() throws Throwable {
        PartnerPlatformActivity platform = openPlatform(ZHANG);
        // The first genealogy row opens its detail screen. Its fields are filled by a later
        // request, so the name is awaited before the rest is read.
        row(platform, R.id.rc_zpgl, 0).performClick();
        FamilyTreeDetailActivity detail = follow();
        idleUntil("the genealogy", () -> text(detail, R.id.tv_spectral_name).equals("张氏族谱"));
        assertEquals("线下族谱", text(detail, R.id.tv_spectral_type));
        assertEquals("20000", text(detail, R.id.tv_amount));
        assertEquals("120", text(detail, R.id.tv_nuber));
        assertEquals("6%", text(detail, R.id.tv_jk_taxes));
        saveScreen(detail, "family-tree-detail");
        // A non-empty reason lets the request go. The screen finishing is the sign it was
        // accepted, and only then is the toast read.
        stop(detail, R.id.bt_ty, "不再续约");
        idleUntil("the request taken", detail::isFinishing);
        assertEquals("你的申请正在提交审核", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lowerAgentDetailShowsItsGenealogiesAndAsksToStopIt() throws Throwable {
        PartnerPlatformActivity platform = openPlatform(ZHANG);
        platform.findViewById(R.id.ll2).performClick();
        row(platform, R.id.rc_xjgl, 0).performClick();
        SubordinateDetailsActivity agent = follow();
        idleUntil("the agent", () -> text(agent, R.id.tv_name).equals("李四"));
        assertEquals("湖南省株洲市天元区", text(agent, R.id.tv_agency_area));
        assertEquals("李氏族谱", rowText(agent, R.id.Pv, 0, R.id.tv_pm));
        saveScreen(agent, "subordinate-details");
        stop(agent, R.id.bt_ty, "合同到期");
        idleUntil("the request taken", agent::isFinishing);
        assertEquals("申请成功,待审核", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addingALowerAgentPicksTheRegionTheCityAndSharesThatMakeAHundred() throws Throwable {
        PartnerPlatformActivity platform = openPlatform(ZHANG);
        platform.findViewById(R.id.ll2).performClick();
        platform.findViewById(R.id.bt_sqzp).performClick();
        // two regions of his own: the one to add under is picked from a list
        ListView regions = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        // populateItems lays out the adapter's rows so getChildCount and getChildAt see them.
        // Otherwise the ListView has no children under Robolectric.
        shadowOf(regions).populateItems();
        assertEquals(2, regions.getChildCount());
        // The second region's text view is clicked, not the row itself, as that view carries the
        // click.
        regions.getChildAt(1).findViewById(R.id.tv).performClick();
        ModifyProxyActivity add = follow();
        // Account id "2" comes back as code "584002", which bindAccount checks on tv_account.
        bindAccount(add, "2");
        type(add, R.id.et_name, "李四");
        type(add, R.id.et_phone, LI);
        type(add, R.id.et_agency_fees, "5000");
        type(add, R.id.et_wman_ri_qi, "3年");
        // The area picker chains dialogs: each item click opens the next list, so the latest
        // dialog is re-read on every pass. Picks 2, 0 and 1 end in the area asserted below.
        add.findViewById(R.id.tv_ditu).performClick();
        for (int choice : new int[]{2, 0, 1}) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        }
        assertEquals("广东省广州市越秀区", text(add, R.id.et_agency_area));
        // Each primary/secondary pair shares 100. Typing 30 into one side makes the other show 100
        // - 30 = 70.0, a float. Primary and secondary fields are mixed here, so the jk pair is
        // checked from its primary side. Focus is given first, as a user's edit would.
        for (int id : new int[]{R.id.tv_promotion_primary_agent, R.id.tv_member_primary_agent, R.id.et_xs_primary_agent,
                R.id.et_xx_primary_agent, R.id.et_jk_secondary_agent}) {
            add.findViewById(id).requestFocus();
            type(add, id, "30");
        }
        assertEquals("70.0", text(add, R.id.tv_promotion_secondary_agent));
        assertEquals("70.0", text(add, R.id.et_jk_primary_agent));
        saveScreen(add, "modify-proxy");
        // Finishing marks the server's acceptance; the toast is read after it.
        add.findViewById(R.id.bt_bc).performClick();
        idleUntil("the agent sent", add::isFinishing);
        assertEquals("添加成功，待审核", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void applyingForAGenealogyInTheOnlyRegionSendsTheOfflineContract() throws Throwable {
        // With a single region, bt_sqzp on the default tab goes straight to the apply screen, with
        // no region list to pick from.
        PartnerPlatformActivity platform = openPlatform(LI);
        platform.findViewById(R.id.bt_sqzp).performClick();
        ApplyForChangesActivity apply = follow();
        // the platform's fees come from the server
        idleUntil("the fees", () -> text(apply, R.id.et_jk_taxes).equals("6"));
        assertEquals("10", text(apply, R.id.et_jk_platform));
        bindAccount(apply, "1");
        type(apply, R.id.et_name, "李四");
        type(apply, R.id.et_phone, LI);
        type(apply, R.id.et_spectral_name, "李氏宗谱");
        type(apply, R.id.et_password, "ls2020");
        type(apply, R.id.et_man_je, "12000");
        type(apply, R.id.et_wman_gs, "300");
        // The date field opens a dialog. Confirming it posts the new text to the main looper,
        // which is idled before the date is read.
        apply.findViewById(R.id.et_wman_ri_qi).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(apply, R.id.et_wman_ri_qi).endsWith("日"));
        // Six shares of 10 make 60. With the loaded fees of 6 and 10 that is 76, under the 100 the
        // form allows.
        int[] shares = {R.id.et_jk_relatives, R.id.et_jk_friendntent, R.id.et_jk_first_level, R.id.et_jk_secondary, R.id.et_jk_team, R.id.et_jk_head};
        for (int id : shares) {
            type(apply, id, "10");
        }
        saveScreen(apply, "apply-for-changes");
        apply.findViewById(R.id.bt_fs).performClick();
        idleUntil("the application sent", apply::isFinishing);
        assertEquals("申请成功,待审核", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formsRefuseMissingOrOverfullValuesAndTheServerRefusesAStrangeAccount() throws Throwable {
        // adding an agent: an account must be bound, a share over 100 is wiped, and the server knows no account 99
        Intent intent = new Intent().putExtra("PROXY", "2").putExtra("agentId", "1");
        logIn(ZHANG, "123456");
        ModifyProxyActivity add = Robolectric.buildActivity(ModifyProxyActivity.class, intent.setClass(x.app(), ModifyProxyActivity.class)).setup().get();
        // With no account bound, saving is refused before any field is checked.
        add.findViewById(R.id.bt_bc).performClick();
        assertEquals("请绑定账号", latestToast());
        add.findViewById(R.id.tv_member_primary_agent).requestFocus();
        // 120 is over 100, so the field is wiped as well as warned about.
        type(add, R.id.tv_member_primary_agent, "120");
        assertEquals("不能超过100%", latestToast());
        assertEquals("", text(add, R.id.tv_member_primary_agent));
        // a share begun with its decimal point leaves the other share as it was
        type(add, R.id.tv_member_primary_agent, ".");
        assertEquals("", text(add, R.id.tv_member_secondary_agent));
        // Account 99 becomes code "5840099". Every field gets 50, so each pair sums to 100 and the
        // local checks pass; only the server can refuse.
        bindAccount(add, "99");
        for (int id : new int[]{R.id.et_name, R.id.et_phone, R.id.et_agency_fees, R.id.et_agency_area, R.id.et_wman_ri_qi,
                R.id.tv_promotion_primary_agent, R.id.tv_promotion_secondary_agent, R.id.tv_member_primary_agent, R.id.tv_member_secondary_agent,
                R.id.et_xs_primary_agent, R.id.et_xs_secondary_agent, R.id.et_xx_primary_agent, R.id.et_xx_secondary_agent,
                R.id.et_jk_primary_agent, R.id.et_jk_secondary_agent}) {
            type(add, id, "50");
        }
        add.findViewById(R.id.bt_bc).performClick();
        idleUntil("the refusal", () -> "绑定账号不存在".equals(ShadowToast.getTextOfLatestToast()));
        // applying: donation shares over 100 in all are warned about
        ApplyForChangesActivity apply = Robolectric.buildActivity(ApplyForChangesActivity.class,
                new Intent(x.app(), ApplyForChangesActivity.class).putExtra("STYLE", "申请族谱").putExtra("agentId", "1")).setup().get();
        idleUntil("the fees", () -> text(apply, R.id.et_jk_taxes).equals("6"));
        // The fees are awaited first. 90 alone is under 100, so the warning needs them counted: 90
        // + 6 + 10 = 106.
        type(apply, R.id.et_jk_relatives, "90");
        assertEquals("族谱捐款利益分配不能大于100%", latestToast());
        // stopping a genealogy needs a reason; a genealogy asked for under the wrong type is not found
        FamilyTreeDetailActivity detail = Robolectric.buildActivity(FamilyTreeDetailActivity.class, new Intent(x.app(), FamilyTreeDetailActivity.class)
                .putExtra(PartnerPlatformActivity.TPYE, "线上").putExtra("clanSpectrumId", "1").putExtra("agentId", "1")).setup().get();
        // The detail request fails on load with a toast, but the screen stays usable for the stop
        // dialog.
        idleUntil("the refusal", () -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        stop(detail, R.id.bt_ty, "");
        assertEquals("填入申请停用理由", latestToast());
        // An empty reason is refused by toast and no request is sent, so the screen stays open.
        assertTrue(!detail.isFinishing());
    }

    private static PartnerPlatformActivity openPlatform(String phone) throws Throwable {
        logIn(phone, phone.equals(ZHANG) ? "123456" : "654321");
        PartnerPlatformActivity platform = Robolectric.buildActivity(PartnerPlatformActivity.class,
                new Intent(x.app(), PartnerPlatformActivity.class)).setup().get();
        // Returning only once the genealogy adapter has rows lets callers click row 0 at once.
        idleUntil("the genealogies", () -> ((ListView) platform.findViewById(R.id.rc_zpgl)).getAdapter().getCount() > 0);
        return platform;
    }

    /** The account search answers as it does when an account is picked. */
    private static void bindAccount(Activity activity, String id) {
        // Clicking tv_account may start more than one activity for result. The loop pops started
        // intents until it reaches the search screen. If none is found, search becomes null and
        // the loop throws.
        activity.findViewById(R.id.tv_account).performClick();
        ShadowActivity.IntentForResult search;
        do {
            search = shadowOf(activity).getNextStartedActivityForResult();
        } while (!search.intent.getComponent().getClassName().equals(searchActivity.class.getName()));
        assertEquals(searchActivity.class.getName(), search.intent.getComponent().getClassName());
        // The fake result carries "58400" followed by the id as its code, with the id itself; e.g.
        // "2" gives "584002". The field must then show that code.
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("code", "58400" + id).putExtra("id", id));
        assertEquals("58400" + id, text(activity, R.id.tv_account));
    }

    /** Opens the stop dialog, gives the reason and confirms. */
    private static void stop(Activity activity, int button, String reason) {
        activity.findViewById(button).performClick();
        // The stop dialog is a support-library AlertDialog, and its reason field is R.id.et inside
        // it.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et)).setText(reason);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static android.view.View row(Activity activity, int list, int i) {
        ListView lv = activity.findViewById(list);
        shadowOf(lv).populateItems();
        // getChildAt returns null when the list has fewer rows than i, so callers fail on their
        // next findViewById.
        return lv.getChildAt(i);
    }

    private static String rowText(Activity activity, int list, int i, int view) {
        return ((TextView) row(activity, list, i).findViewById(view)).getText().toString();
    }

    private static String latestToast() {
        // Idling the main looper first lets a toast posted to it be shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
