/*
 * Closes the activity when the permission dialog's quit button is pressed.
 */
package com.quaralia.doNotStarvePocket;

import android.content.DialogInterface;

class QuitClickListener implements DialogInterface.OnClickListener {
    final DoNotStarveActivity activity;
    QuitClickListener(final DoNotStarveActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
