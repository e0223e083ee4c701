// Stand-in for the capture SDK's flow configuration and its builder; the Ixsafen SDK is not served.
package com.ixsafen.android.sdk.capture;

import android.content.Context;
import com.ixsafen.android.sdk.capture.ui.options.FlowStep;
import java.io.Serializable;

public class IxsafenConfig implements Serializable {
  final FlowStep[] flowSteps;
  final String token;
  final String applicantId;

  private IxsafenConfig(Builder builder) {
    flowSteps = builder.flowSteps;
    token = builder.token;
    applicantId = builder.applicantId;
  }

  public static Builder builder(Context context) {
    return new Builder();
  }

  public static class Builder {
    private FlowStep[] flowSteps = new FlowStep[0];
    private String token;
    private String applicantId;

    public Builder withCustomFlow(FlowStep[] flowSteps) {
      this.flowSteps = flowSteps;
      return this;
    }

    public Builder withToken(String token) {
      this.token = token;
      return this;
    }

    public Builder withApplicant(String applicantId) {
      this.applicantId = applicantId;
      return this;
    }

    public IxsafenConfig build() {
      return new IxsafenConfig(this);
    }
  }
}
