// Stand-in for the SDK's liveness confirmation presenter, built from its four dependencies; the Ixsafen SDK is not served.
package com.ixsafen.android.sdk.capture.ui.camera.liveness;

import com.ixsafen.android.sdk.capture.analytics.AnalyticsInteractor;
import com.ixsafen.android.sdk.capture.analytics.IdentityInteractor;
import com.ixsafen.android.sdk.capture.audio.VolumeManager;
import com.ixsafen.api.client.IxsafenAPI;

public class LivenessConfirmationPresenter {
  private final IxsafenAPI ixsafenAPI;
  private final IdentityInteractor identityInteractor;
  private final AnalyticsInteractor analyticsInteractor;
  private final VolumeManager volumeManager;

  public LivenessConfirmationPresenter(IxsafenAPI ixsafenAPI, IdentityInteractor identityInteractor,
      AnalyticsInteractor analyticsInteractor, VolumeManager volumeManager) {
    this.ixsafenAPI = ixsafenAPI;
    this.identityInteractor = identityInteractor;
    this.analyticsInteractor = analyticsInteractor;
    this.volumeManager = volumeManager;
  }
}
