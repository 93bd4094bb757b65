package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * Stand-in for the Google Play downloader library's service interface, as the client sees it.
 */
public interface IDownloaderService {
    /** Gives the service the messenger that its state reports go to. */
    void onClientUpdated(Messenger clientMessenger);
}
