// Stand-in for the SDK's liveness challenges repository, built from the API client and a transformer (none of its members is called here); the Ixsafen SDK is not served.
package com.ixsafen.android.sdk.capture.ui.camera.liveness.challenges;

import com.ixsafen.api.client.IxsafenAPI;

public class LivenessChallengesRepository {
  public LivenessChallengesRepository(IxsafenAPI ixsafenAPI, LivenessChallengesTransformer transformer) {}
}
