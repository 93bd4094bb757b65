package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * Stand-in for the Google Play downloader library's client interface: the states that the
 * stand-in service reports, and the callbacks that reach the client on the main thread.
 */
public interface IDownloaderClient {
    int STATE_COMPLETED = 1;
    int STATE_PAUSED_NETWORK_UNAVAILABLE = 2;
    int STATE_FAILED_UNLICENSED = 3;

    void onServiceConnected(Messenger m);

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}
