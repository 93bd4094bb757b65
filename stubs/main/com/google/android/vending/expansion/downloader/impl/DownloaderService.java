package com.google.android.vending.expansion.downloader.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.vending.expansion.downloader.IDownloaderClient;

/**
 * Stand-in for the Google Play downloader library's DownloaderService. Without a network it pauses
 * and sets an alarm to try again; with one it asks the licence server's stand-in, which refuses. It
 * keeps its last state and sends each state to the connected client.
 */
public abstract class DownloaderService extends Service {
    private static final String PREFS_NAME = "DownloaderService";
    private static final String STATUS = "status";
    private static final long RETRY_DELAY_MILLIS = 60 * 1000;
    private static Messenger sClient;

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    public static int getStatus(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(STATUS, 0);
    }

    /** The service's messenger: a message to it names, in replyTo, the client to report to. */
    public static Messenger getMessenger() {
        return new Messenger(new Handler(Looper.getMainLooper(), msg -> {
            sClient = msg.replyTo;
            return true;
        }));
    }

    public static void disconnect(Messenger client) {
        if (client.equals(sClient)) {
            sClient = null;
        }
    }

    /** Stand-in for the licence server: it refuses every key and salt. */
    private static boolean isLicensed(String publicKey, byte[] salt) {
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            Intent alarm = new Intent().setClassName(this, getAlarmReceiverClassName());
            ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + RETRY_DELAY_MILLIS, PendingIntent.getBroadcast(this, 0, alarm,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            report(IDownloaderClient.STATE_PAUSED_NETWORK_UNAVAILABLE);
        } else if (!isLicensed(getPublicKey(), getSALT())) {
            report(IDownloaderClient.STATE_FAILED_UNLICENSED);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void report(int state) {
        getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(STATUS, state).apply();
        if (sClient != null) {
            try {
                sClient.send(Message.obtain(null, 0, state, 0));
            } catch (RemoteException e) {
                Log.e("Downloader", "the client is gone", e);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
