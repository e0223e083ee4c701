/*
 * Receives purchase-flow outcomes, split into UI-blocking and non-UI-blocking success and failure;
 * IABResultCallback calls these only while it is registered.
 */
package com.tormero.billing;

import com.tormero.billing.datatype.IABData;

interface IABResultHandler {

    public void handleUIBlockingPurchaseFlowSuccess(IABData data);

    public void handleUIBlockingPurchaseFlowFailure(PurchaseFailureInfo response);

    public void handleNonUIBlockingPurchaseFlowSuccess(IABData data);
    
    public void handleNonUIBlockingPurchaseFlowFailure(ActivationFailureInfo failureInfo);
}
