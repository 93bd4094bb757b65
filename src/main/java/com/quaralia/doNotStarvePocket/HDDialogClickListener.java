/*
 * Handles OK in the HD graphics dialog by recreating the host activity, which runs its lifecycle
 * again from onCreate.
 */
package com.quaralia.doNotStarvePocket;

import android.content.DialogInterface;

class HDDialogClickListener implements DialogInterface.OnClickListener {
    final HDDialogRunnable parent;
    HDDialogClickListener(final HDDialogRunnable parent) {
        this.parent = parent;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.activity.recreate();
    }
}
