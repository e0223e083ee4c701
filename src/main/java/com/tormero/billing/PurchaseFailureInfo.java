/*
 * Holds a purchase failure's error code, title and message, set once in the constructor and only
 * read afterwards; the constructor's failureMessage is what getFailureDisplayMessage returns.
 */
package com.tormero.billing;

class PurchaseFailureInfo {
    private String title;
    private String displayMessage;
    private int errorCode;
    
    public PurchaseFailureInfo(int errorCode, String title, String failureMessage) {
        this.errorCode = errorCode;
        this.title = title;
        this.displayMessage = failureMessage;
    }
    
    public String getTitle() {
        return title;
    }
    
    public String getFailureDisplayMessage() {
        return displayMessage;
    }
    
    public int getFailureErrorCode() {
        return errorCode;
    }
}
