// Stand-in for the SDK's volume manager (none of its members is called here); the Ixsafen SDK is not served.
package com.ixsafen.android.sdk.capture.audio;

public class VolumeManager {}
