/*
 * Reads a mobile token string to decide its format and region, then builds the API URL from that
 * region. The constructor must set the format before the region, because region lookup reads the
 * format. Tokens starting with sdk count as the new format; all others use the default region.
 */
package com.ixsafen.api.client.common.token.mobile;

import com.ixsafen.api.client.common.token.Token;
import com.ixsafen.api.client.common.token.TokenConstants;

public class MobileToken extends Token {
    private final MobileTokenFormat tokenFormat;

    public MobileToken(final String tokenValue, final String appId) {
        super(tokenValue, appId);
        this.tokenFormat = findTokenFormat();
        this.region = findRegion();
    }

    public MobileToken(final String tokenValue) {
        this(tokenValue, null);
    }

    @Override
    public String buildUrl() {
        return MobileTokenUrlBuilder.with(this).buildUrl();
    }

    /**
     * startsWith runs on the token value, so a null token throws here.
     */
    private MobileTokenFormat findTokenFormat() {
        return (tokenValue.startsWith(MobileTokenConstants.IXSAFEN_NEW_TOKEN_FORMAT_PREFIX))
                ? MobileTokenFormat.MOBILE_NEW_TOKEN_FORMAT
                : MobileTokenFormat.MOBILE_OLD_TOKEN_FORMAT;
    }

    private String findRegion() {
        return MobileTokenFormat.MOBILE_NEW_TOKEN_FORMAT.equals(tokenFormat)
                ? extractRegionByNewFormat(tokenValue)
                : TokenConstants.DEFAULT_REGION;
    }

    /**
     * Example: "sdk_x_us.abc" gives the prefix "sdk_x_us" before the first dot, which splits into
     * three pieces, so the region is "us". "sdk_us.abc" has only two pieces and falls back to the
     * default.
     */
    private String extractRegionByNewFormat(String tokenValue) {
        if (tokenValue.contains(MobileTokenConstants.IXSAFEN_TOKEN_GROUP_SEPARATOR)) {
            // The dot is escaped because split takes a regular expression, in which a bare dot
            // matches any character.
            final String tokenPrefix = tokenValue.split("\\" + MobileTokenConstants.IXSAFEN_TOKEN_GROUP_SEPARATOR)[0];

            if (tokenPrefix.contains(MobileTokenConstants.IXSAFEN_TOKEN_SEPARATOR)) {
                final String[] splitPrefix = tokenPrefix.split(MobileTokenConstants.IXSAFEN_TOKEN_SEPARATOR);

                // More than two pieces are needed, so the last piece is taken as the region only
                // when something sits between the leading marker and it.
                if (splitPrefix.length > 2) {
                    return splitPrefix[splitPrefix.length - 1];
                }
            }
        }

        return TokenConstants.DEFAULT_REGION;
    }

    MobileTokenFormat getTokenFormat() {
        return tokenFormat;
    }

    @Override
    public boolean containsApplicantId() {
        return false;
    }

    public enum MobileTokenFormat {
        MOBILE_NEW_TOKEN_FORMAT, MOBILE_OLD_TOKEN_FORMAT
    }
}
