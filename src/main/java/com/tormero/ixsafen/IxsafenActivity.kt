package com.tormero.ixsafen

import android.content.Intent
import android.os.Bundle
import android.util.Base64
import com.facebook.react.ReactActivity
import com.ixsafen.android.sdk.capture.DocumentType
import com.ixsafen.android.sdk.capture.ExitCode
import com.ixsafen.android.sdk.capture.Ixsafen
import com.ixsafen.android.sdk.capture.IxsafenConfig
import com.ixsafen.android.sdk.capture.IxsafenFactory
import com.ixsafen.android.sdk.capture.errors.IxsafenException
import com.ixsafen.android.sdk.capture.ui.camera.face.FaceCaptureStep
import com.ixsafen.android.sdk.capture.ui.camera.face.FaceCaptureVariant
import com.ixsafen.android.sdk.capture.ui.options.CaptureScreenStep
import com.ixsafen.android.sdk.capture.ui.options.FlowStep
import com.ixsafen.android.sdk.capture.upload.Captures
import com.ixsafen.android.sdk.capture.utils.CountryCode

/**
 * Hosts the Ixsafen capture flow and reports the outcome to its caller through setResult and
 * finish. No screen of its own is shown.
 */
class IxsafenActivity : ReactActivity() {
  var ixsafen: Ixsafen? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // IxsafenNativeModule puts the applicant id into the intent extras under IXSAFEN_APPLICANT_ID.
    val applicantId: String = intent.getStringExtra(IxsafenConstants.IXSAFEN_APPLICANT_ID).orEmpty()
    // Recreated (after rotation or process restore), the flow is already running: only the client
    // that reads its result is made again.
    if (savedInstanceState == null) {
      startIxsafenFlow(applicantId)
    } else {
      ixsafen = IxsafenFactory.create(applicationContext).client
    }
  }

  fun startIxsafenFlow(applicantId: String) {
    // Provides the possible capture steps (i.e. Document photo capture, Selfie photo capture)
    val ixsafenFlowSteps =
        arrayOf<FlowStep>(
            CaptureScreenStep(DocumentType.DRIVING_LICENCE, CountryCode.US),
            FaceCaptureStep(FaceCaptureVariant.PHOTO)
        )

    // NO_PADDING lets the encoded text leave out trailing '=' characters.
    val sdkToken = base64Decode("dGVzdF9hS2pRQ2FsdE1POFRDTzdpZkJMM3FKSzhRTlpZV2htYQ")

    // The SDK runs the steps in array order: the US driving licence first, then the face photo.
    val config =
        sdkToken?.let {
          IxsafenConfig.builder(this).withCustomFlow(ixsafenFlowSteps)
              .withToken(it).withApplicant(applicantId).build()
        }

    // This client is kept in a field because onActivityResult reads the SDK's result through it.
    ixsafen = IxsafenFactory.create(applicationContext).client

    // The SDK result comes back to this activity's onActivityResult under IXSAFEN_REQUEST_CODE.
    ixsafen?.let {
      config?.let { options ->
        it.startActivityForResult(this, IxsafenConstants.IXSAFEN_REQUEST_CODE, options)
      }
    }
  }

  /**
   * Each SDK outcome ends this activity with a result code from IxsafenConstants.
   * IxsafenNativeModule turns that code into the JS promise's result.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    @Suppress("DEPRECATION")
    super.onActivityResult(requestCode, resultCode, data)

    // Let the SDK interpret the result of its capture flow.
    ixsafen?.handleActivityResult(resultCode, data,
        object : Ixsafen.IxsafenResultListener {
          override fun userCompleted(captures: Captures) {
            setResult(IxsafenConstants.IXSAFEN_COMPLETION_USER_COMPLETED)
            finish()
          }

          // Every exit code is reported the same way, as an error described as "cancelled". The
          // exit code itself is not passed on.
          override fun userExited(exitCode: ExitCode) {
            val intent = Intent()
            intent.putExtra(IxsafenConstants.IXSAFEN_ERROR_DESCRIPTION, "cancelled")

            setResult(IxsafenConstants.IXSAFEN_COMPLETION_ERROR, intent)
            finish()
          }

          override fun onError(e: IxsafenException) {
            val intent = Intent()
            intent.putExtra(IxsafenConstants.IXSAFEN_ERROR_DESCRIPTION, e.message)

            setResult(IxsafenConstants.IXSAFEN_COMPLETION_ERROR, intent)
            finish()
          }
        })
  }

  /**
   * The decoded bytes become a String using the platform default charset.
   */
  private fun base64Decode(encodedStr: String) = String(Base64.decode(encodedStr, Base64.NO_PADDING))
}
