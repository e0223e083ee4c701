// Stand-in for the capture SDK's face capture variants; the Ixsafen SDK is not served.
package com.ixsafen.android.sdk.capture.ui.camera.face;

public enum FaceCaptureVariant {
  PHOTO
}
