/*
 * Exercises the family tree screen and the screens reached from it under Robolectric, against the
 * test server's members. Most tests log in, open the tree through openTree at member 103, wait for
 * named cards with idleUntil and work the card popups, whose latest content popup returns.
 * Clicking a card first selects it and recentres the tree, and a click on a selected card opens
 * its menu, so tests click twice after a recentre. The tree reloads when its controller is paused
 * and resumed, which is how a saved relative is made to appear. addRelative fills the relative
 * form directly with the extras the add-relative menu passes, and node finds a card by the member
 * name in its tag.
 */
package com.xc.app.five_eight_four.tree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xc.app.five_eight_four.AppTest;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.db.FamilyMember;
import com.xc.app.five_eight_four.ui.activity.CharacterCardActivity;
import com.xc.app.five_eight_four.ui.activity.FamilyClanActivity;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My clan's family tree: drawn from the server's members, searched, shared; a member's card; relatives added and edited. */
@RunWith(RobolectricTestRunner.class)
public class TreeTest extends AppTest {

    @Test
    public void clanTreeIsDrawnSearchedShownInPopupsAndShared() throws Throwable {
        // The third argument is the customer id that members added under this login carry.
        logIn("13800000001", "123456", "1");
        FamilyClanActivity clan = Robolectric.buildActivity(FamilyClanActivity.class).setup().get();
        // For a member who already has a node, the electronic genealogy entry opens the tree and
        // not the entry form.
        clan.findViewById(R.id.fc_dianzipu_rl).performClick();
        FamilyTreeActivity tree = follow();
        FamilyTreeView view = tree.findViewById(R.id.ftv_tree);
        // All three cards are awaited, as the tree's members come in after the screen is set up.
        idleUntil("my tree", () -> node(view, "张三") != null && node(view, "张承志") != null && node(view, "张家宁") != null);
        // The tree opens centred on the logged-in member's own node, 103.
        assertEquals(103, tree.memberId);
        saveScreen(tree, "g17-tree");

        // search by name: the result recentres the tree
        shadowOf(tree).clickMenuItem(R.id.menu_serch);
        View search = popup();
        ((EditText) search.findViewById(R.id.serch_et)).setText("家宁");
        search.findViewById(R.id.serch_tv).performClick();
        ListView list = listIn(search.findViewById(R.id.lv));
        // The list wraps its adapter in a HeaderViewListAdapter, and unwrapping it makes the count
        // include result rows only.
        ListAdapter results = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        idleUntil("the search result", () -> results.getCount() == 1);
        View row = results.getView(0, null, list);
        // A result row names its father, which tells apart members who share a name.
        assertEquals("父亲:张承志", ((TextView) row.findViewById(R.id.tv_father)).getText().toString());
        row.findViewById(R.id.ll).performClick();
        // Clicking a result recentres the tree, so the tree's memberId changes to the found
        // member's id, 104.
        idleUntil("the tree around 张家宁", () -> tree.memberId == 104);

        // my own node, selected: the menu and its statistics popup
        node(view, "张三").performClick();
        idleUntil("the tree around 张三", () -> tree.memberId == 103 && node(view, "张三").getTag() != null
                && ((FamilyMember) node(view, "张三").getTag()).isSelect());
        // The card is now selected, so this second click opens its menu.
        node(view, "张三").performClick();
        popup().findViewById(R.id.popu_node_statistics_ll).performClick();
        // The statistics popup is checked only for having its field.
        assertNotNull(popup().findViewById(R.id.tv_exti));

        // sharing: the share service cannot be reached, so it fails and says so
        shadowOf(tree).clickMenuItem(R.id.action_share);
        // The board is ready once the latest dialog exists and has its list of share targets.
        idleUntil("the share board", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        saveScreen(tree, "g17-tree-share");
        // Picking the first target reaches no share service here, so the failure toast is shown.
        shadowOf(board).clickOnItem(0);
        assertEquals("WEIXIN 分享失败~", ShadowToast.getTextOfLatestToast());

        // a pinch: the zoom starts once the fingers are 800 px apart and follows them to 960 px
        view.onTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400));
        for (float span : new float[]{800, 880, 960}) {
            // Each move spreads the fingers further; the zoom starts at 800 px and follows to 960
            // px.
            view.onTouchEvent(pinch(MotionEvent.ACTION_MOVE, span));
        }
        // The scale is the current span over the span where the zoom started, 960 / 800 = 1.2,
        // within 0.01.
        assertEquals(960f / 800, view.getScaleX(), 0.01f);
    }

    @Test
    public void marriedChildrenStandCenteredUnderMyStem() throws Throwable {
        // a child's spouse has no card, so two married sons take two cards' room, centered under me
        FamilyMember me = new FamilyMember("1", "张三", "我", "男", "1");
        // Each son gets a spouse in his record, which the layout must not give a card of her own.
        List<FamilyMember> sons = new ArrayList<>();
        for (String name : new String[]{"张大", "张二"}) {
            FamilyMember son = new FamilyMember(name, name, "儿子", "男", "");
            son.setSpouse(new ArrayList<>(Collections.singletonList(new FamilyMember(name + "妻", name + "妻", "妻子", "女", ""))));
            sons.add(son);
        }
        me.setChildren(sons);
        // The view is built inside a plain activity, so it is tested without any server data.
        FamilyTreeView view = new FamilyTreeView(Robolectric.buildActivity(Activity.class).setup().get());
        view.setFamilyMember(me);
        // Measure specs of 0 are UNSPECIFIED with no size, so the view picks its own width and
        // height.
        view.measure(0, 0);
        // The layout places the cards, which gives getX a meaningful value.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // The parent's card sits within 1 px of the midpoint of the two sons' cards, which it
        // would not if the spouses took room.
        assertEquals(node(view, "张三").getX(), (node(view, "张大").getX() + node(view, "张二").getX()) / 2, 1);
    }

    /** Two fingers SPAN px apart on one line. */
    private static MotionEvent pinch(int action, float span) {
        // Two pointers with ids 0 and 1, each a finger, make a two-finger event.
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            fingers[i].id = i;
            fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            // The fingers sit symmetric around x = 600 on one line, so their distance equals span:
            // for 800 they are at 200 and 1000.
            at[i].x = 600 + (i == 0 ? -span : span) / 2;
            at[i].y = 500;
        }
        // Two pointers with zero meta and button state, precision 1 and a touchscreen source are
        // needed for the view to see a pinch.
        return MotionEvent.obtain(0, 0, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void relativeAddedFromTheTreeAppearsInItAndCardShowsMember() throws Throwable {
        logIn("13800000001", "123456", "1");
        // The controller is kept so the test can pause and resume the tree to reload it.
        ActivityController<FamilyTreeActivity> controller = openTree(103);
        FamilyTreeActivity tree = controller.get();
        FamilyTreeView view = tree.findViewById(R.id.ftv_tree);
        idleUntil("my tree", () -> node(view, "张三") != null);

        // add a son: the form, then the tree reloads with him
        node(view, "张三").performClick();
        popup().findViewById(R.id.popu_add_kin_ll).performClick();
        // The add-kin popup is replaced by a second one listing the relations; the son entry opens
        // the form.
        popup().findViewById(R.id.popu_add_childrz_ll).performClick();
        FillInformationActivity fill = follow();
        // The form opened for a son has the male button checked before anything is entered.
        assertTrue(((android.widget.RadioButton) fill.findViewById(R.id.fill_man_rb)).isChecked());
        ((EditText) fill.findViewById(R.id.fill_name_et)).setText("张小明");
        fill.findViewById(R.id.fill_ranking_tv).performClick();
        ListView ranks = popup().findViewById(R.id.lv_ranking);
        // Row index 1 of the ranking popup is the one whose label the next line reads back into
        // the field.
        ranks.getAdapter().getView(1, null, ranks).findViewById(R.id.ll).performClick();
        assertEquals("老大", text(fill.findViewById(R.id.fill_ranking_tv)));
        saveScreen(fill, "g17-fill-information");
        // Saving closes the form once the server accepts it.
        fill.findViewById(R.id.fill_save_bt).performClick();
        idleUntil("the form saved", fill::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The pause and resume cycle makes the tree load its members again.
        controller.pause().resume();
        idleUntil("the son in the tree", () -> node(view, "张小明") != null);
        // The new son carries the customer id of the login that entered him.
        assertEquals("1", ((FamilyMember) node(view, "张小明").getTag()).getCustomerId());

        // my card: description and phone popups
        node(view, "张三").performClick();
        // The card entry opens the member's card screen, which loads his details.
        popup().findViewById(R.id.popu_user_card_ll).performClick();
        CharacterCardActivity card = follow();
        idleUntil("the card", () -> "张三".equals(text(card.findViewById(R.id.card_name_tv))));
        assertEquals("13800000001", text(card.findViewById(R.id.card_phone_tv)));
        saveScreen(card, "g17-character-card");
        // Clicking the description area shows it in a popup.
        card.findViewById(R.id.rl).performClick();
        assertEquals("张氏宗亲会会长", text(popup().findViewById(R.id.tv)));
        // The phone row's popup repeats the number the card showed.
        card.findViewById(R.id.ll_card_phone_tv).performClick();
        assertEquals("13800000001", text(popup().findViewById(R.id.tv1)));

        // editing my own member: the tree shows the new name
        node(view, "张三").performClick();
        // The modify entry opens the same form filled with the member's current data.
        popup().findViewById(R.id.popu_modify_data_ll).performClick();
        FillInformationActivity edit = follow();
        assertEquals("张三", text(edit.findViewById(R.id.fill_name_et)));
        ((EditText) edit.findViewById(R.id.fill_name_et)).setText("张三丰");
        edit.findViewById(R.id.fill_save_bt).performClick();
        idleUntil("the edit saved", edit::isFinishing);
        // The reload must show both the new name and the son entered earlier.
        controller.pause().resume();
        idleUntil("the new name in the tree", () -> node(view, "张三丰") != null && node(view, "张小明") != null);
    }

    @Test
    public void firstEntryOpensTheFormAndThenOwnTree() throws Throwable {
        // This login has no node yet, so the genealogy entry opens the form and not the tree.
        logIn("13800000002", "654321", "1");
        FamilyClanActivity clan = Robolectric.buildActivity(FamilyClanActivity.class).setup().get();
        clan.findViewById(R.id.fc_dianzipu_rl).performClick();
        FillInformationActivity fill = follow();
        // The form opened by that entry is of type MY, meaning the user's own record.
        assertEquals("MY", fill.getIntent().getStringExtra("type"));
        ((EditText) fill.findViewById(R.id.fill_name_et)).setText("李四");
        fill.findViewById(R.id.fill_save_bt).performClick();
        // A name alone is refused until a sex is chosen.
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        fill.findViewById(R.id.fill_man_rb).performClick();
        fill.findViewById(R.id.fill_save_bt).performClick();
        // Saving the user's own record opens the new tree directly.
        FamilyTreeActivity tree = follow();
        FamilyTreeView view = tree.findViewById(R.id.ftv_tree);
        idleUntil("my new tree", () -> node(view, "李四") != null);
        // The new node's id is stored as text under FIRSTMEMBERID, so memberId is joined to an
        // empty string before comparing.
        assertEquals(tree.memberId + "", SpUtils.getInstance(tree).readStringFromSp("FIRSTMEMBERID"));
    }

    @Test
    public void relationRulesAreKept() throws Throwable {
        logIn("13800000001", "123456", "1");
        ActivityController<FamilyTreeActivity> controller = openTree(103);
        FamilyTreeActivity tree = controller.get();
        FamilyTreeView view = tree.findViewById(R.id.ftv_tree);
        idleUntil("my tree", () -> node(view, "张三") != null);

        // a name is needed; a second father is refused
        node(view, "张三").performClick();
        popup().findViewById(R.id.popu_add_kin_ll).performClick();
        popup().findViewById(R.id.popu_add_parentsfq_ll).performClick();
        FillInformationActivity fill = follow();
        // An empty name is refused before anything is sent.
        fill.findViewById(R.id.fill_save_bt).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) fill.findViewById(R.id.fill_name_et)).setText("张某");
        fill.findViewById(R.id.fill_save_bt).performClick();
        // The server answers that a father already exists, and the form stays open.
        idleUntil("the refusal", () -> "已有父亲".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!fill.isFinishing());
        // A relation picked from the add-relative menu leaves its popup open, so it is closed here
        // before the next card click.
        popupWindow().dismiss();

        // a spouse has no father: adding her mother asks for the father first
        addRelative((FamilyMember) node(view, "张三").getTag(), "配偶", "李梅", false);
        controller.pause().resume();
        idleUntil("the spouse in the tree", () -> node(view, "李梅") != null);
        // The first click recentres on the spouse; the wait makes sure her card is selected before
        // the second click opens the menu.
        node(view, "李梅").performClick();
        idleUntil("the tree around 李梅", () -> node(view, "李梅") != null && ((FamilyMember) node(view, "李梅").getTag()).isSelect());
        node(view, "李梅").performClick();
        popup().findViewById(R.id.popu_add_kin_ll).performClick();
        popup().findViewById(R.id.popu_add_parentsmq_ll).performClick();
        // A spouse's record has no father, so asking to add her mother is refused with a request
        // to add the father first.
        idleUntil("the refusal", () -> "请先添加父亲".equals(ShadowToast.getTextOfLatestToast()));

        // my first node cannot be deleted
        popupWindow().dismiss();
        // Storing 103 as the first member id marks the user's node as the one that cannot be
        // deleted.
        SpUtils.getInstance(tree).writeToSp("FIRSTMEMBERID", "103");
        node(view, "张三").performClick();
        idleUntil("张三 selected", () -> ((FamilyMember) node(view, "张三").getTag()).isSelect());
        node(view, "张三").performClick();
        // gv4 holds the delete entry, which is hidden for that first node.
        assertEquals(View.GONE, popup().findViewById(R.id.gv4).getVisibility());
    }

    @Test
    public void childIsGivenItsMotherSpouseIsDetachedAndChildDeleted() throws Throwable {
        logIn("13800000001", "123456", "1");
        ActivityController<FamilyTreeActivity> controller = openTree(103);
        FamilyTreeActivity tree = controller.get();
        FamilyTreeView view = tree.findViewById(R.id.ftv_tree);
        idleUntil("my tree", () -> node(view, "张三") != null);
        // The spouse must be in the tree before the daughter, since the daughter's mother is
        // picked from the spouse list.
        addRelative((FamilyMember) node(view, "张三").getTag(), "配偶", "李梅", false);
        controller.pause().resume();
        idleUntil("the spouse in the tree", () -> node(view, "李梅") != null);

        // a daughter, her mother picked from my spouses
        addRelative((FamilyMember) node(view, "张三").getTag(), "女儿", "张小丽", true);
        controller.pause().resume();
        idleUntil("the daughter in the tree", () -> node(view, "张小丽") != null);
        // The mother chosen in the form is stored on the daughter's record.
        assertEquals("李梅", ((FamilyMember) node(view, "张小丽").getTag()).getMotherName());

        // a spouse checked and cancelled is not detached when 配偶 is chosen again and confirmed with nothing checked
        node(view, "张三").performClick();
        // The cull-association entry shows a popup of relation groups, where gv3 stands for
        // spouses.
        popup().findViewById(R.id.popu_cull_association_ll).performClick();
        View relations = popup();
        relations.findViewById(R.id.gv3).performClick();
        AlertDialog cancelled = ShadowAlertDialog.getLatestAlertDialog();
        ListView listed = cancelled.findViewById(R.id.lv);
        ((android.widget.CheckBox) listed.getAdapter().getView(0, null, listed).findViewById(R.id.cb)).setChecked(true);
        cancelled.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        relations.findViewById(R.id.gv3).performClick();
        // The new dialog is confirmed with nothing checked; a check carried over from the
        // cancelled one would detach the spouse here.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntilAnswered();
        assertNotNull(node(view, "李梅"));

        // detaching the spouse: the dialog lists her with her children
        node(view, "张三").performClick();
        popup().findViewById(R.id.popu_cull_association_ll).performClick();
        popup().findViewById(R.id.gv3).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView spouses = dialog.findViewById(R.id.lv);
        View row = spouses.getAdapter().getView(0, null, spouses);
        assertEquals("李梅", text(row.findViewById(R.id.name1)));
        ListView children = row.findViewById(R.id.lv1);
        // Each spouse row nests a list of her children, with the daughter as its first entry.
        assertEquals("张小丽", text(children.getAdapter().getView(0, null, children).findViewById(R.id.name)));
        ((android.widget.CheckBox) row.findViewById(R.id.cb)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Once the spouse is detached her card goes, while her daughter stays in the tree.
        idleUntil("the tree without her", () -> node(view, "李梅") == null && node(view, "张小丽") != null);

        // the daughter, entered by me, can be deleted: the tree goes back to me
        node(view, "张小丽").performClick();
        // The daughter is selected first, so the next click opens her menu and not a recentre.
        idleUntil("the tree around 张小丽", () -> ((FamilyMember) node(view, "张小丽").getTag()).isSelect());
        node(view, "张小丽").performClick();
        // The delete group is shown for a member that is not the first node.
        assertEquals(View.VISIBLE, popup().findViewById(R.id.gv4).getVisibility());
        popup().findViewById(R.id.popu_delete_node_ll).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the delete the tree recentres on the user, id 103, and the daughter's card is
        // gone.
        idleUntil("the tree around 张三", () -> tree.memberId == 103 && node(view, "张三") != null && node(view, "张小丽") == null);
    }

    /** Fills the relative form as the add-relative menu opens it; pickMother picks the first spouse. */
    private static void addRelative(FamilyMember of, String relation, String name, boolean pickMother) throws Exception {
        // The relation word and the member it is added to travel as the intent extras "type" and
        // "familymember".
        Intent add = new Intent().putExtra("type", relation).putExtra("familymember", of);
        FillInformationActivity fill = Robolectric.buildActivity(FillInformationActivity.class, add).setup().get();
        ((EditText) fill.findViewById(R.id.fill_name_et)).setText(name);
        if (pickMother) {
            fill.findViewById(R.id.fill_mother_tv).performClick();
            // The mother picker is a popup listing the member's spouses.
            ListView wifes = popup().findViewById(R.id.wife_rc);
            // Row 0 is the first spouse, which is the only one in these tests.
            wifes.getAdapter().getView(0, null, wifes).findViewById(R.id.wifes_popup_tv).performClick();
        }
        fill.findViewById(R.id.fill_save_bt).performClick();
        // Finishing means the server accepted the form; callers then pause and resume the tree to
        // see the result.
        idleUntil("the form saved", fill::isFinishing);
    }

    private static ActivityController<FamilyTreeActivity> openTree(long memberId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyTreeActivity.class).putExtra(FamilyTreeActivity.MEMBERID, memberId);
        // The controller, not the activity, is returned so that tests can drive pause and resume.
        return Robolectric.buildActivity(FamilyTreeActivity.class, intent).setup();
    }

    /** The tree's card of the member with this name, or null. */
    private static View node(FamilyTreeView tree, String name) {
        // Only the tree's direct children are scanned, and the first card whose member name
        // matches wins, so a duplicate name gives the earlier card.
        for (int i = 0; i < tree.getChildCount(); i++) {
            // Children whose tag is not a FamilyMember, such as lines or blank views, are skipped.
            Object tag = tree.getChildAt(i).getTag();
            if (tag instanceof FamilyMember && name.equals(((FamilyMember) tag).getMemberName())) return tree.getChildAt(i);
        }
        return null;
    }

    private static View popup() {
        return popupWindow().getContentView();
    }

    /** The popup last shown; a relation picked from the add-relative menu leaves it open. */
    private static PopupWindow popupWindow() {
        // The latest popup window stays the latest even after it is dismissed, until another one
        // is shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static ListView listIn(View view) {
        // The search is depth first and returns the first ListView found, or null when the view
        // holds none.
        if (view instanceof ListView) return (ListView) view;
        // The instanceof check in the loop condition ends the loop at once for views that have no
        // children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
