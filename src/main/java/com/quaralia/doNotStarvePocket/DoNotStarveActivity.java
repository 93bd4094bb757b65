/*
 * Hosts the native game in a NativeActivity and serves it device information, preferences,
 * dialogs, crash logs and movie playback. onCreate sets up immersive mode, the connectivity
 * watcher and the session counter, then checks the expansion OBB described by xAPKS[curr_xAPKS].
 * If the OBB is present, or the downloader reports nothing to fetch, it calls
 * OnExpansionFileReadyNative. Otherwise it creates a downloader stub that onStart connects and
 * onStop disconnects, and the IDownloaderClient callbacks feed the progress dialog. VideoRender
 * decodes a movie into the GL texture given by movie_SetTexture, either from a matching entry in
 * the OBB or from an HTTP stream.
 */
package com.quaralia.doNotStarvePocket;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NativeActivity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.InputDevice;
import android.view.Surface;
import android.view.View;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.tencent.msdk.api.WGPlatform;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Scanner;

public class DoNotStarveActivity extends NativeActivity implements IDownloaderClient
{
    /**
     * Static and only assigned in onCreate, so it stays null until the first activity instance is
     * created.
     */
    public static String PACKAGE_NAME;
    public static final String PREFS_NAME = "DSPrefsFile";
    public static final String LANGUAGE_SHARED_PREF_ID = "lang";
    public static final String HD_SHARED_PREF_ID = "hd";
    /**
     * A preference key for an int counter that incrementSessionID raises on every onCreate.
     */
    static final String SESSION_SHARED_PREF_ID = "session";
    /**
     * The path is relative to the external storage root, and SaveCustomLog and sendLogs build the
     * same full path from it and crashLogName.
     */
    static final String crashLogPath = "/Android/data/com.quaralia.doNotStarvePocket/files";
    static final String crashLogName = "/crash_log.txt";

    /**
     * Request code passed to requestPermissions in askPermissions and matched in
     * onRequestPermissionsResult.
     */
    final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    public static ProgressDialog autologinWaitingDialog;
    private static boolean isFirstLogin = true;

    /**
     * onDownloadProgress writes to this dialog, so progress units here are whole megabytes.
     */
    ProgressDialog barProgressDialog;

    /**
     * Holds the last state from onDownloadStateChanged and is stored before DownloadStateRunnable
     * is posted with this activity.
     */
    int mState;

    /**
     * Created on the main looper in onCreate before launchBarDialog needs it, so downloader
     * callbacks can post UI work to the main thread.
     */
    Handler updateBarHandler;

    /**
     * The screen diagonal in inches at or above which checkIsTablet reports a tablet.
     */
    final float TABLET_SIZE = 7.0f;

    private IDownloaderService mRemoteService = null;

    /**
     * Non-null only when onCreate found that a download is needed; onStart and onStop connect and
     * disconnect it.
     */
    private IStub mDownloaderClientStub = null;

    /**
     * Zero means no texture has been supplied yet, and movie_Play refuses to start while it is
     * zero.
     */
    private int mTextureID = 0;

    private VideoRender mVideoRenderer = null;

    private static final float SMOOTHING_FACTOR = 0.005f;

    public boolean isTablet = false;


    final String TAG = "CrashHandling";

    /**
     * The known expansion files. Only the entry at curr_xAPKS is read, for its version in the OBB
     * file name and for its exact byte size in the readiness check.
     */
    static final XAPKFile[] xAPKS = {
        new XAPKFile(
                true,
                1,
                175946920L,
                "74d0ebec"
        ),
        new XAPKFile(
                true,
                3,
                177308508L,
                "c3b05c65"
        ),
        new XAPKFile(
                true,
                104,
                205271480L,
                "30d950ec"
        )
    };

    /**
     * Selects the third entry, so the expected file is main.104.<package>.obb with 205271480
     * bytes.
     */
    static final int curr_xAPKS = 2;

    /**
     * Describes one expansion file: whether it is the main file, its version, its size in bytes
     * and its expected checksum.
     */
    static class XAPKFile {
        public final boolean mIsMain;
        public final int mFileVersion;
        public final long mFileSize;
        public final String mExpectedChecksum;
        XAPKFile(boolean isMain, int fileVersion, long fileSize, String expectedChecksum) {
            mIsMain = isMain;
            mFileVersion = fileVersion;
            mFileSize = fileSize;
            mExpectedChecksum = expectedChecksum;
        }

