package com.quaralia.doNotStarvePocket;

/**
 * Holds the activity strongly, so it stays reachable until the posted run() executes.
 */
class ActivityRunnable7 implements Runnable {
    final DoNotStarveActivity activity;
    ActivityRunnable7(final DoNotStarveActivity activity) {
        this.activity = activity;
    }
    @Override
    public native void run();
}
