// Stand-in for the capture SDK's document capture step; the Ixsafen SDK is not served.
package com.ixsafen.android.sdk.capture.ui.options;

import com.ixsafen.android.sdk.capture.DocumentType;
import com.ixsafen.android.sdk.capture.utils.CountryCode;

public class CaptureScreenStep extends FlowStep {
  private final DocumentType documentType;
  private final CountryCode countryCode;

  public CaptureScreenStep(DocumentType documentType, CountryCode countryCode) {
    this.documentType = documentType;
    this.countryCode = countryCode;
  }

  @Override
  public String toString() {
    return "Document: " + documentType + " (" + countryCode + ")";
  }
}
