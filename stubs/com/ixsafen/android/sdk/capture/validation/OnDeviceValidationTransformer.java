// Stand-in for the SDK's on-device validation mapper, built from its two detectors (none of its members is called here); the Ixsafen SDK is not served.
package com.ixsafen.android.sdk.capture.validation;

import com.ixsafen.android.sdk.capture.barcode.BarcodeDetector;
import com.ixsafen.android.sdk.capture.native_detector.NativeDetector;

public class OnDeviceValidationTransformer {
  public OnDeviceValidationTransformer(NativeDetector nativeDetector, BarcodeDetector barcodeDetector) {}
}
