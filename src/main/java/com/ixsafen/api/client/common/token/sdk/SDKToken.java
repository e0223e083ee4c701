/*
 * A token that always targets the global base URL, whatever its region.
 */
package com.ixsafen.api.client.common.token.sdk;

import com.ixsafen.api.client.common.token.Token;
import com.ixsafen.api.client.common.token.TokenConstants;

public class SDKToken extends Token {
    public SDKToken(final String tokenValue, final String appId) {
        // The one-argument super constructor sets the app id to null and the region to the
        // default, so the app id is assigned afterwards.
        super(tokenValue);
        this.appId = appId;
    }

    @Override
    public String buildUrl() {
        return TokenConstants.BASE_API_URL;
    }

    @Override
    public boolean containsApplicantId() {
        return false;
    }
}
