/*
 * Holds the details of one activation failure: an error code and a display message, plus an
 * optional description and title. Each longer constructor chains to the shorter one, so any field
 * it does not take stays null. Fields are exposed only through getters.
 */
package com.tormero.billing;

class ActivationFailureInfo {
  private String displayMessage;
  private int errorCode;
  private String errorDescription, errorTitle;

  public ActivationFailureInfo(int errorCode, String displayMessage) {
    this.errorCode = errorCode;
    this.displayMessage = displayMessage;
  }

  public ActivationFailureInfo(int errorCode, String displayMessage, String errorDescription) {
    this(errorCode, displayMessage);
    this.errorDescription = errorDescription;
  }

  public ActivationFailureInfo(
      int errorCode,
      String displayMessage,
      String errorDescription,
      String errorTitle) {
    // Chaining through the three-argument constructor sets code, message and description before
    // the title is added.
    this(errorCode, displayMessage, errorDescription);
    this.errorTitle = errorTitle;
  }

  public String getActivationDisplayMessage() {
    return displayMessage;
  }

  public int getFailureErrorCode() {
    return errorCode;
  }

  public String getErrorDescription() {
    return errorDescription;
  }

  public String getErrorTitle() {
    return errorTitle;
  }
}
