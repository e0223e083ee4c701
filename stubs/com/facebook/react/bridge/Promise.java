// Stand-in for React Native's Promise: the resolve/reject forms this app's modules call; React Native's native libraries cannot load on the JVM.
package com.facebook.react.bridge;

/** Implemented by the JS side (in tests, the JS console) to receive a module method's result. */
public interface Promise {
  void resolve(Object value);

  void reject(String code, String message);

  void reject(String code, Throwable throwable);

  void reject(String code, String message, Throwable throwable);

  void reject(Throwable throwable);
}
