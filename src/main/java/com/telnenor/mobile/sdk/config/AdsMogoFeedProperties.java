package com.telnenor.mobile.sdk.config;

import android.app.Activity;

import com.taobao.newxp.config.model.MMUAdsConfigDataList;

/**
 * A mediated feed slot: its Activity and, once fetched, its config.
 */
public class AdsMogoFeedProperties extends FeedProperties {

    private final Activity activity;
    public MMUAdsConfigDataList adsMogoConfigDataList;

    public AdsMogoFeedProperties(Activity activity, String slotId) {
        super(slotId);
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
