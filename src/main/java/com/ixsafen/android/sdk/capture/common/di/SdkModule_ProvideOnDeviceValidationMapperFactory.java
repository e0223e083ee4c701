/*
 * Supplies an OnDeviceValidationTransformer through the module method
 * provideOnDeviceValidationMapper. On every get() it feeds that method a native detector and a
 * barcode detector taken from their providers.
 */
package com.ixsafen.android.sdk.capture.common.di;

import com.ixsafen.android.sdk.capture.barcode.BarcodeDetector;
import com.ixsafen.android.sdk.capture.native_detector.NativeDetector;
import com.ixsafen.android.sdk.capture.validation.OnDeviceValidationTransformer;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SdkModule_ProvideOnDeviceValidationMapperFactory implements Factory<OnDeviceValidationTransformer> {
  private final SdkModule module;

  private final Provider<NativeDetector> nativeDetectorProvider;

  private final Provider<BarcodeDetector> barcodeDetectorProvider;

  /**
   * Providers are only stored here; nothing is resolved until get() is called.
   */
  public SdkModule_ProvideOnDeviceValidationMapperFactory(SdkModule module,
      Provider<NativeDetector> nativeDetectorProvider,
      Provider<BarcodeDetector> barcodeDetectorProvider) {
    this.module = module;
    this.nativeDetectorProvider = nativeDetectorProvider;
    this.barcodeDetectorProvider = barcodeDetectorProvider;
  }

  @Override
  public OnDeviceValidationTransformer get() {
    // The native detector is resolved before the barcode detector, matching the module's parameter
    // order. A null transformer from the module throws a NullPointerException instead of being
    // injected.
    return Preconditions.checkNotNull(module.provideOnDeviceValidationMapper(nativeDetectorProvider.get(), barcodeDetectorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OnDeviceValidationTransformer> create(SdkModule module,
      Provider<NativeDetector> nativeDetectorProvider,
      Provider<BarcodeDetector> barcodeDetectorProvider) {
    return new SdkModule_ProvideOnDeviceValidationMapperFactory(module, nativeDetectorProvider, barcodeDetectorProvider);
  }
}
