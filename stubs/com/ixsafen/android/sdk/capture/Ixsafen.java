// Stand-in for the capture SDK's client: starts the flow, reads its result; the Ixsafen SDK is not served.
package com.ixsafen.android.sdk.capture;

import android.app.Activity;
import android.content.Intent;
import com.ixsafen.android.sdk.capture.errors.IxsafenException;
import com.ixsafen.android.sdk.capture.upload.Captures;

public interface Ixsafen {
  void startActivityForResult(Activity activity, int requestCode, IxsafenConfig config);

  void handleActivityResult(int resultCode, Intent data, IxsafenResultListener listener);

  interface IxsafenResultListener {
    void userCompleted(Captures captures);

    void userExited(ExitCode exitCode);

    void onError(IxsafenException exception);
  }
}
