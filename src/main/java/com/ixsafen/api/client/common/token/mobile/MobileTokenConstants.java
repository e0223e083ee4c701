/*
 * Markers that MobileToken uses to spot the new format and cut the region out of a token.
 */
package com.ixsafen.api.client.common.token.mobile;

public final class MobileTokenConstants {
    static String IXSAFEN_NEW_TOKEN_FORMAT_PREFIX = "sdk";
    static String IXSAFEN_TOKEN_GROUP_SEPARATOR = ".";
    static String IXSAFEN_TOKEN_SEPARATOR = "_";
}
