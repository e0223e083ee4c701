/*
 * Delegates each get() to the module's no-argument method for
 * PostCaptureDocumentValidationsManager. Any reuse of one manager across calls has to come from
 * the module, since this factory keeps none.
 */
package com.ixsafen.android.sdk.capture.common.di;

import com.ixsafen.android.sdk.capture.validation.PostCaptureDocumentValidationsManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SdkModule_ProvidePostCaptureDocumentValidationsManagerFactory implements Factory<PostCaptureDocumentValidationsManager> {
  private final SdkModule module;

  public SdkModule_ProvidePostCaptureDocumentValidationsManagerFactory(SdkModule module) {
    this.module = module;
  }

  @Override
  public PostCaptureDocumentValidationsManager get() {
    // A null from the module throws a NullPointerException at this point.
    return Preconditions.checkNotNull(module.providePostCaptureDocumentValidationsManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PostCaptureDocumentValidationsManager> create(SdkModule module) {
    return new SdkModule_ProvidePostCaptureDocumentValidationsManagerFactory(module);
  }
}
