// Stand-in for the SDK's repackaged Dagger null check (a(reference, message)); the Ixsafen SDK is not served.
package com.ixsafen.dagger.internal;

public final class c {
  private c() {}

  /** Returns the reference, or throws a NullPointerException with the message when it is null. */
  public static <T> T a(T reference, String errorMessage) {
    if (reference == null) {
      throw new NullPointerException(errorMessage);
    }
    return reference;
  }
}
