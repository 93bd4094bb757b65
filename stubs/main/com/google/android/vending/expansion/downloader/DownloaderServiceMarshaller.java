package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

/**
 * Stand-in for the Google Play downloader library's DownloaderServiceMarshaller: a proxy that
 * sends the client's requests to the service's messenger.
 */
public class DownloaderServiceMarshaller {
    public static IDownloaderService CreateProxy(final Messenger service) {
        return clientMessenger -> {
            Message msg = Message.obtain();
            msg.replyTo = clientMessenger;
            try {
                service.send(msg);
            } catch (RemoteException e) {
                Log.e("Downloader", "the service is gone", e);
            }
        };
    }
}
