// Stand-in for React Native's ReactShadowNode: only named in this app's view manager list types; React Native's native libraries cannot load on the JVM.
package com.facebook.react.uimanager;

public interface ReactShadowNode<T> {}
