/*
 * Forwards default-network changes to native code: each capability change reports whether the
 * network has internet capability, and losing the network reports false.
 */
package com.quaralia.doNotStarvePocket;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    final DoNotStarveActivity activity;
    NetworkStateCallback(final DoNotStarveActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        // Reports only the advertised INTERNET capability, not whether the connection has been
        // validated.
        activity.OnInternetConnectivityChangedNative(
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET));
    }
    @Override
    public void onLost(Network network) {
        activity.OnInternetConnectivityChangedNative(false);
    }
}
