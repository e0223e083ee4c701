/*
 * Exposes network reachability to JavaScript. beginMonitoringNetworkActivity subscribes this
 * module to the helper, and each transition then emits "networkReachabilityChanged" with an
 * "isReachable" boolean. isNetworkReachable answers on demand through a promise. The context and
 * helper are static, so each new instance replaces both for all instances.
 */
package com.tormero.networkreachability;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;

@ReactModule(name=OUNetworkReachabilityModule.NAME)
public class OUNetworkReachabilityModule extends ReactContextBaseJavaModule implements NetworkConnectivityListener {

    public static final String NAME = "OUNetworkReachability";
    /**
     * Static so the static postEventForReachability can emit; the most recently constructed
     * module's context is the one used.
     */
    private static ReactApplicationContext reactContext;
    static String eventName = "networkReachabilityChanged";
    private static NetworkConnectivityHelper networkConnectivityHelper;

    /**
     * Per instance, this stops repeated JS calls from re-subscribing or re-sending the launch
     * check.
     */
    private boolean isListening = false;

    public OUNetworkReachabilityModule(ReactApplicationContext reactContext) {
        super(reactContext);
        OUNetworkReachabilityModule.reactContext = reactContext;
        networkConnectivityHelper = new NetworkConnectivityHelper(reactContext);
    }

    private static void postEventForReachability(boolean isReachable) {
        WritableMap params = Arguments.createMap();
        params.putBoolean("isReachable", isReachable);
        OUNetworkReachabilityModule.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    @ReactMethod
    public void beginMonitoringNetworkActivity() {
        if (!isListening) {
            isListening = true;
            networkConnectivityHelper.startListeningToNetworkState(this);
            // When online, registration already produces an onAvailable that reports ACTIVE. When
            // offline, no callback arrives, so this call fills that gap by sending isReachable
            // false.
            pingLackOfConnectionOnAppLaunchIfNeeded();
        }
    }

    @ReactMethod
    public void isNetworkReachable(Promise promise) {
        // This reads the active network directly, so it works even if monitoring never started.
        boolean connected = networkConnectivityHelper.isNetworkConnected();
        WritableMap params = Arguments.createMap();
        params.putBoolean("isReachable", connected);
        promise.resolve(params);
    }

    private void pingLackOfConnectionOnAppLaunchIfNeeded() {
        boolean connected = networkConnectivityHelper.isNetworkConnected();
        if (!connected) {
            postEventForReachability(connected);
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void onNetworkStateChanged(NetworkState state) {
        // Any state other than ACTIVE, including UNKNOWN, is reported as unreachable.
        if (state == NetworkState.ACTIVE) {
            postEventForReachability(true);
        } else {
            postEventForReachability(false);
        }
    }
}
