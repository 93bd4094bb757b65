package com.tencent.msdk.api;

/**
 * Stand-in for the MSDK sign-in SDK's entry point: it keeps the observer that the SDK would notify.
 */
public class WGPlatform {
    static WGPlatformObserver observer;

    public static void WGSetObserver(WGPlatformObserver platformObserver) {
        observer = platformObserver;
    }
}
