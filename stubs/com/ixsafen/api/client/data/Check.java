// Stand-in for the API client's check, as the service returns it; the Ixsafen SDK is not served.
package com.ixsafen.api.client.data;

public class Check {
  private String id;

  public String getId() {
    return id;
  }

  public enum Type {
    IDENTITY
  }
}
