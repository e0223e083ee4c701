// Stand-in for the SDK's liveness confirmation presenter, built from its four dependencies (none of its members is called here); the Ixsafen SDK is not served.
package com.ixsafen.android.sdk.capture.ui.camera.liveness;

import com.ixsafen.android.sdk.capture.analytics.AnalyticsInteractor;
import com.ixsafen.android.sdk.capture.analytics.IdentityInteractor;
import com.ixsafen.android.sdk.capture.audio.VolumeManager;
import com.ixsafen.api.client.IxsafenAPI;

public class LivenessConfirmationPresenter {
  public LivenessConfirmationPresenter(IxsafenAPI ixsafenAPI, IdentityInteractor identityInteractor,
      AnalyticsInteractor analyticsInteractor, VolumeManager volumeManager) {}
}
