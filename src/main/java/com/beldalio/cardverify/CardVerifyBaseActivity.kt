package com.beldalio.cardverify

import android.graphics.Bitmap
import android.os.Bundle

import com.beldalio.cardscan.base.DetectedBox
import com.beldalio.cardscan.base.Expiry
import com.beldalio.cardscan.base.ScanBaseActivity

import org.json.JSONObject

/**
 * Base activity that feeds scan results into fraud detection.
 */
abstract class CardVerifyBaseActivity : ScanBaseActivity() {

    protected lateinit var last4: String
    protected lateinit var bin: String
    private var testError: String? = null
    private val cardVerifyFraudData = CardVerifyFraudData()
    private lateinit var cvScanStats: CardVerifyScanStats

    /**
     * Fields read here stay in place for the activity's lifetime; only cvScanStats is replaced
     * again in onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // orEmpty() guarantees both lateinit fields are set once onCreate returns, even when an
        // extra is missing.
        last4 = intent.getStringExtra(LAST4).orEmpty()
        bin = intent.getStringExtra(BIN).orEmpty()
        testError = intent.getStringExtra(TEST_ERROR)

        cvScanStats = CardVerifyScanStats(scanStats)
    }

    override fun onResume() {
        super.onResume()

        // Scan stats are recreated on every resume
        cvScanStats = CardVerifyScanStats(scanStats)
    }

    /**
     * Convenience method for the prediction handler that records the prediction for fraud
     * detection and counts predictions that found a card number.
     */
    fun runVerificationPredictionPipeline(
        number: String?,
        expiry: Expiry?,
        bitmap: Bitmap,
        digitBoxes: List<DetectedBox>?,
        expiryBox: DetectedBox?,
        bitmapForObjectDetection: Bitmap,
        bitmapForScreenDetection: Bitmap?
    ) {
        // Only predictions that produced a card number are counted; expiry-only frames still reach
        // the fraud data.
        if (number != null) {
            cvScanStats.observePAN()
        }

        cardVerifyFraudData.onPrediction(
            number,
            expiry,
            bitmap,
            digitBoxes,
            expiryBox,
            bitmapForObjectDetection,
            bitmapForScreenDetection
        )
    }

    /**
     * Convenience method for the completion handler that builds the scanned card, attaches the
     * encrypted fraud check payload and hands the card to [onComplete].
     */
    fun runVerificationCompletePipeline(
        numberResult: String?,
        month: String?,
        year: String?,
        onComplete: (CreditCard) -> Unit
    ) {
        val scannedCard = CreditCard(
            numberResult.orEmpty(),
            month,
            year
        )

        // Compares against the last4 extra, so the flag marks a scan of a different card than the
        // one expected.
        scannedCard.isNewCard = scannedCard.last4() != last4

        // The completion loop is started before the fraud data is told the scan is complete.
        cvScanStats.startCompletionLoop()
        cardVerifyFraudData.onScanComplete(this, scannedCard)

        // The idle resource stays incremented until the asynchronous fraud result arrives, so
        // instrumentation waits for the payload.
        mScanningIdleResource?.increment()
        cardVerifyFraudData.result(object : CardVerifyFraudData.ResultCallback {
            override fun complete(jsonObject: JSONObject?) {
                // The payload bundles the intent's last4, bin and test error with the stats as
                // they stand when the result arrives.
                scannedCard.encryptedPayload = FraudCheckApi.generateEncryptedPayload(
                    this@CardVerifyBaseActivity,
                    testError,
                    last4,
                    bin,
                    scannedCard,
                    jsonObject,
                    cvScanStats.toJson()
                )

                // Decremented before onComplete, so the idle resource is released even if the
                // callback navigates away.
                mScanningIdleResource?.decrement()

                onComplete(scannedCard)
            }
        })
    }

    companion object {
        const val LAST4 = "last4"
        const val BIN = "bin"
        const val TEST_ERROR = "test_error"
    }
}
