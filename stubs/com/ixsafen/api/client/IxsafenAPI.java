// Stand-in for the API client the SDK's modules provide; no member of it is called here; the Ixsafen SDK is not served.
package com.ixsafen.api.client;

public class IxsafenAPI {}
