/*
 * Drives contest creation through Robolectric, from the filled form to the server's reply. The
 * invite button starts the card folder for a result, and the folder screen is built from that
 * captured intent. Two cards are checked and confirmed there, and the folder's result intent is
 * handed back to the contest screen by hand. The first two tests log in before any screen is
 * built; the validation test stays logged out so that its last create ends in the server's token
 * refusal. Dates are set by tapping a day cell in the calendar popup, found by walking its view
 * tree.
 */
package com.xc.app.five_eight_four.merit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ListView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.xc.app.five_eight_four.AppTest;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.activity.BusinessCardActivity;
import com.xc.app.five_eight_four.ui.activity.FunnyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import static com.xc.app.five_eight_four.merit.Steps.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Creating a contest (FunnyActivity) with members picked from the business card folder. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest extends AppTest {

    @Test
    public void contestIsCreatedWithMembersFromTheCardFolder() throws Throwable {
        // The login comes first because the third test shows that, without one, both the create
        // call and the card folder are refused.
        logIn("13800000001", "123456");
        FunnyActivity funny = Robolectric.buildActivity(FunnyActivity.class).setup().get();
        type(funny, R.id.edt_gametitle, "清明诗会");
        type(funny, R.id.edt_gamecontent, "以清明为题作诗一首");
        // Start and end are the same day of the current month; the third test shows that an end
        // before the start is refused, while equal days pass.
        int today = CalendarDay.today().getDay();
        pickDay(funny, R.id.layout_start, today);
        pickDay(funny, R.id.layout_end, today);

        click(funny.findViewById(R.id.layout_invitefriend));
        // Robolectric does not launch the started activity itself, so the intent is captured here
        // and used below to build the folder screen with the same extras.
        ShadowActivity.IntentForResult invite = shadowOf(funny).getNextStartedActivityForResult();
        // The third test builds a folder intent by hand with this same INTENT_TYPE value of 2.
        assertEquals(2, invite.intent.getIntExtra(Settings.INTENT_TYPE, 0));
        BusinessCardActivity cards = Robolectric.buildActivity(BusinessCardActivity.class, invite.intent).setup().get();
        ListView list = cards.findViewById(R.id.activity_business_card_lv);
        // The cards arrive asynchronously and the adapter stays null until then, so its appearance
        // is the signal that rows exist.
        idleUntil("the cards", () -> list.getAdapter() != null);
        assertEquals("[李四, 孙强]", column(list, R.id.tv_card_name).toString());
        // subList(1, 2) picks the second card's company alone, leaving the first card's company
        // unchecked.
        assertEquals("[孙氏宗亲会]", column(list, R.id.tv_company).subList(1, 2).toString());
        // Idling lets the list lay out its rows, so getChildAt below returns row views.
        shadowOf(Looper.getMainLooper()).idle();
        // Indexes 0 and 1 cover both rows of the two-card list, so every card shown is picked.
        for (int i = 0; i < 2; i++) {
            list.getChildAt(i).findViewById(R.id.checkbox).performClick();
        }
        saveScreen(cards, "g4-business-card-invite");
        click(cards.findViewById(R.id.activity_business_card_confirm_btn));
        // Confirm finishes the folder only when something is picked; with nothing picked the third
        // test gets a toast instead.
        assertTrue(cards.isFinishing());

        // The two screens were built separately, so nothing carries the result between them;
        // receiveResult passes the folder's result intent back, matched to the request by the
        // original intent.
        shadowOf(funny).receiveResult(invite.intent, Activity.RESULT_OK, shadowOf(cards).getResultIntent());
        // Both the label count and the grid size follow the two picks.
        assertEquals("比赛成员(2人)", text(funny.getWindow().getDecorView(), R.id.tv_membernum));
        assertEquals(2, ((GridView) funny.findViewById(R.id.gv_game_member)).getAdapter().getCount());
        saveScreen(funny, "g4-funny");
        click(funny.findViewById(R.id.layout_create));
        // The create reply is asynchronous, and the screen finishing marks success; the toast and
        // RESULT_OK are checked only after that.
        idleUntil("the contest created", funny::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(funny).getResultCode());
    }

    @Test
    public void deletingAMemberRemovesTheOneLongPressed() throws Throwable {
        logIn("13800000001", "123456");
        FunnyActivity funny = Robolectric.buildActivity(FunnyActivity.class).setup().get();
        click(funny.findViewById(R.id.layout_invitefriend));
        ShadowActivity.IntentForResult invite = shadowOf(funny).getNextStartedActivityForResult();
        BusinessCardActivity cards = Robolectric.buildActivity(BusinessCardActivity.class, invite.intent).setup().get();
        ListView list = cards.findViewById(R.id.activity_business_card_lv);
        idleUntil("the cards", () -> list.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        // 孙强 picked before 李四: the grid need not show them in the order picked
        list.getChildAt(1).findViewById(R.id.checkbox).performClick();
        // After both taps, both cards are picked, only in the reverse order.
        list.getChildAt(0).findViewById(R.id.checkbox).performClick();
        click(cards.findViewById(R.id.activity_business_card_confirm_btn));
        shadowOf(funny).receiveResult(invite.intent, Activity.RESULT_OK, shadowOf(cards).getResultIntent());
        GridView grid = funny.findViewById(R.id.gv_game_member);
        // Idling lays out the grid so that getChildAt finds its cells.
        shadowOf(Looper.getMainLooper()).idle();
        // The second cell's name is read from the grid rather than assumed; once cell 0 is
        // deleted, only this name may remain.
        String kept = column(grid, R.id.item_member_name_tv).get(1);
        // A long press on cell 0 opens a confirm dialog, and its positive button carries out the
        // delete.
        grid.getChildAt(0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the grid and the member count label redraw after the removal.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[" + kept + "]", column(grid, R.id.item_member_name_tv).toString());
        assertEquals("比赛成员(1人)", text(funny.getWindow().getDecorView(), R.id.tv_membernum));
    }

    @Test
    public void contestNeedsTitleContentOrderedDatesAndALogin() throws Throwable {
        // No login on purpose: every local check has to pass before the server is asked, and the
        // server's answer must then be the token refusal.
        FunnyActivity funny = Robolectric.buildActivity(FunnyActivity.class).setup().get();
        View create = funny.findViewById(R.id.layout_create);
        // Each click follows one more filled field, so the toasts show the order of the checks:
        // title, content, start date, then date order.
        click(create);
        assertEquals("请输入比赛标题", ShadowToast.getTextOfLatestToast());
        type(funny, R.id.edt_gametitle, "清明诗会");
        click(create);
        assertEquals("请输入比赛内容", ShadowToast.getTextOfLatestToast());
        type(funny, R.id.edt_gamecontent, "作诗一首");
        click(create);
        assertEquals("请输入开始时间", ShadowToast.getTextOfLatestToast());
        // A start on day 2 and an end on day 1 of the current month is refused locally; both days
        // exist in every month, so pickDay always finds the cells.
        pickDay(funny, R.id.layout_start, 2);
        pickDay(funny, R.id.layout_end, 1);
        click(create);
        assertEquals("结束时间输入有误，请重新输入", ShadowToast.getTextOfLatestToast());
        // Equal days pass the date check, so the next click reaches the server.
        pickDay(funny, R.id.layout_end, 2);
        click(create);
        // The refusal toast appears only after the server answers, so it is awaited rather than
        // asserted at once.
        idleUntil("the server's refusal without a login", () -> "token不正确".equals(ShadowToast.getTextOfLatestToast()));

        // the card folder answers only a logged-in user, and inviting needs a pick
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), BusinessCardActivity.class).putExtra(Settings.INTENT_TYPE, 2);
        // Built from a hand-made intent, because no invite click can reach the folder in this
        // logged-out test.
        BusinessCardActivity cards = Robolectric.buildActivity(BusinessCardActivity.class, pick).setup().get();
        idleUntil("the refusal", () -> "获取名片失败！".equals(ShadowToast.getTextOfLatestToast()));
        // Confirm with no card checked gives the pick prompt instead of finishing.
        click(cards.findViewById(R.id.activity_business_card_confirm_btn));
        assertEquals("请选择要邀请的人", ShadowToast.getTextOfLatestToast());
    }

    /** Opens a date field's calendar and taps that day of the current month. */
    private static void pickDay(FunnyActivity funny, int field, int day) throws Exception {
        // Clicking the date field opens the calendar in a PopupWindow, which the next line reads
        // from the application shadow.
        click(funny.findViewById(field));
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // A lambda may capture only effectively final locals, so the single-slot array carries the
        // found cell out of the wait.
        View[] found = new View[1];
        // The day cells exist only after the calendar lays out, so the search is retried until it
        // finds one.
        idleUntil("the calendar", () -> (found[0] = dayView(window, day)) != null);
        found[0].performClick();
    }

    /**
     * Searches the tree depth first for a visible CheckedTextView dated the given day of the
     * current month, returning the first match or null.
     */
    private static View dayView(View v, int day) throws Exception {
        if (v instanceof CheckedTextView && v.getVisibility() == View.VISIBLE) {
            // The cell's date is read through getDate looked up on the runtime class; a
            // CheckedTextView without that method throws NoSuchMethodException and fails the test.
            Method date = v.getClass().getMethod("getDate");
            // setAccessible lets invoke succeed even when the declaring class is not public.
            date.setAccessible(true);
            CalendarDay d = (CalendarDay) date.invoke(v);
            CalendarDay today = CalendarDay.today();
            // Year and month are compared with today, so a cell that shows another month's date
            // with the same day number is skipped.
            return d.getYear() == today.getYear() && d.getMonth() == today.getMonth() && d.getDay() == day ? v : null;
        }
        // A visible cell with the wrong date returns null above; only containers are descended
        // into.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = dayView(((ViewGroup) v).getChildAt(i), day);
                if (found != null) return found;
            }
        }
        return null;
    }
}
