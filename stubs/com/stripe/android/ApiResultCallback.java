// Stand-in for the Stripe Android SDK's ApiResultCallback (12.x-14.x form): the SDK is not served to this build.
package com.stripe.android;

public interface ApiResultCallback<R> {
  void onSuccess(R result);

  void onError(Exception e);
}
