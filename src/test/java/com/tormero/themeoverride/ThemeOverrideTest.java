/*
 * Checks, under Robolectric, that theme names passed through a started JsConsole to
 * OUColorThemeOverride.updateDeviceTheme set AppCompat's default night mode: "dark" gives
 * MODE_NIGHT_YES, "light" gives MODE_NIGHT_NO, and both "sepia" and null give
 * MODE_NIGHT_FOLLOW_SYSTEM.
 */
package com.tormero.themeoverride;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatDelegate;

import com.tormero.JsConsole;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeOverrideTest {
  @Test
  public void themeNamesSetTheDefaultNightMode() throws Exception {
    JsConsole js = new JsConsole().start();
    js.call("OUColorThemeOverride.updateDeviceTheme(\"dark\")");
    assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    js.call("OUColorThemeOverride.updateDeviceTheme(\"light\")");
    assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    js.call("OUColorThemeOverride.updateDeviceTheme(\"sepia\")");
    assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
    // Switching to dark first makes the null check meaningful, because a mode left at
    // follow-system by the "sepia" step would pass even if null changed nothing.
    js.call("OUColorThemeOverride.updateDeviceTheme(\"dark\")");
    js.call("OUColorThemeOverride.updateDeviceTheme(null)");
    assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
  }
}
