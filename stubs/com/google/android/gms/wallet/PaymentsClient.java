// Stand-in for Google Pay's PaymentsClient (com.google.android.gms.wallet, not served to this build): only the members this app calls.
// It answers unpaid: not ready to pay, and every payment sheet ends cancelled. Only test code sets
// readyToPay or a sheet that hands back payment data.
package com.google.android.gms.wallet;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PaymentsClient {
  /** The payment sheet: what the user does with a request. */
  public interface Sheet {
    Task<PaymentData> show(Wallet.WalletOptions options, PaymentDataRequest request);
  }

  /** Test code only. */
  public static boolean readyToPay;
  /** Test code only; null: the user cancels the sheet. */
  public static Sheet sheet;

  private final Wallet.WalletOptions options;

  PaymentsClient(Wallet.WalletOptions options) {
    this.options = options;
  }

  public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
    return Tasks.forResult(readyToPay);
  }

  /** Ends as the sheet ends: with the payment data, or failed with the sheet's status. */
  public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
    return sheet == null ? Tasks.forException(new ApiException(Status.RESULT_CANCELED)) : sheet.show(options, request);
  }
}
