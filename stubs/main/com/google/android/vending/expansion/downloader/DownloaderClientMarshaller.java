/*
 * Unlike the library, this stub ignores notificationClient, and connect() calls onServiceConnected
 * directly instead of binding the service. Its messenger passes on state changes but never
 * progress.
 */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * Stand-in for the Google Play downloader library's DownloaderClientMarshaller: starts the
 * downloader service unless its last download completed, and links a client to the service, in
 * this process, through messengers.
 */
public class DownloaderClientMarshaller {
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int DOWNLOAD_REQUIRED = 1;

    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<?> serviceClass) throws NameNotFoundException {
        return startDownloadServiceIfRequired(context, serviceClass);
    }

    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient,
            Class<?> serviceClass) throws NameNotFoundException {
        return startDownloadServiceIfRequired(context, serviceClass);
    }

    private static int startDownloadServiceIfRequired(Context context, Class<?> serviceClass) {
        if (DownloaderService.getStatus(context) == IDownloaderClient.STATE_COMPLETED) {
            return NO_DOWNLOAD_REQUIRED;
        }
        context.startService(new Intent(context, serviceClass));
        return DOWNLOAD_REQUIRED;
    }

    public static IStub CreateStub(final IDownloaderClient client, Class<?> downloaderService) {
        final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), msg -> {
            client.onDownloadStateChanged(msg.arg1);
            return true;
        }));
        return new IStub() {
            @Override
            public Messenger getMessenger() {
                return messenger;
            }

            @Override
            public void connect(Context c) {
                client.onServiceConnected(DownloaderService.getMessenger());
            }

            @Override
            public void disconnect(Context c) {
                DownloaderService.disconnect(messenger);
            }
        };
    }
}
