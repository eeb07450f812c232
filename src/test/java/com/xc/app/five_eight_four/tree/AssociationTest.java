/*
 * Drives two association flows through the real activities under Robolectric, with helpers from
 * the base test class and Screens handling login, popups, waiting and following started
 * activities. The first test searches for a member from the association screen, picks a place in a
 * popup, fails and then passes a password dialog, and lands in the tree of the member whose id the
 * intent carried. The second test opens the agent-entry screen from a tree's menu and checks its
 * list and keyword search. It then adds an entry through the form, checks the list after each
 * resume, and opens an entry as the agent. Each step waits for asynchronous answers before
 * asserting.
 */
package com.xc.app.five_eight_four.tree;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.xc.app.five_eight_four.AppTest;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.db.FamilyMember;
import com.xc.app.five_eight_four.ui.activity.AgentEntryActivity;
import com.xc.app.five_eight_four.ui.activity.FamilyAssociationActivity;
import com.xc.app.five_eight_four.ui.activity.FamilyTreeActivity;
import com.xc.app.five_eight_four.ui.activity.FillInformationActivity;
import com.xc.app.five_eight_four.ui.widget.FamilyTreeView;
import com.xc.app.five_eight_four.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.xc.app.five_eight_four.tree.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Associating a clan member found by name (behind its entrant's password), and the trees an agent entered. */
@RunWith(RobolectricTestRunner.class)
public class AssociationTest extends AppTest {

    @Test
    public void foundMemberIsAssociatedAfterItsEntrantsPassword() throws Throwable {
        logIn("13800000002", "654321", "2");
        // The memberId extra here is the one the final tree must be keyed on, which the last
        // assertion checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyAssociationActivity.class)
                .putExtra("memberId", "201").putExtra("gender", "男");
        FamilyAssociationActivity association = Robolectric.buildActivity(FamilyAssociationActivity.class, intent).setup().get();
        association.findViewById(R.id.serch_tv).performClick();
        // An empty search field is rejected with a toast before any lookup.
        assertEquals("请输入搜索文字", ShadowToast.getTextOfLatestToast());
        ((EditText) association.findViewById(R.id.serch_et)).setText("小芳");
        association.findViewById(R.id.serch_tv).performClick();
        ListView found = listIn(association.findViewById(R.id.lv));
        // Search results arrive asynchronously, so the row count is polled rather than read at
        // once.
        idleUntil("the member found", () -> found.getAdapter().getCount() == 3);
        assertEquals("所属: 张三", text(row(found, 0).findViewById(R.id.tv_Own)));
        saveScreen(association, "g17-association");

        // I go to 李小芳's father place; 张三 entered her and keeps a password
        row(found, 0).findViewById(R.id.tv_queren).performClick();
        popup().findViewById(R.id.ll_fq).performClick();
        // The password dialog is built asynchronously, so the test waits until it exists and holds
        // an edit field.
        popup().findViewById(R.id.tv_s).performClick();
        idleUntil("the password asked", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && editIn(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()) != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        editIn(ask.getWindow().getDecorView()).setText("1111");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The wrong password only shows a toast; the popup stays, so the same button can ask
        // again.
        assertEquals("密码输入错误", ShadowToast.getTextOfLatestToast());
        popup().findViewById(R.id.tv_s).performClick();
        // Until the new dialog is shown, getLatestAlertDialog still returns the first one, so the
        // wait compares against it.
        idleUntil("the password asked again", () -> ShadowAlertDialog.getLatestAlertDialog() != ask);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        editIn(again.getWindow().getDecorView()).setText("8888");
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With the accepted password, the association finishes by starting the tree activity,
        // which follow picks up.
        FamilyTreeActivity tree = follow();
        FamilyTreeView view = tree.findViewById(R.id.ftv_tree);
        idleUntil("my daughter in my tree", () -> node(view, "李小芳") != null && node(view, "李四") != null);
        // The opened tree is for the member being associated, matching the 201 sent at the start.
        assertEquals(201, tree.memberId);
    }

    @Test
    public void agentEntriesAreListedSearchedOpenedAndAdded() throws Throwable {
        logIn("13800000001", "123456", "1");
        FamilyTreeActivity tree = openTree(103);
        idleUntil("my tree", () -> node((FamilyTreeView) tree.findViewById(R.id.ftv_tree), "张三") != null);
        // The agent-entry screen is reached only through this menu and popup, so its intent is
        // taken from the tree's next started activity.
        shadowOf(tree).clickMenuItem(R.id.menu_hb);
        popup().findViewById(R.id.ftv_agent_entry_ll).performClick();
        Intent next = shadowOf(tree).getNextStartedActivity();
        ActivityController<AgentEntryActivity> controller = Robolectric.buildActivity(AgentEntryActivity.class, next).setup();
        AgentEntryActivity agent = controller.get();
        // The grid is the second child of the container, so this depends on the layout keeping
        // that order.
        GridView grid = (GridView) ((android.view.ViewGroup) agent.findViewById(R.id.agent_entry_gr)).getChildAt(1);
        idleUntil("the agent's trees", () -> grid.getAdapter().getCount() == 1);
        // getView with a null convertView inflates a fresh row, letting the test read its texts
        // without the grid being laid out.
        assertEquals("赵大山的族谱", text(grid.getAdapter().getView(0, null, grid).findViewById(R.id.agent_entry_name_iten_tv)));
        assertEquals("创建于2019-06-01", text(grid.getAdapter().getView(0, null, grid).findViewById(R.id.agent_entry_time_iten_tv)));
        saveScreen(agent, "g17-agent-entry");

        // a keyword is needed; one that matches nothing empties the list
        agent.findViewById(R.id.agent_entry_bt).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        ((EditText) agent.findViewById(R.id.agent_entry_et)).setText("钱");
        agent.findViewById(R.id.agent_entry_bt).performClick();
        // the search clears the list at once; its answer must come before the new entry is made
        idleUntilAnswered();
        // A keyword that matches nothing leaves the grid with zero items.
        idleUntil("nothing found", () -> grid.getAdapter().getCount() == 0);
        ((EditText) agent.findViewById(R.id.agent_entry_et)).setText("");

        // a new agent entry: the form, then its own tree; back here it is listed
        shadowOf(agent).clickMenuItem(R.id.agen_entry_add);
        FillInformationActivity fill = follow();
        // The add menu opens the form in agent mode, marked by the type extra.
        assertEquals("agent", fill.getIntent().getStringExtra("type"));
        ((EditText) fill.findViewById(R.id.fill_name_et)).setText("钱多多");
        fill.findViewById(R.id.fill_man_rb).performClick();
        fill.findViewById(R.id.fill_save_bt).performClick();
        FamilyTreeActivity entered = follow();
        idleUntil("the new tree", () -> node((FamilyTreeView) entered.findViewById(R.id.ftv_tree), "钱多多") != null);
        // Pausing and resuming stands for coming back to this screen, which reloads the list to
        // include the new entry.
        controller.pause().resume();
        idleUntil("both trees listed", () -> grid.getAdapter().getCount() == 2);
        // coming back again lists them once
        controller.pause().resume();
        idleUntilAnswered();
        // After a second return and all answers in, the count is still two, so reloading replaces
        // the list rather than appending.
        assertEquals(2, grid.getAdapter().getCount());

        // opening an entry shows its tree as the agent
        grid.getAdapter().getView(0, null, grid).performClick();
        FamilyTreeActivity opened = follow();
        // Opening an entry stores its first member id in shared preferences and sets toproxy to
        // the same 106.
        assertEquals("106", SpUtils.getInstance(opened).readStringFromSp("AGENTFIRSTMEMBERID"));
        assertEquals(106, opened.toproxy);
        idleUntil("赵大山's tree", () -> node((FamilyTreeView) opened.findViewById(R.id.ftv_tree), "赵大山") != null);
    }
}
