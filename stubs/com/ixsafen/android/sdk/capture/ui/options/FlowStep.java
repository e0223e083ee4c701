// Stand-in for the capture SDK's flow step: one screen of the flow; the Ixsafen SDK is not served.
package com.ixsafen.android.sdk.capture.ui.options;

import java.io.Serializable;

public abstract class FlowStep implements Serializable {}
