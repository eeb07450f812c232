/*
 * Covers two things: the donation form, which turns a board, a donation type, an amount and a note
 * into a QR code, and the display rule screen, which drives a timed board display. One test
 * decodes the generated bitmap with ZXing and compares the JSON it holds to the form. Another
 * walks the form's checks through an unknown user, a missing login and a saved donation, reading
 * the donor's board total from the server before and after. The display test saves a rule, starts
 * the display by hand so it can be destroyed, and waits as its timers cycle through cities and
 * boards. A @Before stores clan id 1 before each test.
 */
package com.xc.app.five_eight_four.merit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.xc.app.five_eight_four.AppTest;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.activity.GenerateQRCodeActivity;
import com.xc.app.five_eight_four.ui.activity.QRCodeInfoByIdActivity;
import com.xc.app.five_eight_four.ui.activity.RuleOfShowGDBActivity;
import com.xc.app.five_eight_four.ui.activity.ShowGDBActivity;
import com.xc.app.five_eight_four.ui.entity.StoreType;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Donation QR code by user id, and the merit-board display rule with the board display it drives. */
@RunWith(RobolectricTestRunner.class)
public class MeritTest extends AppTest {

    /** The clan the surname pick at the app's start leaves in SharedPreferences. */
    @Before
    public void clanPicked() {
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).writeToSp("clanId", "1");
    }

    /**
     * The two spinners load separately, so the wait lasts until both have adapters.
     */
    private static void waitForSpinners(QRCodeInfoByIdActivity a) throws Exception {
        idleUntil("the merit lists and donation types", () -> ((Spinner) a.findViewById(R.id.sp_bangdan)).getAdapter() != null
                && ((Spinner) a.findViewById(R.id.sp_type)).getAdapter() != null);
    }

    @Test
    public void donationQRCodeDecodesToTheRecordItWasMadeFrom() throws Exception {
        // Opened with no intent extras and no login; the QR path below needs neither.
        QRCodeInfoByIdActivity info = Robolectric.buildActivity(QRCodeInfoByIdActivity.class).setup().get();
        waitForSpinners(info);
        Spinner boards = info.findViewById(R.id.sp_bangdan);
        Spinner types = info.findViewById(R.id.sp_type);
        // The form offers 2 boards and 3 donation types.
        assertEquals(2, boards.getAdapter().getCount());
        assertEquals(3, types.getAdapter().getCount());
        boards.setSelection(1);
        // Position 2 is the third type, whose id the decoded record must carry as 3.
        types.setSelection(2);
        type(info, R.id.et_money, "88");
        type(info, R.id.et_donate_explain, "助学捐款");
        saveScreen(info, "merit-donation-info");
        info.findViewById(R.id.btn_generate).performClick();

        GenerateQRCodeActivity qr = follow();
        saveScreen(qr, "merit-donation-qrcode");
        // The caption joins the board name, the type name, the amount with its unit and the note,
        // one per line.
        assertEquals("祠堂修缮功德榜\n助学\n88元\n助学捐款", ((TextView) qr.findViewById(R.id.generate_qrcode_info_tv)).getText().toString());
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.generate_qrcode_iv)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // getPixels fills ARGB ints row by row, with a stride of the bitmap width.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // RGBLuminanceSource turns the pixels into luminance, HybridBinarizer thresholds them, and
        // QRCodeReader decodes the result; it throws NotFoundException if no code is found.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        JSONObject record = JSON.parseObject(text);
        // The board id is taken from the selected StoreType rather than fixed, so the check holds
        // whatever ids the server gives.
        assertEquals(((StoreType) boards.getSelectedItem()).getId(), record.getIntValue("bangdanId"));
        assertEquals(3, record.getIntValue("donateTypeId"));
        assertEquals("88", record.getString("money"));
        assertEquals("助学捐款", record.getString("explain"));
        // The decoded record must not carry a token key.
        assertFalse(record.containsKey("token"));
    }

    @Test
    public void donationNeedsAllFieldsAKnownUserAndALogin() throws Throwable {
        // The userCode extra makes the form look that user up on open; this id is unknown, so the
        // refusal toast is expected.
        Intent fromBoardPage = new Intent(RuntimeEnvironment.getApplication(), QRCodeInfoByIdActivity.class)
                .putExtra("userCode", "5849999");
        QRCodeInfoByIdActivity info = Robolectric.buildActivity(QRCodeInfoByIdActivity.class, fromBoardPage).setup().get();
        idleUntil("the unknown user refused", () -> "没有该用户，请查证后再试".equals(ShadowToast.getTextOfLatestToast()));
        waitForSpinners(info);
        // With the fields empty, the local check answers at once, before any request.
        click(info.findViewById(R.id.btn_generate));
        assertEquals("请将信息填写完整后再试", ShadowToast.getTextOfLatestToast());

        type(info, R.id.et_user_id, "5840002");
        click(info.findViewById(R.id.btn_find_user));
        TextView name = info.findViewById(R.id.tv_name);
        // The lookup is asynchronous, so the shown name is awaited; the user block then turns
        // visible.
        idleUntil("the donor found", () -> "李四".equals(name.getText().toString()));
        assertEquals(View.VISIBLE, info.findViewById(R.id.all_user_info).getVisibility());
        type(info, R.id.et_money, "60");
        type(info, R.id.et_donate_explain, "修谱");
        click(info.findViewById(R.id.btn_generate));
        // Without a login, the commit itself is refused after the lookup succeeded.
        idleUntil("a commit without login refused", () -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));

        logIn("13800000001", "123456");
        // an id that finds nobody, looked up after the donor: the commit is not made for the donor found before
        type(info, R.id.et_user_id, "5849999");
        click(info.findViewById(R.id.btn_find_user));
        awaitToast("没有该用户，请查证后再试");
        click(info.findViewById(R.id.btn_generate));
        // The board total still reads 300, so no donation was saved for the donor found earlier,
        // yet a QR screen is still started.
        idleUntilAnswered();
        assertEquals(300, total(1, "李四"), 0.001);
        assertEquals(GenerateQRCodeActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Only the id is retyped, with no new lookup, and this time the commit goes through: the
        // total rises from 300 by the 60 entered to 360.
        type(info, R.id.et_user_id, "5840002");
        click(info.findViewById(R.id.btn_generate));
        idleUntil("the donation saved", info::isFinishing);
        assertEquals("捐赠成功", ShadowToast.getTextOfLatestToast());
        assertEquals(300 + 60, total(1, "李四"), 0.001);
    }

    /** The donor's total on a board, as the board display reads it from the server. */
    private static double total(int board, String donor) throws Exception {
        String url = Settings.URL(Settings.MODULE_CLAN, Settings.GET_GDB_DATA) + "?gdxId=" + board
                + "&token=" + DBUtils.getInstance().getToken();
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes Scanner return the whole body as one token; an empty body
            // makes next() throw NoSuchElementException.
            JSONObject data = JSON.parseObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
            // Returns the totalAmount of the first topList entry whose donateName matches.
            for (Object d : data.getJSONArray("topList")) {
                if (donor.equals(((JSONObject) d).getString("donateName"))) return ((JSONObject) d).getDoubleValue("totalAmount");
            }
        }
        // A donor missing from topList yields 0, so a missing donor and a zero total look the
        // same.
        return 0;
    }

    @Test
    public void displayRuleIsSavedAndTheBoardsCycleWithTheirDonors() throws Throwable {
        logIn("13800000001", "123456");
        mainScreenPlaced();
        RuleOfShowGDBActivity rule = openRule();
        // Two boards are listed for the rule.
        assertEquals(2, ((ListView) rule.findViewById(R.id.activity_rule_show_gdb_list_lv)).getAdapter().getCount());
        // A rank of 1 gives the 前1名 label and a single top name at the end.
        type(rule, R.id.activity_rule_show_gdb_rank_num_et, "1");
        // The start date is today, so the latest list ends up empty, as the comment below notes.
        pickToday(rule);
        screen(rule, "merit-display-rule");
        rule.findViewById(R.id.activity_rule_show_gdb_show_btn).performClick();

        // Started here rather than with follow(), so that the screen can be destroyed at the end and
        // its onDestroy stops the four timers that keep posting to the main looper.
        Intent[] next = new Intent[1];
        // A lambda cannot assign a local, so the captured intent is kept in a one-slot array.
        idleUntil("the board display", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        ActivityController<ShowGDBActivity> controller = Robolectric.buildActivity(ShowGDBActivity.class, next[0]).setup();
        ShowGDBActivity show = controller.get();
        TextView board = show.findViewById(R.id.activity_show_gdb_info_name_tv);
        // The screen opens on the first board's first city; each ten-second check, once the city's
        // list has scrolled by, shows the next city, and the check after the last city the next board.
        TextView city = show.findViewById(R.id.activity_show_gdb_address_tv);
        idleUntil("the first board", () -> "修谱功德榜".equals(board.getText().toString()) && "北京市".equals(city.getText().toString()));
        // 15 seconds is longer than one ten-second check, so each wait spans at least one switch.
        idleUntil("the first board's last city", 15000, () -> "广州市".equals(city.getText().toString()));
        // The board has not changed while its last city shows.
        assertEquals("修谱功德榜", board.getText().toString());
        // One more check after the last city moves to the second board.
        idleUntil("the second board", 15000, () -> "祠堂修缮功德榜".equals(board.getText().toString()));
        GridView nearby = show.findViewById(R.id.activity_show_gdb_nearby_list_rv);
        // The nearby donors load after the board switch, so their adapter is awaited.
        idleUntil("the donors near the saved place", () -> nearby.getAdapter() != null);
        screen(show, "merit-board-show");
        assertTrue(board.isShown());
        assertEquals("前1名", ((TextView) show.findViewById(R.id.activity_show_gdb_top_count_tv)).getText().toString());
        assertEquals("[李四]", names(show.findViewById(R.id.activity_show_gdb_top_lv), R.id.item_show_gdb_top_name_tv).toString());
        // The second board starts again at its first city.
        assertEquals("北京市", city.getText().toString());
        // the board's donations all came before the chosen start date
        assertEquals(0, ((ListView) show.findViewById(R.id.activity_show_gdb_latest_lv)).getAdapter().getCount());
        assertEquals("[张三]", names(nearby, R.id.item_show_gdb_nearby_name_tv).toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void displayRuleNeedsRankDateAndLocation() throws Throwable {
        logIn("13800000002", "654321");
        // The stored latitude is the string "null"; the last click below reports a missing
        // location.
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).writeToSp("latitude", "null");
        RuleOfShowGDBActivity rule = openRule();
        View show = rule.findViewById(R.id.activity_rule_show_gdb_show_btn);
        // The first click, with nothing set, shows that the date is checked before the rank.
        show.performClick();
        assertEquals("请选择日期！", ShadowToast.getTextOfLatestToast());
        // A rank of only a space is refused as missing.
        type(rule, R.id.activity_rule_show_gdb_rank_num_et, " ");
        pickToday(rule);
        show.performClick();
        assertEquals("请输入排名数", ShadowToast.getTextOfLatestToast());
        type(rule, R.id.activity_rule_show_gdb_rank_num_et, "3");
        show.performClick();
        assertEquals("无法获取你的位置信息，请确认开启了定位权限！", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the rule screen; onCreate and onResume each load the stored rule, and each answer rewrites the form. */
    private static RuleOfShowGDBActivity openRule() throws Exception {
        // Only onCreate runs at first, so its load can be awaited on its own.
        ActivityController<RuleOfShowGDBActivity> controller = Robolectric.buildActivity(RuleOfShowGDBActivity.class).create();
        ListView boards = controller.get().findViewById(R.id.activity_rule_show_gdb_list_lv);
        idleUntil("the boards", () -> boards.getAdapter() != null);
        // The first adapter is kept so that its replacement by the resume load can be told apart.
        ListAdapter first = boards.getAdapter();
        controller.start().postCreate(null).resume().visible();
        // Waiting for the resume load keeps its answer from rewriting the form after the test has
        // typed into it.
        idleUntil("the load on resume", () -> boards.getAdapter() != first);
        return controller.get();
    }

    /** Saves the screen after the layout pass its last changes asked for. */
    private static void screen(android.app.Activity a, String name) throws Exception {
        // Advancing the looper clock by 50 ms lets pending layout run before the capture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        saveScreen(a, name);
    }

    /** Opens the date window and taps today, the day the calendar shows selected. */
    private static void pickToday(RuleOfShowGDBActivity rule) throws Exception {
        TextView date = rule.findViewById(R.id.activity_rule_show_gdb_latest_date_tv);
        // The click opens the calendar in a PopupWindow.
        date.performClick();
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        idleUntil("the calendar", () -> today(window) != null);
        // The tree is searched again because the search in the wait returned its cell only to the
        // condition.
        today(window).performClick();
        // Tapping a day closes the popup and replaces the date placeholder text.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertFalse("请选择日期".equals(date.getText().toString()));
    }

    /**
     * Depth-first search for the visible checked cell, which is today's cell; returns null when
     * none is found.
     */
    private static View today(View v) {
        if (v instanceof CheckedTextView && ((CheckedTextView) v).isChecked() && v.getVisibility() == View.VISIBLE) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = today(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Each row is built through adapter.getView with no recycled view, so rows not laid out on
     * screen are still counted.
     */
    private static List<String> names(AdapterView<?> list, int nameId) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(nameId)).getText().toString());
        }
        return names;
    }
}
