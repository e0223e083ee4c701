// Stand-in for the API client's report, asked for in a check; the Ixsafen SDK is not served.
package com.ixsafen.api.client.data;

public class Report {
  private final String name;

  public Report(final String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
