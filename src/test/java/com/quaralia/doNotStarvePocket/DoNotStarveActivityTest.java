/*
 * Robolectric tests that drive DoNotStarveActivity through its lifecycle, preferences, dialogs,
 * permission flow, movie playback, crash logging and log upload, and MsdkCallback's login reports.
 * Calls into the engine are checked through the lines logged under the Engine tag, and SDK reports
 * through the lines under Blit. ExpansionFileTest reuses the static helpers obbDir, start, idle
 * and logs. Anything the activity posts to the main looper only takes effect after idle(), so most
 * tests call it before asserting.
 */
package com.quaralia.doNotStarvePocket;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WakeupRet;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DoNotStarveActivityTest {
    /**
     * The expected package name, checked against PACKAGE_NAME, the market link and the settings
     * URI.
     */
    static final String PACKAGE = "com.quaralia.doNotStarvePocket";
    final Application app = RuntimeEnvironment.getApplication();

    /** The OBB folder, on a device whose shared storage is there. */
    static File obbDir() {
        // Registering an external directory gives the OBB folder shared storage to sit under. The
        // null check stops repeated calls from registering another.
        if (RuntimeEnvironment.getApplication().getObbDir() == null) {
            ShadowEnvironment.addExternalDir("storage");
        }
        return RuntimeEnvironment.getApplication().getObbDir();
    }

    static ActivityController<DoNotStarveActivity> launch() {
        // The storage comes first, so that it exists while the activity is created.
        obbDir();
        // setup() runs create, start, postCreate, resume and visible, so the controller holds a
        // resumed activity.
        return Robolectric.buildActivity(DoNotStarveActivity.class).setup();
    }

    static DoNotStarveActivity start() {
        return launch().get();
    }

    static void idle() {
        // Runs every task queued on the paused main looper, such as the dialog and back-press
        // runnables. Without this call they have not run yet when the asserts look.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // Keeps only the message text of each entry, in logged order.
        ShadowLog.getLogsForTag(tag).forEach(item -> messages.add(item.msg));
        return messages;
    }

    @Test
    public void startsAndGoesThroughItsLifecycle() {
        ActivityController<DoNotStarveActivity> controller = launch();
        // A full pause-to-resume cycle has to pass without throwing before the registration and
        // tablet checks run.
        controller.pause().stop().restart().start().resume();
        assertEquals(PACKAGE, DoNotStarveActivity.PACKAGE_NAME);
        assertSame(controller.get(), MsdkCallback.mainActivity);
        // A default-size screen is not a tablet; largeScreenIsTablet covers the xlarge case.
        assertFalse(controller.get().isTablet);
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void largeScreenIsTablet() {
        assertTrue(start().isTablet);
    }

    @Test
    public void settingsRoundTripAndSessionCounter() {
        DoNotStarveActivity activity = start();
        activity.setDontStarveLanguage("fr");
        activity.setDontStarveHDGraphics("1");
        // A second, fresh activity reads "fr", so the setting is kept in shared preferences and
        // not on the instance.
        assertEquals("fr", start().getDontStarveLanguage());
        assertEquals("1", activity.getDontStarveHDGraphics());
        assertEquals("", activity.loadStringSharedPreferences("missing"));
        // This test created two activities, and the counter reads 2.
        assertEquals(2, activity.getSessionID());
    }

    @Test
    public void deviceNameAndBattery() {
        DoNotStarveActivity activity = start();
        ShadowBuild.setManufacturer("acme");
        ShadowBuild.setModel("x1");
        // Manufacturer "acme" and model "x1" give "Acme X1", with each part capitalised.
        assertEquals("Acme X1", activity.getDeviceName());
        // A model that already starts with the manufacturer gives the same name, with no doubled
        // prefix.
        ShadowBuild.setModel("acme X1");
        assertEquals("Acme X1", activity.getDeviceName());
        // No battery broadcast has been sent yet, so the level is -1.
        assertEquals(-1, activity.getBatteryLevel());
        // Level 30 on a scale of 200 gives 30 * 100 / 200 = 15, which shows the level is scaled to
        // percent and not read raw.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 30).putExtra("scale", 200));
        assertEquals(15, activity.getBatteryLevel());
    }

    @Test
    public void changeDialogsRestartOnOkOnly() {
        // i = 0 tests the language dialog and i = 1 the HD graphics dialog. Cancel has to come
        // first, because OK recreates the activity.
        for (int i = 0; i < 2; i++) {
            DoNotStarveActivity activity = start();
            for (int button : new int[] {BUTTON_NEGATIVE, BUTTON_POSITIVE}) {
                if (i == 0) {
                    activity.showLanguageChangeDialog("Language", "Restart?");
                } else {
                    activity.showHDChangeDialog("Graphics", "Restart?");
                }
                idle();
                ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
                idle();
                // Cancel leaves this activity registered as main. OK calls recreate(), and the new
                // instance takes its place, so the check is false after OK.
                assertEquals(button == BUTTON_NEGATIVE, activity == MsdkCallback.mainActivity);
            }
        }
    }

    @Test
    public void deniedPermissionLeadsToSettingsOrQuits() {
        DoNotStarveActivity activity = start();
        // The write-storage permission is requested as soon as the activity starts, and
        // Robolectric records that as a started permission-request activity.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        int request = activity.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE;
        // A denial shows a dialog. OK there opens the app-details settings page and tells the
        // engine.
        activity.onRequestPermissionsResult(request, permissions, denied);
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + PACKAGE, settings.getDataString());
        assertTrue(logs("Engine").contains("gone to settings"));
        // A second denial shows the dialog again, and Cancel then finishes the activity.
        activity.onRequestPermissionsResult(request, permissions, denied);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        // Empty results and a granted permission must not show another dialog, so the latest
        // dialog is still the one from the second denial.
        activity.onRequestPermissionsResult(request, new String[0], new int[0]);
        activity.onRequestPermissionsResult(request, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backFinishes() {
        DoNotStarveActivity activity = start();
        // The back press reaches the activity only when idle() runs the queued task; the default
        // back handling then finishes the activity.
        activity.DoDefaultAndroidBack();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateAppAndUrlOpenTheirPages() {
        DoNotStarveActivity activity = start();
        activity.openRateApp();
        // The rate link uses the market scheme with this package as its id.
        assertEquals("market://details?id=" + PACKAGE, shadowOf(app).getNextStartedActivity().getDataString());
        activity.openURL("https://example.org/news");
        assertEquals("https://example.org/news", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void clearedFullscreenIsReapplied() {
        View decorView = start().getWindow().getDecorView();
        // Clearing every flag and reporting the change must make the activity's listener set
        // immersive-sticky again.
        decorView.setSystemUiVisibility(0);
        decorView.dispatchSystemUiVisibilityChanged(0);
        assertTrue((decorView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
    }

    @Test
    public void connectivityChangesReachTheEngine() {
        start();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Tells each registered network callback that a network with internet capability exists;
        // the engine gets true.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(ShadowNetwork.newInstance(1), capabilities);
        }
        // An inactive default network reaches the engine as false. The log must hold exactly these
        // two lines, in this order.
        shadowOf(connectivity).setDefaultNetworkActive(false);
        assertEquals(Arrays.asList("internet connectivity: true", "internet connectivity: false"), logs("Engine"));
    }

    /**
     * The first Blit line is skipped, and it must exist, since subList(1, 0) throws when nothing
     * was logged. With no expected lines, the notify call may log only that first line.
     */
    static void assertBlitAfterDump(Runnable notify, String... lines) {
        ShadowLog.clear();
        notify.run();
        List<String> logged = logs("Blit");
        assertEquals(Arrays.asList(lines), logged.subList(1, logged.size()));
    }

    @Test
    public void msdkCallbackLogsWhatTheSdkReports() {
        MsdkCallback callback = new MsdkCallback(start());
        LoginRet login = new LoginRet();
        assertBlitAfterDump(() -> callback.OnLoginNotify(login), "Login succeeds");
        login.flag = 3005;
        assertBlitAfterDump(() -> callback.OnLoginNotify(login), "Need real name certification");
        login.flag = -3;
        assertBlitAfterDump(() -> callback.OnLoginNotify(login), "Not on the white list");
        login.flag = 1;
        // With login flag 1, nothing is logged after the first line.
        assertBlitAfterDump(() -> callback.OnLoginNotify(login));
        WakeupRet wakeup = new WakeupRet();
        // Wakeup flags 0 and 3004 both log the success line with their flag. 3001 and 3003 give
        // their failure texts, 3002 logs nothing more and 1 logs a logout.
        assertBlitAfterDump(() -> callback.OnWakeupNotify(wakeup), "login success flag: 0");
        wakeup.flag = 3004;
        assertBlitAfterDump(() -> callback.OnWakeupNotify(wakeup), "login success flag: 3004");
        wakeup.flag = 3001;
        assertBlitAfterDump(() -> callback.OnWakeupNotify(wakeup), "Login failed! Please re-login");
        wakeup.flag = 3003;
        assertBlitAfterDump(() -> callback.OnWakeupNotify(wakeup), "Account inconsistency! Different acounts");
        wakeup.flag = 3002;
        assertBlitAfterDump(() -> callback.OnWakeupNotify(wakeup));
        wakeup.flag = 1;
        assertBlitAfterDump(() -> callback.OnWakeupNotify(wakeup), "Logout");
    }


    /**
     * The last MediaPlayer created in the current test. It stays null if none was created, because
     * JUnit builds a new test instance for each test.
     */
    MediaPlayer player;

    @Before
    public void watchPlayers() {
        // Every data source counts as 1000 ms of media with no preparation delay, so players can
        // prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
    }

    @Test
    public void streamedMoviePlaysPausesSurvivesPauseAndIsReleased() {
        ActivityController<DoNotStarveActivity> controller = launch();
        DoNotStarveActivity activity = controller.get();
        // A texture has to be set first; noMovieBeforeTheTexture shows that movie_Play does
        // nothing without one.
        activity.movie_SetTexture(1);
        // No expansion file holds this name, so the name and port are joined into an http URL to
        // stream from.
        activity.movie_Play("localhost", "8080");
        assertEquals(DataSource.toDataSource("http://localhost:8080"), shadowOf(player).getDataSource());
        controller.pause();
        assertFalse(player.isPlaying());
        // Pausing the activity pauses the player, but movie_IsPlaying stays true, so resume can
        // restart it.
        assertTrue(activity.movie_IsPlaying());
        controller.resume();
        assertTrue(player.isPlaying());
        activity.movie_SetPause(true);
        controller.pause().resume();
        // After movie_SetPause(true), a pause and resume leave the player paused: resume restarts
        // only a movie the game has not paused.
        assertFalse(player.isPlaying());
        assertTrue(activity.movie_IsPlaying());
        activity.movie_Release();
        assertFalse(activity.movie_IsPlaying());
        // Release puts the player in the END state and clears the activity's movie.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void movieInTheExpansionFileIsPlayedFromIt() throws Exception {
        DoNotStarveActivity activity = start();
        // Writes a zip at the expansion file's path with one entry, so its bytes sit at a known
        // offset in the file.
        try (ZipArchiveOutputStream zip = new ZipArchiveOutputStream(new File(activity.getExpansionFileDirAndName()))) {
            // A stored entry needs no sizes in advance here, because the stream writes to a File
            // and can seek back to fill them in.
            zip.setMethod(ZipEntry.STORED);
            zip.putArchiveEntry(new ZipArchiveEntry("intro.mp4"));
            zip.write("movie".getBytes());
            zip.closeArchiveEntry();
        }
        // Turns a file-descriptor data source into the 5 bytes at its offset, so the check sees
        // the entry's text "movie" and not a descriptor.
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            ByteBuffer bytes = ByteBuffer.allocate(5);
            try (FileInputStream in = new FileInputStream(fd)) {
                in.getChannel().read(bytes, offset);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return new String(bytes.array());
        });
        activity.movie_SetTexture(1);
        activity.movie_Play("intro.mp4", "8080");
        assertEquals(DataSource.toDataSource("movie"), shadowOf(player).getDataSource());
        assertTrue(activity.movie_IsPlaying());
    }

    @Test
    public void noMovieBeforeTheTexture() {
        DoNotStarveActivity activity = start();
        activity.movie_Play("localhost", "8080");
        // player is null because no MediaPlayer was created at all.
        assertNull(player);
        assertFalse(activity.movie_IsPlaying());
    }

    static String crashLog() throws Exception {
        // The crash log sits under external storage, at the path and name the activity defines.
        File file = new File(Environment.getExternalStorageDirectory() + DoNotStarveActivity.crashLogPath
                + DoNotStarveActivity.crashLogName);
        try (FileInputStream in = new FileInputStream(file)) {
            return DoNotStarveActivity.readAllOf(in);
        }
    }

    @Test
    public void logsAreAppended() throws Exception {
        DoNotStarveActivity activity = start();
        activity.SaveCustomLog("first");
        activity.SaveCustomLog("second");
        // Each call appends its text and a newline; it does not replace the file.
        assertEquals("first\nsecond\n", crashLog());
    }

    @Test
    public void crashSavesTheReportThenTheSystemLog() throws Exception {
        // Runs AsyncTask work at once on the calling thread, so the system log is written by the
        // time idle() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        start().nativeCrashed("engine report");
        idle();
        String log = crashLog();
        // The report comes first and the dumped system log follows; the log is passed as the
        // failure message.
        assertTrue(log, log.startsWith("engine report\n") && log.contains("I/logcat: stand-in log dump (-d)"));
    }

    @Test
    public void logsArePostedOnlyWhenThereAreSome() throws Exception {
        BlockingQueue<String> posts = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free loopback port. The handler records each request's
        // method and body.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            posts.add(exchange.getRequestMethod() + " " + DoNotStarveActivity.readAllOf(exchange.getRequestBody()));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/logs";
            DoNotStarveActivity activity = start();
            // No crash log exists yet, so this call must post nothing.
            activity.sendLogs(url);
            activity.SaveCustomLog("crash");
            activity.sendLogs(url);
            // poll waits up to 10 seconds for the post. The empty queue afterwards shows that the
            // first sendLogs sent nothing.
            assertEquals("POST crash\n", posts.poll(10, TimeUnit.SECONDS));
            assertTrue(posts.isEmpty());
        } finally {
            // Stops the server at once, even after a failed assert.
            server.stop(0);
        }
    }
}
