// Stand-in for the capture SDK's face capture step; the Ixsafen SDK is not served.
package com.ixsafen.android.sdk.capture.ui.camera.face;

import com.ixsafen.android.sdk.capture.ui.options.FlowStep;

public class FaceCaptureStep extends FlowStep {
  private final FaceCaptureVariant variant;

  public FaceCaptureStep(FaceCaptureVariant variant) {
    this.variant = variant;
  }

  @Override
  public String toString() {
    return "Face: " + variant;
  }
}
