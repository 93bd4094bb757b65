/*
 * Dumps the current logcat buffer on a background thread and, back on the UI thread, appends it to
 * the crash log through SaveCustomLog. Cancelling the task destroys the logcat process.
 */
package com.quaralia.doNotStarvePocket;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

class SystemLogTask extends AsyncTask<Void, Void, Void> {
    String log;
    Process process;
    final DoNotStarveActivity activity;
    String systemLog = "";

    SystemLogTask(final DoNotStarveActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... args) {
        try {
            // The -d flag makes logcat print the buffer and exit, so reading the stream to its end
            // terminates.
            process = Runtime.getRuntime().exec("logcat -d");
            log = DoNotStarveActivity.readAllOf(process.getInputStream());
            systemLog = log;
        } catch (IOException e) {
            Log.e(activity.TAG, "Could not read the system log", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // log stays null when exec or the read failed, so nothing is appended in that case.
        if (log != null) {
            activity.SaveCustomLog(systemLog);
        }
    }

    @Override
    protected void onCancelled() {
        // process is null if the task was cancelled before exec ran.
        if (process != null) {
            process.destroy();
        }
    }
}
