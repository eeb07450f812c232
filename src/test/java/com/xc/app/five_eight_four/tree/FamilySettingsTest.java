/*
 * Drives a logged-in member's settings screens under Robolectric and checks that each saved value
 * is shown again by a freshly built screen. The settings helper logs in, opens the tree at member
 * 103, opens the member's card menu and follows the screen the settings entry starts. The privacy
 * test and the association test both begin from that helper. Every wait goes through idleUntil
 * with a described condition, because the screens fill in only after more work runs, and each
 * toast is read as the latest one shown. The printing test builds the print screen straight from
 * the member object tagged on the tree's card, then lists, opens and deletes the saved sheet.
 */
package com.xc.app.five_eight_four.tree;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import com.xc.app.five_eight_four.AppTest;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.db.FamilyMember;
import com.xc.app.five_eight_four.ui.activity.FamilyTreeActivity;
import com.xc.app.five_eight_four.ui.activity.FammilyPrivacyActivity;
import com.xc.app.five_eight_four.ui.activity.FammilySettingActivity;
import com.xc.app.five_eight_four.ui.activity.GenealogySettingActivity;
import com.xc.app.five_eight_four.ui.activity.GenealogyTableActivity;
import com.xc.app.five_eight_four.ui.activity.GjSeetingActivity;
import com.xc.app.five_eight_four.ui.activity.PrintGenealogyActivity;
import com.xc.app.five_eight_four.ui.activity.ShowPrintGenealogyActivity;
import com.xc.app.five_eight_four.ui.widget.FamilyTreeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.xc.app.five_eight_four.tree.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A member's settings from the family tree (privacy, association password, share title, directory) and printing the member's line. */
@RunWith(RobolectricTestRunner.class)
public class FamilySettingsTest extends AppTest {

    /** 张三's settings screen, opened from his card's menu in the tree. */
    private FammilySettingActivity settings() throws Throwable {
        // The third argument is the same customer id that later assertions find on members added
        // under this login.
        logIn("13800000001", "123456", "1");
        // Member 103 is the logged-in member, so the tree opens centred on his own card.
        FamilyTreeActivity tree = openTree(103);
        openMenu((FamilyTreeView) tree.findViewById(R.id.ftv_tree), "张三");
        // The settings entry lives in the card's popup menu, which openMenu has just shown.
        popup().findViewById(R.id.popu_setting_ll).performClick();
        // follow hands back the screen the click started, typed to whatever the caller assigns it
        // to.
        return follow();
    }

