/*
 * Two-outcome callback: success, or error with an optional error code.
 */
package com.tormero.billing

interface AcquireResultCallback {
    fun onSuccess()
    fun onError(errorCode: String?)
}
