/*
 * Keeps the activity immersive: when the system bars become visible, the fullscreen flag is off,
 * and the listener re-applies setImmersiveSticky to the same decor view.
 */
package com.quaralia.doNotStarvePocket;

import android.view.View;

class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    final DoNotStarveActivity activity;
    final View decorView;
    SystemUiVisibilityListener(final DoNotStarveActivity activity, final View decorView) {
        this.activity = activity;
        this.decorView = decorView;
    }
    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            activity.setImmersiveSticky(decorView);
        }
    }
}
