package com.adsmogo.config;

import com.telnenor.mobile.sdk.config.AdsMogoFeedProperties;

/**
 * What an adapter reads of its slot.
 */
public interface AdsMogoConfigInterface {
    AdsMogoFeedProperties getAdsMogoConfigCenter();
}
