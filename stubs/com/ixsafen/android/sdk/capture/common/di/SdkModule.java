// Stand-in for the SDK's Dagger module: what its generated factories ask it to provide; the Ixsafen SDK is not served.
package com.ixsafen.android.sdk.capture.common.di;

import com.ixsafen.android.sdk.capture.analytics.AnalyticsInteractor;
import com.ixsafen.android.sdk.capture.analytics.IdentityInteractor;
import com.ixsafen.android.sdk.capture.audio.VolumeManager;
import com.ixsafen.android.sdk.capture.barcode.BarcodeDetector;
import com.ixsafen.android.sdk.capture.native_detector.NativeDetector;
import com.ixsafen.android.sdk.capture.ui.camera.liveness.LivenessConfirmationPresenter;
import com.ixsafen.android.sdk.capture.ui.camera.liveness.challenges.LivenessChallengesDrawer;
import com.ixsafen.android.sdk.capture.ui.camera.liveness.challenges.LivenessChallengesRepository;
import com.ixsafen.android.sdk.capture.ui.camera.liveness.challenges.LivenessChallengesTransformer;
import com.ixsafen.android.sdk.capture.validation.OnDeviceValidationTransformer;
import com.ixsafen.android.sdk.capture.validation.PostCaptureDocumentValidationsManager;
import com.ixsafen.api.client.IxsafenAPI;

public class SdkModule {
  public IxsafenAPI provideIxsafenAPI() {
    return new IxsafenAPI();
  }

  public LivenessConfirmationPresenter provideLivenessConfirmationPresenter(IxsafenAPI ixsafenAPI,
      IdentityInteractor identityInteractor, AnalyticsInteractor analyticsInteractor,
      VolumeManager volumeManager) {
    return new LivenessConfirmationPresenter(ixsafenAPI, identityInteractor, analyticsInteractor, volumeManager);
  }

  public PostCaptureDocumentValidationsManager providePostCaptureDocumentValidationsManager() {
    return new PostCaptureDocumentValidationsManager();
  }

  public LivenessChallengesDrawer provideLivenessChallengesDrawer() {
    return new LivenessChallengesDrawer();
  }

  public OnDeviceValidationTransformer provideOnDeviceValidationMapper(NativeDetector nativeDetector,
      BarcodeDetector barcodeDetector) {
    return new OnDeviceValidationTransformer(nativeDetector, barcodeDetector);
  }

  public LivenessChallengesRepository provideLivenessChallengesRepository(IxsafenAPI ixsafenAPI,
      LivenessChallengesTransformer transformer) {
    return new LivenessChallengesRepository(ixsafenAPI, transformer);
  }
}
