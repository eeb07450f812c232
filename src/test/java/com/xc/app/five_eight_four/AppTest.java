package com.xc.app.five_eight_four;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.xc.app.five_eight_four.db.UserInfoTable;
import com.xc.app.five_eight_four.http.param.LoginParams;
import com.xc.app.five_eight_four.http.response.LoginResponse;
import com.xc.app.five_eight_four.ui.activity.MainActivity;
import com.xc.app.five_eight_four.util.CommonUtils;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.HttpUtils;
import com.xc.app.five_eight_four.util.LaunchUtils;
import com.xc.app.five_eight_four.util.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;
import org.xutils.x;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import io.rong.imkit.RongIM;
import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app's screens: the backend stand-in on Settings' port, the
 * main looper idled until the server's answer shows, started screens followed as the app starts
 * them, and each screen saved as a PNG under target/screens/; and the steps most tests take: logging in
 * as LoginActivity does, clicking, typing, reading texts and waiting for toasts.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = AppTest.DeviceGeocoder.class)
public abstract class AppTest {

    protected static BackendServer server;

    /** The app's code and the libraries that run it on their own threads. */
    private static final Pattern APP_CODE = Pattern.compile("com\\.xc\\.app\\.|org\\.xutils\\.|com\\.bumptech\\.glide\\.|top\\.zibin\\.luban\\.|io\\.rong\\.");

    /** Where a pool's worker, or Glide's thread that clears its unused images, waits for something to do. */
    private static final Pattern WAITING_FOR_WORK = Pattern.compile("java\\.util\\.concurrent\\.ThreadPoolExecutor\\.getTask|java\\.lang\\.ref\\.ReferenceQueue\\.remove");

    /** The threads there were before the test: a timer started since is the app's. */
    private Set<Thread> threadsBefore;

    @Before
    public void startServerAndResetApp() throws Exception {
        // each test gets the server as seeded, and is a fresh install: the app's singletons keep the
        // previous test's context, and its database outlives the test
        if (server != null) {
            server.stop();
        }
        server = BackendServer.start(Integer.parseInt(System.getProperty("backend.port", "18584")));
        DBUtils.getInstance().getDbManager().dropDb();
        DBUtils.getInstance().getDbManager().close();
        for (Class<?> type : new Class<?>[]{DBUtils.class, SpUtils.class, LaunchUtils.class, HttpUtils.class, CommonUtils.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // xUtils drops a click that comes within 300 ms of the last one, which may be the previous test's
        Field lastClick = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
        threadsBefore = new HashSet<>(Thread.getAllStackTraces().keySet());
    }

    @After
    public void drainAnswers() throws Exception {
        // what the app still runs would otherwise reach the main looper in the next test's set-up,
        // where Robolectric has no activity thread yet: its timers are cancelled, as Timer.cancel does,
        // and its requests and threads are waited for
        List<Thread> timers = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().equals("java.util.TimerThread") && !threadsBefore.contains(thread)) {
                timers.add(thread);
                Field queueField = thread.getClass().getDeclaredField("queue");
                queueField.setAccessible(true);
                Object queue = queueField.get(thread);
                synchronized (queue) {
                    Field scheduling = thread.getClass().getDeclaredField("newTasksMayBeScheduled");
                    scheduling.setAccessible(true);
                    scheduling.setBoolean(thread, false);
                    Method clear = queue.getClass().getDeclaredMethod("clear");
                    clear.setAccessible(true);
                    clear.invoke(queue);
                    queue.notify();
                }
            }
        }
        idleUntilAnswered();
        idleUntil("the app's timers to end", 60000, () -> timers.stream().noneMatch(Thread::isAlive));
        // the chat stand-in keeps its connection and conversations per process
        RongIM.getInstance().logout();
    }

    /**
     * Idles the main looper until no thread runs the app's requests or other work, on a few checks
     * in a row: a thread that the last answer starts has no stack yet at once.
     */
    public static void idleUntilAnswered() throws Exception {
        idleUntilAnswered(Duration.ZERO);
    }

