/*
 * Tests phone binding on the identification screen and the scan display style screen. Each test
 * first calls newUser, which registers and logs in a fresh account by calling server endpoints
 * directly through ask, not through screens. Results are checked on screen, through toasts,
 * finishing, radio buttons and the flag image's pixel colour, and by asking the server again.
 */
package com.xc.app.five_eight_four.user;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xc.app.five_eight_four.AppTest;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.activity.ChooseShowStyleActivity;
import com.xc.app.five_eight_four.ui.activity.IdentificationActivity;
import com.xc.app.five_eight_four.util.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Binding a phone number with an SMS code, and the scan display style. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTest {

    /**
     * Shared by every test in the class, so each nextPhone call within a run yields a number no
     * earlier call returned.
     */
    private static int phones;

    @Test
    public void phoneIsBoundWithCodeFromServer() throws Exception {
        newUser();
        IdentificationActivity screen = Robolectric.buildActivity(IdentificationActivity.class).setup().get();
        // A second nextPhone number, different from the one newUser just registered.
        String phone = nextPhone();
        requestCode(screen, phone);
        // Once a code is sent, the get-code button stops being clickable.
        assertFalse(screen.findViewById(R.id.activity_identify_get_code_btn).isClickable());
        type(screen, R.id.activity_identify_code_et, server.lastCode(phone));
        saveScreen(screen, "user-identification");
        screen.findViewById(R.id.activity_identify_confirm_btn).performClick();
        idleUntil("the binding", screen::isFinishing);
        assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
        // Reads the user's info back with the current token; its mobile field must equal the
        // number just bound.
        assertEquals(phone, ask(Settings.MODULE_USER, Settings.USER_INFO, "token", DBUtils.getInstance().getToken()).getString("mobile"));
    }

    @Test
    public void boundNumberAndWrongCodeAreRefused() throws Exception {
        newUser();
        IdentificationActivity screen = Robolectric.buildActivity(IdentificationActivity.class).setup().get();
        // A seed account's number is already bound, so the code request is refused.
        type(screen, R.id.activity_identify_phone_et, "13800000001");
        screen.findViewById(R.id.activity_identify_get_code_btn).performClick();
        awaitToast("该手机号已被绑定，请更换手机号后重新绑定！");

        String phone = nextPhone();
        requestCode(screen, phone);
        type(screen, R.id.activity_identify_code_et, server.lastCode(phone).equals("000000") ? "000001" : "000000");
        screen.findViewById(R.id.activity_identify_confirm_btn).performClick();
        awaitToast("验证码错误，请填写正确后再试");
        assertFalse(screen.isFinishing());
        // After the failed confirm, the server's bind check for this phone still answers state
        // "0".
        assertEquals("0", ask(Settings.MODULE_USER, Settings.CHECK_IF_BIND_PHONE, "bindingMobile", phone).getString("state"));
    }

    @Test
    public void chosenShowStyleIsSavedAndShownAgain() throws Exception {
        newUser();
        ChooseShowStyleActivity screen = Robolectric.buildActivity(ChooseShowStyleActivity.class).setup().get();
        TextView rule = screen.findViewById(R.id.tuiguanggeuz);
        // Waiting for this text shows the screen's saved settings have loaded; only then is the
        // default radio button's state meaningful.
        idleUntil("the saved style", () -> rule.length() > 0);
        assertTrue(((RadioButton) screen.findViewById(R.id.activity_show_style_default_rb)).isChecked());
        screen.findViewById(R.id.activity_show_style_personal_rl).performClick();
        screen.findViewById(R.id.activity_show_style_fenge_rl).performClick();
        // The flag image loads asynchronously, so the test waits until its pixel turns the
        // expected colour.
        idleUntil("the flag image", () -> checkColor(screen) == 0xFF4CAF50);
        screen.getWindow().getDecorView().jumpDrawablesToCurrentState(); // the radio buttons' animations end
        saveScreen(screen, "user-show-style");
        screen.findViewById(R.id.activity_settings_ok_btn).performClick();
        idleUntil("the saving", screen::isFinishing);
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());

        // A new instance must reload the saved choice, showing the personal style checked and the
        // flag on.
        ChooseShowStyleActivity again = Robolectric.buildActivity(ChooseShowStyleActivity.class).setup().get();
        RadioButton personal = again.findViewById(R.id.activity_show_style_personal_rb);
        idleUntil("the style shown again", personal::isChecked);
        assertFalse(((RadioButton) again.findViewById(R.id.activity_show_style_default_rb)).isChecked());
        idleUntil("the flag shown on", () -> checkColor(again) == 0xFF4CAF50);
    }

    /** Registers a new user on the stand-in server with an SMS code, logs it in and returns its phone. */
    public static String newUser() throws Exception {
        String phone = nextPhone();
        // Order matters: the code exists only after REGISTER_CODE, and CHECK_CODE must accept it
        // for this account before REGISTER creates the user.
        ask(Settings.MODULE_USER, Settings.REGISTER_CODE, "mobile", phone);
        ask(Settings.MODULE_USER, Settings.CHECK_CODE, "code", server.lastCode(phone), "regAccount", phone);
        ask(Settings.MODULE_USER, Settings.REGISTER, "username", phone, "password", "abc123", "confirmPassword", "abc123");
        logIn(phone, "abc123");
        return phone;
    }

    /** The stand-in server's answer to a request, as JSON. */
    public static JSONObject ask(String module, String path, String... params) throws Exception {
        // Params come in name/value pairs; an odd count would index past the array end. For
        // ("mobile", "13604000001") the URL gets "?mobile=13604000001&", trailing ampersand
        // included.
        StringBuilder url = new StringBuilder(Settings.URL(module, path)).append('?');
        for (int i = 0; i < params.length; i += 2) {
            url.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8")).append('&');
        }
        try (InputStream in = new URL(url.toString()).openStream()) {
            // The "\A" delimiter makes the Scanner return the whole body as one token; an empty
            // body throws NoSuchElementException.
            return JSON.parseObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
        }
    }

    /** The colour the on/off flag's image shows: green when on. */
    private static int checkColor(Activity screen) {
        Drawable image = ((ImageView) screen.findViewById(R.id.activity_show_style_fenge_rb)).getDrawable();
        // Samples the bitmap at (12, 12); a drawable that is not a bitmap yields 0, which never
        // matches the colour the tests wait for.
        return image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap().getPixel(12, 12) : 0;
    }

    private static String nextPhone() {
        // The pre-increment makes the first call yield 13604000001, zero-padded to four digits,
        // then 13604000002.
        return String.format("1360400%04d", ++phones);
    }

    private static void requestCode(IdentificationActivity screen, String phone) throws Exception {
        type(screen, R.id.activity_identify_phone_et, phone);
        screen.findViewById(R.id.activity_identify_get_code_btn).performClick();
        // This screen's code-sent toast differs from the account screens' one, so it has its own
        // requestCode.
        awaitToast("验证码已发送,请注意查收！");
    }
}
