/*
 * Opens the system's app-details settings page for this package, whichever button was pressed,
 * then notifies the engine.
 */
package com.quaralia.doNotStarvePocket;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * which is BUTTON_POSITIVE (-1), BUTTON_NEGATIVE (-2), BUTTON_NEUTRAL (-3), or a list item index
 * from 0.
 */
class SettingsClickListener implements DialogInterface.OnClickListener {
    final DoNotStarveActivity activity;
    SettingsClickListener(final DoNotStarveActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Uri.fromParts builds "package:" plus the name, the form that this settings action reads.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
        activity.OnGoneToSettingsNative();
    }
}
