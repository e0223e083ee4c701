package com.beldalio.cardverify;

/**
 * Callback methods for results from {@link CardVerify#onResult}.
 */
public interface CardVerifyResult {
    /**
     * {@link CardVerify#RESULT_CANCELED} with the fatal error flag set.
     */
    void fatalError();

    /**
     * {@link CardVerify#RESULT_CANCELED} without a fatal error, another result code,
     * or {@link CardVerify#RESULT_OK} without a card.
     */
    void userCanceled();

    /**
     * {@link CardVerify#RESULT_OK} with type {@link CardVerify#RESULT_TYPE_SAME_CARD}
     * and a non-empty encrypted payload.
     */
    void userScannedSameCard(CreditCard card, String encryptedPayload);

    /**
     * {@link CardVerify#RESULT_OK} with type {@link CardVerify#RESULT_TYPE_DIFFERENT_CARD}
     * and a non-empty encrypted payload.
     */
    void userScannedDifferentCard(CreditCard card, String encryptedPayload);

    /**
     * {@link CardVerify#RESULT_OK} with a card that matches neither of the above.
     */
    void error(CreditCard card);
}
