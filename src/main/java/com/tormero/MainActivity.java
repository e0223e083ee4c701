package com.tormero;

import com.facebook.react.ReactActivity;

/** The app's one screen; the React Native host does the rest. */
public class MainActivity extends ReactActivity {
}
