/*
 * start resets the process lifecycle singletons, creates the manifest's content providers,
 * launches MainActivity and routes every JS event into out. call handles the control lines itself
 * and sends module calls to invoke, then idles the main looper and drains out as the line's
 * result. invoke parses Module.method(args), finds the @ReactMethod of that name, converts the
 * JSON arguments and passes a Promise or Callback that records the outcome. It waits up to
 * SETTLE_MILLIS for that outcome. out is shared by events and outcomes and is cleared after each
 * call.
 */
package com.tormero;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.location.Address;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import sun.misc.Unsafe;

/**
 * The JS side of the app: starts MainApplication and MainActivity under Robolectric and runs each
 * line of the file named by -Djs, a call such as {@code OUGeolocation.geocodeZipcode("98101")}
 * with JSON arguments, printing one line per outcome. The lines {@code background} and
 * {@code foreground} send the app to the background and back, {@code idle} lets it run;
 * {@code geocoder <json>} gives the platform's geocoder an address to answer. Tests use it the
 * same way.
 */
@RunWith(RobolectricTestRunner.class)
public class JsConsole {
  /**
   * Longest wait, in milliseconds, for a Promise or Callback to settle before the call is reported
   * as pending.
   */
  private static final long SETTLE_MILLIS = 10_000;

  /**
   * Public so that tests can start activities from it, as CardVerifySdkTest does with
   * activity.get().
   */
  public ActivityController<MainActivity> activity;
  public MainApplication app;
  private final List<String> out = new ArrayList<>();

  @Test
  public void run() throws Exception {
    start();
    // The file comes from -Djs and defaults to example/calls.txt. Blank lines and lines starting
    // with # are skipped.
    for (String line : Files.readAllLines(Paths.get(System.getProperty("js", "example/calls.txt")))) {
      if (line.trim().isEmpty() || line.startsWith("#")) continue;
      System.out.println("> " + line);
      for (String outcome : call(line)) System.out.println(outcome);
    }
  }

