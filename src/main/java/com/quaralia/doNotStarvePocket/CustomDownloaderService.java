/*
 * Supplies the settings that the expansion downloader base class asks its subclass for: the alarm
 * receiver class to wake, the salt and the public key used for its license check.
 */
package com.quaralia.doNotStarvePocket;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class CustomDownloaderService extends DownloaderService {

    private static final byte[] SALT = new byte[] {
        1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20
    };
    private static final String BASE64_PUBLIC_KEY = "BASE64_PUBLIC_KEY_PLACEHOLDER";


    @Override
    public String getAlarmReceiverClassName() {
        // This must name CustomAlarmReceiver, because that receiver restarts this same service
        // when the alarm fires.
        return CustomAlarmReceiver.class.getName();
    }

    @Override
    public byte[] getSALT() {
        return SALT;
    }

    @Override
    public String getPublicKey() {
        return BASE64_PUBLIC_KEY;
    }
}
