/*
 * Shared values for tokens; the regional URL gets its region through String.format in place of %s.
 */
package com.ixsafen.api.client.common.token;

public class TokenConstants {
    public static final String BASE_API_URL = "https://api.ixsafen.com/v2/";
    public static final String REGION_BASE_API_URL = "https://api.%s.ixsafen.com/v2/";
    public static final String DEFAULT_REGION = "EU";
    static final String IXSAFEN_DEMO_TOKEN = "demo";
}
