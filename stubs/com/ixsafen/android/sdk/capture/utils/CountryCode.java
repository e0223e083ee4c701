// Stand-in for the capture SDK's country codes; the Ixsafen SDK is not served.
package com.ixsafen.android.sdk.capture.utils;

public enum CountryCode {
  US
}
