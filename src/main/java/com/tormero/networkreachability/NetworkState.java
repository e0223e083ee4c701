/*
 * Connectivity states; the helper only ever reports ACTIVE or INACTIVE.
 */
package com.tormero.networkreachability;

public enum NetworkState {
    UNKNOWN,
    INACTIVE,
    ACTIVE
}
