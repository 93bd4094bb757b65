/*
 * Handles OK in the language dialog by recreating the host activity, which runs its lifecycle
 * again from onCreate.
 */
package com.quaralia.doNotStarvePocket;

import android.content.DialogInterface;

class LanguageDialogClickListener implements DialogInterface.OnClickListener {
    final LanguageDialogRunnable parent;
    LanguageDialogClickListener(final LanguageDialogRunnable parent) {
        this.parent = parent;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.activity.recreate();
    }
}
