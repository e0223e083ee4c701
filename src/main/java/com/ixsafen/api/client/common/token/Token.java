/*
 * Holds an API token string with its app id and region, and leaves URL choice and applicant-id
 * detection to subclasses.
 */
package com.ixsafen.api.client.common.token;

import java.io.Serializable;

public abstract class Token implements Serializable {
    protected final String tokenValue;
    /**
     * Stays at the default region unless a subclass constructor overwrites it after the super
     * call.
     */
    protected String region = TokenConstants.DEFAULT_REGION;
    protected String appId;
    protected final boolean demoToken;

    public Token(final String tokenValue, final String appId) {
        this.tokenValue = tokenValue;
        this.appId = appId;
        // Only an exact match with the demo constant sets the flag; a null token value gives
        // false, since equals is called on the constant.
        demoToken = TokenConstants.IXSAFEN_DEMO_TOKEN.equals(tokenValue);
    }

    public Token(final String tokenValue) {
        this(tokenValue, null);
    }

    public String getTokenValue() {
        return tokenValue;
    }

    public String getRegion() {
        return region;
    }

    public String getAppId() {
        return appId;
    }

    public abstract String buildUrl();

    public abstract boolean containsApplicantId();

    public boolean isDemoToken() {
        return demoToken;
    }
}