    @Test
    public void privacyIsSavedAndShownAgain() throws Throwable {
        FammilySettingActivity settings = settings();
        saveScreen(settings, "g17-family-setting");
        // The privacy row opens its own screen, so the result is taken with follow again.
        settings.findViewById(R.id.tv_ys).performClick();
        FammilyPrivacyActivity privacy = follow();
        // The switches are only clicked once loading ends, so a click is not overwritten by values
        // that arrive later.
        idleUntil("the settings loaded", () -> !privacy.isProgressShowing());
        // Turning on the master switch must reveal the detail group; the next line checks this
        // before the detail switches are used.
        privacy.findViewById(R.id.sw_xx_ys).performClick();
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.ll_xxys).getVisibility());
        privacy.findViewById(R.id.sw_xm1).performClick();
        privacy.findViewById(R.id.sw_dh).performClick();
        saveScreen(privacy, "g17-privacy");
        // Submitting returns to the tree, which is why follow yields a FamilyTreeActivity here.
        privacy.findViewById(R.id.bt_tj).performClick();
        FamilyTreeActivity tree = follow();
        assertEquals("隐私设置成功", ShadowToast.getTextOfLatestToast());
        // The tree reopens at the same member it was left at.
        assertEquals(103, tree.memberId);

        // The same member extra the settings screen got is reused, so the new privacy screen asks
        // for this member's saved values.
        Intent again = new Intent().putExtra("familymember", settings.getIntent().getSerializableExtra("familymember"));
        // This is a new activity instance, so anything it shows must come from stored settings and
        // not from the first screen's state.
        FammilyPrivacyActivity shown = Robolectric.buildActivity(FammilyPrivacyActivity.class, again).setup().get();
        // The master switch being on is what shows the saved values have loaded.
        idleUntil("the saved settings", () -> ((Switch) shown.findViewById(R.id.sw_xx_ys)).isChecked());
        assertTrue(((Switch) shown.findViewById(R.id.sw_xm1)).isChecked());
        assertTrue(((Switch) shown.findViewById(R.id.sw_dh)).isChecked());
        // The switch that was never touched stays off, which shows that only the clicked ones were
        // stored.
        assertFalse(((Switch) shown.findViewById(R.id.sw_xm)).isChecked());
    }

    @Test
    public void associationPasswordShareTitleAndDirectoryAreSet() throws Throwable {
        FammilySettingActivity settings = settings();
        // the association password: none at first, an empty one refused, then set
        settings.findViewById(R.id.tv_permission).performClick();
        // The association-password screen starts with no password kept.
        GjSeetingActivity hang = follow();
        // The public box being checked marks the end of loading; later the password box replaces
        // it.
        idleUntil("the settings loaded", () -> ((CheckBox) hang.findViewById(R.id.cb_gk)).isChecked());
        hang.findViewById(R.id.ll_sz).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming with both fields empty must be refused with a toast and store nothing.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the refusal's toast be posted before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请填入密码", ShadowToast.getTextOfLatestToast());
        hang.findViewById(R.id.ll_sz).performClick();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) again.findViewById(R.id.et_psw)).setText("6666");
        ((EditText) again.findViewById(R.id.et_phone)).setText("13800000001");
        // Both the password and the phone are filled in; the wait below only passes once the
        // server's answer is shown.
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil("the password shown", () -> text(hang.findViewById(R.id.tv_psd)).equals("已经设置密码：6666"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // A second instance built without an intent reads the stored state, so its password box
        // shows the password was kept.
        GjSeetingActivity locked = Robolectric.buildActivity(GjSeetingActivity.class).setup().get();
        idleUntilAnswered();
        assertTrue(((CheckBox) locked.findViewById(R.id.cb_sz)).isChecked());
        // with a password kept, choosing 设置关联密码 now requires it
        hang.findViewById(R.id.ll_sz).performClick();
        idleUntilAnswered();
        GjSeetingActivity shown = Robolectric.buildActivity(GjSeetingActivity.class).setup().get();
        idleUntil("the password required", () -> ((CheckBox) shown.findViewById(R.id.cb_sz)).isChecked());
        // The public box is now off, so a kept password and public access are not shown together.
        assertFalse(((CheckBox) shown.findViewById(R.id.cb_gk)).isChecked());
        saveScreen(shown, "g17-association-password");

        // the print permission screen (its switch asks the tree's query, which keeps no such setting)
        settings.findViewById(R.id.tv_print_permission).performClick();
        // The print permission screen is only captured, with no assertion on its contents.
        saveScreen(follow(), "g17-print-permission");

        // the share title the tree's share uses
        settings.findViewById(R.id.genealogy_information_setting).performClick();
        GenealogySettingActivity title = follow();
        // The field first shows the stored title, so the test waits for it before typing over it.
        idleUntil("the current title", () -> text(title.findViewById(R.id.et_share_title)).equals("张氏宗亲"));
        ((EditText) title.findViewById(R.id.et_share_title)).setText("清河张氏族谱");
        title.findViewById(R.id.bt_save).performClick();
        // The screen closes itself once the save has been answered.
        idleUntil("the title saved", title::isFinishing);
        // Reusing the first screen's intent makes the reopened screen load the same title record.
        GenealogySettingActivity reopened = Robolectric.buildActivity(GenealogySettingActivity.class, title.getIntent()).setup().get();
        idleUntil("the new title", () -> text(reopened.findViewById(R.id.et_share_title)).equals("清河张氏族谱"));

        // the directory: a malformed address is refused, a good one opens from the tree's menu
        settings.findViewById(R.id.genealogy_table).performClick();
        GenealogyTableActivity table = follow();
        ((EditText) table.findViewById(R.id.et_web_site)).setText("zupu catalog");
        // An address without a scheme and with a space is refused before anything is sent.
        table.findViewById(R.id.bt_save).performClick();
        assertEquals("族谱目录网址有误", ShadowToast.getTextOfLatestToast());
        ((EditText) table.findViewById(R.id.et_web_site)).setText("http://127.0.0.1/web/catalog?clanId=1");
        table.findViewById(R.id.bt_save).performClick();
        // A well-formed address closes the screen once it is saved.
        idleUntil("the directory saved", table::isFinishing);
        // A fresh tree is opened so it loads the directory address just saved.
        FamilyTreeActivity tree = openTree(103);
        FamilyTreeView view = tree.findViewById(R.id.ftv_tree);
        // The tree keeps the loaded directory in a private field; reflection lets the test wait
        // until it is filled.
        java.lang.reflect.Field directory = FamilyTreeActivity.class.getDeclaredField("genealogyTable");
        directory.setAccessible(true);
        // Opening the menu before this field is set would send no address with the directory
        // entry, so the wait must come first.
        idleUntil("the directory loaded", () -> directory.get(tree) != null);
        openMenu(view, "张三");
        popup().findViewById(R.id.popu_genealogy_directory_ll).performClick();
        // The directory entry starts a web screen, and its intent carries the saved address under
        // the key "url".
        Intent web = shadowOf(tree).getNextStartedActivity();
        assertEquals("http://127.0.0.1/web/catalog?clanId=1", web.getStringExtra("url"));
    }

    @Test
    public void printedLineIsSavedListedAndDeleted() throws Throwable {
        logIn("13800000001", "123456", "1");
        FamilyTreeActivity tree = openTree(103);
        FamilyTreeView view = tree.findViewById(R.id.ftv_tree);
        // The card's tag holds the FamilyMember the tree was drawn from.
        idleUntil("my tree", () -> node(view, "张三") != null);
        FamilyMember me = (FamilyMember) node(view, "张三").getTag();
        // The print screen is built directly with that member, as the extra "familymember".
        PrintGenealogyActivity print = Robolectric.buildActivity(PrintGenealogyActivity.class,
                new Intent().putExtra("familymember", me)).setup().get();
        // Two style choices in the spinner mean the print parameters have arrived.
        idleUntil("the print parameters", () -> ((Spinner) print.findViewById(R.id.sp_style)).getCount() == 2);
        // Printing with no genealogy name is refused with a toast and starts nothing.
        print.findViewById(R.id.bt_print).performClick();
        assertEquals("请输入族谱名称", ShadowToast.getTextOfLatestToast());
        ((EditText) print.findViewById(R.id.et_spectrum_name)).setText("清河张氏");
        saveScreen(print, "g17-print-genealogy");
        print.findViewById(R.id.bt_print).performClick();
        // A successful print moves on to the list of saved line sheets.
        ShowPrintGenealogyActivity shown = follow();
        assertEquals("吊线谱已保存", ShadowToast.getTextOfLatestToast());
        ListView list = shown.findViewById(R.id.lv);
        // One saved sheet gives one list row, whose title is the name that was typed.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("清河张氏", text(row(list, 0).findViewById(R.id.tv_pm)));
        // The screen's files list holds the saved sheet files in the same order as the rows.
        File sheet = shown.files.get(0);
        // The file is decoded as UTF-8 and must contain a comma-separated row for the member, his
        // sex and his father.
        assertTrue(new String(java.nio.file.Files.readAllBytes(sheet.toPath()), "UTF-8").contains("22,张三,男,张承志"));
        saveScreen(shown, "g17-printed-genealogies");

        // the document reader cannot be had here: opening says so (the phone permission granted); deleting removes the file
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(list).performItemClick(0);
        // A row click shows the screen's own dialog, which is read from its field and not from the
        // shadow.
        AlertDialog dialog = shown.alertDialog;
        dialog.findViewById(R.id.tv_bd).performClick();
        // With no reader to open the file, the failure toast is what ends the wait.
        idleUntil("the reader's answer", () -> "文件打开失败".equals(ShadowToast.getTextOfLatestToast()));
        // A second row click brings up the dialog again for the delete choice.
        shadowOf(list).performItemClick(0);
        shown.alertDialog.findViewById(R.id.tv_sc).performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Deleting removes the file from disk and the row from the list.
        assertFalse(sheet.exists());
        assertEquals(0, list.getAdapter().getCount());
    }
}
