// Stand-in for the SDK's repackaged javax.inject.Provider; the Ixsafen SDK is not served.
package com.ixsafen.javax.inject;

public interface Provider<T> {
  T get();
}
