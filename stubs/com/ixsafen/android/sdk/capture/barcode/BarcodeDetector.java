// Stand-in for the SDK's barcode detector (none of its members is called here); the Ixsafen SDK is not served.
package com.ixsafen.android.sdk.capture.barcode;

public class BarcodeDetector {}
