// Stand-in for React Native's ViewManager: only named in this app's (always empty) view manager lists; React Native's native libraries cannot load on the JVM.
package com.facebook.react.uimanager;

public abstract class ViewManager<T, C> {}
