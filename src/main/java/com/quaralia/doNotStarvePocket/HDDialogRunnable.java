/*
 * Shows the HD graphics dialog with the caller's title and text; it runs on the UI thread via
 * showHDChangeDialog. OK recreates the activity, and Cancel has no listener, so it only dismisses.
 */
package com.quaralia.doNotStarvePocket;

import android.app.AlertDialog;

class HDDialogRunnable implements Runnable {
    final String title, text;
    final DoNotStarveActivity activity;
    HDDialogRunnable(final DoNotStarveActivity activity, final String title, final String text) {
        this.activity = activity;
        this.title = title;
        this.text = text;
    }
    @Override
    public void run() {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, new HDDialogClickListener(this))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
