/*
 * Checks the reachability module through JS calls on a Robolectric device. The test sets the
 * active network info by hand and fires the registered network callbacks directly. Each test calls
 * start first, because setConnected and network both use the ConnectivityManager it fetches.
 * network fires onAvailable or onLost on every registered callback, then returns the lines an idle
 * call yields, which is where emitted events show up.
 */
package com.tormero.networkreachability;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import com.tormero.JsConsole;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OUNetworkReachabilityModuleTest {
  /**
   * These are the exact event lines expected when monitoring reports a change; UP and DOWN differ
   * only in the isReachable value.
   */
  private static final String UP = "event networkReachabilityChanged {\"isReachable\":true}";
  private static final String DOWN = "event networkReachabilityChanged {\"isReachable\":false}";

  private JsConsole js;
  private ConnectivityManager connectivity;

  private void start() throws Exception {
    js = new JsConsole().start();
    connectivity = (ConnectivityManager) js.app.getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  private void setConnected(boolean connected) {
    // Passing false sets the active network info to null, which the module reports as unreachable;
    // true installs a connected Wi-Fi entry.
    shadowOf(connectivity).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
        NetworkInfo.State.CONNECTED) : null);
  }

  /** The system's callbacks, as a network comes up or goes. */
  private List<String> network(boolean available) throws Exception {
    // The same fake network with id 1 is used for every call, so onLost names the network that
    // onAvailable brought up.
    Network network = ShadowNetwork.newInstance(1);
    for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
      if (available) callback.onAvailable(network); else callback.onLost(network);
    }
    return js.call("idle");
  }

  @Test
  public void reachabilityNow() throws Exception {
    start();
    // No setConnected call has run yet, so the device's default network state already counts as
    // reachable.
    assertEquals(Collections.singletonList("resolve {\"isReachable\":true}"),
        js.call("OUNetworkReachability.isNetworkReachable()"));
    setConnected(false);
    assertEquals(Collections.singletonList("resolve {\"isReachable\":false}"),
        js.call("OUNetworkReachability.isNetworkReachable()"));
  }

  @Test
  public void monitoringSendsEachChangeOnce() throws Exception {
    start();
    assertEquals(Collections.emptyList(), js.call("OUNetworkReachability.beginMonitoringNetworkActivity()"));
    // The first onAvailable after monitoring begins yields UP; the repeat below yields nothing
    // because reachability has not changed.
    assertEquals(Collections.singletonList(UP), network(true));
    assertEquals(Collections.emptyList(), network(true));
    // Losing one network while the device is still connected is not a drop.
    assertEquals(Collections.emptyList(), network(false));
    setConnected(false);
    // onLost produces DOWN only once the active network info has been cleared.
    assertEquals(Collections.singletonList(DOWN), network(false));
  }

  @Test
  public void offlineLaunchIsReportedWhenMonitoringBegins() throws Exception {
    start();
    setConnected(false);
    // The device is already offline, so beginning to monitor emits DOWN at once, without waiting
    // for a callback.
    assertEquals(Arrays.asList(DOWN), js.call("OUNetworkReachability.beginMonitoringNetworkActivity()"));
  }
}
