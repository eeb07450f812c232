/*
 * Drives the genealogy screens under Robolectric in two tests. The first logs in, filters the
 * clan's member list by name and by a spinner position, opens the user's own page and edits the
 * phone, introduction, family address and photo, then resumes the page to see the saved values.
 * The second stores a user with a stale token, which sends the list screen to a web login. It then
 * covers a search with no match, a server refusal of an empty name and a member card with empty
 * fields. StartLocation events reach this object only while it is registered on the default
 * EventBus, so their count shows how many locate requests the location picker made.
 */
package com.xc.app.five_eight_four.genealogy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.xc.app.five_eight_four.AppTest;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.UserInfoTable;
import com.xc.app.five_eight_four.event.StartLocation;
import com.xc.app.five_eight_four.ui.activity.CharacterCardActivity;
import com.xc.app.five_eight_four.ui.activity.DianZiPuActivity;
import com.xc.app.five_eight_four.ui.activity.PersonalClanActivity;
import com.xc.app.five_eight_four.ui.activity.PersonalClanEditActivity;
import com.xc.app.five_eight_four.ui.activity.SelectLocationActivity;
import com.xc.app.five_eight_four.ui.activity.ZuPuZlActivity;
import com.xc.app.five_eight_four.ui.base.BaseWebActivity;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.SpUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The electronic genealogy: a clan's members searched by name and generation, one member's page and its edit. */
@RunWith(RobolectricTestRunner.class)
public class GenealogyTest extends AppTest {

    /**
     * Filled by onStartLocation, and only after this instance registers on the default EventBus
     * just before the family address is tapped, so its size counts the picker's locate requests
     * alone.
     */
    private final List<StartLocation> locateRequests = new ArrayList<>();

    @Subscribe
    public void onStartLocation(StartLocation e) {
        locateRequests.add(e);
    }

