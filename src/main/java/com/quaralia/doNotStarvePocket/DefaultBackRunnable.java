/*
 * Wraps the activity's onBackPressed in a Runnable so that DoDefaultAndroidBack can post it to the
 * UI thread.
 */
package com.quaralia.doNotStarvePocket;

class DefaultBackRunnable implements Runnable {
    final DoNotStarveActivity activity;
    DefaultBackRunnable(final DoNotStarveActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.onBackPressed();
    }
}
