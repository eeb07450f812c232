/*
 * Tests the about screen's update check and UpdateService's patch download. install points the
 * app's package info at a downloaded copy of a server apk, checkForUpdate opens
 * AboutZutongActivity and clicks check, and updateDialog picks out the shown dialog that is not a
 * progress dialog. The first test confirms the update, runs the service from the intent the app
 * started, and expects an install intent for a file equal byte for byte to the server's version 2.
 * The second alters the installed apk so the patch is downloaded but nothing is built, then raises
 * versionCode to get the up-to-date answer. Port handling spans the class: the static block shifts
 * backend.port, @Before points Settings at it, @After stops the server, and @AfterClass restores
 * the port.
 */
package com.xc.app.five_eight_four.settings;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.app.AlertDialog;

import com.xc.app.five_eight_four.AppTest;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.service.UpdateService;
import com.xc.app.five_eight_four.ui.activity.AboutZutongActivity;
import com.xc.app.five_eight_four.util.MD5Utils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * About and update: the version check and the patch download. UpdateService loads the native patch
 * library, which Robolectric skips only in the packages it instruments; that is another sandbox,
 * whose server takes another port while the other tests' server may still hold theirs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.xc.app.five_eight_four.service")
public class UpdateTest extends AppTest {

    /**
     * The port as it was before this class changed it, or 18584 when the property is unset.
     * givePortBack puts this value back.
     */
    private static final String PORT = System.getProperty("backend.port", "18584");

    static {
        // Runs when the class loads, before any test reads the property, so this sandbox's server
        // uses a port 1000 higher; for example, 18584 becomes 19584.
        System.setProperty("backend.port", String.valueOf(Integer.parseInt(PORT) + 1000));
    }

    @Before
    public void useThisSandboxesPort() {
        // Runs before each test so requests go to the shifted port, not the host address used by
        // other test classes.
        Settings.setHost("http://127.0.0.1:" + System.getProperty("backend.port") + "/");
    }

    @After
    public void stopServer() {
        server.stop();
        // Clears the AppTest field after stopping the server.
        server = null;
    }

    @AfterClass
    public static void givePortBack() {
        System.setProperty("backend.port", PORT);
    }

    @Test
    public void aNewerVersionIsPatchedFromTheServerCheckedByMd5AndInstalled() throws Throwable {
        // The installed app is the server's version 1 apk.
        File installed = install("apk/zongqin-1.apk");
        AboutZutongActivity about = checkForUpdate();
        // Waits for the prompt; updateDialog returns null until a shown, non-progress dialog is
        // there.
        idleUntil("the update dialog", () -> updateDialog() != null);
        Dialog dialog = updateDialog();
        saveScreen(about, "about-update");
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The app starts the service rather than an activity. Robolectric only records a started
        // service, so the test builds the service itself from that intent.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        // startCommand with flags 0 and startId 1, as the system would deliver the first start.
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        Intent[] next = new Intent[1];
        // The service ends by starting a view intent on Settings.UPDATE_APK_PATH. The test waits
        // for it and keeps it with the same one-element array as the other tests.
        idleUntil("the installer", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, next[0].getAction());
        assertEquals(Settings.UPDATE_APK_PATH, next[0].getData().getPath());
        byte[] newApk = x.http().getSync(new org.xutils.http.RequestParams(Settings.HOST + "files/apk/zongqin-2.apk"), byte[].class);
        // The file built from version 1 plus the patch must equal the server's version 2 byte for
        // byte.
        assertTrue(java.util.Arrays.equals(newApk, Files.readAllBytes(new File(Settings.UPDATE_APK_PATH).toPath())));
        // The installed apk is still there after the update file is built.
        assertTrue(installed.exists());
        // restarted by the system after its process was killed, the service gets no intent and starts nothing
        Robolectric.buildService(UpdateService.class).create().get().onStartCommand(null, 0, 2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // No activity follows.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theSameVersionIsUpToDateAndAnAlteredInstalledApkIsNotPatched() throws Throwable {
        // an installed apk that is not the server's version 1: downloaded, but its MD5 stops the patch
        File installed = install("apk/zongqin-1.apk");
        // Overwrites the installed apk with other bytes, so its MD5 no longer matches the server's
        // version 1.
        Files.write(installed.toPath(), "changed".getBytes("UTF-8"));
        // Removes any earlier update file so its absence below shows this run built none.
        new File(Settings.UPDATE_APK_PATH).delete();
        checkForUpdate();
        idleUntil("the update dialog", () -> updateDialog() != null);
        ((AlertDialog) updateDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Robolectric.buildService(UpdateService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        // A non-empty patch file shows the download happened even though no apk is built.
        idleUntil("the patch downloaded", () -> new File(Settings.PATCH_PATH).length() > 0);
        idleUntilAnswered();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Neither an install intent nor an update file.
        assertFalse(new File(Settings.UPDATE_APK_PATH).exists());

        // the installed version is the newest one
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Sets the installed versionCode to 2, which this test treats as the newest one on the
        // server, so the check answers with the up-to-date toast instead of a dialog.
        info.versionCode = 2;
        ShadowToast.reset();
        checkForUpdate();
        idleUntil("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("当前应用已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    /** The app's installed apk is the server's file NAME. */
    private static File install(String name) throws Throwable {
        // Downloads the named file from the server's files path in one blocking call.
        byte[] apk = x.http().getSync(new org.xutils.http.RequestParams(Settings.HOST + "files/" + name), byte[].class);
        File file = File.createTempFile("installed", ".apk");
        Files.write(file.toPath(), apk);
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // sourceDir is where the app looks for its installed apk, so it now reads the downloaded
        // copy.
        info.applicationInfo.sourceDir = file.getPath();
        // Checks that MD5Utils accepts the digest md5Of computes, so both produce the same hex
        // form.
        assertTrue(MD5Utils.checkMd5(file.getPath(), md5Of(apk)));
        return file;
    }

    private static String md5Of(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Lowercase hex of the digest. Each byte is masked to 0 to 255 and printed as two digits,
        // so -1 gives ff and 10 gives 0a; the 16 digest bytes give 32 characters.
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static AboutZutongActivity checkForUpdate() throws Throwable {
        AboutZutongActivity about = Robolectric.buildActivity(AboutZutongActivity.class).setup().get();
        // Waits 300 ms so the check click is not dropped as too soon after another click.
        Thread.sleep(300);
        about.findViewById(R.id.iv_check).performClick();
        return about;
    }

    private static Dialog updateDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when there is no dialog, when the latest one is hidden, or when it is a
        // ProgressDialog. Callers waiting for the update prompt therefore never take another
        // dialog for it.
        return d instanceof ProgressDialog || d == null || !d.isShowing() ? null : d;
    }
}
