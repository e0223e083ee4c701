// Stand-in for Google Play Billing's Purchase: a purchase read from its signed JSON (orderId, productId, purchaseTime, purchaseToken).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
  private final String originalJson;
  private final String signature;
  private final JSONObject json;

  public Purchase(String originalJson, String signature) throws JSONException {
    this.originalJson = originalJson;
    this.signature = signature;
    this.json = new JSONObject(originalJson);
  }

  public String getOrderId() {
    return json.optString("orderId");
  }

  public String getSku() {
    return json.optString("productId");
  }

  public long getPurchaseTime() {
    return json.optLong("purchaseTime");
  }

  /**
   * Reads only the "purchaseToken" field in this stub, unlike Google Play Billing, which prefers a
   * "token" field and falls back to "purchaseToken".
   */
  public String getPurchaseToken() {
    return json.optString("purchaseToken");
  }

  public String getOriginalJson() {
    return originalJson;
  }

  public String getSignature() {
    return signature;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Purchase && originalJson.equals(((Purchase) o).originalJson)
        && String.valueOf(signature).equals(String.valueOf(((Purchase) o).signature));
  }

  @Override
  public int hashCode() {
    return originalJson.hashCode();
  }

  public static class PurchasesResult {
    private final int responseCode;
    private final List<Purchase> purchases;

    PurchasesResult(int responseCode, List<Purchase> purchases) {
      this.responseCode = responseCode;
      this.purchases = purchases;
    }

    public int getResponseCode() {
      return responseCode;
    }

    public List<Purchase> getPurchasesList() {
      return purchases;
    }
  }
}
