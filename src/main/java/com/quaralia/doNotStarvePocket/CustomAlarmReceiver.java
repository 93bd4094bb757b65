/*
 * Restarts the expansion-file download when its alarm broadcast fires. onReceive passes the
 * broadcast intent to DownloaderClientMarshaller, which starts CustomDownloaderService only if a
 * download is still required.
 */
package com.quaralia.doNotStarvePocket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class CustomAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, CustomDownloaderService.class);
        } catch (PackageManager.NameNotFoundException e) {
            // A package lookup failure is only printed, and the broadcast ends without starting
            // the service.
            e.printStackTrace();
        }
    }
}
