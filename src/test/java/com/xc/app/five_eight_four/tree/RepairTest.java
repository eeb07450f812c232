/*
 * Tests under Robolectric how a genealogy is found by name and password, shown in its official
 * tree, and worked on in the user's draft, where members are linked by relation and entered into
 * the genealogy. search logs in as a third user and submits a name, and enter waits for the
 * results, picks the first one and confirms the password dialog. link searches a member on the
 * association screen and confirms a relation from its popup, after which the app starts the next
 * screen. deliver hands such a started intent to a draft screen that is already running. The other
 * tests build the draft or the genealogy screen directly from the intent extras those screens
 * read.
 */
package com.xc.app.five_eight_four.tree;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.xc.app.five_eight_four.AppTest;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.db.FamilyMember;
import com.xc.app.five_eight_four.ui.activity.CompilingActivity;
import com.xc.app.five_eight_four.ui.activity.FamilyAssociationActivity2;
import com.xc.app.five_eight_four.ui.activity.PassSpectrumActivity;
import com.xc.app.five_eight_four.ui.activity.RepairSpectrumActivity;
import com.xc.app.five_eight_four.ui.widget.FamilyTreeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.xc.app.five_eight_four.tree.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Repairing a genealogy: found by name and password, its tree, the user's draft, members linked there and entered into the genealogy. */
@RunWith(RobolectricTestRunner.class)
public class RepairTest extends AppTest {

    /** 王芳 opens 张氏族谱 from the repair screen with its password. */
    private RepairSpectrumActivity search(String name) throws Throwable {
        // This login belongs to the member who later appears in the genealogy as the mother.
        logIn("13800000003", "111111", "1");
        RepairSpectrumActivity repair = Robolectric.buildActivity(RepairSpectrumActivity.class).setup().get();
        ((EditText) repair.findViewById(R.id.agent_entry_et)).setText(name);
        repair.findViewById(R.id.agent_entry_bt).performClick();
        // The search has only been sent when this returns; enter does the waiting for its results.
        return repair;
    }

    private static void enter(RepairSpectrumActivity repair, String password) throws Exception {
        ListView list = listIn(repair.findViewById(R.id.agent_entry_gr));
        // The list counts header and footer views in its adapter, so results exist only when the
        // count passes them.
        idleUntil("the genealogies found", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        row(list, 0).performClick();
        // The password prompt is a support-library AlertDialog, so it is fetched as the latest
        // dialog of any kind and cast.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et)).setText(password);
        // The framework constant for the positive button is also the one the support dialog
        // accepts, since both come from DialogInterface.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the password check post its result before the caller reads
        // a toast or the next screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A tap on the tree's blank area. */
    private static void tapBlank(FamilyTreeView tree) {
        // Down and up share one down time and sit 50 ms apart, which makes them a tap and not a
        // drag.
        long t = SystemClock.uptimeMillis();
        // The point 2,2 sits at the view's top-left corner, where the test expects no card to be
        // drawn.
        tree.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
        tree.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 2, 2, 0));
    }

