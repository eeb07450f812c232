/*
 * Tests the privacy options screen and the feedback screen. The first test logs in, turns on the
 * phone row's switch in SecrecySettingsActivity and leaves with back. It then checks the save
 * toast, the local SecrecyOptionTable row, and the switch on a newly built screen. The second
 * types into the feedback form, checks the character counter, checks that submitting without a
 * title is refused, and saves a picture of the service screen.
 */
package com.xc.app.five_eight_four.settings;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.xc.app.five_eight_four.AppTest;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.db.SecrecyOptionTable;
import com.xc.app.five_eight_four.ui.activity.FeedbackActivity;
import com.xc.app.five_eight_four.ui.activity.SecrecySettingsActivity;
import com.xc.app.five_eight_four.ui.activity.ServiceActivity;
import com.xc.app.five_eight_four.util.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Settings, privacy options, feedback, customer service. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

    @Test
    public void privacyOptionsAreKeptAndUploadedWhenTheScreenIsLeft() throws Throwable {
        logIn("13800000001", "123456");
        SecrecySettingsActivity secrecy = Robolectric.buildActivity(SecrecySettingsActivity.class).setup().get();
        ListView list = secrecy.findViewById(R.id.listView);
        // Five privacy options; row index 1 is the one titled phone.
        assertEquals(5, list.getAdapter().getCount());
        // The row is built straight from the adapter rather than taken from the laid-out list.
        // Checking its switch has to reach the data the screen saves, which the later asserts on
        // the database and the new screen confirm.
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("电话", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        ((Switch) row.findViewById(R.id.switcher)).setChecked(true);
        saveScreen(secrecy, "secrecy-settings");
        ShadowToast.reset();
        // Leaving with back is what starts the save and upload, answered by a toast.
        secrecy.onBackPressed();
        idleUntil("the upload", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The kept option is the row whose attribute column is mobile.
        assertTrue(DBUtils.getInstance().getDbManager().selector(SecrecyOptionTable.class)
                .where("attribute", "=", "mobile").findFirst().isSecrecy());
        // the next visit shows what is kept
        SecrecySettingsActivity again = Robolectric.buildActivity(SecrecySettingsActivity.class).setup().get();
        ListView list2 = again.findViewById(R.id.listView);
        // A second SecrecySettingsActivity reads the kept value, so its row 1 switch starts
        // checked.
        assertTrue(((Switch) list2.getAdapter().getView(1, null, list2).findViewById(R.id.switcher)).isChecked());
    }

    @Test
    public void feedbackWithoutATitleOrContentIsRefused() throws Throwable {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.et_nr)).setText("族谱页面打开很慢");
        // The counter shows typed characters over the 200 allowed; the eight-character text gives
        // 8/200.
        assertEquals("8/200", ((TextView) feedback.findViewById(R.id.tv_zs2)).getText().toString());
        saveScreen(feedback, "feedback");
        ShadowToast.reset();
        feedback.findViewById(R.id.bt_tj).performClick();
        // Content alone is not enough. With the title left empty, the submit shows the refusal
        // toast at once, with no wait.
        assertEquals("请输入标题或内容", ShadowToast.getTextOfLatestToast());
        saveScreen(Robolectric.buildActivity(ServiceActivity.class).setup().get(), "service");
    }
}
