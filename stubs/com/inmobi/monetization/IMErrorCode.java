/*
 * Stand-in for the InMobi SDK's error codes (an ad network's SDK, not rebuilt here).
 */
package com.inmobi.monetization;

public enum IMErrorCode {
    /** The ad could not be fetched. */
    NETWORK_ERROR,
    /** There is no ad for the key. */
    NO_FILL
}