    /** Delivers the screen the app starts to a running singleTask screen, as Android does. */
    private static <T extends android.app.Activity> void deliver(ActivityController<T> controller) throws Exception {
        // A one-element array lets the lambda store the intent it finds, since a lambda cannot
        // assign a local variable.
        final Intent[] next = new Intent[1];
        // Each poll takes the next started intent off the queue, so the loop ends on the first
        // one.
        idleUntil("the next screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The intent must target the screen the controller already runs; otherwise delivering it
        // would be meaningless.
        assertEquals(controller.get().getClass().getName(), next[0].getComponent().getClassName());
        // newIntent followed by resume mirrors how a running screen receives a new intent instead
        // of a new instance being made.
        controller.newIntent(next[0]).resume();
    }

    /** Links a found member to the screen's member through the relation popup. */
    private static void link(FamilyAssociationActivity2 search, String name, int relationRow) throws Exception {
        ((EditText) search.findViewById(R.id.serch_et)).setText(name);
        search.findViewById(R.id.serch_tv).performClick();
        ListView found = listIn(search.findViewById(R.id.lv));
        // Exactly one result row beyond headers and footers is required, so the first row is the
        // member that was searched for.
        idleUntil("the search result", () -> found.getAdapter().getCount() == found.getHeaderViewsCount() + found.getFooterViewsCount() + 1);
        row(found, 0).findViewById(R.id.tv_queren).performClick();
        // relationRow picks which relation is set, for example mother, child or spouse, in the
        // popup the confirm opened.
        popup().findViewById(relationRow).performClick();
        // The popup's confirm sends the link; the screen that follows is read by the caller.
        popup().findViewById(R.id.tv_s).performClick();
    }

    @Test
    public void draftMembersAreLinkedAndEnteredIntoTheGenealogy() throws Throwable {
        RepairSpectrumActivity repair = search("张氏");
        saveScreen(repair, "g17-repair-search");
        // The right password opens the genealogy screen.
        enter(repair, "zs2019");
        PassSpectrumActivity genealogy = follow();
        FamilyTreeView official = genealogy.findViewById(R.id.ftv_tree);
        // Both cards are awaited, since the user's node and the genealogy's root load together.
        idleUntil("my node in the genealogy", () -> node(official, "王芳") != null && node(official, "张承志") != null);
        saveScreen(genealogy, "g17-pass-spectrum");

        // my draft of it: I am linked as 张小宝's mother
        tapBlank(official);
        popup().findViewById(R.id.popu_genealogy_editing_ll).performClick();
        Intent draftIntent = null;
        final Intent[] next = new Intent[1];
        // The started intent is taken by hand, not through follow, so that the draft's controller
        // can be kept for deliver later.
        idleUntil("the draft screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        draftIntent = next[0];
        // Keeping the controller is what lets deliver hand the later intent to this same draft
        // screen.
        ActivityController<CompilingActivity> controller = Robolectric.buildActivity(CompilingActivity.class, draftIntent).setup();
        CompilingActivity compiling = controller.get();
        FamilyTreeView draft = compiling.findViewById(R.id.ftv_tree);
        openMenu(draft, "王芳");
        // The association entry in the user's card menu opens the search screen linked to this
        // member.
        popup().findViewById(R.id.popu_gl_ll).performClick();
        FamilyAssociationActivity2 inDraft = follow();
        // The link is made as mother, so the found member becomes the user's child.
        link(inDraft, "张小宝", R.id.ll_mq);
        // After the link the app starts the draft screen again; only that delivered intent makes
        // the draft reload with the child.
        deliver(controller);
        idleUntil("my child in the draft", () -> node(draft, "张小宝") != null);
        saveScreen(compiling, "g17-compiling");

        // a child checked and cancelled is not detached when 儿女 is chosen again and confirmed with nothing checked
        openMenu(draft, "王芳");
        popup().findViewById(R.id.popu_dk_ll).performClick();
        View relations = popup();
        // gv4 is the children entry of the disconnect popup, which opens a checklist dialog.
        relations.findViewById(R.id.gv4).performClick();
        AlertDialog cancelled = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.CheckBox) row((ListView) cancelled.findViewById(R.id.lv2), 0).findViewById(R.id.cb1)).setChecked(true);
        // The dialog is closed with its negative button, so the check made on its first row must
        // not take effect.
        cancelled.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        relations.findViewById(R.id.gv4).performClick();
        // The new dialog is confirmed with nothing checked; a check that carried over from the
        // cancelled one would detach the child here.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntilAnswered();
        // The child's card is still drawn after the server has answered.
        assertNotNull(node(draft, "张小宝"));

        // 张小宝 entered into the genealogy as the child of my node there
        openMenu(draft, "张小宝");
        // The enter-genealogy entry on the child's card opens the association search against the
        // genealogy.
        popup().findViewById(R.id.popu_enter_genealogy).performClick();
        FamilyAssociationActivity2 inGenealogy = follow();
        // Linking to the user's node in the genealogy enters the child there.
        link(inGenealogy, "王芳", R.id.ll_en);
        PassSpectrumActivity entered = follow();
        FamilyTreeView tree = entered.findViewById(R.id.ftv_tree);
        idleUntil("张小宝 in the genealogy with his mother", () -> node(tree, "张小宝") != null && node(tree, "王芳") != null);
        FamilyMember center = (FamilyMember) node(tree, "张小宝").getTag();
        // The child's record in the genealogy names the user as his mother.
        assertEquals("王芳", center.getMotherName());
    }

