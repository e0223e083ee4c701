/*
 * Tracks whether any cellular, Wi-Fi or Ethernet network is up and fans changes out to registered
 * listeners. The system network callback is registered when the first listener arrives and
 * unregistered when the last one leaves. Callback events are posted to the main looper and
 * compared against the cached isConnected flag, so listeners hear only transitions.
 * isNetworkConnected instead queries the active network directly, independent of the cache.
 */
package com.tormero.networkreachability;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class NetworkConnectivityHelper {

  private Context applicationContext;
  /**
   * The copy-on-write set lets notifyStateToAll iterate while listeners are added or removed.
   * Adding the same listener twice leaves one entry.
   */
  private Set<NetworkConnectivityListener> observers;
  private Handler mainHandler;
  /**
   * Starts false, so the first onAvailable after registration always notifies ACTIVE.
   */
  private boolean isConnected;
  private NetworkConnectivityCallback networkConnectivityCallback;

  public NetworkConnectivityHelper(Context applicationContext) {
    this.applicationContext = applicationContext;
    this.observers = new CopyOnWriteArraySet<>();
    this.mainHandler = new Handler(Looper.getMainLooper());
    this.networkConnectivityCallback = new NetworkConnectivityCallback();
  }

  public void startListeningToNetworkState(NetworkConnectivityListener listener) {
    if (listener == null) {
      return;
    }
    // Registration happens only on the empty-to-non-empty step, so one system callback serves
    // every listener.
    if (observers.isEmpty()) {
      registerConnectivityAction();
    }
    observers.add(listener);
  }

  public void stopListeningToNetworkState(NetworkConnectivityListener listener) {
    if (observers.isEmpty()) {
      return;
    }
    if (listener == null) {
      return;
    }
    observers.remove(listener);
    if (observers.isEmpty()) {
      unregisterConnectivityAction();
      // Resetting the flag means the next registration again reports ACTIVE on its first
      // onAvailable.
      isConnected = false;
    }
  }

  public boolean isNetworkConnected() {
    ConnectivityManager connectivityManager = (ConnectivityManager)applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    return networkInfo != null && networkInfo.isConnected();
  }

  private void notifyStateToAll() {
    for (NetworkConnectivityListener listener: observers) {
      if (listener == null) {
        return;
      }
      // Only ACTIVE or INACTIVE are sent from here, never UNKNOWN.
      listener.onNetworkStateChanged(isConnected ? NetworkState.ACTIVE : NetworkState.INACTIVE);
    }
  }

  @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
  private void registerConnectivityAction() {
    ConnectivityManager connectivityManager = (ConnectivityManager)applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkRequest.Builder builder = new NetworkRequest.Builder();
    // A request with several transport types matches a network that has any one of them.
    builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
    builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
    builder.addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET);
    connectivityManager.registerNetworkCallback(builder.build(), networkConnectivityCallback);
  }

  private void unregisterConnectivityAction() {
    ConnectivityManager connectivityManager = (ConnectivityManager)applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    connectivityManager.unregisterNetworkCallback(networkConnectivityCallback);
  }

  private void onNetworkAvailable() {
    // onAvailable fires once per network, so Wi-Fi coming up while cellular is already up does not
    // notify a second time.
    if (!isConnected) {
      isConnected = true;
      notifyStateToAll();
    }
  }

  private void onNetworkUnavailable() {
    // The direct recheck covers losing one of two networks. For example, losing Wi-Fi while
    // cellular stays active leaves isConnected true and notifies nobody.
    if (isConnected && !isNetworkConnected()) {
      isConnected = false;
      notifyStateToAll();
    }
  }

  @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
  private class NetworkConnectivityCallback extends ConnectivityManager.NetworkCallback {

    @Override
    public void onAvailable(@NonNull Network network) {
      // Posting moves the work off the connectivity callback thread onto the main thread, where
      // isConnected is compared and updated.
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          onNetworkAvailable();
        }
      });
    }

    @Override
    public void onLost(@NonNull Network network) {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          onNetworkUnavailable();
        }
      });
    }
  }

}
