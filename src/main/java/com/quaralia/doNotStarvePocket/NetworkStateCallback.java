package com.quaralia.doNotStarvePocket;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * onCapabilitiesChanged can fire repeatedly for the same network, and onLost fires once it
 * disconnects. By default neither arrives on the UI thread.
 */
class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    final DoNotStarveActivity activity;
    NetworkStateCallback(final DoNotStarveActivity activity) {
        this.activity = activity;
    }
    @Override
    public native void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities);
    @Override
    public native void onLost(Network network);
}