        /**
         * Integer division truncates, e.g. 205271480 / 1048576 gives 195 rather than 195.76.
         */
        long getSizeInMB() {
            return mFileSize / (1024 * 1024);
        }
    }


    /**
     * Listens to the system default network only, and every change reaches native code through
     * NetworkStateCallback.
     */
    private void registerInternetConnectivityWatcher() {
        getSystemService(ConnectivityManager.class).registerDefaultNetworkCallback(new NetworkStateCallback(this));
    }
    public native void OnInternetConnectivityChangedNative(boolean isConnected);


    /**
     * Plays a video into an external GL texture through a SurfaceTexture. onFrameAvailable may
     * arrive on another thread and only sets a flag, and update consumes that flag on the caller's
     * thread. Both methods are synchronized on this object.
     */
    private static class VideoRender implements SurfaceTexture.OnFrameAvailableListener {
        private MediaPlayer mMediaPlayer = null;
        private SurfaceTexture mSurface = null;
        private boolean mUpdateSurface = false;
        /**
         * A 4x4 texture transform that update refills and returns as the same array each time; it
         * is all zeros until the first frame is latched.
         */
        private float[] mSTMatrix = new float[16];

        // Flag that indicates current status of playback
        private boolean paused = false;
        /**
         * Remembers the pause state from before suspend, so that resume does not restart a movie
         * that was already paused.
         */
        private boolean lastPaused = false;

