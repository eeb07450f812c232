/*
 * Checks that SpUtils reads defaults before anything is written (the string "null", false and 0),
 * and that values written through one instance are read back by a fresh instance on the same
 * context. It also checks that they land in the private SharedPreferences file named
 * Settings.SP_NAME.
 */
package com.xc.app.five_eight_four.util;

import android.content.Context;

import com.xc.app.five_eight_four.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SpUtilsTest {

    @Test
    public void storesFlagsInTheAppPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        SpUtils sp = new SpUtils(context);
        assertEquals("null", sp.readStringFromSp("clanId"));
        assertFalse(sp.readBooleanFromSp("hasSetClan"));
        assertEquals(0, sp.readIntFromSp("count"));

        sp.writeToSp("clanId", "12");
        sp.writeToSp("hasSetClan", true);
        sp.writeToSp("count", 3);

        // A second instance proves the values persist in the preferences, not in the first object.
        SpUtils again = new SpUtils(context);
        assertEquals("12", again.readStringFromSp("clanId"));
        assertTrue(again.readBooleanFromSp("hasSetClan"));
        assertEquals(3, again.readIntFromSp("count"));
        // Reading the file directly confirms that SpUtils writes to Settings.SP_NAME and not to
        // some other preferences file.
        assertTrue(context.getSharedPreferences(Settings.SP_NAME, Context.MODE_PRIVATE).getBoolean("hasSetClan", false));
    }
}
