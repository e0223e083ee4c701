/*
 * Exercises the push-notification module across the whole path: the broadcast sent when a push is
 * tapped, the initial notification JS asks for at launch, routing of a uri push to an activity,
 * the notification channel, and the custom factory registered with the Appboy SDK. The module
 * keeps reactContext and launchNotificationBundle in static fields, so newProcess nulls both by
 * reflection before each test. Without that reset, a notification kept by one test would appear as
 * the next test's initial one. One test idles the main looper so that a broadcast is handled
 * before any module exists.
 */
package com.tormero.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;

import com.appboy.Appboy;
import com.appboy.IAppboyNotificationFactory;
import com.appboy.configuration.AppboyConfigurationProvider;
import com.tormero.JsConsole;
import com.tormero.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationManagerTest {
  private static final String GET_INITIAL = "OUPPushNotificationManagerReactNative.getInitialNotification()";
  /**
   * This is the JSON expected for a notification opened with title Hi: a platform tag, with the
   * broadcast's extras under rawNotification.
   */
  private static final String PAYLOAD = "{\"platform\":\"android\",\"rawNotification\":{\"title\":\"Hi\"}}";
  private final Application app = RuntimeEnvironment.getApplication();

  /** A new process: no module made and no notification kept yet (the module keeps both statically). */
  @Before
  public void newProcess() throws Exception {
    for (String name : new String[] {"reactContext", "launchNotificationBundle"}) {
      // Both names must match the module's declared fields, or getDeclaredField throws
      // NoSuchFieldException and every test fails in setup.
      Field field = PushNotificationManagerModule.class.getDeclaredField(name);
      field.setAccessible(true);
      field.set(null, null);
    }
  }

  /** Tapping a push makes the SDK broadcast this to the app's receiver. */
  private void open(String key, String value) {
    // setPackage limits the broadcast to this app's own receivers.
    app.sendBroadcast(new Intent("com.tormero.intent.APPBOY_NOTIFICATION_OPENED")
        .setPackage(app.getPackageName()).putExtra(key, value));
  }

  @Test
  public void noInitialNotificationCallsBackWithNoArguments() throws Exception {
    // Nothing has been opened since newProcess, so the callback carries no arguments and the line
    // is just callback.
    assertEquals(List.of("callback"), new JsConsole().start().call(GET_INITIAL));
  }

  @Test
  public void notificationOpenedBeforeTheModuleIsTheInitialOne() throws Exception {
    open("title", "Hi");
    // Delivers the broadcast before any JsConsole starts, so the bundle is kept while no module
    // exists and is later returned as the initial notification.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(List.of("callback " + PAYLOAD),
        new JsConsole().start().call(GET_INITIAL));
  }

  @Test
  public void openedNotificationReachesJsUnlessItsUriIsRouted() throws Exception {
    JsConsole js = new JsConsole().start();
    open("title", "Hi");
    assertEquals(List.of("event notificationReceived " + PAYLOAD),
        js.call("idle"));
    // Clearing started activities ensures that the later getNextStartedActivity check sees only
    // the activity the uri push starts.
    shadowOf(app).clearNextStartedActivities();

    // A push with a uri extra starts a VIEW activity for that uri and sends no event to JS.
    open("uri", "https://example.com/item/7");
    assertEquals(Collections.emptyList(), js.call("idle"));
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, started.getAction());
    assertEquals("https://example.com/item/7", started.getDataString());
  }

  @Test
  public void startCreatesTheChannel() throws Exception {
    // No JsConsole runs in this test, so the channel comes from the application's own startup,
    // which Robolectric performs before the test body.
    NotificationChannel channel = app.getSystemService(NotificationManager.class)
        .getNotificationChannel(app.getString(R.string.notification_channel_id));
    assertEquals(app.getString(R.string.notification_channel_name), channel.getName());
    // The channel sound is the raw resource, addressed by package name and resource id.
    assertEquals("android.resource://com.tormero/" + R.raw.offetup_notification, channel.getSound().toString());
    assertTrue(channel.shouldShowLights() && channel.shouldVibrate());
    assertEquals(Color.RED, channel.getLightColor());
  }

  @Test
  public void factoryBuildsOnTheChannelOnlyInTheBackground() throws Exception {
    JsConsole js = new JsConsole().start();
    IAppboyNotificationFactory factory = Appboy.getCustomAppboyNotificationFactory();
    Bundle extras = new Bundle();
    extras.putString("title", "Hi");
    AppboyConfigurationProvider config = new AppboyConfigurationProvider();
    // Before the background call the factory returns null, so no system notification is built.
    assertNull(factory.createNotification(config, app, extras, new Bundle()));

    js.call("background");
    // After the background call the same extras yield a notification on the app's channel, with
    // its title taken from the title extra.
    Notification notification = factory.createNotification(config, app, extras, new Bundle());
    assertEquals(app.getString(R.string.notification_channel_id), notification.getChannelId());
    assertEquals("Hi", notification.extras.getString(Notification.EXTRA_TITLE));
  }
}
