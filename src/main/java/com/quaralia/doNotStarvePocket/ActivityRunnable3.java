package com.quaralia.doNotStarvePocket;

/**
 * Holds the activity strongly, so it stays reachable until the posted run() executes.
 */
class ActivityRunnable3 implements Runnable {
    final DoNotStarveActivity activity;
    ActivityRunnable3(final DoNotStarveActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.onBackPressed();
    }
}