  /** Starts the app and its one activity, as a launch does. */
  @SuppressWarnings("unchecked")
  public JsConsole start() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    // Each start is a new process: the process lifecycle singletons start anew.
    Field owner = ProcessLifecycleOwner.class.getDeclaredField("sInstance");
    Field unsafeField = Unsafe.class.getDeclaredField("theUnsafe");
    unsafeField.setAccessible(true);
    Unsafe unsafe = (Unsafe) unsafeField.get(null);
    unsafe.putObject(unsafe.staticFieldBase(owner), unsafe.staticFieldOffset(owner),
        ReflectionHelpers.callConstructor(ProcessLifecycleOwner.class));
    // Clearing the flag lets the lifecycle dispatcher initialize again for the new process.
    ReflectionHelpers.<AtomicBoolean>getStaticField(
        Class.forName("androidx.lifecycle.LifecycleDispatcher"), "sInitialized").set(false);
    // A device creates the manifest's content providers at launch; Robolectric leaves it to the host.
    for (ProviderInfo provider : context.getPackageManager()
        .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
      // Each provider the manifest declares is created under its authority before the activity
      // starts.
      Robolectric.setupContentProvider(
          (Class<ContentProvider>) Class.forName(provider.name), provider.authority);
    }
    // setup takes the activity through create, start and resume.
    activity = Robolectric.buildActivity(MainActivity.class).setup();
    app = (MainApplication) activity.get().getApplication();
    // Every event the React context sends toward JS is recorded as "event", its name and its data
    // as JSON.
    app.getReactNativeHost().getReactApplicationContext().jsEventSink =
        (name, data) -> out.add("event " + name + " " + json(data));
    // Creates the native modules now, so anything they send while starting is drained by the idle
    // and clear below.
    app.getReactNativeHost().getNativeModules();
    idle();
    out.clear();
    return this;
  }

  /** Runs one line and returns what JS would see of it: its outcome and the events sent meanwhile. */
  public List<String> call(String line) throws Exception {
    if (line.equals("idle")) {
      // only lets the app run: events sent since the last line come out
    } else if (line.equals("background")) {
      activity.pause().stop();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the process's stop delay
    } else if (line.equals("foreground")) {
      activity.restart().resume();
    } else if (line.startsWith("geocoder ")) {
      // substring(9) skips the "geocoder " prefix.
      JSONObject json = new JSONObject(line.substring(9));
      Address address = new Address(Locale.US);
      // A missing text field becomes the empty string, which GeocoderShadow never matches. lat and
      // lon are required, and getDouble throws without them.
      address.setLocality(json.optString("locality"));
      address.setAdminArea(json.optString("adminArea"));
      address.setPostalCode(json.optString("postalCode"));
      address.setCountryCode(json.optString("countryCode"));
      address.setLatitude(json.getDouble("lat"));
      address.setLongitude(json.getDouble("lon"));
      GeocoderShadow.addresses.add(address);
    } else {
      invoke(line.trim());
    }
    // Idling runs any work the line posted, and the events it produced are then handed back and
    // cleared.
    idle();
    List<String> seen = new ArrayList<>(out);
    out.clear();
    return seen;
  }

  public NativeModule module(String name) {
    for (NativeModule module : app.getReactNativeHost().getNativeModules()) {
      if (module.getName().equals(name)) return module;
    }
    // Modules are matched by their getName, not by class name.
    throw new IllegalArgumentException("no module " + name);
  }

  private void invoke(String line) throws Exception {
    // The first dot ends the module name and the first parenthesis ends the method name. For
    // example, OUGeolocation.geocodeZipcode("98101") gives module OUGeolocation, method
    // geocodeZipcode and args ["98101"]. Taking the last closing parenthesis allows parentheses
    // inside the arguments.
    int dot = line.indexOf('.'), paren = line.indexOf('(');
    NativeModule module = module(line.substring(0, dot));
    String name = line.substring(dot + 1, paren);
    JSONArray args = new JSONArray("[" + line.substring(paren + 1, line.lastIndexOf(')')) + "]");
    Method method = null;
    // When several @ReactMethod methods share the name, the last one found is used. Methods
    // without the annotation are never chosen.
    for (Method m : module.getClass().getMethods()) {
      if (m.getName().equals(name) && m.isAnnotationPresent(ReactMethod.class)) method = m;
    }
    if (method == null) throw new IllegalArgumentException("no method " + name);
    Class<?>[] types = method.getParameterTypes();
    Object[] values = new Object[types.length];
    final boolean[] settled = {false};
    boolean waits = false;
    int next = 0;
    // JSON arguments fill the parameters other than Promise and Callback, in order. A missing
    // argument becomes null, and passing null to a primitive parameter makes invoke throw.
    for (int i = 0; i < types.length; i++) {
      if (types[i] == Promise.class) {
        waits = true;
        // Any resolve or reject records one line and marks the call settled. The three-argument
        // reject drops the throwable.
        values[i] = new Promise() {
          @Override public void resolve(Object value) { settle("resolve " + json(value)); }
          @Override public void reject(String code, String message) { settle("reject " + code + " " + message); }
          @Override public void reject(String code, Throwable e) { settle("reject " + code + " " + e.getMessage()); }
          @Override public void reject(String code, String message, Throwable e) { reject(code, message); }
          @Override public void reject(Throwable e) { settle("reject " + e.getMessage()); }
          private void settle(String outcome) { out.add(outcome); settled[0] = true; }
        };
      } else if (types[i] == Callback.class) {
        waits = true;
        // A callback prints all the values it is called with on one line.
        values[i] = (Callback) results -> {
          StringBuilder callbackLine = new StringBuilder("callback");
          for (Object result : results) callbackLine.append(' ').append(json(result));
          out.add(callbackLine.toString());
          settled[0] = true;
        };
      } else {
        values[i] = fromJson(args.opt(next++), types[i]);
      }
    }
    Object returned = method.invoke(module, values);
    // Only blocking synchronous methods print their return value.
    if (method.getAnnotation(ReactMethod.class).isBlockingSynchronousMethod()) {
      out.add("return " + json(returned));
    }
    // Each round idles the main looper and then sleeps 10 ms, until the call settles or
    // SETTLE_MILLIS runs out.
    for (long end = System.currentTimeMillis() + SETTLE_MILLIS; waits && !settled[0]
        && System.currentTimeMillis() < end; Thread.sleep(10)) {
      idle();
    }
    if (waits && !settled[0]) out.add("pending");
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Numbers are converted to the parameter's number type, so an int parameter given 1.9 receives
   * 1. Strings and booleans pass through unchanged.
   */
  private static Object fromJson(Object value, Class<?> type) throws Exception {
    if (value == null || value == JSONObject.NULL) return null;
    if (type == double.class || type == Double.class) return ((Number) value).doubleValue();
    if (type == int.class || type == Integer.class) return ((Number) value).intValue();
    if (type == float.class || type == Float.class) return ((Number) value).floatValue();
    if (type == long.class || type == Long.class) return ((Number) value).longValue();
    if (type == ReadableMap.class) return map((JSONObject) value);
    if (type == ReadableArray.class) return array((JSONArray) value);
    return value;
  }

  /**
   * Every number is stored as a double, so 3 reaches the module as 3.0. Nested objects and arrays
   * are converted recursively.
   */
  private static WritableNativeMap map(JSONObject json) throws Exception {
    WritableNativeMap map = new WritableNativeMap();
    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
      String key = keys.next();
      Object value = json.get(key);
      if (value == JSONObject.NULL) map.putNull(key);
      else if (value instanceof JSONObject) map.putMap(key, map((JSONObject) value));
      else if (value instanceof JSONArray) map.putArray(key, array((JSONArray) value));
      else if (value instanceof Boolean) map.putBoolean(key, (Boolean) value);
      else if (value instanceof Number) map.putDouble(key, ((Number) value).doubleValue());
      else map.putString(key, value.toString());
    }
    return map;
  }

  private static WritableNativeArray array(JSONArray json) throws Exception {
    WritableNativeArray array = new WritableNativeArray();
    for (int i = 0; i < json.length(); i++) {
      Object value = json.get(i);
      if (value == JSONObject.NULL) array.pushNull();
      else if (value instanceof JSONObject) array.pushMap(map((JSONObject) value));
      else if (value instanceof JSONArray) array.pushArray(array((JSONArray) value));
      else if (value instanceof Boolean) array.pushBoolean((Boolean) value);
      else if (value instanceof Number) array.pushDouble(((Number) value).doubleValue());
      else array.pushString(value.toString());
    }
    return array;
  }

  /**
   * Readable maps and arrays are printed as JSON, and strings are quoted. Anything else goes
   * through JSONObject.wrap, so null prints as null.
   */
  private static String json(Object value) {
    if (value instanceof ReadableMap) return new JSONObject(((ReadableMap) value).toHashMap()).toString();
    if (value instanceof ReadableArray) return new JSONArray(((ReadableArray) value).toArrayList()).toString();
    if (value instanceof String) return JSONObject.quote((String) value);
    return String.valueOf(JSONObject.wrap(value));
  }
}
