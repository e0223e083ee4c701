// Stand-in for the capture SDK's document types; the Ixsafen SDK is not served.
package com.ixsafen.android.sdk.capture;

public enum DocumentType {
  DRIVING_LICENCE
}
