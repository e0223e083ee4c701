// Stand-in for the capture SDK's error; the Ixsafen SDK is not served.
package com.ixsafen.android.sdk.capture.errors;

public class IxsafenException extends Exception {
  public IxsafenException(String message) {
    super(message);
  }
}
