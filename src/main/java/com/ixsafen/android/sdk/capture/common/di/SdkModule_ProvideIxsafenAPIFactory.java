package com.ixsafen.android.sdk.capture.common.di;

import com.ixsafen.api.client.IxsafenAPI;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Each get() calls provideIxsafenAPI again. Sharing a single client must come from the module,
 * since this factory keeps none.
 */
public final class SdkModule_ProvideIxsafenAPIFactory implements Factory<IxsafenAPI> {
  private final SdkModule module;

  public SdkModule_ProvideIxsafenAPIFactory(SdkModule module) {
    this.module = module;
  }

  @Override
  public IxsafenAPI get() {
    return Preconditions.checkNotNull(module.provideIxsafenAPI(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IxsafenAPI> create(SdkModule module) {
    return new SdkModule_ProvideIxsafenAPIFactory(module);
  }
}
