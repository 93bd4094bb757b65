package com.quaralia.doNotStarvePocket;

import android.app.NativeActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import java.io.InputStream;

public class DoNotStarveActivity extends android.app.NativeActivity
{
    public static String PACKAGE_NAME;
    public static final String PREFS_NAME = "DSPrefsFile";
    public static final String LANGUAGE_SHARED_PREF_ID = "lang";
    public static final String HD_SHARED_PREF_ID = "hd";
    /**
     * Embeds the application id as a literal, so it has to change together with APPLICATION_ID.
     */
    static final String crashLogPath = "/Android/data/com.quaralia.doNotStarvePocket/files";

    /**
     * Request code passed back in onRequestPermissionsResult, which tells which permission request
     * is being answered.
     */
    final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    /**
     * Static, so these survive recreation of the activity within the same process.
     */
    public static ProgressDialog autologinWaitingDialog;
    private static boolean isFirstLogin = true;

    ProgressDialog barProgressDialog;

    private int mState;

    Handler updateBarHandler;

    final float TABLET_SIZE = 7.0f;

    private IDownloaderService mRemoteService = null;

    private IStub mDownloaderClientStub = null;

    /**
     * 0 means no texture yet, because OpenGL never hands out 0 as a texture name.
     */
    private int mTextureID = 0;

    private VideoRender mVideoRenderer = null;

    private static final float SMOOTHING_FACTOR = 0.005f;

    public boolean isTablet = false;


    final String TAG = "CrashHandling";

    /**
     * One entry per expansion file: main flag, version, size and expected checksum. All three are
     * main files, so only version, size and checksum tell them apart.
     */
    private static final XAPKFile[] xAPKS = {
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
     * Index into xAPKS. Here 2 selects the version-104 entry, and the value must stay below
     * xAPKS.length, which is 3.
     */
    private static final int curr_xAPKS = 2;

    private static class XAPKFile {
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

        native long getSizeInMB();
    };


    private native void registerInternetConnectivityWatcher();
    public native void OnInternetConnectivityChangedNative(boolean isConnected);


    /**
     * Receives frames from a SurfaceTexture that a MediaPlayer feeds. onFrameAvailable may be
     * called on any thread, not only the render thread.
     */
    private static class VideoRender implements SurfaceTexture.OnFrameAvailableListener {
        private MediaPlayer mMediaPlayer = null;
        private SurfaceTexture mSurface = null;
        private boolean mUpdateSurface = false;
        /**
         * Sized for the 4x4 transform matrix that SurfaceTexture.getTransformMatrix fills, which
         * needs at least 16 elements.
         */
        private float[] mSTMatrix = new float[16];

        // Flag that indicates current status of playback
        private boolean paused = false;
        private boolean lastPaused = false;

        public native void play(int textureID, String address, String port);
        public native void playAsset(int textureID, AssetFileDescriptor assetFd);
        public native boolean isPlaying();
        public native void resume();
        public native void suspend();
        public native void setPause(boolean pause);
        public native void release();
        public native float[] update();
        private static native ZipResourceFile.ZipEntryRO zipFindFile(ZipResourceFile zip, String fileName);
        @Override
        public native void onFrameAvailable(SurfaceTexture surfaceTexture);
    }

    public native int getScreenWidth();
    public native int getScreenHeight();

    public native float[] movie_Update();
    public native void movie_Release();
    public native boolean movie_IsPlaying();
    public native void movie_SetTexture(int textureId);
    public native void movie_SetPause(boolean pause);
    public native void movie_Play(String address, String port);

    native String getVersion(Context context);

    private static native String capitalize(String s);

    public native String getDeviceName();
    public native String getLanguage();
    public native String getCountry();
    public native String getExpansionFilesDir();
    public native String getExpansionFileDirAndName();
    public native String getUserID();
    public native void saveStringSharedPreferences(String id, String newValue);
    public native String loadStringSharedPreferences(String id);
    public native void setDontStarveLanguage(String curVal);
    public native String getDontStarveLanguage();
    public native String getDontStarveHDGraphics();
    public native int getSessionID();
    public native void incrementSessionID();
    public native int getBatteryLevel();

    static native String readAllOf(InputStream inputStream);

    public native void OnExpansionFileReadyNative();

    native void SaveCustomLog(String errorString);

    /**
     * Detects a hardware keyboard
     */
    native boolean isKeyboardConnected();

    /**
     * Determine whether Device has Game Controller connected
     */
    native boolean isGameControllerConnected();

    /**
     * Gets chromebook status
     */
    native boolean GetIsChromebook();

    /**
     * Perform default android back event
     */
    native void DoDefaultAndroidBack();
    /**
     * Checks whether the device is a tablet
     */
    private native boolean checkIsTablet();

    private native void launchBarDialog();

    public native void openRateApp();

    public native void openURL(String url);

    public native void showLanguageChangeDialog(String title, String text);

    public native void showHDChangeDialog(String title, String text);

    public native void setDontStarveHDGraphics(String curVal);

    native void sendLogs(String url);
    native void nativeCrashed(String callback);

    public native void OnGoneToSettingsNative();

    public native void UiChangeListener(View decorView);

    native void askPermissions();
    native void setImmersiveSticky(View view);

    /**
     * permissions and grantResults are parallel arrays, and both can be empty when the request is
     * interrupted.
     */
    @Override
    public native void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults);


    /**
     * These lifecycle callbacks are native. Each must still call its superclass method, or Android
     * throws SuperNotCalledException.
     */
    @Override
    protected native void onStart();

    @Override
    protected native void onCreate(Bundle savedInstanceState);

    @Override
    protected native void onStop();

    @Override
    protected native void onResume();

    @Override
    protected native void onPause();
}
