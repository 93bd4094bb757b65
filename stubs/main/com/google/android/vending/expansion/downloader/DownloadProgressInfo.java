package com.google.android.vending.expansion.downloader;

/**
 * Stand-in for the Google Play downloader library's progress report: bytes done so far.
 */
public class DownloadProgressInfo {
    public long mOverallProgress;
}
