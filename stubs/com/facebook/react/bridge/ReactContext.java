// Stand-in for React Native's ReactContext: the host part this app's modules call; React Native's native libraries cannot load on the JVM.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.BiConsumer;

public class ReactContext extends ContextWrapper {
  /** Receives every event emitted to JS (name, data); events are dropped while it is null. */
  public volatile BiConsumer<String, Object> jsEventSink;

  private final Set<LifecycleEventListener> lifecycleListeners = new CopyOnWriteArraySet<>();
  private final Set<ActivityEventListener> activityListeners = new CopyOnWriteArraySet<>();
  private volatile WeakReference<Activity> currentActivity = new WeakReference<>(null);
  private volatile boolean resumed;

  public ReactContext(Context base) {
    super(base);
  }

  public Activity getCurrentActivity() {
    return currentActivity.get();
  }

  /** A listener added while the host is resumed is told so at once. */
  public void addLifecycleEventListener(LifecycleEventListener listener) {
    lifecycleListeners.add(listener);
    if (resumed) {
      listener.onHostResume();
    }
  }

  public void removeLifecycleEventListener(LifecycleEventListener listener) {
    lifecycleListeners.remove(listener);
  }

  public void addActivityEventListener(ActivityEventListener listener) {
    activityListeners.add(listener);
  }

  public void removeActivityEventListener(ActivityEventListener listener) {
    activityListeners.remove(listener);
  }

  /** Called by the host activity when it resumes: it becomes the current activity. */
  public void onHostResume(Activity activity) {
    currentActivity = new WeakReference<>(activity);
    resumed = true;
    for (LifecycleEventListener listener : lifecycleListeners) {
      listener.onHostResume();
    }
  }

  /** Called by a host activity when it pauses; ignored unless it is the current activity. */
  public void onHostPause(Activity activity) {
    if (activity != getCurrentActivity()) {
      return;
    }
    resumed = false;
    for (LifecycleEventListener listener : lifecycleListeners) {
      listener.onHostPause();
    }
  }

  /** Called by a host activity when it is destroyed; ignored unless it is the current activity. */
  public void onHostDestroy(Activity activity) {
    if (activity != getCurrentActivity()) {
      return;
    }
    resumed = false;
    currentActivity = new WeakReference<>(null);
    for (LifecycleEventListener listener : lifecycleListeners) {
      listener.onHostDestroy();
    }
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    for (ActivityEventListener listener : activityListeners) {
      listener.onActivityResult(activity, requestCode, resultCode, data);
    }
  }

  public void onNewIntent(Intent intent) {
    for (ActivityEventListener listener : activityListeners) {
      listener.onNewIntent(intent);
    }
  }

  /** Runs on the main looper: at once when already there, else posted to it. */
  public void runOnUiQueueThread(Runnable runnable) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      runnable.run();
    } else {
      new Handler(Looper.getMainLooper()).post(runnable);
    }
  }

  public boolean hasActiveCatalystInstance() {
    return true;
  }

  /** Only the device event emitter exists; its events go to {@link #jsEventSink}. */
  public <T> T getJSModule(Class<T> type) {
    if (type != DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
      throw new IllegalArgumentException("No JS module " + type.getName());
    }
    DeviceEventManagerModule.RCTDeviceEventEmitter emitter = (eventName, data) -> {
      BiConsumer<String, Object> sink = jsEventSink;
      if (sink != null) {
        sink.accept(eventName, data);
      }
    };
    return type.cast(emitter);
  }
}
