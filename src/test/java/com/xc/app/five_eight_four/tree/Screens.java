package com.xc.app.five_eight_four.tree;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.xc.app.five_eight_four.AppTest;
import com.xc.app.five_eight_four.db.FamilyMember;
import com.xc.app.five_eight_four.ui.activity.FamilyTreeActivity;
import com.xc.app.five_eight_four.ui.widget.FamilyTreeView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** What the association, repair and settings tests share: the tree's cards, popups and lists. */
final class Screens {

    private Screens() {
    }

    /** My clan's tree around a member, as FamilyClanActivity opens it. */
    static FamilyTreeActivity openTree(long memberId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyTreeActivity.class).putExtra(FamilyTreeActivity.MEMBERID, memberId);
        return Robolectric.buildActivity(FamilyTreeActivity.class, intent).setup().get();
    }

    /** Selects the member's card (a first tap recentres the tree, a second opens its menu) and opens the menu. */
    static void openMenu(FamilyTreeView tree, String name) throws Exception {
        AppTest.idleUntil(name + " in the tree", () -> node(tree, name) != null);
        if (!((FamilyMember) node(tree, name).getTag()).isSelect()) {
            node(tree, name).performClick();
            AppTest.idleUntil(name + " selected", () -> node(tree, name) != null && ((FamilyMember) node(tree, name).getTag()).isSelect());
        }
        node(tree, name).performClick();
    }

    /** The tree's card of the member with this name, or null. */
    static View node(FamilyTreeView tree, String name) {
        for (int i = 0; i < tree.getChildCount(); i++) {
            Object tag = tree.getChildAt(i).getTag();
            if (tag instanceof FamilyMember && name.equals(((FamilyMember) tag).getMemberName())) return tree.getChildAt(i);
        }
        return null;
    }

    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Row i of a list as the adapter draws it. */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    /** The first text box in a view, such as a dialog's. */
    static android.widget.EditText editIn(View view) {
        if (view instanceof android.widget.EditText) return (android.widget.EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.widget.EditText found = editIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