        public void play(int textureID, String address, String port) {
            start(textureID, "http://" + address + ":" + port, null);
        }
        public void playAsset(int textureID, AssetFileDescriptor assetFd) {
            start(textureID, null, assetFd);
        }
        private void start(int textureID, String url, AssetFileDescriptor assetFd) {
            // Frees any earlier player and surface first, so that each start owns exactly one
            // pair.
            release();
            try {
                mSurface = new SurfaceTexture(textureID);
                mSurface.setOnFrameAvailableListener(this);
                mMediaPlayer = new MediaPlayer();
                Surface surface = new Surface(mSurface);
                mMediaPlayer.setSurface(surface);
                surface.release();
                if (assetFd == null) {
                    mMediaPlayer.setDataSource(url);
                } else {
                    mMediaPlayer.setDataSource(assetFd.getFileDescriptor(), assetFd.getStartOffset(), assetFd.getLength());
                }
                // prepare is synchronous, so the calling thread blocks until the source is ready,
                // including for a network stream.
                mMediaPlayer.prepare();
                mMediaPlayer.start();
                paused = false;
            } catch (Exception e) {
                Log.e("VideoRender", "Could not play the movie", e);
                release();
            }
        }
        public boolean isPlaying() {
            // A paused movie still counts as playing, so movie_IsPlaying stays true until the
            // movie ends or is released.
            return mMediaPlayer != null && (mMediaPlayer.isPlaying() || paused);
        }
        public void resume() {
            setPause(lastPaused);
        }
        public void suspend() {
            // Records the current state before forcing a pause, which lets resume restore it.
            lastPaused = paused;
            setPause(true);
        }
        public void setPause(boolean pause) {
            if (mMediaPlayer == null) {
                return;
            }
            if (pause) {
                mMediaPlayer.pause();
            } else {
                mMediaPlayer.start();
            }
            // The flag only changes when a player exists, because the method returns early
            // otherwise.
            paused = pause;
        }
        public void release() {
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }
        }
        /**
         * Latches a new frame into the texture only when onFrameAvailable has flagged one;
         * otherwise it returns the previous matrix unchanged.
         */
        public synchronized float[] update() {
            if (mUpdateSurface) {
                mSurface.updateTexImage();
                mSurface.getTransformMatrix(mSTMatrix);
                mUpdateSurface = false;
            }
            return mSTMatrix;
        }
        /**
         * Linear scan for an exact, case-sensitive name match; returns null when no entry matches.
         */
        private static ZipResourceFile.ZipEntryRO zipFindFile(ZipResourceFile zip, String fileName) {
            for (ZipResourceFile.ZipEntryRO entry : zip.getAllEntries()) {
                if (entry.mFileName.equals(fileName)) {
                    return entry;
                }
            }
            return null;
        }
        @Override
        public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
            mUpdateSurface = true;
        }
    }

    public int getScreenWidth() {
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(size);
        return size.x;
    }
    public int getScreenHeight() {
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(size);
        return size.y;
    }

    /**
     * Returns null when no renderer exists, so the caller must handle the no-movie case.
     */
    public float[] movie_Update() {
        return mVideoRenderer == null ? null : mVideoRenderer.update();
    }
    public void movie_Release() {
        if (mVideoRenderer != null) {
            mVideoRenderer.release();
            mVideoRenderer = null;
        }
    }
    public boolean movie_IsPlaying() {
        return mVideoRenderer != null && mVideoRenderer.isPlaying();
    }
    public void movie_SetTexture(int textureId) {
        mTextureID = textureId;
    }
    public void movie_SetPause(boolean pause) {
        if (mVideoRenderer != null) {
            mVideoRenderer.setPause(pause);
        }
    }
    public void movie_Play(String address, String port) {
        if (mTextureID == 0) {
            Log.w("VideoRender", "No texture yet for the movie " + address);
            return;
        }
        if (mVideoRenderer == null) {
            mVideoRenderer = new VideoRender();
        }
        try {
            // Opening the OBB throws IOException when the file is missing or unreadable, which
            // drops through to the network fallback.
            ZipResourceFile.ZipEntryRO entry = VideoRender.zipFindFile(new ZipResourceFile(getExpansionFileDirAndName()), address);
            if (entry != null) {
                // The descriptor closes when this block exits; MediaPlayer allows the caller to
                // close a descriptor once setDataSource returns, and prepare has finished by then.
                try (AssetFileDescriptor assetFd = entry.getAssetFileDescriptor()) {
                    mVideoRenderer.playAsset(mTextureID, assetFd);
                }
                // Returning here skips the network fallback once the OBB entry has been used.
                return;
            }
        } catch (IOException e) {
            Log.d("VideoRender", "No expansion file to play " + address + " from", e);
        }
        mVideoRenderer.play(mTextureID, address, port);
    }

    /**
     * Returns an empty string if the package cannot be found.
     */
    String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Upper-cases only the first character, e.g. "acme" becomes "Acme"; null or empty input gives
     * "".
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * Avoids repeating the maker. MANUFACTURER "acme" with MODEL "X1" gives "Acme X1", and MODEL
     * "acme X1" also gives "Acme X1". The prefix test is case-sensitive.
     */
    public String getDeviceName() {
        if (Build.MODEL.startsWith(Build.MANUFACTURER)) {
            return capitalize(Build.MODEL);
        }
        return capitalize(Build.MANUFACTURER) + " " + capitalize(Build.MODEL);
    }
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
    public String getCountry() {
        return Locale.getDefault().getCountry();
    }
    public String getExpansionFilesDir() {
        return getObbDir().toString();
    }
    /**
     * E.g. "<obb dir>/main.104.<package>.obb"; onCreate and movie_Play both rely on this exact
     * name.
     */
    public String getExpansionFileDirAndName() {
        return getExpansionFilesDir() + "/main." + xAPKS[curr_xAPKS].mFileVersion + "." + getPackageName() + ".obb";
    }
    public String getUserID() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    public void saveStringSharedPreferences(String id, String newValue) {
        getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(id, newValue).apply();
    }
    /**
     * A missing key yields "", so callers cannot tell an unset value from an empty one.
     */
    public String loadStringSharedPreferences(String id) {
        return getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(id, "");
    }
    public void setDontStarveLanguage(String curVal) {
        saveStringSharedPreferences(LANGUAGE_SHARED_PREF_ID, curVal);
    }
    public String getDontStarveLanguage() {
        return loadStringSharedPreferences(LANGUAGE_SHARED_PREF_ID);
    }
    public String getDontStarveHDGraphics() {
        return loadStringSharedPreferences(HD_SHARED_PREF_ID);
    }
    /**
     * Returns 0 before the first increment.
     */
    public int getSessionID() {
        return getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(SESSION_SHARED_PREF_ID, 0);
    }
    /**
     * Reads and then writes without locking; apply persists asynchronously, and the first launch
     * stores 1.
     */
    public void incrementSessionID() {
        getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(SESSION_SHARED_PREF_ID, getSessionID() + 1).apply();
    }
    /**
     * Registering a null receiver for the sticky battery broadcast only returns the last intent.
     * The level is scaled to a percentage, e.g. 180 * 100 / 200 = 90, and -1 is returned when
     * there is no intent.
     */
    public int getBatteryLevel() {
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        return battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
    }

    /**
     * The \A delimiter makes the whole stream one token, so this reads everything into memory; an
     * empty stream yields "".
     */
    static String readAllOf(InputStream inputStream) {
        Scanner scanner = new Scanner(inputStream).useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }

    public native void OnExpansionFileReadyNative();

    /**
     * Appends one line per call and creates the directory first. It writes to shared external
     * storage, which is why askPermissions requests WRITE_EXTERNAL_STORAGE, and a write failure is
     * only logged.
     */
    void SaveCustomLog(String errorString) {
        File file = new File(Environment.getExternalStorageDirectory() + crashLogPath + crashLogName);
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(errorString + "\n");
        } catch (IOException e) {
            Log.e(TAG, "Could not save the log", e);
        }
    }

    /**
     * Detects a hardware keyboard
     */
    boolean isKeyboardConnected() {
        // HARDKEYBOARDHIDDEN_NO means a hardware keyboard is currently available.
        return getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
    }

    /**
     * Determine whether Device has Game Controller connected
     */
    boolean isGameControllerConnected() {
        for (int id : InputDevice.getDeviceIds()) {
            int sources = InputDevice.getDevice(id).getSources();
            // Requires every bit of a source class to be set, so a device reporting only part of
            // the gamepad mask does not count.
            if ((sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
                    || (sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets chromebook status
     */
    boolean GetIsChromebook() {
        // Tests for a system feature string, so this needs no special permission.
        return getPackageManager().hasSystemFeature("org.chromium.arc.device_management");
    }

    /**
     * Perform default android back event
     */
    void DoDefaultAndroidBack() {
        // Posted to the UI thread because onBackPressed must run there.
        runOnUiThread(new DefaultBackRunnable(this));
    }
    /**
     * Checks whether the device is a tablet
     */
    private boolean checkIsTablet() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Pixels divided by dots per inch give inches, e.g. 1080/400 = 2.7 and 1920/400 = 4.8, a
        // 5.5 inch diagonal that is below TABLET_SIZE.
        float width = metrics.widthPixels / metrics.xdpi;
        float height = metrics.heightPixels / metrics.ydpi;
        return Math.sqrt(width * width + height * height) >= TABLET_SIZE;
    }

    private void launchBarDialog() {
        // Posted through the main-looper handler, so the dialog is built on the UI thread.
        updateBarHandler.post(new BarDialogRunnable(this));
    }

    public void openRateApp() {
        try {
            // The market URI needs an app that handles it; without one the web store page opens in
            // a browser.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            openURL("https://play.google.com/store/apps/details?id=" + getPackageName());
        }
    }

    public void openURL(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void showLanguageChangeDialog(String title, String text) {
        // Built on the UI thread; OK recreates the activity and Cancel only dismisses.
        runOnUiThread(new LanguageDialogRunnable(this, title, text));
    }

    public void showHDChangeDialog(String title, String text) {
        runOnUiThread(new HDDialogRunnable(this, title, text));
    }

    public void setDontStarveHDGraphics(String curVal) {
        saveStringSharedPreferences(HD_SHARED_PREF_ID, curVal);
    }

    /**
     * Does nothing when no log file exists. Otherwise a background thread POSTs the whole file as
     * the request body, because network I/O on the main thread throws. The file is left in place
     * after sending.
     */
    void sendLogs(final String url) {
        final File file = new File(Environment.getExternalStorageDirectory() + crashLogPath + crashLogName);
        if (!file.exists()) {
            return;
        }
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream(); InputStream in = new FileInputStream(file)) {
                    out.write(readAllOf(in).getBytes("UTF-8"));
                }
                // getResponseCode completes the exchange before the connection is closed.
                Log.i(TAG, "Logs sent: " + connection.getResponseCode());
                connection.disconnect();
            } catch (IOException e) {
                Log.e(TAG, "Could not send the logs", e);
            }
        }).start();
    }
    /**
     * Saves the given text at once, then appends a logcat dump from a background task afterwards.
     */
    void nativeCrashed(String callback) {
        SaveCustomLog(callback);
        new SystemLogTask(this).execute();
    }

    public native void OnGoneToSettingsNative();

    public void UiChangeListener(View decorView) {
        // Re-applies immersive mode whenever the system bars reappear.
        decorView.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this, decorView));
    }

    void askPermissions() {
        // Runtime check; a denial is answered in onRequestPermissionsResult.
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        }
    }
    void setImmersiveSticky(View view) {
        // Hides the status and navigation bars and lays content out beneath them; with the sticky
        // flag, a swipe shows the bars only briefly.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void onServiceConnected(Messenger m) {
        // The service proxy exists only after connection; handing it our messenger is what lets
        // the service send state and progress updates.
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        mState = newState;
        updateBarHandler.post(new DownloadStateRunnable(this));
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        // Converts bytes to whole megabytes to match getSizeInMB, e.g. 104857600 bytes shows 100.
        barProgressDialog.setProgress((int) (progress.mOverallProgress / (1024 * 1024)));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        // Only an explicit denial shows the dialog; a grant or an empty result array, as from a
        // cancelled request, does nothing.
        if (requestCode == MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE && grantResults.length > 0
                && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // Offers opening the settings or quitting, since crash logs cannot be written without
            // storage access.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.permission_title)
                    .setMessage(R.string.permission_text)
                    .setPositiveButton(R.string.permission_settings, new SettingsClickListener(this))
                    .setNegativeButton(R.string.permission_quit, new QuitClickListener(this))
                    .show();
        }
    }


    /**
     * Each of these lifecycle callbacks must call its superclass method, or Android throws
     * SuperNotCalledException.
     */
    @Override
    protected void onStart() {
        // The stub exists only when a download is pending; connecting here resumes updates each
        // time the activity becomes visible, including right after onCreate creates it.
        super.onStart();
        if (mDownloaderClientStub != null) {
            mDownloaderClientStub.connect(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PACKAGE_NAME = getPackageName();
        isTablet = checkIsTablet();
        // Must exist before launchBarDialog posts to it later in this method.
        updateBarHandler = new Handler(Looper.getMainLooper());
        View decorView = getWindow().getDecorView();
        setImmersiveSticky(decorView);
        UiChangeListener(decorView);
        registerInternetConnectivityWatcher();
        incrementSessionID();
        WGPlatform.WGSetObserver(new MsdkCallback(this));
        askPermissions();
        File expansionFile = new File(getExpansionFileDirAndName());
        // The size must match exactly, so a partial or outdated file falls through to the
        // downloader.
        if (expansionFile.exists() && expansionFile.length() == xAPKS[curr_xAPKS].mFileSize) {
            OnExpansionFileReadyNative();
            // Returning early skips creating the downloader stub, so onStart and onStop have
            // nothing to connect.
            return;
        }
        Intent launchIntent = new Intent(this, DoNotStarveActivity.class);
        // The pending intent reopens this activity; FLAG_IMMUTABLE is required when targeting
        // newer platform versions.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        try {
            // NO_DOWNLOAD_REQUIRED means the library's own check found the files present.
            if (DownloaderClientMarshaller.startDownloadServiceIfRequired(this, pendingIntent,
                    CustomDownloaderService.class) == DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                OnExpansionFileReadyNative();
            } else {
                mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, CustomDownloaderService.class);
                launchBarDialog();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On failure native code is never told that the expansion file is ready.
            Log.e("Downloader", "Could not start the download", e);
        }
    }

    @Override
    protected void onStop() {
        // Disconnects before super.onStop so updates stop while the activity is hidden.
        if (mDownloaderClientStub != null) {
            mDownloaderClientStub.disconnect(this);
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applied on every resume because the system can clear the flags while the activity is
        // in the background.
        setImmersiveSticky(getWindow().getDecorView());
        if (mVideoRenderer != null) {
            mVideoRenderer.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoRenderer != null) {
            // suspend remembers whether the movie was already paused, so the resume in onResume
            // restores that state.
            mVideoRenderer.suspend();
        }
    }
}
