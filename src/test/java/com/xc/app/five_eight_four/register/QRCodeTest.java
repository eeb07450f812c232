/*
 * Covers QR scanning from the main screen and a donation for a donor who has no id. The camera
 * path runs ScannerActivity, then hands the main screen a result built the way the scanner library
 * builds one. The album path saves generated pictures to files and returns their URIs. Both must
 * open BaseWebActivity with the decoded URL. The donation path picks a photo and does the crop the
 * intent asks for. It then sends the form and confirms the new account by logging in and fetching
 * the user from the server. Every test starts with clanId "1" in shared preferences.
 */
package com.xc.app.five_eight_four.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.activity.MainActivity;
import com.xc.app.five_eight_four.ui.activity.QRCodeInfoByIdActivity;
import com.xc.app.five_eight_four.ui.activity.QRCodeInfoByNothingActivity;
import com.xc.app.five_eight_four.ui.activity.ScannerActivity;
import com.xc.app.five_eight_four.ui.activity.SelectQRCodeTypeActivity;
import com.xc.app.five_eight_four.ui.base.BaseWebActivity;
import com.xc.app.five_eight_four.util.QRCodeUtils;
import com.xc.app.five_eight_four.util.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scanning a QR code from the main screen, by camera or from a picture, and a donation recorded for a donor without an id, with a picked and cropped photo. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeTest extends ScreenTest {

    @Before
    public void clanPicked() {
        // Runs before each test, so every screen starts with a clan stored under "clanId".
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).writeToSp("clanId", "1");
    }

    @Test
    public void aCodeScannedFromTheNewsTabOpensItsPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, R.id.main_tab_news);
        main.findViewById(R.id.iv_scan_code).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.open_camera).performClick();
        // The camera option starts the scanner for a result. Its intent is used both to build
        // ScannerActivity and to send the result back.
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, scan.intent).setup().get();
        // The scanner view's id comes from the zxing Android library's resources, not the app's.
        DecoratedBarcodeView view = scanner.findViewById(com.google.zxing.client.android.R.id.zxing_barcode_scanner);
        assertEquals("请扫描二维码", view.getStatusView().getText().toString());
        saveScreen(scanner, "g3-scanner");

        // The code in front of the camera: one QRCodeUtils made, read as the scanner reads it.
        String text = Settings.URL(Settings.MODULE_CHAT, Settings.JOINGROUP) + "?groupId=1&宗亲群";
        // The pixels of the generated code are read into an int array and decoded with
        // QRCodeReader through a HybridBinarizer. The decoded text reaches the app the same way a
        // live scan's would.
        Bitmap code = qrCode(main, text);
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        BarcodeResult read = new BarcodeResult(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))), null);
        // CaptureManager.resultIntent wraps the decode in the intent the scanner returns, so the
        // main screen handles it as a real scan.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, CaptureManager.resultIntent(read, null));
        assertScanResultPage(main, text);
    }

    @Test
    public void aPictureOfAGroupsCodePickedInZutongOpensItsPage() throws Throwable {
        logIn("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, R.id.main_tab_zutong);
        click(main.findViewById(R.id.ll_scan_qr_code));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.open_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        // a picture with no code in it
        Bitmap blank = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(savePicture("blank.png", blank))));
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());

        // a group's code, as the group's settings show it
        String text = Settings.URL(Settings.MODULE_CHAT, Settings.JOINGROUP) + "?groupId=1&宗亲群";
        // The same pick intent is answered again with a new picture. This works because each
        // answer is handled on its own.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(savePicture("group-code.png", qrCode(main, text)))));
        assertScanResultPage(main, text);
        // at the default port, a code that zxing's detector misses unless it is read as a whole picture
        String missed = Settings.URL(Settings.MODULE_CHAT, Settings.JOINGROUP) + "?groupId=3&Team";
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(savePicture("group-code-3.png", qrCode(main, missed)))));
        assertScanResultPage(main, missed);
    }

    private static Bitmap qrCode(Activity activity, String text) {
        // The code is drawn by QRCodeUtils into a throwaway ImageView, and its BitmapDrawable's
        // bitmap is taken as the picture.
        ImageView shown = new ImageView(activity);
        QRCodeUtils.getInstance().generateQRCode(text, shown);
        return ((BitmapDrawable) shown.getDrawable()).getBitmap();
    }

    private static void assertScanResultPage(MainActivity main, String text) {
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), page.getComponent().getClassName());
        // Read with 0 as the default, so a page started without the tag fails the check.
        assertEquals(126, page.getIntExtra(Settings.TAG_WEB_VIEW, 0));
        assertEquals(text, page.getStringExtra("url"));
    }

    @Test
    public void donorWithoutIdGetsAnAccountWithTheCroppedPhoto() throws Throwable {
        logIn("13800000031", "313131");
        SelectQRCodeTypeActivity select = Robolectric.buildActivity(SelectQRCodeTypeActivity.class).setup().get();
        saveScreen(select, "g3-select-qrcode-type");
        // By-id generation is only checked for the screen it starts. The test then goes on with
        // the no-id path.
        click(select.findViewById(R.id.btn_generate_by_id));
        assertEquals(QRCodeInfoByIdActivity.class.getName(),
                shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        click(select.findViewById(R.id.btn_generate_by_nothing));
        QRCodeInfoByNothingActivity info = follow();
        Spinner boards = info.findViewById(R.id.sp_bangdan);
        Spinner types = info.findViewById(R.id.sp_type);
        // Both spinners get their adapters only after their lists load, so the form is not used
        // before then.
        idleUntil("the merit lists and donation types", () -> boards.getAdapter() != null && types.getAdapter() != null);

        click(info.findViewById(R.id.bt_code));
        // Item 1 of the photo dialog is the album, shown by the ACTION_PICK intent that follows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // An 800 x 600 red picture is saved to a file and returned as the picked image's URI.
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        File picked = savePicture("picked.png", photo);
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The crop, as the cropper the intent names would do it: the picked image, 500 x 500, into the output.
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap source;
        try (FileInputStream in = new FileInputStream(crop.intent.getData().getPath())) {
            source = BitmapFactory.decodeStream(in);
        }
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            // outputX and outputY are read with 0 as default. With the 500 x 500 the intent names,
            // the scaled JPEG goes to the EXTRA_OUTPUT file.
            Bitmap.createScaledBitmap(source, crop.intent.getIntExtra("outputX", 0), crop.intent.getIntExtra("outputY", 0), true)
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The crop result carries no data, since the cropped image is already in the output file.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        ImageView head = info.findViewById(R.id.iv_head_image);
        idleUntil("the cropped photo", () -> head.getDrawable() instanceof BitmapDrawable);

        type(info, R.id.et_name, "孙大成");
        type(info, R.id.et_address, "杭州市");
        type(info, R.id.et_explain, "热心宗亲");
        // Four characters typed leave 116 to go.
        assertEquals("可以输入116字", ((TextView) info.findViewById(R.id.tv_rest_num_1)).getText().toString());
        type(info, R.id.et_money, "200");
        type(info, R.id.et_donate_explain, "修谱捐款");
        saveScreen(info, "g3-donation-without-id");
        click(info.findViewById(R.id.btn_generate));
        // The dialog may appear before its message is set, so both are checked on each poll.
        idleUntil("the new account", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("捐赠成功"));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        // The success message must match exactly. Its two digit groups are taken as the new user
        // number and password, and a login with them must work.
        Matcher account = Pattern.compile("捐赠成功，用户号：(\\d+)，登录密码：(\\d+)").matcher(shadowOf(done).getMessage());
        assertTrue(account.matches());
        assertTrue(canLogIn(account.group(1), account.group(2)));
        JSONObject donor = JSON.parseObject(open(Settings.URL(Settings.MODULE_USER, "app/findUser.do?userCode=" + account.group(1))));
        assertEquals("热心宗亲", donor.getString("description"));
        Bitmap stored = BitmapFactory.decodeStream(new URL(Settings.DOWNLOAD_IMAGE + donor.getString("photoPath")).openStream());
        // A width of 500 shows that the stored photo is the cropped one, not the 800-wide picture.
        assertEquals(500, stored.getWidth());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the success dialog closes the page.
        idleUntil("the page to close", info::isFinishing);
    }

    @Test
    public void donationWithoutIdNeedsTheFieldsAndALogin() throws Exception {
        // No logIn is made here, though clanPicked still stores the clan.
        QRCodeInfoByNothingActivity info = Robolectric.buildActivity(QRCodeInfoByNothingActivity.class).setup().get();
        idleUntil("the merit lists and donation types", () -> ((Spinner) info.findViewById(R.id.sp_bangdan)).getAdapter() != null
                && ((Spinner) info.findViewById(R.id.sp_type)).getAdapter() != null);
        type(info, R.id.et_name, "孙大成");
        type(info, R.id.et_money, "200");
        // With the explanation and address empty, sending is refused before any request is made.
        click(info.findViewById(R.id.btn_generate));
        awaitToast("请将信息填写完整后再试");

        type(info, R.id.et_donate_explain, "修谱捐款");
        type(info, R.id.et_address, "杭州市");
        click(info.findViewById(R.id.btn_generate));
        // Once the fields are filled, the missing login is what stops the donation, and the screen
        // stays open.
        awaitToast("请重新登录");
        assertFalse(info.isFinishing());
    }
}
