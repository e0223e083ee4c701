// Stand-in for the capture SDK's exit codes: how a user left the flow; the Ixsafen SDK is not served.
package com.ixsafen.android.sdk.capture;

public enum ExitCode {
  BACK_PRESSED
}
