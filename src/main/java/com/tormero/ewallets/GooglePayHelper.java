/*
 * Tracks whether Google Pay can be used on the device and launches the Google Pay payment sheet
 * through the given PaymentsClient. Construction immediately starts an isReadyToPay query. Its
 * asynchronous result moves currentGooglePayState from LOADING to AVAILABLE or UNAVAILABLE and
 * notifies every registered GooglePayStateObserver, which then reads getCurrentGooglePayState.
 * initiatePayment builds a USD transaction with Stripe gateway tokenization and hands the task to
 * AutoResolveHelper, so the payment outcome returns to the activity rather than to this class.
 */
package com.tormero.ewallets;

import android.app.Activity;

import androidx.annotation.IntDef;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.CardRequirements;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentMethodTokenizationParameters;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.ShippingAddressRequirements;
import com.google.android.gms.wallet.TransactionInfo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GooglePayHelper {
    /**
     * Key and value pairs for the gateway tokenization parameters; createTokenizationParameters
     * adds all three pairs to every payment request.
     */
    private static final String STRIPE_GATEWAY_TOKENIZATION_KEY = "gateway";
    private static final String STRIPE_GATEWAY_TOKENIZATION_NAME = "stripe";
    private static final String STRIPE_KEY_PUBLISHABLE_KEY = "stripe:publishableKey";
    private static final String STRIPE_KEY_VERSION = "stripe:version";
    public static final String STRIPE_PUBLISHABLE_KEY =
            "pk_test_PLACEHOLDER";
    private static final String type = "googlepaycard";
    // Google Pay card network codes
    private static final List<Integer> SUPPORTED_CARD_NETWORKS = Arrays.asList(
            1,
            2,
            5,
            4,
            3,
            1000);
    /**
     * Passed as the allowed shipping countries, although createPaymentDataRequest marks a shipping
     * address as not required.
     */
    private static final List<String> SUPPORTED_COUNTRIES = Arrays.asList("US");
    // card and tokenized card payment methods
    private static final List<Integer> SUPPORTED_METHODS =
            Arrays.asList(1,
                    2);
    private static final String CURRENCY_CODE_USD = "USD";

    /**
     * AutoResolveHelper tags the result with this code, so the activity's onActivityResult must
     * compare against it to pick out Google Pay results.
     */
    public static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 525;

    private PaymentsClient paymentsClient;
    /**
     * A HashSet, so registering the same observer twice keeps one entry, and notification order is
     * unspecified.
     */
    private Set<GooglePayStateObserver> observers;
    private Activity activity;
    /**
     * Holds one of GooglePayAvailabilityState; the constructor replaces UNKNOWN with LOADING
     * before it returns.
     */
    private int currentGooglePayState = GooglePayAvailabilityState.UNKNOWN;

    public GooglePayHelper(PaymentsClient paymentsClient, Activity activity) {
        this.paymentsClient = paymentsClient;
        observers = new HashSet<>();
        // Runs while observers is still empty and before activity is assigned, so the LOADING
        // notice reaches nobody and observers added later hear only the final result; the query
        // needs only paymentsClient.
        determineCurrentStateOfGooglePayOnDevice();
        this.activity = activity;
    }

    private void determineCurrentStateOfGooglePayOnDevice() {
        currentGooglePayState = GooglePayAvailabilityState.LOADING;
        for (GooglePayStateObserver observer : observers) {
            observer.onGooglePayStateChanged();
        }
        // The readiness check allows payment methods 1 and 2, the same pair listed in
        // SUPPORTED_METHODS for the payment request.
        Task<Boolean> task = isReadyToPay(paymentsClient);
                task.addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        try {
                            // If the task failed with an ApiException, getResult throws it and the
                            // catch reports UNAVAILABLE, the same as a false result, so an API
                            // error does not leave the state at LOADING.
                            boolean result = task.getResult(ApiException.class);
                            setGooglePayState(result);
                        } catch (ApiException exception) {
                            setGooglePayState(false);
                        }
                    }
                });
    }

    public void addObserver(GooglePayStateObserver observer) {
        observers.add(observer);
    }

    public void removeObserver(GooglePayStateObserver observer) {
        observers.remove(observer);
    }

    /**
     * Results of the Google Pay transaction are delivered to the activity's onActivityResult
     * with LOAD_PAYMENT_DATA_REQUEST_CODE.
     */
    public void initiatePayment(String priceString) {
        // With no activity there is nowhere to deliver the result, so the call returns without
        // telling anyone.
        if (activity == null) {
            return;
        }
        // priceString is passed through unchanged as the total price; nothing here parses or
        // checks it, e.g. "12.50" goes out exactly as given.
        TransactionInfo transactionInfo =
                TransactionInfo.newBuilder()
                        .setTotalPriceStatus(3)
                        .setTotalPrice(priceString)
                        .setCurrencyCode(CURRENCY_CODE_USD)
                        .build();
        PaymentMethodTokenizationParameters params = createTokenizationParameters();

        PaymentDataRequest request =
                createPaymentDataRequest(transactionInfo, params);
        Task<PaymentData> task = paymentsClient.loadPaymentData(request);
        AutoResolveHelper.resolveTask(task, activity, LOAD_PAYMENT_DATA_REQUEST_CODE);
    }

    private Task<Boolean> isReadyToPay(PaymentsClient client) {
        IsReadyToPayRequest request =
                IsReadyToPayRequest.newBuilder()
                        .addAllowedPaymentMethod(1)
                        .addAllowedPaymentMethod(2)
                        .build();
        return client.isReadyToPay(request);
    }

    public int getCurrentGooglePayState() {
        return currentGooglePayState;
    }

    /**
     * The observer callback carries no value, so observers must read the new state back through
     * getCurrentGooglePayState.
     */
    private void setGooglePayState(boolean supported) {
        if (supported) {
            currentGooglePayState = GooglePayAvailabilityState.AVAILABLE;
        } else {
            currentGooglePayState = GooglePayAvailabilityState.UNAVAILABLE;
        }
        for (GooglePayStateObserver observer : observers) {
            observer.onGooglePayStateChanged();
        }
    }

    /**
     * Asks Google Pay to produce a token for the Stripe gateway, identified by the publishable key
     * and the Stripe version string; the token comes back inside PaymentData.
     */
    private PaymentMethodTokenizationParameters createTokenizationParameters() {
        return PaymentMethodTokenizationParameters.newBuilder()
                .setPaymentMethodTokenizationType(1)
                .addParameter(STRIPE_GATEWAY_TOKENIZATION_KEY, STRIPE_GATEWAY_TOKENIZATION_NAME)
                .addParameter(STRIPE_KEY_PUBLISHABLE_KEY, STRIPE_PUBLISHABLE_KEY)
                .addParameter(STRIPE_KEY_VERSION, "12.8.2")
                .build();
    }

    /**
     * The request asks for no phone, email or shipping address but does require a billing address,
     * allows prepaid cards, limits cards to SUPPORTED_CARD_NETWORKS and always shows the Google
     * Pay UI.
     */
    private PaymentDataRequest createPaymentDataRequest(TransactionInfo info,
                                                        PaymentMethodTokenizationParameters parameters) {
        return PaymentDataRequest.newBuilder()
                .setPhoneNumberRequired(false)
                .setEmailRequired(false)
                .setShippingAddressRequired(false)
                .setShippingAddressRequirements(ShippingAddressRequirements.newBuilder()
                        .addAllowedCountryCodes(SUPPORTED_COUNTRIES).build())
                .setTransactionInfo(info)
                .addAllowedPaymentMethods(SUPPORTED_METHODS)
                .setCardRequirements(
                        CardRequirements.newBuilder()
                                .addAllowedCardNetworks(SUPPORTED_CARD_NETWORKS)
                                .setAllowPrepaidCards(true)
                                .setBillingAddressRequired(true)
                                .setBillingAddressFormat(1)
                                .build())
                .setPaymentMethodTokenizationParameters(parameters)
                .setUiRequired(true)
                .build();
    }

    /**
     * Allowed values of currentGooglePayState; callers never see UNKNOWN, because the constructor
     * replaces it before returning.
     */
    @IntDef({GooglePayAvailabilityState.UNKNOWN,
            GooglePayAvailabilityState.LOADING,
            GooglePayAvailabilityState.UNAVAILABLE,
            GooglePayAvailabilityState.AVAILABLE
    })
    public @interface GooglePayAvailabilityState {
        int UNKNOWN = 0;
        int LOADING = 1;
        int UNAVAILABLE = 2;
        int AVAILABLE = 3;
    }
}
