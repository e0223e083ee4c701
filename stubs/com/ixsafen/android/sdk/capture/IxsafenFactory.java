// Stand-in for the capture SDK's client factory: the client runs CaptureActivity and reads its result; the Ixsafen SDK is not served.
package com.ixsafen.android.sdk.capture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.ixsafen.android.sdk.capture.errors.IxsafenException;
import com.ixsafen.android.sdk.capture.upload.Captures;

public class IxsafenFactory {
  private final Ixsafen client = new Ixsafen() {
    @Override
    public void startActivityForResult(Activity activity, int requestCode, IxsafenConfig config) {
      activity.startActivityForResult(
          new Intent(activity, CaptureActivity.class).putExtra(CaptureActivity.CONFIG, config), requestCode);
    }

    @Override
    public void handleActivityResult(int resultCode, Intent data, IxsafenResultListener listener) {
      if (resultCode == Activity.RESULT_OK) {
        listener.userCompleted((Captures) data.getSerializableExtra(CaptureActivity.CAPTURES));
      } else if (data != null && data.hasExtra(CaptureActivity.ERROR)) {
        listener.onError(new IxsafenException(data.getStringExtra(CaptureActivity.ERROR)));
      } else {
        listener.userExited(ExitCode.BACK_PRESSED);
      }
    }
  };

  public static IxsafenFactory create(Context context) {
    return new IxsafenFactory();
  }

  public Ixsafen getClient() {
    return client;
  }
}
