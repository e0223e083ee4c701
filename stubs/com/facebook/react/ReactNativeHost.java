// Stand-in for React Native's ReactNativeHost: builds the one ReactApplicationContext and the packages' native modules; React Native's native libraries cannot load on the JVM.
package com.facebook.react;

import android.app.Application;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ReactNativeHost {
  private final Application application;
  private ReactApplicationContext reactContext;
  private List<NativeModule> nativeModules;

  protected ReactNativeHost(Application application) {
    this.application = application;
  }

  protected abstract List<ReactPackage> getPackages();

  /** The context, made on first use; making it builds no modules. */
  public synchronized ReactApplicationContext getReactApplicationContext() {
    if (reactContext == null) {
      reactContext = new ReactApplicationContext(application);
    }
    return reactContext;
  }

  /** Every package's native modules, built on first use, in package order. */
  public synchronized List<NativeModule> getNativeModules() {
    if (nativeModules == null) {
      List<NativeModule> modules = new ArrayList<>();
      for (ReactPackage reactPackage : getPackages()) {
        modules.addAll(reactPackage.createNativeModules(getReactApplicationContext()));
      }
      nativeModules = Collections.unmodifiableList(modules);
    }
    return nativeModules;
  }
}
