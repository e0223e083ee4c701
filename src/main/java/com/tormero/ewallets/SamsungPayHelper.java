/*
 * Wraps the Samsung Pay SDK to find out whether in-app payment is possible on the device and to
 * run a payment through a custom payment sheet. determineStateOfSamsungPay has to run before
 * initiatePayment. It moves samsungPayHelperState through LOADING to a final value and notifies
 * each SamsungPayHelperObserver. initiatePayment then acts only in the READY, NEEDS_ACTIVATION and
 * NEEDS_TO_UPDATE states. A payment shows a sheet with the total and optional adjustment lines,
 * and a per-transaction listener stores the returned reference and status and tells observers
 * about a token, a cancellation or an error.
 */
package com.tormero.ewallets;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;
import com.samsung.android.sdk.samsungpay.v2.SamsungPay;
import com.samsung.android.sdk.samsungpay.v2.SpaySdk;
import com.samsung.android.sdk.samsungpay.v2.StatusListener;
import com.samsung.android.sdk.samsungpay.v2.payment.CardInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.AmountBoxControl;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class SamsungPayHelper {
    private static final String DEVICE_MANUFACTURER_NAME = "Samsung";

    /**
     * Read once by the constructor to build partnerInfo, so changing it afterwards affects neither
     * SDK object.
     */
    private String serviceId = "SAMSUNG_PAY_SERVICE_ID_PLACEHOLDER";
    /**
     * Sent as the merchant id on every payment sheet built by makeCustomSheetPaymentInfo.
     */
    private String PG_ID = "acct_PLACEHOLDER";
    /**
     * A HashSet, so duplicates are kept once and notification order is unspecified.
     */
    private Set<SamsungPayHelperObserver> samsungPayCallbacksObserversSet;
    private PartnerInfo partnerInfo;
    private SamsungPay samsungPay;
    private PaymentManager paymentManager;
    /**
     * Holds one of SamsungPayState and stays UNKNOWN until determineStateOfSamsungPay runs.
     */
    private int samsungPayHelperState = SamsungPayState.UNKNOWN;
    /**
     * Stays NONE until a payment succeeds; then takes the raw status string from the credential.
     */
    private String samsungPayTokenState = SamsungPayTokenState.NONE;
    private String samsungPayAuthorizedToken;

    /**
     * A new instance is created for each initiatePayment call, and it writes its results into the
     * outer helper's token fields.
     */
    private class SamsungPayTransactionListener implements PaymentManager.CustomSheetTransactionInfoListener {

        @Override
        public void onCardInfoUpdated(CardInfo changedCardInfo, CustomSheet sheet) {
            // refresh the sheet after the selected card changes
            paymentManager.updateSheet(sheet);
        }

        @Override
        public void onSuccess(CustomSheetPaymentInfo response, String paymentCredential, Bundle
                extraPaymentData) {
            try {
                // The credential must be JSON with status and reference fields; if the text isn't
                // JSON or either field is missing, the exception is only logged, neither field is
                // stored and no observer is notified.
                JSONObject data = new JSONObject(paymentCredential);
                String status = data.getString("status");
                samsungPayAuthorizedToken = data.getString("reference");
                samsungPayTokenState = status;

                for (SamsungPayHelperObserver observer : samsungPayCallbacksObserversSet) {
                    observer.onSamsungPayTokenGenerated(samsungPayAuthorizedToken);
                }
            } catch (Exception e) {
                Log.i("SAMSUNG_PAY", "Token received after authorization from Samsung Pay is incorrect");
            }
        }

        @Override
        public void onFailure(int errorCode, Bundle errorData) {
            // Only ERROR_USER_CANCELLED counts as a cancel; every other code goes to
            // onSamsungPayError, and errorData is not read. The stored token and token state are
            // left unchanged.
            boolean isCancelled = false;

            // user cancelled the payment sheet
            if (errorCode == PaymentManager.ERROR_USER_CANCELLED) {
                isCancelled = true;
            }

            for (SamsungPayHelperObserver observer : samsungPayCallbacksObserversSet) {
                if (isCancelled) {
                    observer.onSamsungPayCancelled();
                } else {
                    observer.onSamsungPayError();
                }
            }
        }
    }

    /**
     * State changes carry no value and are read back through getSamsungPayState, while a
     * successful payment delivers the reference string as the token.
     */
    public interface SamsungPayHelperObserver {
        void onSamsungPayStateChange();

        void onSamsungPayTokenGenerated(String authorizedToken);

        void onSamsungPayCancelled();

        void onSamsungPayError();
    }

    public SamsungPayHelper(Context context) {
        // Marks the partner as an in-app payment service; the same PartnerInfo then serves both
        // the status client and the payment manager.
        Bundle bundle = new Bundle();
        bundle.putString("PartnerServiceType", SpaySdk.ServiceType.INAPP_PAYMENT.toString());
        partnerInfo = new PartnerInfo(serviceId, bundle);
        samsungPay = new SamsungPay(context.getApplicationContext(), partnerInfo);
        paymentManager = new PaymentManager(context.getApplicationContext(), partnerInfo);

        // Observers start empty, so register them before calling determineStateOfSamsungPay if
        // they should hear the LOADING notice.
        samsungPayCallbacksObserversSet = new HashSet<>();
    }

    public void initiatePayment(double price, String orderNumber, ArrayList<SamsungPaySheetAdjustments> adjustments) {
        // In UNKNOWN, LOADING or SAMSUNGPAY_NOT_SUPPORTED no case matches, so the call does
        // nothing and notifies no observer.
        switch (samsungPayHelperState) {
            case SamsungPayState.SAMSUNGPAY_READY:
                try {
                    // Any exception while building the sheet or starting the payment, such as a
                    // non-numeric adjustment value or a null order number, is only logged, and
                    // observers get no callback.
                    paymentManager.startInAppPayWithCustomSheet(makeCustomSheetPaymentInfo(price, orderNumber, adjustments), new SamsungPayTransactionListener());
                } catch (Exception e) {
                    Log.i("SAMSUNG_PAY", "Exception caught during transaction through Samsung Pay");
                    Log.i("SAMSUNG_PAY", e.toString());
                }
                break;
            case SamsungPayState.SAMSUNGPAY_NEEDS_ACTIVATION:
                // Sends the user to the Samsung Pay app instead of paying. The state is not
                // re-read here; it stays the same until determineStateOfSamsungPay runs again.
                samsungPay.activateSamsungPay();
                break;
            case SamsungPayState.SAMSUNGPAY_NEEDS_TO_UPDATE:
                samsungPay.goToUpdatePage();
                break;
        }
    }

    public void addObserver(SamsungPayHelperObserver observer) {
        samsungPayCallbacksObserversSet.add(observer);
    }

    public void removeObserver(SamsungPayHelperObserver observer) {
        samsungPayCallbacksObserversSet.remove(observer);
    }

    public @SamsungPayState
    int getSamsungPayState() {
        return samsungPayHelperState;
    }

    public @SamsungPayTokenState
    String getSamsungPayTokenState() {
        return samsungPayTokenState;
    }

    /**
     * Relies on the numeric order of SamsungPayState: only NEEDS_TO_UPDATE (3), NEEDS_ACTIVATION
     * (4) and READY (5) exceed NOT_SUPPORTED (2), so UNKNOWN (0) and LOADING (1) also report
     * false.
     */
    public boolean isSupported() {
        return samsungPayHelperState > SamsungPayState.SAMSUNGPAY_NOT_SUPPORTED;
    }

    /**
     * Returns as soon as the status query has started, with the state at LOADING; observers learn
     * the outcome later through onSamsungPayStateChange from the listener.
     */
    public void determineStateOfSamsungPay() {
        try {
            samsungPayHelperState = SamsungPayState.LOADING;
            notifyStateChanged();

            samsungPay.getSamsungPayStatus(new StatusListener() {
                @Override
                public void onSuccess(int status, Bundle bundle) {
                    // Samsung Pay status: 0 not supported, 1 not ready, 2 ready
                    switch (status) {
                        case 2:
                            samsungPayHelperState = SamsungPayState.SAMSUNGPAY_READY;
                            notifyStateChanged();
                            break;
                        case 1:
                            // An errorReason other than the two handled below counts as not
                            // supported. An unexpected status value in the default branch leaves
                            // the state at LOADING with no further notice.
                            int errorReason = bundle.getInt("errorReason");
                            handleExtraErrorReason(errorReason);

                            break;
                        case 0:
                            samsungPayHelperState = SamsungPayState.SAMSUNGPAY_NOT_SUPPORTED;
                            notifyStateChanged();

                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onFail(int errorCode, Bundle bundle) {
                    // A failed status query, like an exception while starting it below, is treated
                    // as not supported.
                    samsungPayHelperState = SamsungPayState.SAMSUNGPAY_NOT_SUPPORTED;
                    notifyStateChanged();
                }
            });
        } catch (Exception e) {
            samsungPayHelperState = SamsungPayState.SAMSUNGPAY_NOT_SUPPORTED;
            notifyStateChanged();
        }
    }

    /**
     * Refines status 1 (not ready) using the errorReason taken from the status bundle.
     */
    private void handleExtraErrorReason(int errorReason) {
        switch (errorReason) {
            // Samsung Pay app needs an update
            case -357:
                samsungPayHelperState = SamsungPayState.SAMSUNGPAY_NEEDS_TO_UPDATE;
                notifyStateChanged();

                break;
            // Samsung Pay setup not completed
            case -356:
                samsungPayHelperState = SamsungPayState.SAMSUNGPAY_NEEDS_ACTIVATION;
                notifyStateChanged();
                break;
            default:
                samsungPayHelperState = SamsungPayState.SAMSUNGPAY_NOT_SUPPORTED;
                notifyStateChanged();
                break;
        }
    }

    /**
     * Calls observers synchronously on the thread that changed the state, which for status results
     * is the SDK callback's thread.
     */
    private void notifyStateChanged() {
        for (SamsungPayHelperObserver observer : samsungPayCallbacksObserversSet) {
            observer.onSamsungPayStateChange();
        }
    }

    /**
     * Returns null until a payment succeeds; each later success overwrites it.
     */
    public String getSamsungPayAuthorizedToken() {
        return samsungPayAuthorizedToken;
    }

    private boolean isDeviceSamsung() {
        return Build.MANUFACTURER.equals(DEVICE_MANUFACTURER_NAME);
    }

    private CustomSheetPaymentInfo makeCustomSheetPaymentInfo(double price, String orderNumber,
                                                              ArrayList<SamsungPaySheetAdjustments> adjustments) {
        ArrayList<SpaySdk.Brand> allowedCardBrands = new ArrayList<>();
        allowedCardBrands.add(SpaySdk.Brand.VISA);
        allowedCardBrands.add(SpaySdk.Brand.MASTERCARD);
        allowedCardBrands.add(SpaySdk.Brand.AMERICANEXPRESS);
        allowedCardBrands.add(SpaySdk.Brand.DISCOVER);

        // Underscores are stripped before the order number reaches the sheet, e.g. "ORD_12_7"
        // becomes "ORD127"; a null orderNumber throws here and initiatePayment catches it.
        String pgImpId = orderNumber.replaceAll("_", "");

        return new CustomSheetPaymentInfo.Builder()
                .setMerchantId(PG_ID)
                .setMerchantName("ExampleMarket")
                .setAllowedCardBrands(allowedCardBrands)
                .setCardHolderNameEnabled(true)
                .setOrderNumber(pgImpId)
                .setRecurringEnabled(false)
                .setCustomSheet(getCustomSheet(price, adjustments))
                .build();
    }

    /**
     * The sheet holds a single control, the amount box built from price and adjustments.
     */
    private CustomSheet getCustomSheet(double price, ArrayList<SamsungPaySheetAdjustments> adjustments) {
        CustomSheet sheet = new CustomSheet();
        AmountBoxControl amountBoxControl = makeAmountBoxControl(price, adjustments);
        sheet.addControl(amountBoxControl);
        return sheet;
    }

    private AmountBoxControl makeAmountBoxControl(double price, ArrayList<SamsungPaySheetAdjustments> adjustments) {
        String currencyCode = "USD";
        AmountBoxControl amountBoxControl = new AmountBoxControl("amountId", currencyCode);
        // The total comes straight from price; adjustment lines are added only as display items
        // and the total is not recomputed from them.
        amountBoxControl.setAmountTotal(price, "_price_only_");
        if (adjustments != null && !adjustments.isEmpty()) {
            for (SamsungPaySheetAdjustments adjustment : adjustments) {
                // Each item id is the name followed by the value, e.g. "Tax" and "1.50" give
                // "Tax1.50", so two adjustments with the same name and value share an id; a
                // non-numeric value makes parseDouble throw.
                amountBoxControl.addItem(adjustment.getName() + adjustment.getValue(), adjustment.getName(), Double.parseDouble(adjustment.getValue()), "");
            }
        }

        return amountBoxControl;
    }

    /**
     * Values of samsungPayHelperState; isSupported depends on NOT_SUPPORTED being numerically
     * below the three states that initiatePayment acts on.
     */
    @IntDef({SamsungPayState.UNKNOWN,
            SamsungPayState.LOADING,
            SamsungPayState.SAMSUNGPAY_NOT_SUPPORTED,
            SamsungPayState.SAMSUNGPAY_NEEDS_TO_UPDATE,
            SamsungPayState.SAMSUNGPAY_NEEDS_ACTIVATION,
            SamsungPayState.SAMSUNGPAY_READY
    })
    public @interface SamsungPayState {
        int UNKNOWN = 0;
        int LOADING = 1;
        int SAMSUNGPAY_NOT_SUPPORTED = 2;
        int SAMSUNGPAY_NEEDS_TO_UPDATE = 3;
        int SAMSUNGPAY_NEEDS_ACTIVATION = 4;
        int SAMSUNGPAY_READY = 5;
    }

    /**
     * Known token status labels; samsungPayTokenState is assigned the raw status from the
     * credential without checking it against this list.
     */
    @StringDef({SamsungPayTokenState.NONE,
            SamsungPayTokenState.AUTHORIZED,
            SamsungPayTokenState.CHARGED,
            SamsungPayTokenState.PENDING,
            SamsungPayTokenState.REFUNDED
    })
    public @interface SamsungPayTokenState {
        String NONE = "NONE";
        String AUTHORIZED = "AUTHORIZED";
        String CHARGED = "CHARGED";
        String PENDING = "PENDING";
        String REFUNDED = "REFUNDED";
    }
}
