/*
 * Stand-in for the InMobi SDK's native ad listener (an ad network's SDK, not rebuilt here).
 */
package com.inmobi.monetization;

public interface IMNativeListener {
    void onNativeRequestSucceeded(IMNative ad);

    void onNativeRequestFailed(IMErrorCode errorCode);
}
