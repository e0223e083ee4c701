/*
 * Intent keys and result codes that IxsafenNativeModule and IxsafenActivity share to launch the
 * flow and report its outcome.
 */
package com.tormero.ixsafen

object IxsafenConstants {
  const val IXSAFEN_MODULE_NAME = "IxsafenNative"

  const val IXSAFEN_APPLICANT_ID = "applicant_id"
  const val IXSAFEN_ERROR_DESCRIPTION = "ixsafen_error_description"

  const val IXSAFEN_COMPLETION_USER_COMPLETED = 1
  const val IXSAFEN_COMPLETION_ERROR = 2

  const val IXSAFEN_ERROR = "IXSAFEN_ERROR"
  const val IXSAFEN_REQUEST_CODE = 32818
}
