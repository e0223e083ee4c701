/*
 * Screen that verifies a card. On create it shows the expected card's network, last four digits
 * and expiry from the intent, and asks for camera permission. Each frame's prediction goes to the
 * verification pipeline and then to the base class. When the base class reports a scanned card,
 * the completion pipeline supplies a card, which is returned as the activity result before the
 * screen finishes.
 */
package com.beldalio.cardverify

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View

import com.beldalio.cardscan.base.CardNetwork
import com.beldalio.cardscan.base.DetectedBox
import com.beldalio.cardscan.base.Expiry

/**
 * The screen that [CardVerify.start] opens: it shows the card to scan, feeds each prediction to the
 * verification pipeline and, once a card is scanned, returns it with same_card or different_card.
 */
class VerifyActivity : CardVerifyBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify)
        findViewById<View>(R.id.closeButton).setOnClickListener { onBackPressed() }
        // A missing card_network extra falls back to CardNetwork.UNKNOWN. The expiry extra may be
        // null.
        CardPill(findViewById(R.id.cardPill)).setValues(
            intent.getSerializableExtra("card_network") as CardNetwork? ?: CardNetwork.UNKNOWN,
            last4,
            intent.getStringExtra("expiry")
        )
        setViewIds(0, R.id.cardRectangle, 0, 0, R.id.cardNumber, R.id.expiry)
        checkCameraPermission()
    }

    override fun onPrediction(
        number: String?,
        expiry: Expiry?,
        bitmap: Bitmap,
        digitBoxes: List<DetectedBox>?,
        expiryBox: DetectedBox?,
        bitmapForObjectDetection: Bitmap,
        bitmapForScreenDetection: Bitmap?
    ) {
        // The verification pipeline gets each frame before the base class handles it.
        runVerificationPredictionPipeline(
            number, expiry, bitmap, digitBoxes, expiryBox, bitmapForObjectDetection, bitmapForScreenDetection
        )
        super.onPrediction(
            number, expiry, bitmap, digitBoxes, expiryBox, bitmapForObjectDetection, bitmapForScreenDetection
        )
    }

    override fun onCardScanned(numberResult: String?, month: String?, year: String?) {
        // The result is set only in the callback, so the screen stays open until the pipeline
        // supplies the card. isNewCard gives different_card; otherwise the result is same_card.
        runVerificationCompletePipeline(numberResult, month, year) { card ->
            val result = Intent()
            result.putExtra(CardVerify.RESULT_CARD, card)
            result.putExtra(
                CardVerify.RESULT_TYPE,
                if (card.isNewCard) CardVerify.RESULT_TYPE_DIFFERENT_CARD else CardVerify.RESULT_TYPE_SAME_CARD
            )
            setResult(RESULT_OK, result)
            finish()
        }
    }
}
