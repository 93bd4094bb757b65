/*
 * Shows a non-cancelable horizontal progress dialog for the download, kept in the activity's
 * barProgressDialog so that later state updates can reach it.
 */
package com.quaralia.doNotStarvePocket;

import android.app.ProgressDialog;

/**
 * Holds the activity strongly, so it stays reachable until the posted run() executes.
 */
class BarDialogRunnable implements Runnable {
    final DoNotStarveActivity activity;
    BarDialogRunnable(final DoNotStarveActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.barProgressDialog = new ProgressDialog(activity);
        activity.barProgressDialog.setMessage(activity.getString(R.string.download_message));
        activity.barProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        activity.barProgressDialog.setCancelable(false);
        // The int cast drops the fraction, so a size of 195.76 MB gives a maximum of 195.
        activity.barProgressDialog.setMax((int) DoNotStarveActivity.xAPKS[DoNotStarveActivity.curr_xAPKS].getSizeInMB());
        activity.barProgressDialog.show();
    }
}
