// Stand-in for the SDK's liveness challenges transformer (none of its members is called here); the Ixsafen SDK is not served.
package com.ixsafen.android.sdk.capture.ui.camera.liveness.challenges;

public class LivenessChallengesTransformer {}
