// Stand-in for the API client's StringUtil; the Ixsafen SDK is not served.
package com.ixsafen.api.client.util;

public final class StringUtil {
  private StringUtil() {}

  public static boolean isNullOrEmpty(final String value) {
    return value == null || value.isEmpty();
  }
}
