/*
 * Applies the download state held in the activity's mState to the progress dialog. A completed
 * download closes it and tells the engine the file is ready; an unlicensed or network-paused state
 * only changes its message.
 */
package com.quaralia.doNotStarvePocket;

import com.google.android.vending.expansion.downloader.IDownloaderClient;

/**
 * Holds the activity strongly, so it stays reachable until the posted run() executes.
 */
class DownloadStateRunnable implements Runnable {
    final DoNotStarveActivity activity;
    DownloadStateRunnable(final DoNotStarveActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        switch (activity.mState) {
            case IDownloaderClient.STATE_COMPLETED:
                // barProgressDialog must already exist here, so BarDialogRunnable has to have run
                // before any state arrives.
                activity.barProgressDialog.dismiss();
                activity.OnExpansionFileReadyNative();
                break;
            case IDownloaderClient.STATE_FAILED_UNLICENSED:
                activity.barProgressDialog.setMessage(activity.getString(R.string.download_unlicensed));
                break;
            case IDownloaderClient.STATE_PAUSED_NETWORK_UNAVAILABLE:
                activity.barProgressDialog.setMessage(activity.getString(R.string.download_paused_network));
                break;
            default:
                break;
        }
    }
}
