/*
 * Robolectric tests that log in with a given phone number and password, open the association
 * screen and follow its links, asserting on the text, visibility and data each screen ends up
 * showing. Each test calls logIn before open, then uses follow to get the activity started by a
 * click and idleUntil to wait on a labelled condition before asserting. The row and pick helpers
 * read list rows straight from a ListView adapter, so assertions and clicks do not depend on the
 * list having laid out its children. Screens are saved under names prefixed g6 at the end of each
 * flow.
 */
package com.xc.app.five_eight_four.association;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.xc.app.five_eight_four.AppTest;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.activity.ApplyMemberActivity;
import com.xc.app.five_eight_four.ui.activity.AssociationActivity;
import com.xc.app.five_eight_four.ui.activity.AssociationDetailActivity;
import com.xc.app.five_eight_four.ui.activity.MemberBillActivity;
import com.xc.app.five_eight_four.ui.spread.SpreadActivity;
import com.xc.app.five_eight_four.ui.spread.SpreadHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The users one brought in, three levels deep: amounts, one user's purchases, the member bill, membership, spread. */
@RunWith(RobolectricTestRunner.class)
public class AssociationTest extends AppTest {

    @Test
    public void memberSeesRelatedUsersTheirPurchasesAndBill() throws Exception {
        logIn("13800000001", "123456");
        AssociationActivity association = open(AssociationActivity.class);
        // The amounts and level counts below are asserted only after the level-one count shows 2.
        idleUntil("the related users", () -> "2".equals(text(association, R.id.association_my_ass_one_count_tv)));
        assertEquals("¥30.0", text(association, R.id.association_this_month_money_tv));
        assertEquals("¥62.0", text(association, R.id.association_can_cash_out_money_tv));
        assertEquals("1", text(association, R.id.association_my_ass_two_count_tv));
        assertEquals("1", text(association, R.id.association_my_ass_three_count_tv));
        // For this member account the bill link is shown and the apply button stays hidden, the
        // reverse of the non-member test.
        idleUntil("the member bill link", () -> association.findViewById(R.id.ll_hy).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, association.findViewById(R.id.bt_sqzphy).getVisibility());
        saveScreen(association, "g6-association");

        ListView one = association.findViewById(R.id.association_my_ass_one_lv);
        // Position 0 of the level-one list is the user whose details are then awaited as 李四.
        shadowOf(one).performItemClick(0);
        AssociationDetailActivity detail = follow();
        idleUntil("the user's purchases", () -> "李四".equals(text(detail, R.id.association_detail_name_tv)));
        assertEquals("上级：张三", text(detail, R.id.association_detail_super_tv));
        // The purchase and next-level rows are built from the adapters and checked field by field.
        View purchase = row(detail.findViewById(R.id.association_detail_consume_history_lv), 0);
        assertEquals("族谱印刷", ((TextView) purchase.findViewById(R.id.item_consume_history_name_tv)).getText().toString());
        assertEquals("¥50.0", ((TextView) purchase.findViewById(R.id.item_consume_history_money_tv)).getText().toString());
        assertEquals("可提现", ((TextView) purchase.findViewById(R.id.item_consume_history_state_tv)).getText().toString());
        View next = row(detail.findViewById(R.id.association_detail_next_ass_lv), 0);
        assertEquals("王芳", ((TextView) next.findViewById(R.id.item_association_name_tv)).getText().toString());
        assertEquals("¥10.0", ((TextView) next.findViewById(R.id.item_association_money_tv)).getText().toString());
        saveScreen(detail, "g6-association-detail");

        // The association activity is still held from above, so its bill link can be clicked after
        // the detail screen was opened.
        association.findViewById(R.id.tv_zd).performClick();
        MemberBillActivity bill = follow();
        idleUntil("the bill", () -> "200元".equals(text(bill, R.id.tv_lssy)));
        // The bill's data list is read as a field, and its first entry's revenue type is checked.
        assertEquals(2, bill.data.size());
        assertEquals("会员分红", bill.data.get(0).getRevenueType());
        saveScreen(bill, "g6-member-bill");
    }

