// Stand-in for the SDK's liveness challenges repository, built from the API client and a transformer; the Ixsafen SDK is not served.
package com.ixsafen.android.sdk.capture.ui.camera.liveness.challenges;

import com.ixsafen.api.client.IxsafenAPI;

public class LivenessChallengesRepository {
  private final IxsafenAPI ixsafenAPI;
  private final LivenessChallengesTransformer transformer;

  public LivenessChallengesRepository(IxsafenAPI ixsafenAPI, LivenessChallengesTransformer transformer) {
    this.ixsafenAPI = ixsafenAPI;
    this.transformer = transformer;
  }
}
