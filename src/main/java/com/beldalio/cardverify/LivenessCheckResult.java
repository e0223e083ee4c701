/*
 * Callbacks that LivenessCheck.getPayload invokes on the main thread with the check's outcome.
 */
package com.beldalio.cardverify;

public interface LivenessCheckResult {
    void success(String encryptedPayloadCreditCardRequest,
                 String cardImageAbsolutePath,
                 String scannedCreditCardNumber);
    void error(String cardImageAbsolutePath);
    void userCanceled();
}