    /** As idleUntilAnswered, with the clock moved on by this step each time, for what the app does on a frame or a delay. */
    public static void idleUntilAnswered(Duration step) throws Exception {
        int[] quiet = {0};
        idleUntil("the app's requests and threads", 60000, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            return (quiet[0] = working() ? 0 : quiet[0] + 1) > 5;
        });
    }

    /** Whether a thread other than this one runs the app's code or the libraries it runs through, and waits for no work. */
    private static boolean working() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() != Thread.currentThread() && runsAppWork(thread.getValue())) {
                return true;
            }
        }
        return false;
    }

    private static boolean runsAppWork(StackTraceElement[] stack) {
        boolean app = false;
        for (StackTraceElement frame : stack) {
            if (WAITING_FOR_WORK.matcher(frame.getClassName() + "." + frame.getMethodName()).matches()) {
                return false;
            }
            app |= APP_CODE.matcher(frame.getClassName()).lookingAt();
        }
        return app;
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(String what, Callable<Boolean> condition) throws Exception {
        idleUntil(what, 10000, condition);
    }

    /** As idleUntil, for what may take longer than ten seconds to come. */
    public static void idleUntil(String what, long millis, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Waits for the next screen the app starts and starts it as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow() throws Exception {
        final Intent[] next = new Intent[1];
        idleUntil("the next screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Class<T> type = (Class<T>) Class.forName(next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** Saves what the screen shows as target/screens/NAME.png. */
    public static void saveScreen(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        assertNotNull(root);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + name + " (" + activity.getClass().getSimpleName() + ")");
    }

    /** Saves the bitmap as a PNG in the app's cache, as a picture on the phone. */
    public static File savePicture(String name, Bitmap bitmap) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Switches the main screen to the tab with this id. */
    public static void tab(MainActivity main, int id) {
        ((RadioButton) main.findViewById(id)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The server's answer to the login request LoginActivity sends; nothing is kept. */
    public static LoginResponse loginResponse(String name, String password) throws Exception {
        try {
            return x.http().postSync(new LoginParams(Settings.URL(Settings.MODULE_USER, Settings.LOGIN),
                    name, password, "00:00:00:00:00:00", "1000"), LoginResponse.class);
        } catch (Exception | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new Exception(t);
        }
    }

    /**
     * Logs in as LoginActivity does: a real login request, then the user, token and id as the only
     * row of db.UserInfoTable. Returns the user's customer id.
     */
    public static int logIn(String name, String password) throws Exception {
        LoginResponse r = loginResponse(name, password);
        assertEquals(1, r.getState());
        DbManager db = DBUtils.getInstance().getDbManager();
        db.delete(UserInfoTable.class);
        UserInfoTable row = new UserInfoTable();
        row.setUserName(name);
        row.setPassword(password);
        row.setCustomerId(r.getCustomerId());
        row.setToken(r.getKey());
        row.setLogin(true);
        db.saveOrUpdate(row);
        return r.getCustomerId();
    }

    /** Logs in, with the clan the surname pick at the app's start leaves chosen. */
    public static int logIn(String name, String password, String clanId) throws Exception {
        int customerId = logIn(name, password);
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).writeToSp("clanId", clanId);
        return customerId;
    }

    /** xUtils drops an @Event click that comes within 300 ms of the one before, as a double tap. */
    public static void click(View view) throws InterruptedException {
        Thread.sleep(300);
        view.performClick();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Waits for the toast, then clears it. */
    public static void awaitToast(String text) throws Exception {
        idleUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** Starts the screen as the app does, with no extras. */
    public static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** Where the start command puts the device: a GPS fix at Dongsi, Beijing, which the device's geocoder names. */
    public static void placeDevice() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(DeviceGeocoder.LATITUDE);
        fix.setLongitude(DeviceGeocoder.LONGITUDE);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** The device placed, and the main screen, whose home tab locates and saves the position. */
    public static MainActivity mainScreenPlaced() throws Exception {
        placeDevice();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil("the saved position", () -> !"null".equals(SpUtils.getInstance(main).readStringFromSp("latitude")));
        return main;
    }

    /** The device's geocoder: it names the place where placeDevice puts the device, and no other. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        static final double LATITUDE = 39.9042, LONGITUDE = 116.4074;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> found = new ArrayList<>();
            if (latitude == LATITUDE && longitude == LONGITUDE) {
                Address address = new Address(Locale.CHINA);
                address.setAddressLine(0, "北京市东城区东四北大街100号");
                found.add(address);
            }
            return found;
        }
    }
}
