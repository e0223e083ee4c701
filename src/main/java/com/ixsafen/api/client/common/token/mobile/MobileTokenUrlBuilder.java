/*
 * Picks the API URL from a token's region. EU in any letter case, or a region
 * StringUtil.isNullOrEmpty accepts, gives the global base URL. Any other region is put into the
 * host of the regional URL, so "us" yields a host with "us" in it.
 */
package com.ixsafen.api.client.common.token.mobile;

import com.ixsafen.api.client.common.token.Token;
import com.ixsafen.api.client.common.token.TokenConstants;
import com.ixsafen.api.client.util.StringUtil;

final class MobileTokenUrlBuilder {
    private final Token token;

    private MobileTokenUrlBuilder(final Token token) {
        this.token = token;
    }

    public static MobileTokenUrlBuilder with(final Token token) {
        return new MobileTokenUrlBuilder(token);
    }

    String buildUrl() {
        final String region = token.getRegion();

        return shouldRedirectToBaseUrl(region)
                ? TokenConstants.BASE_API_URL
                : String.format(TokenConstants.REGION_BASE_API_URL, region);
    }

    private boolean shouldRedirectToBaseUrl(final String region) {
        // equalsIgnoreCase returns false for null, so a null region passes the first test safely
        // and is caught by the second.
        return isDefaultRegion(region)
                || StringUtil.isNullOrEmpty(region);
    }

    private boolean isDefaultRegion(final String region) {
        return TokenConstants.DEFAULT_REGION.equalsIgnoreCase(region);
    }
}
