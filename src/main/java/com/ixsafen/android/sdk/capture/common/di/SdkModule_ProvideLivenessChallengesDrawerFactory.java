/*
 * Hands out a LivenessChallengesDrawer by calling the module's provider method on every get(). It
 * needs no dependencies and keeps no instance of its own.
 */
package com.ixsafen.android.sdk.capture.common.di;

import com.ixsafen.android.sdk.capture.ui.camera.liveness.challenges.LivenessChallengesDrawer;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SdkModule_ProvideLivenessChallengesDrawerFactory implements Factory<LivenessChallengesDrawer> {
  private final SdkModule module;

  public SdkModule_ProvideLivenessChallengesDrawerFactory(SdkModule module) {
    this.module = module;
  }

  @Override
  public LivenessChallengesDrawer get() {
    // If the module returns null, this throws a NullPointerException instead of injecting null.
    return Preconditions.checkNotNull(module.provideLivenessChallengesDrawer(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LivenessChallengesDrawer> create(SdkModule module) {
    return new SdkModule_ProvideLivenessChallengesDrawerFactory(module);
  }
}
