// Stand-in for the capture SDK's captures: the steps a user went through; the Ixsafen SDK is not served.
package com.ixsafen.android.sdk.capture.upload;

import com.ixsafen.android.sdk.capture.ui.options.FlowStep;
import java.io.Serializable;

public class Captures implements Serializable {
  private final FlowStep[] steps;

  public Captures(FlowStep[] steps) {
    this.steps = steps;
  }
}
