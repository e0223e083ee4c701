/*
 * Checks that moving the app to the background and back sends app_lifecycle_state_change to JS,
 * with foregrounded false and then true.
 */
package com.tormero.lifecycle;

import static org.junit.Assert.assertEquals;

import com.tormero.JsConsole;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppLifecycleManagerModuleTest {
  @Test
  public void backgroundAndForegroundReachJs() throws Exception {
    JsConsole js = new JsConsole().start();
    // The console's background and foreground commands each return exactly one event.
    assertEquals(Collections.singletonList("event app_lifecycle_state_change {\"foregrounded\":false}"),
        js.call("background"));
    assertEquals(Collections.singletonList("event app_lifecycle_state_change {\"foregrounded\":true}"),
        js.call("foreground"));
  }
}
