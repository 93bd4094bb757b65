package com.quaralia.doNotStarvePocket;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game engine: its three entry points write what the engine received to the
 * log under the tag "Engine".
 */
@Implements(DoNotStarveActivity.class)
public class ShadowDoNotStarveActivity extends ShadowNativeActivity {
    @Implementation
    public void OnExpansionFileReadyNative() {
        Log.i("Engine", "expansion file ready");
    }

    @Implementation
    public void OnInternetConnectivityChangedNative(boolean isConnected) {
        Log.i("Engine", "internet connectivity: " + isConnected);
    }

    @Implementation
    public void OnGoneToSettingsNative() {
        Log.i("Engine", "gone to settings");
    }
}
