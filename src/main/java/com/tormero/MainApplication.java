/*
 * Application entry point for the React Native app. Its host supplies the native packages that JS
 * can reach. onCreate sets up card verification, the notification channels and the Appboy
 * notification factory, then registers callbacks that count started activities.
 * getIsAppForegrounded reads that count.
 */
package com.tormero;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.appboy.Appboy;
import com.beldalio.cardverify.CardVerify;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.tormero.appupgrade.OUPAppUpgradePackage;
import com.tormero.billing.IABPackage;
import com.tormero.cardverify.CardVerifyNativeModule;
import com.tormero.cardverify.CardVerifyPackage;
import com.tormero.ewallets.EWalletsPackage;
import com.tormero.geolocation.OUGeolocationPackage;
import com.tormero.ixsafen.IxsafenPackage;
import com.tormero.keyboard.OUKeyboardPackage;
import com.tormero.lifecycle.AppLifecycleManagerPackage;
import com.tormero.mivevel.MivevelPackage;
import com.tormero.networkreachability.OUNetworkReachabilityPackage;
import com.tormero.notification.OUAppboyNotificationFactory;
import com.tormero.notification.PushNotificationManagerHelper;
import com.tormero.notification.PushNotificationManagerPackage;
import com.tormero.signinwithapple.SignInWithApplePackage;
import com.tormero.oucameraroll.CameraRollPackage;
import com.tormero.stripe.StripePackage;
import com.tormero.themeoverride.ThemeOverridePackage;

import java.util.Arrays;
import java.util.List;

/**
 * The app's start: hosts the native modules of every ReactPackage below and keeps track of whether
 * an activity of the app is started.
 */
public class MainApplication extends Application implements ReactApplication {
  /**
   * Number of activities between onStart and onStop. Lifecycle callbacks arrive on the main
   * thread, which updates the count.
   */
  private int startedActivities;

  /**
   * Built together with the Application; getPackages supplies the modules that JS can call.
   */
  private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
    @Override
    protected List<ReactPackage> getPackages() {
      // Packages are registered in this order. Arrays.asList returns a fixed-size list.
      return Arrays.asList(
          new OUGeolocationPackage(),
          new OUKeyboardPackage(),
          new OUNetworkReachabilityPackage(),
          new AppLifecycleManagerPackage(),
          new ThemeOverridePackage(),
          new IxsafenPackage(),
          new PushNotificationManagerPackage(),
          new SignInWithApplePackage(),
          new OUPAppUpgradePackage(),
          new CameraRollPackage(),
          new StripePackage(),
          new EWalletsPackage(),
          new MivevelPackage(),
          new CardVerifyPackage(),
          new IABPackage());
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return reactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Card verification is set up before any activity exists, with the API key held by
    // CardVerifyNativeModule.
    CardVerify.onApplicationCreate(this, CardVerifyNativeModule.API_KEY);
    PushNotificationManagerHelper.initNotificationChannels(this);
    Appboy.setCustomAppboyNotificationFactory(new OUAppboyNotificationFactory());
    registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
      // Android starts the next activity before stopping the previous one, so a switch goes 1→2→1
      // and never passes through zero.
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
    // True while at least one activity is started; the count is 0 before any activity starts.
    return startedActivities > 0;
  }
}
