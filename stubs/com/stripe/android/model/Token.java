// Stand-in for the Stripe Android SDK's Token (12.x-14.x form): the SDK is not served to this build.
package com.stripe.android.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Token {
  private final String id;

  public Token(String id) {
    this.id = id;
  }

  public String getId() { return id; }

  /** The token from Stripe's JSON form ({"id": ..., "object": "token", ...}); null when it is not one. */
  public static Token fromString(String json) {
    if (json == null) return null;
    try {
      JSONObject object = new JSONObject(json);
      return "token".equals(object.optString("object")) ? new Token(object.getString("id")) : null;
    } catch (JSONException e) {
      return null;
    }
  }
}
