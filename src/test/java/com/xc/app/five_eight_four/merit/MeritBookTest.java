/*
 * Checks the cashier view of the merit boards: the boards a user keeps, a board's cashiers reached
 * by tapping a row, and one cashier's gifts reached by tapping him. Each screen loads from the
 * server and is awaited by its adapter turning non-null, and each one opened after tapRow is taken
 * with follow(). Figures carried down must agree with the level above: ¥1000 and a count of 3 on
 * the board row match the cashiers' ¥800 + ¥200 and their 2 + 1 people, and the first cashier's
 * ¥800 matches his gifts of ¥500 + ¥300. A second test checks the empty view for a user who keeps
 * no board and a server refusal for a book the user does not keep.
 */
package com.xc.app.five_eight_four.merit;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.xc.app.five_eight_four.AppTest;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.activity.BookkeeperActivity;
import com.xc.app.five_eight_four.ui.activity.BookkeeperDetailActivity;
import com.xc.app.five_eight_four.ui.activity.GDBDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.xc.app.five_eight_four.merit.Steps.column;
import static com.xc.app.five_eight_four.merit.Steps.tapRow;
import static org.junit.Assert.assertEquals;

/** Merit boards as their cashier sees them: the boards he keeps, who collected what, and each gift he took. */
@RunWith(RobolectricTestRunner.class)
public class MeritBookTest extends AppTest {

    @Test
    public void cashierOpensHisBoardThenACashiersGifts() throws Throwable {
        logIn("13800000001", "123456");
        BookkeeperActivity book = Robolectric.buildActivity(BookkeeperActivity.class).setup().get();
        ListView boards = book.findViewById(R.id.activity_bookkeeper_gdb_lv);
        // The adapter is set only once the server's list arrives.
        idleUntil("the boards he keeps", () -> boards.getAdapter() != null);
        saveScreen(book, "g4-bookkeeper");
        assertEquals("[修谱功德榜]", column(boards, R.id.item_bookkeeper_gdb_name_tv).toString());
        View first = Steps.row(boards, 0);
        assertEquals("¥5000", text(first, R.id.item_bookkeeper_gdb_need_money_tv));
        assertEquals("¥1000", text(first, R.id.item_bookkeeper_gdb_donated_money_tv));
        // This count of 3 equals the cashiers' 2人 + 1人 on the next screen.
        assertEquals("3", text(first, R.id.item_bookkeeper_gdb_donate_counts_tv));

        tapRow(boards, 0);
        GDBDetailActivity board = follow();
        ListView cashiers = board.findViewById(R.id.activity_gdb_detail_list_lv);
        idleUntil("the board's cashiers", () -> cashiers.getAdapter() != null);
        saveScreen(board, "g4-gdb-detail");
        // The board total on the detail screen must equal the donated amount on the row tapped.
        assertEquals("¥1000", text(board.getWindow().getDecorView(), R.id.activity_gdb_detail_total_money_tv));
        assertEquals("[张三, 李四]", column(cashiers, R.id.item_gdb_detail_name_tv).toString());
        assertEquals("[¥800, ¥200]", column(cashiers, R.id.item_gdb_detail_money_tv).toString());
        assertEquals("[2人, 1人]", column(cashiers, R.id.item_gdb_detail_count_tv).toString());

        tapRow(cashiers, 0);
        BookkeeperDetailActivity gifts = follow();
        ListView list = gifts.findViewById(R.id.activity_bookkeeper_detail_list_lv);
        idleUntil("the gifts he took", () -> list.getAdapter() != null);
        saveScreen(gifts, "g4-bookkeeper-detail");
        // The first cashier's ¥800 from the screen before is the total here, and it equals the
        // ¥500 + ¥300 listed.
        assertEquals("¥800", text(gifts.getWindow().getDecorView(), R.id.activity_bookkeeper_detail_total_money_tv));
        assertEquals("[张三, 李四]", column(list, R.id.item_bookkeeper_detail_name_tv).toString());
        assertEquals("[¥500, ¥300]", column(list, R.id.item_bookkeeper_detail_money_tv).toString());
        assertEquals("[2019-04-01, 2019-04-10]", column(list, R.id.item_bookkeeper_detail_time_tv).toString());
    }

    @Test
    public void onlyABoardsCashiersSeeItsBook() throws Throwable {
        // This account keeps no board.
        logIn("13800000003", "111111");
        BookkeeperActivity none = Robolectric.buildActivity(BookkeeperActivity.class).setup().get();
        View empty = none.findViewById(R.id.activity_bookkeeper_empty_view_tv);
        // The empty view turns visible only after the answer arrives, so it is awaited.
        idleUntil("no boards for one who keeps none", () -> empty.getVisibility() == View.VISIBLE);

        // 张三 keeps the first board only: the second board's book is refused him
        logIn("13800000001", "123456");
        // Built by hand, since the board list never offers this book to this user; the refusal has
        // to come from the server.
        Intent other = new Intent(RuntimeEnvironment.getApplication(), BookkeeperDetailActivity.class)
                .putExtra("gdbId", 2).putExtra("cashierId", 2).putExtra("name", "李四").putExtra("totalMoney", "1000");
        Robolectric.buildActivity(BookkeeperDetailActivity.class, other).setup();
        idleUntil("the refusal", () -> "获取出纳明细错误！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
