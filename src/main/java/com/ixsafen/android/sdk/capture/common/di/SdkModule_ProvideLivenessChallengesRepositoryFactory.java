/*
 * Adapts the module's repository method to Dagger's Factory interface. get() resolves both stored
 * providers on every call and passes their values to the module, so whether the API client or
 * transformer is shared depends entirely on how those providers behave. The factory itself caches
 * nothing.
 */
package com.ixsafen.android.sdk.capture.common.di;

import com.ixsafen.android.sdk.capture.ui.camera.liveness.challenges.LivenessChallengesRepository;
import com.ixsafen.android.sdk.capture.ui.camera.liveness.challenges.LivenessChallengesTransformer;
import com.ixsafen.api.client.IxsafenAPI;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds a LivenessChallengesRepository from an IxsafenAPI and a LivenessChallengesTransformer
 * supplied by providers.
 */
public final class SdkModule_ProvideLivenessChallengesRepositoryFactory implements Factory<LivenessChallengesRepository> {
  private final SdkModule module;

  private final Provider<IxsafenAPI> ixsafenAPIProvider;

  private final Provider<LivenessChallengesTransformer> livenessChallengesTransformerProvider;

  public SdkModule_ProvideLivenessChallengesRepositoryFactory(SdkModule module,
      Provider<IxsafenAPI> ixsafenAPIProvider,
      Provider<LivenessChallengesTransformer> livenessChallengesTransformerProvider) {
    this.module = module;
    this.ixsafenAPIProvider = ixsafenAPIProvider;
    this.livenessChallengesTransformerProvider = livenessChallengesTransformerProvider;
  }

  @Override
  public LivenessChallengesRepository get() {
    // The API provider is resolved before the transformer provider, following the module method's
    // parameter order. A null repository throws a NullPointerException here.
    return Preconditions.checkNotNull(module.provideLivenessChallengesRepository(ixsafenAPIProvider.get(), livenessChallengesTransformerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Builds the same object as the constructor, returned as the Factory interface type.
   */
  public static Factory<LivenessChallengesRepository> create(SdkModule module,
      Provider<IxsafenAPI> ixsafenAPIProvider,
      Provider<LivenessChallengesTransformer> livenessChallengesTransformerProvider) {
    return new SdkModule_ProvideLivenessChallengesRepositoryFactory(module, ixsafenAPIProvider, livenessChallengesTransformerProvider);
  }
}
