// Stand-in for React Native's WritableArray: the appends this app's modules make on a JS array (and the test-side JS console's other value kinds); React Native's native libraries cannot load on the JVM.
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {
  void pushNull();

  void pushBoolean(boolean value);

  void pushInt(int value);

  void pushDouble(double value);

  void pushString(String value);

  void pushMap(ReadableMap value);

  void pushArray(ReadableArray value);
}