    @Test
    public void memberFoundInGenealogyIsEditedThroughTheSaveChain() throws Throwable {
        // Logs in as the user whose phone 13800000001 later fills the edit form; the list and the
        // edit below depend on this session.
        logIn("13800000001", "123456", "1");
        DianZiPuActivity dzp = open(DianZiPuActivity.class);
        RecyclerView list = dzp.findViewById(R.id.dzp_recycler_view);
        // With no filter the clan list holds four members; the searches below narrow it from this
        // count.
        idleUntil("the clan's members", () -> list.getAdapter().getItemCount() == 4);
        ((EditText) dzp.findViewById(R.id.dzp_search_et)).setText("家");
        ((Spinner) dzp.findViewById(R.id.dzp_start_spinner)).setSelection(22);
        // Idles the main looper so the spinner's selection of position 22 is delivered before the
        // search button reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        dzp.findViewById(R.id.dzp_search_btn).performClick();
        // The name 家 together with the spinner filter leaves one row, 张家宁. name() needs the row
        // laid out, so this check also waits for layout.
        idleUntil("the search's members", () -> list.getAdapter().getItemCount() == 1 && name(list, 0).equals("张家宁"));
        ((EditText) dzp.findViewById(R.id.dzp_search_et)).setText("");
        // Clearing the name and searching again keeps only the spinner filter: two rows remain,
        // with the user's own row (marked 自己) first.
        dzp.findViewById(R.id.dzp_search_btn).performClick();
        idleUntil("generation 22 only", () -> list.getAdapter().getItemCount() == 2 && name(list, 0).equals("张三(自己)"));
        saveScreen(dzp, "g8-genealogy");

        // Taps the user's own row; follow() then returns the member page that this row started.
        list.getLayoutManager().findViewByPosition(0).performClick();
        PersonalClanActivity page = follow();
        idleUntil("the member's page", () -> "张三".equals(text(page, R.id.personal_clan_name_tv)));
        // The label puts a prefix before the stored family address; the edit below replaces this
        // value.
        assertEquals("祖居地：河北省清河县", text(page, R.id.personal_clan_family_address_tv));
        saveScreen(page, "g8-personal-clan");

        page.findViewById(R.id.personal_clan_edit_btn).performClick();
        // Pauses the member page by hand, so that the resume at the end of the test is a real
        // pause–resume pair, as when returning from the edit screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(page);
        PersonalClanEditActivity edit = follow();
        assertEquals("13800000001", text(edit, R.id.personal_clan_edit_phone_et));
        ((EditText) edit.findViewById(R.id.personal_clan_edit_phone_et)).setText("13800000009");
        ((EditText) edit.findViewById(R.id.personal_clan_edit_introduce_et)).setText("清河张氏第二十二世");

        // the family address: the map has no location service, so nothing can be picked; OK
        // with nothing picked asks for locating and the edit falls back to the stored location
        SpUtils sp = SpUtils.getInstance(edit);
        // Stored location and coordinates that the edit falls back to when the picker closes
        // without a pick; they are written before the picker's result is delivered, which is when
        // the edit reads them.
        sp.writeToSp("location", "河北省邢台市清河县");
        sp.writeToSp("longitude", "115.66");
        sp.writeToSp("latitude", "37.06");
        // Registered only now, so locateRequests counts just the request made by the OK below.
        EventBus.getDefault().register(this);
        edit.findViewById(R.id.personal_clan_edit_family_address_ll).performClick();
        // The edit started the picker for a result; this intent is reused both to build the picker
        // and to route its result back.
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        SelectLocationActivity select = Robolectric.buildActivity(SelectLocationActivity.class, pick.intent).setup().get();
        saveScreen(select, "g8-select-location");
        // OK with nothing picked finishes the picker and posts exactly one StartLocation.
        shadowOf(select).clickMenuItem(R.id.action_ok);
        assertTrue(select.isFinishing());
        assertEquals(1, locateRequests.size());
        // Hands the picker's result code and intent to the edit as the framework would; the edit
        // then shows the stored location written above.
        shadowOf(edit).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("河北省邢台市清河县", text(edit, R.id.personal_clan_edit_family_address_tv));

        // a new photo from the gallery
        edit.findViewById(R.id.personal_clan_edit_photo_civ).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // Answers the gallery request in the shape of a GET_CONTENT result: the Uri of a generated
        // 64×64 PNG set as the intent's data.
        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("face.png", 64))));
        saveScreen(edit, "g8-personal-clan-edit");

        edit.findViewById(R.id.personal_clan_edit_confirm_btn).performClick();
        // The edit finishing marks the end of the save chain, and the latest toast reads 修改成功.
        idleUntil("the saved edit", () -> edit.isFinishing());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Resumes the member page paused earlier. The assertions that follow see the new address,
        // phone and introduction, which the page picks up on resume.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(page);
        idleUntil("the page reloaded", () -> text(page, R.id.personal_clan_family_address_tv).equals("祖居地：河北省邢台市清河县"));
        // The phone is part of a combined info text, hence contains rather than equals.
        assertTrue(text(page, R.id.personal_clan_info_tv).contains("13800000009"));
        assertEquals("清河张氏第二十二世", text(page, R.id.personal_clan_introduce_tv));
    }

    @Test
    public void genealogyAnswersNoMoreBadTokenAndRefusedEdits() throws Throwable {
        // a stale token: the page opens the login web page and closes
        saveUser("stale-token", 1);
        DianZiPuActivity stale = open(DianZiPuActivity.class);
        // With the token from saveUser the list screen finishes instead of showing the clan.
        idleUntil("the login page", () -> stale.isFinishing());
        Intent login = shadowOf(stale).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), login.getComponent().getClassName());
        // The web screen is told what to show by the TAG_WEB_VIEW extra, here 128; the default 0
        // makes a missing extra fail the check.
        assertEquals(128, login.getIntExtra(Settings.TAG_WEB_VIEW, 0));

        // no match: the list keeps what it showed
        logIn("13800000001", "123456", "1");
        DianZiPuActivity dzp = open(DianZiPuActivity.class);
        RecyclerView list = dzp.findViewById(R.id.dzp_recycler_view);
        idleUntil("the clan's members", () -> list.getAdapter().getItemCount() == 4);
        ((EditText) dzp.findViewById(R.id.dzp_search_et)).setText("李");
        dzp.findViewById(R.id.dzp_search_btn).performClick();
        // A name with no member gives the 没有更多了~ toast, and the adapter keeps the four rows it
        // had.
        idleUntil("no more", () -> "没有更多了~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, list.getAdapter().getItemCount());

        // an empty name is refused by the server: the edit stays open and nothing is saved
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalClanActivity.class).putExtra("detailId", 104);
        // Opens member 104 directly through the detailId extra, without the list. This is 张家宁,
        // whose family address is unset and shows as 未填写.
        PersonalClanActivity page = Robolectric.buildActivity(PersonalClanActivity.class, intent).setup().get();
        idleUntil("the member's page", () -> "张家宁".equals(text(page, R.id.personal_clan_name_tv)));
        assertEquals("祖居地：未填写", text(page, R.id.personal_clan_family_address_tv));
        page.findViewById(R.id.personal_clan_edit_btn).performClick();
        PersonalClanEditActivity edit = follow();
        // The edit form starts from the member's stored values: the woman radio is checked and the
        // unset address reads 未填写.
        assertTrue(((RadioButton) edit.findViewById(R.id.personal_clan_edit_sex_woman_rb)).isChecked());
        assertEquals("未填写", text(edit, R.id.personal_clan_edit_family_address_tv));
        ((EditText) edit.findViewById(R.id.personal_clan_edit_name_et)).setText("");
        edit.findViewById(R.id.personal_clan_edit_confirm_btn).performClick();
        // An empty name is refused: the toast is 修改资料失败！ and the form stays open, so the retry
        // below happens in the same form.
        idleUntil("the refusal", () -> "修改资料失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!edit.isFinishing());
        // saved with its empty phone and description untouched: the member's card shows them empty
        ((EditText) edit.findViewById(R.id.personal_clan_edit_name_et)).setText("张家宁");
        // The retry with the name restored saves, even though phone and description are still
        // empty.
        edit.findViewById(R.id.personal_clan_edit_confirm_btn).performClick();
        idleUntil("the saved edit", () -> edit.isFinishing());
        // The card takes type and memberId as string extras; for member 104 it shows 未填写电话 for the
        // empty phone and an empty description text.
        CharacterCardActivity card = Robolectric.buildActivity(CharacterCardActivity.class,
                new Intent().putExtra("type", "1").putExtra("memberId", "104")).setup().get();
        idleUntil("the card", () -> "张家宁".equals(text(card, R.id.card_name_tv)));
        assertEquals("未填写电话", text(card, R.id.card_phone_tv));
        assertEquals("", text(card, R.id.card_sm_tv));

        // the genealogy data form opens with its fields
        ZuPuZlActivity form = open(ZuPuZlActivity.class);
        // Only checks that the form inflated, by finding its bt_fs view.
        assertNotNull(form.findViewById(R.id.bt_fs));
        saveScreen(form, "g8-zupu-form");
    }

    /**
     * Reads the name text of the row laid out at position. It gives an empty string when that row
     * has no view yet, so an idleUntil condition using it stays false instead of throwing.
     */
    private static String name(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        return row == null ? "" : ((TextView) row.findViewById(R.id.item_dzp_name_tv)).getText().toString();
    }

    /** A PNG of side x side pixels of noise in the app's cache, as a gallery picture. */
    static File image(String name, int side) throws Exception {
        // ARGB_8888 keeps a full colour for every pixel.
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        // Seeding with side makes images of the same size get the same pixels on every run.
        java.util.Random random = new java.util.Random(side);
        for (int y = 0; y < side; y++)
            for (int x = 0; x < side; x++)
                bitmap.setPixel(x, y, 0xff000000 | random.nextInt(0xffffff));
        // Random pixels compress poorly as PNG, so the file grows with side; TerminalTest relies
        // on a 600-pixel image being large enough to be compressed.
        return savePicture(name, bitmap);
    }

    /**
     * Stores a logged-in user with the given token without contacting any server. It writes clanId
     * 1 to preferences, deletes every UserInfoTable row so that this row is the only user, then
     * saves the row marked as logged in.
     */
    private static void saveUser(String token, int customerId) throws Exception {
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).writeToSp("clanId", "1");
        DBUtils.getInstance().getDbManager().delete(UserInfoTable.class);
        UserInfoTable row = new UserInfoTable();
        row.setUserName("13800000001");
        row.setCustomerId(customerId);
        row.setToken(token);
        row.setLogin(true);
        DBUtils.getInstance().getDbManager().saveOrUpdate(row);
    }
}
