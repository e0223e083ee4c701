/*
 * A React Native bridge module, registered as OUColorThemeOverride, that lets JavaScript set the
 * app's day/night mode through AppCompatDelegate.
 */
package com.tormero.themeoverride;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class ThemeOverride extends ReactContextBaseJavaModule {
    private static ReactApplicationContext reactContext;
    private static final String DARK_THEME = "dark";
    private static final String LIGHT_THEME = "light";
    private static final String SYSTEM_THEME = "system";
    
    ThemeOverride(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @ReactMethod
    public void updateDeviceTheme(String theme) {
        // Null or empty input follows the system setting, the same as an unrecognized value.
        if (theme == null || theme.isEmpty()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            return;
        }
        int mode;
        switch (theme) {
            case LIGHT_THEME:
                mode = AppCompatDelegate.MODE_NIGHT_NO;
                break;
            case DARK_THEME:
                mode = AppCompatDelegate.MODE_NIGHT_YES;
                break;
            case SYSTEM_THEME:
            // Any other string also follows the system. Because the switch matches exact case,
            // "Dark" with a capital letter lands here.
            default:
                mode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
                break;
        }
        // setDefaultNightMode sets the mode for the whole app, not a single activity.
        AppCompatDelegate.setDefaultNightMode(mode);
    }

    @NonNull
    @Override
    public String getName() {
        return "OUColorThemeOverride";
    }
}
