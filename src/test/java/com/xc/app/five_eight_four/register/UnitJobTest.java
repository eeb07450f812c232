/*
 * Exercises the screen where a signed-in user enters up to three units with up to three jobs each,
 * and also opens the pay screen and the photo viewer in Robolectric. Unit and job fields share one
 * numbered id series: unit k's name is et_job_(4k-3) and its jobs follow it. So unit 2 is et_job_5
 * with jobs 6 to 8, and unit 3 is et_job_9 with jobs from 10. Saved data loads in the background,
 * so tests wait with idleUntil before reading fields. Saving is checked by opening the screen a
 * second time.
 */
package com.xc.app.five_eight_four.register;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.activity.AddUnitJobActivity;
import com.xc.app.five_eight_four.ui.activity.BrowsePhotosActivity;
import com.xc.app.five_eight_four.ui.activity.EnvyActivity;
import com.xc.app.five_eight_four.db.UserInfoTable;
import com.xc.app.five_eight_four.util.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.DbManager;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Units and jobs (up to three units of three jobs each), the pay screen, and browsing photos. */
@RunWith(RobolectricTestRunner.class)
public class UnitJobTest extends ScreenTest {

    /**
     * Returns only once the first unit's name has loaded, so it suits only an account that already
     * has a saved first unit.
     */
    private static AddUnitJobActivity openUnits() throws Exception {
        AddUnitJobActivity units = Robolectric.buildActivity(AddUnitJobActivity.class).setup().get();
        idleUntil("the saved units", () -> text(units, R.id.et_job_1).length() > 0);
        return units;
    }

    /**
     * Gives View.VISIBLE, View.INVISIBLE or View.GONE, for comparison with those constants.
     */
    private static int shown(AddUnitJobActivity units, int id) {
        return units.findViewById(id).getVisibility();
    }

    @Test
    public void unitsAndJobsAreShownAddedAndSaved() throws Throwable {
        logIn("13800000031", "313131");
        AddUnitJobActivity units = openUnits();
        // This account starts with one saved unit: its name is in et_job_1, a job is in et_job_3,
        // and the second unit block is hidden.
        assertEquals("孙氏宗亲会", text(units, R.id.et_job_1));
        assertEquals("理事", text(units, R.id.et_job_3));
        assertEquals(View.VISIBLE, shown(units, R.id.btn_add_1));
        assertEquals(View.GONE, shown(units, R.id.ll_2));

        // Two presses of the add menu bring out the remaining unit blocks and then the toast for
        // the three-unit limit.
        shadowOf(units).clickMenuItem(R.id.action_add);
        shadowOf(units).clickMenuItem(R.id.action_add);
        awaitToast("最多只能添加三个单位");
        assertEquals(View.VISIBLE, shown(units, R.id.ll_3));
        click(units.findViewById(R.id.btn_add_2));
        assertEquals(View.VISIBLE, shown(units, R.id.ll_job_7));
        // Further presses extend unit 2 to its third job row (ll_job_8). The unit's add button is
        // then hidden, so a fourth job cannot be added.
        for (int i = 0; i < 2; i++) {
            click(units.findViewById(R.id.btn_add_2));
        }
        assertEquals(View.VISIBLE, shown(units, R.id.ll_job_8));
        assertEquals(View.GONE, shown(units, R.id.btn_add_2));
        type(units, R.id.et_job_5, "孙氏基金会");
        type(units, R.id.et_job_6, "理事长");
        type(units, R.id.et_job_7, "秘书长");
        type(units, R.id.et_job_8, "理事");
        type(units, R.id.et_job_9, "孙氏小学");
        type(units, R.id.et_job_10, "校董");
        saveScreen(units, "g3-add-unit-job");
        // Saving succeeds and closes the screen; the second opening must then show what was typed.
        click(units.findViewById(R.id.btn_ok));
        awaitToast("提交数据成功");
        assertTrue(units.isFinishing());

        AddUnitJobActivity again = openUnits();
        // The wait is on the third unit's name, because openUnits only waited for et_job_1.
        idleUntil("the third unit", () -> "孙氏小学".equals(text(again, R.id.et_job_9)));
        assertEquals("理事", text(again, R.id.et_job_8));
        assertEquals(View.GONE, shown(again, R.id.btn_add_2));
        assertEquals("校董", text(again, R.id.et_job_10));
        // Only one job was typed for unit 3, so after the reload its second job row (ll_job_11)
        // stays hidden.
        assertEquals(View.GONE, shown(again, R.id.ll_job_11));
    }

    @Test
    public void aJobNeedsItsUnitAndUnitsNeedALogin() throws Throwable {
        logIn("13800000001", "123456");
        // Built directly rather than through openUnits, whose wait needs a saved first unit name.
        AddUnitJobActivity units = Robolectric.buildActivity(AddUnitJobActivity.class).setup().get();
        // A job typed with no unit name is refused when saving.
        type(units, R.id.et_job_2, "会长");
        click(units.findViewById(R.id.btn_ok));
        awaitToast("数据格式错误");

        // Deleting unit 1 goes through a confirmation dialog. Afterwards the block and the save
        // button are hidden and the job text is cleared.
        click(units.findViewById(R.id.itv_1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil("the unit removed", () -> shown(units, R.id.ll_1) == View.GONE);
        assertEquals(View.GONE, shown(units, R.id.btn_ok));
        assertEquals("", text(units, R.id.et_job_2));

        // Spoils the stored login: the first local user row gets a token the server refuses and is
        // written back with saveOrUpdate, so the next screen opened fails to refresh it.
        DbManager db = DBUtils.getInstance().getDbManager();
        UserInfoTable row = db.selector(UserInfoTable.class).findFirst();
        row.setToken("expired");
        db.saveOrUpdate(row);
        Robolectric.buildActivity(AddUnitJobActivity.class).setup();
        awaitToast("更新token失败");
    }

    @Test
    public void payScreenOpens() throws Exception {
        EnvyActivity envy = Robolectric.buildActivity(EnvyActivity.class).setup().get();
        assertEquals("付费", title(envy));
        saveScreen(envy, "g3-envy");
    }

    @Test
    public void photosAreBrowsedOneAPage() throws Exception {
        // Two photo addresses under the image download base, passed to the viewer as the
        // Settings.DATA extra.
        ArrayList<String> photos = new ArrayList<>(Arrays.asList(Settings.DOWNLOAD_IMAGE + "photo/1.png",
                Settings.DOWNLOAD_IMAGE + "photo/2.png"));
        BrowsePhotosActivity browse = Robolectric.buildActivity(BrowsePhotosActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BrowsePhotosActivity.class).putExtra(Settings.DATA, photos)).setup().get();
        ViewPager pager = browse.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // Images load in the background; a BitmapDrawable appears only once the first image has
        // arrived.
        idleUntil("the first photo", () -> ((ImageView) pager.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        // Jumps to the second page without animation. The check waits for two child views before
        // reading index 1, because until then the pager may hold only one.
        pager.setCurrentItem(1, false);
        idleUntil("the second photo", () -> pager.getChildCount() == 2
                && ((ImageView) pager.getChildAt(1)).getDrawable() instanceof BitmapDrawable);
        saveScreen(browse, "g3-browse-photos");
        assertFalse(browse.isFinishing());
    }
}
