// Stand-in for the SDK's native detector (none of its members is called here); the Ixsafen SDK is not served.
package com.ixsafen.android.sdk.capture.native_detector;

public class NativeDetector {}
