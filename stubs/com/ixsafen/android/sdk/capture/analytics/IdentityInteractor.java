// Stand-in for the SDK's identity interactor (none of its members is called here); the Ixsafen SDK is not served.
package com.ixsafen.android.sdk.capture.analytics;

public class IdentityInteractor {}
