/*
 * Wraps an IABResultHandler and passes purchase-flow results to it only while registered. A new
 * callback starts registered, unRegisterCallback silences it and registerCallback resumes
 * forwarding. Each handle method checks the flag first, then hands its argument to the matching
 * handler method, so results that arrive while unregistered are dropped, not queued.
 */
package com.tormero.billing;

import com.tormero.billing.datatype.IABData;

class IABResultCallback {
    private IABResultHandler resultHandler;
    
    // Used to indicate if the callback should be forwarded to the IABResultHandler.
    private boolean isRegistered;

    public IABResultCallback(IABResultHandler handler) {
        this.resultHandler = handler;
        this.isRegistered = true;
    }

    public void unRegisterCallback() {
        this.isRegistered = false;
    }

    public void registerCallback() {
        this.isRegistered = true;
    }

    public void handleUIBlockingPurchaseFlowSuccess(IABData data) {
        if(!isRegistered) {
            // Don't forward the result
            return;
        }
        resultHandler.handleUIBlockingPurchaseFlowSuccess(data);
    }
    
    public void handleUIBlockingPurchaseFlowFailure(PurchaseFailureInfo failureInfo) {
        if(!isRegistered) {
            // Don't forward the result
            return;
        }
        resultHandler.handleUIBlockingPurchaseFlowFailure(failureInfo);
    }
    
    public void handleNonUIBlockingPurchaseFlowSuccess(IABData data) {
        if(!isRegistered) {
            // Don't forward the result
            return;
        }
        resultHandler.handleNonUIBlockingPurchaseFlowSuccess(data);
    }
    
    /**
     * Reports a consume failure to the handler as a non-UI-blocking purchase-flow failure; only
     * failureInfo is passed on and purchaseInfo is not used.
     */
    public void handleConsumeFailure(ActivationFailureInfo failureInfo, IABData purchaseInfo) {
        if(!isRegistered) {
            // Don't forward the result
            return;
        }
        resultHandler.handleNonUIBlockingPurchaseFlowFailure(failureInfo);
    }
    
    
    
}
