package com.adsmogo.listener;

import com.adsmogo.config.AdsMogoFeedAdInfo;

import java.util.List;

/**
 * The app's listener of a mediated slot.
 */
public interface AdsMogoNativeListener {
    void onRequestFeedAdSuccess(String slotId, List<AdsMogoFeedAdInfo> ads);

    void onRequestFeedAdFail(String slotId, int code);

    void onClicked(String slotId);
}