    @Test
    public void nonMemberAppliesPickingProvinceCityAndCounty() throws Exception {
        logIn("13800000031", "313131");
        AssociationActivity association = open(AssociationActivity.class);
        // Unlike the member account, this one waits for the apply button and expects the bill link
        // to be gone.
        idleUntil("the apply button", () -> association.findViewById(R.id.bt_sqzphy).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, association.findViewById(R.id.ll_hy).getVisibility());
        idleUntil("no related users", () -> "0".equals(text(association, R.id.association_my_ass_one_count_tv)));
        association.findViewById(R.id.bt_sqzphy).performClick();

        ApplyMemberActivity apply = follow();
        // The pick steps below need the province adapter filled, so the test waits for its three
        // entries.
        idleUntil("the provinces", () -> apply.listAdapter1.getCount() == 3);
        EditText province = apply.findViewById(R.id.et_sheng);
        EditText city = apply.findViewById(R.id.et_shi);
        // a city before a province is refused
        city.requestFocus();
        // The refusal is checked both by the latest toast and by the city list staying hidden.
        assertEquals("请先选择省份", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, apply.findViewById(R.id.lv2).getVisibility());
        // from the province field to the city's: the province list still shown takes the pick
        province.requestFocus();
        city.requestFocus();
        pick(apply.findViewById(R.id.lv1), "广东省");
        assertEquals("广东省", province.getText().toString());

        // With the province field focused, a pick fills the province, moves focus to the city
        // field and shows the city list.
        province.requestFocus();
        pick(apply.findViewById(R.id.lv1), "广东省");
        assertEquals("广东省", province.getText().toString());
        assertTrue(city.hasFocus());
        assertEquals(View.VISIBLE, apply.findViewById(R.id.lv2).getVisibility());
        pick(apply.findViewById(R.id.lv2), "深圳市");
        // Picking a city shows the county list, and the county pick fills both remaining fields.
        assertEquals(View.VISIBLE, apply.findViewById(R.id.lv3).getVisibility());
        pick(apply.findViewById(R.id.lv3), "南山区");
        assertEquals("深圳市", city.getText().toString());
        assertEquals("南山区", ((EditText) apply.findViewById(R.id.et_xian)).getText().toString());
        saveScreen(apply, "g6-apply-member");
    }

    @Test
    public void spreadListsThreeLevelsAndOneUsersReferrals() throws Exception {
        logIn("13800000001", "123456");
        AssociationActivity association = open(AssociationActivity.class);
        // The spread history is reached through the options menu item rather than a view click.
        shadowOf(association).clickMenuItem(R.id.action_spread);
        SpreadHistoryActivity history = follow();
        idleUntil("the spread lists", () -> "92.00".equals(text(history, R.id.countMoney)));
        // Each level label carries its user count after two spaces: 2, 1 and 1, as on the
        // association screen.
        assertEquals("亲友  2", text(history, R.id.spreadHistory_tv1));
        assertEquals("好友  1", text(history, R.id.spreadHistory_tv2));
        assertEquals("朋友  1", text(history, R.id.spreadHistory_tv3));
        saveScreen(history, "g6-spread-history");

        RecyclerView ones = history.findViewById(R.id.spread_history_rcv1);
        // findViewHolderForAdapterPosition gives null for a position that has not been laid out,
        // so this relies on the first row already being bound.
        View first = ones.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("李四", ((TextView) first.findViewById(R.id.spread_history_name)).getText().toString());
        first.findViewById(R.id.ll_item).performClick();
        SpreadActivity spread = follow();
        RecyclerView next = spread.findViewById(R.id.spread_rcv);
        idleUntil("李四's referrals", () -> next.getAdapter().getItemCount() == 1);
        // The spread screen's header repeats the clicked user's name and total before its list of
        // that user's referrals.
        assertEquals("李四", text(spread, R.id.spread_history_name));
        assertEquals("￥50.00", text(spread, R.id.spread_history_money));
        // Idling the main looper lets the list lay out its row, so the holder lookup below finds
        // position 0.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View row = next.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("王芳", ((TextView) row.findViewById(R.id.spread_history_name)).getText().toString());
        assertEquals("￥10.00", ((TextView) row.findViewById(R.id.spread_history_money)).getText().toString());
        saveScreen(spread, "g6-spread");
    }

    /**
     * Passing null as the convert view makes the adapter build a new row on each call; position
     * must be below the adapter's count.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the row showing this name, as the list's rows take their own clicks. */
    private static void pick(ListView list, String name) {
        // Rows are compared by the text of their R.id.tv view in adapter order, so with duplicate
        // names the first match is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            if (name.equals(((TextView) row.findViewById(R.id.tv)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        // Reached when no row's text equals the name, failing the test with that name.
        throw new AssertionError("no row " + name);
    }
}
