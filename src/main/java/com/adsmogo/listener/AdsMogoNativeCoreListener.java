/*
 * Calls from an adapter back to the mediation core: sendResult delivers at most one success or
 * failure per request, while impressions and clicks are reported separately.
 */
package com.adsmogo.listener;

import com.adsmogo.config.AdsMogoFeedAdInfo;
import com.adsmogo.config.Ration;

import java.util.List;

/**
 * What adapters tell the core of their ration.
 */
public interface AdsMogoNativeCoreListener {
    void onRequestSuccess(List<AdsMogoFeedAdInfo> infos, Ration ration);

    void onRequestFailure(Ration ration);

    void onShowFailure();

    void onShowSuccess(Ration ration);

    void onClickAd(Ration ration);
}
