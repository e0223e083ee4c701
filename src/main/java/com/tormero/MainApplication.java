package com.tormero;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.tormero.geolocation.OUGeolocationPackage;
import com.tormero.keyboard.OUKeyboardPackage;
import com.tormero.lifecycle.AppLifecycleManagerPackage;
import com.tormero.mivevel.MivevelPackage;
import com.tormero.networkreachability.OUNetworkReachabilityPackage;
import com.tormero.themeoverride.ThemeOverridePackage;

import java.util.Arrays;
import java.util.List;

/**
 * The app's start: hosts the native modules of every ReactPackage below and keeps track of whether
 * an activity of the app is started.
 */
public class MainApplication extends Application implements ReactApplication {
  private int startedActivities;

  private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
    @Override
    protected List<ReactPackage> getPackages() {
      return Arrays.asList(
          new OUGeolocationPackage(),
          new OUKeyboardPackage(),
          new OUNetworkReachabilityPackage(),
          new AppLifecycleManagerPackage(),
          new ThemeOverridePackage(),
          new MivevelPackage());
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return reactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
      @Override public void onActivityStarted(Activity activity) { startedActivities++; }
      @Override public void onActivityStopped(Activity activity) { startedActivities--; }
      @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
      @Override public void onActivityResumed(Activity activity) {}
      @Override public void onActivityPaused(Activity activity) {}
      @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
      @Override public void onActivityDestroyed(Activity activity) {}
    });
  }

  public boolean getIsAppForegrounded() {
    return startedActivities > 0;
  }
}
