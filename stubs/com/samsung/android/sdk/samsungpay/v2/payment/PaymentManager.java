// Stand-in for the Samsung Pay SDK's PaymentManager (not served to this build): only the members this app calls.
// It answers unpaid: every payment sheet ends in a cancel. Only test code sets a sheet that reports a
// payment.
package com.samsung.android.sdk.samsungpay.v2.payment;

import android.content.Context;
import android.os.Bundle;
import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet;

public class PaymentManager {
  /** The code a sheet ends with when the user cancels it. */
  public static final int ERROR_USER_CANCELLED = -7;

  public interface CustomSheetTransactionInfoListener {
    void onCardInfoUpdated(CardInfo selectedCardInfo, CustomSheet sheet);

    void onSuccess(CustomSheetPaymentInfo response, String paymentCredential, Bundle extraPaymentData);

    void onFailure(int errorCode, Bundle errorData);
  }

  /** The payment sheet: what the user does with it, told to the listener. */
  public interface Sheet {
    void show(CustomSheetPaymentInfo info, CustomSheetTransactionInfoListener listener);
  }

  /** Test code only; null: the user cancels the sheet. */
  public static Sheet sheet;

  public PaymentManager(Context context, PartnerInfo partnerInfo) {}

  public void startInAppPayWithCustomSheet(CustomSheetPaymentInfo info, CustomSheetTransactionInfoListener listener) {
    if (sheet == null) {
      listener.onFailure(ERROR_USER_CANCELLED, new Bundle());
    } else {
      sheet.show(info, listener);
    }
  }

  /** Would redraw the shown sheet; there is none here. */
  public void updateSheet(CustomSheet sheet) {}
}
