// Stand-in for Google Pay's AutoResolveHelper (com.google.android.gms.wallet, not served to this build): only the members this app calls.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;

public class AutoResolveHelper {
  public static final int RESULT_ERROR = 1;

  /** Hands the task's outcome, once it ends, to the activity's onActivityResult with requestCode. */
  public static void resolveTask(Task<PaymentData> task, Activity activity, int requestCode) {
    task.addOnCompleteListener(done -> {
      Intent data = new Intent();
      int resultCode = RESULT_ERROR;
      if (done.isSuccessful()) {
        done.getResult().putIntoIntent(data);
        resultCode = Activity.RESULT_OK;
      } else if (done.getException() instanceof ApiException
          && ((ApiException) done.getException()).getStatusCode() == CommonStatusCodes.CANCELED) {
        resultCode = Activity.RESULT_CANCELED;
      }
      activity.onActivityResult(requestCode, resultCode, data, null);
    });
  }
}
