/*
 * Supplies a LivenessConfirmationPresenter by delegating to the module's provider method. Each
 * get() pulls a fresh value from each of the four providers and hands all four to the module. The
 * factory keeps no presenter, so every call yields whatever the module builds at that moment.
 */
package com.ixsafen.android.sdk.capture.common.di;

import com.ixsafen.android.sdk.capture.analytics.AnalyticsInteractor;
import com.ixsafen.android.sdk.capture.analytics.IdentityInteractor;
import com.ixsafen.android.sdk.capture.audio.VolumeManager;
import com.ixsafen.android.sdk.capture.ui.camera.liveness.LivenessConfirmationPresenter;
import com.ixsafen.api.client.IxsafenAPI;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SdkModule_ProvideLivenessConfirmationPresenterFactory implements Factory<LivenessConfirmationPresenter> {
  private final SdkModule module;

  private final Provider<IxsafenAPI> ixsafenAPIProvider;

  private final Provider<IdentityInteractor> identityInteractorProvider;

  private final Provider<AnalyticsInteractor> analyticsInteractorProvider;

  private final Provider<VolumeManager> volumeManagerProvider;

  /**
   * Only stores the providers and calls none of them, so no dependency is created until get()
   * runs.
   */
  public SdkModule_ProvideLivenessConfirmationPresenterFactory(SdkModule module,
      Provider<IxsafenAPI> ixsafenAPIProvider, Provider<IdentityInteractor> identityInteractorProvider,
      Provider<AnalyticsInteractor> analyticsInteractorProvider,
      Provider<VolumeManager> volumeManagerProvider) {
    this.module = module;
    this.ixsafenAPIProvider = ixsafenAPIProvider;
    this.identityInteractorProvider = identityInteractorProvider;
    this.analyticsInteractorProvider = analyticsInteractorProvider;
    this.volumeManagerProvider = volumeManagerProvider;
  }

  @Override
  public LivenessConfirmationPresenter get() {
    // Arguments resolve left to right: API client, identity interactor, analytics interactor, then
    // volume manager. If any provider throws, the module method is never reached. A null presenter
    // throws a NullPointerException.
    return Preconditions.checkNotNull(module.provideLivenessConfirmationPresenter(ixsafenAPIProvider.get(), identityInteractorProvider.get(), analyticsInteractorProvider.get(), volumeManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LivenessConfirmationPresenter> create(SdkModule module,
      Provider<IxsafenAPI> ixsafenAPIProvider, Provider<IdentityInteractor> identityInteractorProvider,
      Provider<AnalyticsInteractor> analyticsInteractorProvider,
      Provider<VolumeManager> volumeManagerProvider) {
    return new SdkModule_ProvideLivenessConfirmationPresenterFactory(module, ixsafenAPIProvider, identityInteractorProvider, analyticsInteractorProvider, volumeManagerProvider);
  }
}
