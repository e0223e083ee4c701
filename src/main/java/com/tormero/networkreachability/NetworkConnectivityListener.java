/*
 * Called by NetworkConnectivityHelper with each connectivity transition.
 */
package com.tormero.networkreachability;

public interface NetworkConnectivityListener {

    void onNetworkStateChanged(NetworkState state);

}
