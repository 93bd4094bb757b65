package com.quaralia.doNotStarvePocket;

import android.os.AsyncTask;

/**
 * doInBackground runs on a worker thread. Afterwards either onPostExecute or onCancelled runs on
 * the UI thread, never both.
 */
class SystemLogTask extends AsyncTask<Void, Void, Void> {
    String log;
    Process process;
    final DoNotStarveActivity activity;
    String systemLog = "";

    SystemLogTask(final DoNotStarveActivity activity) {
        this.activity = activity;
    }

    @Override
    protected native Void doInBackground(Void... args);

    @Override
    protected native void onPostExecute(Void aVoid);

    @Override
    protected native void onCancelled();
}