    @Test
    public void wrongPasswordUnknownNameAndDoubleEntryAreRefused() throws Throwable {
        RepairSpectrumActivity repair = search("王氏");
        // An unknown genealogy name gives the "no such genealogy" toast.
        idleUntil("nothing found", () -> "没有该族谱".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) repair.findViewById(R.id.agent_entry_et)).setText("张氏");
        repair.findViewById(R.id.agent_entry_bt).performClick();
        // The right genealogy with a wrong password is refused.
        enter(repair, "123");
        idleUntil("the refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No screen was started by the refusal, so the started-activity queue is empty.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // my draft node is me, and I am in the genealogy already
        Intent draftIntent = new Intent().putExtra("genealogyId", "1").putExtra("isFrist2", true).putExtra("memberId", "401");
        CompilingActivity compiling = Robolectric.buildActivity(CompilingActivity.class, draftIntent).setup().get();
        openMenu((FamilyTreeView) compiling.findViewById(R.id.ftv_tree), "王芳");
        popup().findViewById(R.id.popu_enter_genealogy).performClick();
        FamilyAssociationActivity2 inGenealogy = follow();
        // Linking the user to the genealogy's root as spouse is refused because the user is
        // already a member there.
        link(inGenealogy, "张承志", R.id.ll_po);
        idleUntil("the refusal", () -> "此人已在族谱中".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(inGenealogy);
    }

    @Test
    public void importedDraftKeepsTheMenAndAChosenRelationIsCut() throws Throwable {
        logIn("13800000001", "123456", "1");
        // With isFrist2 false the draft opens on its first-run panel instead of a member.
        Intent intent = new Intent().putExtra("genealogyId", "1").putExtra("isFrist2", false).putExtra("memberId", "");
        CompilingActivity compiling = Robolectric.buildActivity(CompilingActivity.class, intent).setup().get();
        // The first-run panel is visible before any draft exists.
        assertEquals(android.view.View.VISIBLE, compiling.findViewById(R.id.ll_first).getVisibility());
        compiling.findViewById(R.id.bt2).performClick();
        // Confirming the import dialog fills the draft from the user's clan tree.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        FamilyTreeView draft = compiling.findViewById(R.id.ftv_tree);
        idleUntil("my clan's men in the draft", () -> node(draft, "张三") != null && node(draft, "张承志") != null);
        // The member absent from the draft is one the family tree does show.
        assertNull(node(draft, "张家宁"));

        // the father chosen in the disconnect popup is cut off in the draft
        openMenu(draft, "张三");
        popup().findViewById(R.id.popu_dk_ll).performClick();
        // gv1 is the father entry of the disconnect popup.
        popup().findViewById(R.id.gv1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Once the father is cut, the user's card stays and the father's card leaves the draft.
        idleUntil("the draft without the father", () -> node(draft, "张三") != null && node(draft, "张承志") == null);
    }

    @Test
    public void organiserCullsAMemberAndSeesStatistics() throws Throwable {
        logIn("13800000001", "123456", "1");
        // isFrist and the genealogy name open the genealogy screen at member 301 as its organiser.
        Intent intent = new Intent().putExtra("memberId", "301").putExtra("genealogyId", "1").putExtra("isFrist", true)
                .putExtra(RepairSpectrumActivity.SPECTRUMNAME, "张氏族谱");
        PassSpectrumActivity genealogy = Robolectric.buildActivity(PassSpectrumActivity.class, intent).setup().get();
        FamilyTreeView tree = genealogy.findViewById(R.id.ftv_tree);
        // The static isProxy flag marks organiser mode; the cull entry used next depends on it
        // being on.
        idleUntil("the genealogy as its organiser", () -> node(tree, "张承志") != null && com.xc.app.five_eight_four.BaseApplication.isProxy);

        // 张承志 alone is taken out: the tree goes back to his father
        openMenu(tree, "张承志");
        popup().findViewById(R.id.popu_sc_ll).performClick();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        ListView rows = (ListView) choose.findViewById(R.id.lv2);
        // The row is drawn by the adapter and its checkbox is clicked; the selection must be held
        // by the adapter's listener, not by a row shown on screen.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.cb1).performClick();
        choose.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The success toast starts with a space, and the comparison is exact.
        idleUntil("the member taken out", () -> " 剔除成功".equals(ShadowToast.getTextOfLatestToast()));
        // With the member removed, the tree recentres on his father.
        idleUntil("the tree without him", () -> node(tree, "张德厚") != null && node(tree, "张承志") == null);

        // statistics of 张德厚's line (he alone, dead) and of the whole genealogy (he and 王芳)
        tapBlank(tree);
        popup().findViewById(R.id.popu_statistics_ll).performClick();
        // The wait checks the popup's first field exists and shows 1, because the statistics
        // arrive after the popup opens.
        idleUntil("the statistics", () -> popup().findViewById(R.id.tv1) != null && "1".equals(text(popup().findViewById(R.id.tv1))));
        assertEquals("0", text(popup().findViewById(R.id.tv2)));
        // The whole-genealogy count of 2 sits in a field separate from the line's count.
        assertEquals("2", text(popup().findViewById(R.id.tv5)));
    }
}
